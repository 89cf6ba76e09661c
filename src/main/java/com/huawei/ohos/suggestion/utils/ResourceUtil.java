package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Optional;

/**
 * resource accessor
 */
public class ResourceUtil {
    private static final float DP_TO_PX_ERROR_VALUE = 0.5f;
    private static final String NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    private static final String NAVIGATION_BAR_WIDTH = "navigation_bar_width";
    private static final String NAVIGATION_BAR_WIDTH_LANDSCAPE = "navigation_bar_height_landscape";
    private static final String ANDROID = "android";
    private static final String DIMEN = "dimen";
    private static final String TAG = "ResourceUtil";

    private ResourceUtil() {

    }

    /**
     * get string value
     *
     * @param resId string resource id
     * @param defaultValue value returned when no context is available
     * @return value
     */
    public static String getString(int resId, String defaultValue) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            return defaultValue;
        }
        // defaultValue is used only when there is no context. An unknown resId still makes the
        // resource lookup throw.
        return context.getString(resId);
    }

    /**
     * Same as getString(int, String), with arcs passed as format arguments to the resource string.
     */
    public static String getString(int resId, String defaultValue, Object... arcs) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            return defaultValue;
        }
        return context.getString(resId, arcs);
    }

    /**
     * get drawable value
     *
     * @param resId drawable resource id
     * @return optional value
     */
    public static Optional<Drawable> getDrawable(int resId) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            return Optional.empty();
        }
        // Uses the app's default theme; the drawable is not themed for any activity.
        return Optional.ofNullable(context.getResources().getDrawable(resId));
    }

    /**
     * get dimension value
     *
     * @param resId dimension resource id
     * @return value
     */
    public static float getDimension(int resId) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimension(resId);
    }

    /**
     * get navigation bar height
     *
     * @param context context to get resources
     * @param orientation current orientation
     * @return height
     */
    public static int getNavigationBarHeight(Context context, int orientation) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int height = 0;
        int resourceId = resources.getIdentifier(NAVIGATION_BAR_HEIGHT, DIMEN, ANDROID);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the landscape dimension is read. Go by the string values, not the
            // constant names: the bottom-in-landscape case reads
            // "navigation_bar_height_landscape".
            if (DeviceUtils.isNaviBottomLand()) {
                resourceId = resources.getIdentifier(NAVIGATION_BAR_WIDTH_LANDSCAPE, DIMEN, ANDROID);
            } else {
                resourceId = resources.getIdentifier(NAVIGATION_BAR_WIDTH, DIMEN, ANDROID);
            }
        }
        // getIdentifier returns 0 when the name is not found. Looking up id 0 throws
        // NotFoundException, and the method then returns 0.
        try {
            height = resources.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException notFoundException) {
            LogUtil.error(TAG, "not found the navigation bar height!");
        }
        LogUtil.debug(TAG, "getNavigationBarHeight: height=" + height);
        return height;
    }

    /**
     * get dimension pixel size.
     *
     * @param resId dimension resource id
     * @return size
     */
    public static int getDimensionPixelSize(int resId) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * get color value
     *
     * @param resId color resource id
     * @return value
     */
    public static int getColor(int resId) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            // Opaque black in ARGB, returned when there is no context.
            return 0xFF000000;
        }
        return context.getResources().getColor(resId);
    }

    /**
     * dp to px
     *
     * @param value dp value
     * @return px value
     */
    public static int dp2Px(float value) {
        Context context = ContextUtil.getGlobalContext();
        // Adding 0.5 before the truncating cast rounds positive results to the nearest pixel.
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28. Negative values truncate toward
        // zero, so -10 dp gives -27.
        return (int) (value * context.getResources().getDisplayMetrics().density + DP_TO_PX_ERROR_VALUE);
    }

    /**
     * dp to px
     *
     * @param context context to get display metrics
     * @param value dp value
     * @return px value
     */
    public static int dp2Px(Context context, float value) {
        if (context == null) {
            return 0;
        }
        return (int) (value * context.getResources().getDisplayMetrics().density + DP_TO_PX_ERROR_VALUE);
    }

    /**
     * sp to px
     *
     * @param context context to get display metrics
     * @param value sp value
     * @return px value
     */
    public static int sp2px(Context context, float value) {
        if (context == null) {
            return 0;
        }
        // scaledDensity includes the user's font scale, so the result follows text size settings.
        // Example: 14 sp at 3.0 gives 42.
        return Math.round(value * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * num picks the plural form and arcs fill the format. Returns "" when there is no context.
     */
    public static String getQuantityString(int id, int num, Object... arcs) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            return "";
        }
        return context.getResources().getQuantityString(id, num, arcs);
    }
}
