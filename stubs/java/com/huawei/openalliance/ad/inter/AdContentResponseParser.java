// Stand-in for the ads SDK class com.huawei.openalliance.ad.inter.AdContentResponseParser: the ad service is absent, so every response yields "no ad" (onAdFailed(NO_AD)).
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.Logger;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

public class AdContentResponseParser {
    public static final int NO_AD = -1;

    private static final String TAG = "AdContentResponseParser";

    private final NativeAdListener nativeAdListener;

    private final NativeAdListener iconAdListener;

    private AdContentResponseParser(Builder builder) {
        this.nativeAdListener = builder.nativeAdListener;
        this.iconAdListener = builder.iconAdListener;
    }

    /**
     * Answers synchronously on the calling thread.
     */
    public void processAdResponse(String content) {
        // The content argument is never read, so even a valid response ends in onAdFailed and
        // never onAdsLoaded; the SDK parses the content into ads instead.
        Logger.info(TAG, "processAdResponse: ad service not available");
        if (nativeAdListener != null) {
            nativeAdListener.onAdFailed(NO_AD);
        }
        if (iconAdListener != null) {
            iconAdListener.onAdFailed(NO_AD);
        }
    }

    public static class Builder {
        private NativeAdListener nativeAdListener;

        private NativeAdListener iconAdListener;

        public Builder(Context context) {
        }

        public Builder setNativeAdListener(NativeAdListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder setIconAdListener(NativeAdListener listener) {
            this.iconAdListener = listener;
            return this;
        }

        public AdContentResponseParser build() {
            return new AdContentResponseParser(this);
        }
    }
}
