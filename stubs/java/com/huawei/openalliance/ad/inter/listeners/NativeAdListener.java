// Stand-in for the ads SDK listener com.huawei.openalliance.ad.inter.listeners.NativeAdListener: ads loaded per slot, or a failure code.
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

public abstract class NativeAdListener {
    public abstract void onAdsLoaded(Map<String, List<INativeAd>> adsMap);

    public abstract void onAdFailed(int errorCode);
}
