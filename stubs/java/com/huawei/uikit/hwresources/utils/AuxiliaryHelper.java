// Stand-in for the UI kit helper com.huawei.uikit.hwresources.utils.AuxiliaryHelper: reads the font scale and whether the large-font (auxiliary) layouts apply.
package com.huawei.uikit.hwresources.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class AuxiliaryHelper {
    /**
     * Screens narrower than this (smallest width, dp) are handhelds, which use the large-font layouts.
     */
    private static final int HANDHELD_MAX_SMALLEST_WIDTH_DP = 600;

    private AuxiliaryHelper() {
    }

    public static float getFontSize(Context context) {
        if (context == null) {
            return 1.0f;
        }
        return context.getResources().getConfiguration().fontScale;
    }

    public static boolean isAuxiliaryDevice(Context context) {
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp < HANDHELD_MAX_SMALLEST_WIDTH_DP;
    }
}
