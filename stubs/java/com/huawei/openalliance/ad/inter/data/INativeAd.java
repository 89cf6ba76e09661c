// Stand-in for the ads SDK interface com.huawei.openalliance.ad.inter.data.INativeAd: a delivered native ad (none are delivered here).
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public interface INativeAd {
    String getContentId();

    int getCreativeType();

    String getAbilityDetailInfo();

    AppInfo getAppInfo();

    String getIntentUri();

    String getTitle();

    long getEndTime();

    String getHwChannelId();

    Map<String, String> getExt();

    List<ImageInfo> getImageInfos();

    void recordClickEvent(Context context, Map<String, String> extras);

    void onAdClose(Context context, List<String> reasons);

    /**
     * Without the ad service an ad cannot be written out: serialization keeps the ad in this process
     * under a generated key and returns the key; deserialization gives the ad of a key, else null.
     */
    final class Converter {
        private static final Map<String, INativeAd> ADS = new ConcurrentHashMap<>();

        private Converter() {
        }

        public static String serialization(INativeAd nativeAd) {
            if (nativeAd == null) {
                return null;
            }
            String key = UUID.randomUUID().toString();
            ADS.put(key, nativeAd);
            return key;
        }

        public static INativeAd deserialization(String text) {
            return text == null ? null : ADS.get(text);
        }
    }
}
