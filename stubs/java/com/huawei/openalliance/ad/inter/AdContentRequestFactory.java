// Stand-in for the ads SDK class com.huawei.openalliance.ad.inter.AdContentRequestFactory: without the ad service there are no SDK request parameters, so it gives "".
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.RequestOptions;

public final class AdContentRequestFactory {
    private AdContentRequestFactory() {
    }

    public static String getAdRequestParameters(Context context, int adType, RequestOptions options) {
        return "";
    }
}
