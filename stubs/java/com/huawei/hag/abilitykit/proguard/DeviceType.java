// Stand-in for the ability kit class com.huawei.hag.abilitykit.proguard.DeviceType: device kind from the system UI mode and screen size.
package com.huawei.hag.abilitykit.proguard;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class DeviceType {
    private DeviceType() {
    }

    /**
     * One of "car", "tv", "watch", "tablet" or "phone".
     */
    public static String getDeviceType() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        switch (configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) {
            case Configuration.UI_MODE_TYPE_CAR:
                return "car";
            case Configuration.UI_MODE_TYPE_TELEVISION:
                return "tv";
            case Configuration.UI_MODE_TYPE_WATCH:
                return "watch";
            default:
                return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
        }
    }
}
