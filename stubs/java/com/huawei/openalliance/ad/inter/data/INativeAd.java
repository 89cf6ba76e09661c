// Stand-in for the ads SDK interface com.huawei.openalliance.ad.inter.data.INativeAd: a delivered native ad (none are delivered here).
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import java.util.List;
import java.util.Map;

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
     * Without the ad service no ad can be stored or restored: both directions give null.
     */
    final class Converter {
        private Converter() {
        }

        public static String serialization(INativeAd nativeAd) {
            return null;
        }

        public static INativeAd deserialization(String text) {
            return null;
        }
    }
}
