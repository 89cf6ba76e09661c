// Stand-in for the ads SDK class com.huawei.openalliance.ad.AdFeedbackManager: holds the ad the feedback panel is shown for.
package com.huawei.openalliance.ad;

import com.huawei.openalliance.ad.inter.data.FeedbackNativeAd;

public final class AdFeedbackManager {
    private static volatile FeedbackNativeAd nativeAd;

    private AdFeedbackManager() {
    }

    public static FeedbackNativeAd getNativeAd() {
        return nativeAd;
    }

    public static void setNativeAd(FeedbackNativeAd ad) {
        nativeAd = ad;
    }
}
