// Stand-in for the ads SDK class com.huawei.openalliance.ad.utils.WindowUtil: window mode, insets and orientation from platform APIs.
package com.huawei.openalliance.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import java.util.Locale;

public final class WindowUtil {
    private WindowUtil() {
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A multi-window activity whose window spans neither the full width nor the full height (split
     * screen spans one of them).
     */
    public static boolean isFreeformWindowMode(Context context) {
        if (!(context instanceof Activity) || !((Activity) context).isInMultiWindowMode()) {
            return false;
        }
        Activity activity = (Activity) context;
        Rect window = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        Rect screen = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
        return window.width() < screen.width() && window.height() < screen.height();
    }

    /**
     * Height of the window caption bar, 0 when there is none.
     */
    public static int getDragBarHeight(Context context) {
        WindowInsets insets = getInsets(context);
        return insets == null ? 0 : insets.getInsets(WindowInsets.Type.captionBar()).top;
    }

    public static int getNavigationBarHeight(Context context) {
        WindowInsets insets = getInsets(context);
        return insets == null ? 0 : insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
    }

    /**
     * The screen orientation as an ActivityInfo.SCREEN_ORIENTATION_* value, from the display
     * rotation and the natural orientation of the device.
     */
    public static int getRealOrientation(Context context) {
        if (!(context instanceof Activity)) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        Activity activity = (Activity) context;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Rect bounds = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        boolean landscapeNow = bounds.width() > bounds.height();
        boolean naturalPortrait = landscapeNow == rotated;
        switch (rotation) {
            case Surface.ROTATION_90:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_180:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_270:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            default:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    private static WindowInsets getInsets(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return null;
        }
        return ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
    }
}
