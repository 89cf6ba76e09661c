// Stand-in for the ads SDK class com.huawei.openalliance.ad.utils.DeviceFormUtil: device form from the hinge sensor feature and the smallest screen width.
package com.huawei.openalliance.ad.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceFormUtil {
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private DeviceFormUtil() {
    }

    public static boolean isFoldable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    /**
     * A foldable whose current screen is tablet-wide.
     */
    public static boolean isFoldExpanded(Context context) {
        return isFoldable(context) && isWide(context);
    }

    public static boolean isTablet(Context context) {
        return !isFoldable(context) && isWide(context);
    }

    public static boolean isPhone(Context context) {
        return !isFoldable(context) && !isWide(context);
    }

    private static boolean isWide(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }
}
