// Stand-in for the ads SDK class com.huawei.openalliance.ad.AdLinkResolver: picks the link handling for an ad type (no ad service, so no links).
package com.huawei.openalliance.ad;

import android.content.Context;

public final class AdLinkResolver {
    private final int adType;

    private AdLinkResolver(int adType) {
        this.adType = adType;
    }

    public static AdLinkResolver resolve(Context context, int adType) {
        return new AdLinkResolver(adType);
    }

    public int getAdType() {
        return adType;
    }
}
