// Stand-in for the ads SDK class com.huawei.openalliance.ad.NativeAdConverter: turns an ad into its stored record.
package com.huawei.openalliance.ad;

import com.huawei.openalliance.ad.db.bean.ContentRecord;
import com.huawei.openalliance.ad.inter.data.FeedbackNativeAd;

public final class NativeAdConverter {
    private NativeAdConverter() {
    }

    /**
     * Null for a null ad.
     */
    public static ContentRecord toContentRecord(FeedbackNativeAd nativeAd) {
        return nativeAd == null ? null : new ContentRecord();
    }
}
