package com.huawei.ohos.suggestion.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.app.IHwActivitySplitterImplEx;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * Screen View Information
 *
 */
public class ScreenUiUtils {
    private static final String TAG = "ScreenUiUtils";
    private static final String PORTRAIT = "portrait";
    private static final String LANDSCAPE = "landscape";
    private static final String EXPAND = "expand";

    /**
     * Last values read, returned when fresh display metrics cannot be obtained.
     */
    private static int sOldRealWidth;
    private static int sOldRealHeight;
    private static float sOldDensity;
    private static DisplayMetrics sDisplayMetrics = new DisplayMetrics();
    /**
     * Window bounds cached by setConfig. Once set, they take priority over display metrics for
     * width and height.
     */
    private static Rect sRect;

    private ScreenUiUtils() {
    }

    /**
     * Get the real screen height.
     *
     * @return real screen height in pixels.
     */
    public static int getRealScreenHeight() {
        // The cached bounds win over display metrics, so the result is the window size, not the
        // panel size.
        if (sRect != null) {
            sOldRealHeight = sRect.height();
            LogUtil.info(TAG, "getScreenHeight RectHeight = " + sOldRealHeight);
            return sOldRealHeight;
        } else {
            refreshRealDisplayMetrics();
            if (sDisplayMetrics == null) {
                LogUtil.warn(TAG, "getScreenHeight can not get real DisplayMetrics");
                return sOldRealHeight;
            } else {
                sOldRealHeight = sDisplayMetrics.heightPixels;
                return sOldRealHeight;
            }
        }
    }

    /**
     * Writes into the shared sDisplayMetrics. If no display is found, it keeps the previous
     * values.
     */
    private static void refreshRealDisplayMetrics() {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "getRealDisplayMetrics can not get context");
            return;
        }
        WindowManager manager = ClassCastUtils.uncheckedCast(context.getSystemService(Context.WINDOW_SERVICE));
        Display realDisplay = manager.getDefaultDisplay();
        // If the window manager's default display is not DEFAULT_DISPLAY, the main display is
        // fetched through DisplayManager, so the metrics always describe that display.
        if (realDisplay == null || realDisplay.getDisplayId() != Display.DEFAULT_DISPLAY) {
            DisplayManager displayManager = context.getSystemService(DisplayManager.class);
            if (displayManager != null) {
                realDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            }
        }

        if (realDisplay != null) {
            // Real metrics include system decorations such as the navigation bar.
            realDisplay.getRealMetrics(sDisplayMetrics);
        }
    }

    /**
     * Get the real screen width.
     *
     * @return real screen width in pixels.
     */
    public static int getRealScreenWidth() {
        if (sRect != null) {
            sOldRealWidth = sRect.width();
            LogUtil.info(TAG, "getScreenWidth RectWidth = " + sOldRealWidth);
            return sOldRealWidth;
        } else {
            refreshRealDisplayMetrics();
            if (sDisplayMetrics == null) {
                LogUtil.warn(TAG, "getScreenWidth can not get real DisplayMetrics");
                return sOldRealWidth;
            } else {
                sOldRealWidth = sDisplayMetrics.widthPixels;
                LogUtil.info(TAG, "getScreenWidth screenWidth = " + sDisplayMetrics.widthPixels);
                return sDisplayMetrics.widthPixels;
            }
        }
    }

    /**
     * Get device screen density scale.
     *
     * @return device screen density scale.
     */
    public static float getScreenDensity() {
        // Density comes from the main display's real metrics, not from this context's resources.
        refreshRealDisplayMetrics();
        if (sDisplayMetrics == null) {
            LogUtil.warn(TAG, "getScreenInch can not get real DisplayMetrics");
            return sOldDensity;
        } else {
            sOldDensity = sDisplayMetrics.density;
            return sOldDensity;
        }
    }

    /**
     * Get the window width. If the window layout params have no positive width,
     * the width is taken from the display metrics.
     *
     * @param activity the base Activity to get window.
     * @return window width, or -1 on failure.
     */
    public static int getWindowWidth(Activity activity) {
        if (activity == null) {
            LogUtil.info(TAG, "getWindowWidth, activity can not be null!");
            return -1;
        }
        Window window = activity.getWindow();
        if (window == null) {
            LogUtil.error(TAG, "Window is null");
            return -1;
        }
        WindowManager.LayoutParams windowLayoutParam = window.getAttributes();
        if (windowLayoutParam == null) {
            LogUtil.error(TAG, "windowLayoutParam is null");
            return -1;
        }
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive, so those windows report the
        // display metrics width.
        int windowWidth = windowLayoutParam.width;
        if (windowWidth <= 0) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            if (activity.getResources() == null) {
                LogUtil.error(TAG, "Resource is null");
                return -1;
            }
            if (displayMetrics == null) {
                LogUtil.info(TAG, "getDisplayMetrics failed!");
                return -1;
            }
            windowWidth = displayMetrics.widthPixels;
        }
        LogUtil.info(TAG, "windowWidth : " + windowWidth);
        return windowWidth;
    }

    /**
     * Utility method to get device screen type.
     *
     * @param context the context to get WindowManager.
     * @return 0 if the screen size is less than 8 inch, 1 if the screen size is greater than
     *         or equals 8 inch but less than 10 inch, 2 if the screen size is greater than
     *         or equals 10 inch.
     */
    public static int getScreenType(Context context) {
        int screentype;
        double inch = getScreenInch(context);
        if (inch < 8.0) {
            screentype = 0;
        } else if (inch >= 8.0 && inch < 10.0) {
            screentype = 1;
        } else {
            screentype = 2;
        }
        LogUtil.debug(TAG, "getScreenType: " + screentype);
        return screentype;
    }

    /**
     * Utility method to get device screen inch.
     *
     * @param context the context to get WindowManager.
     * @return device screen inch.
     */
    public static double getScreenInch(Context context) {
        // Returns -1 for a null context and 0 when the service is not a WindowManager.
        if (context == null) {
            return -1.0d;
        }
        double inch = 0;
        if (context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);

            // Diagonal in inches from pixels over dpi on each axis, plus 0.5. Example: 1080 px /
            // 480 and 2340 px / 480 give 2.25 and 4.875, sqrt(28.83) about 5.37, then 5.87.
            inch = Math.sqrt(new BigDecimal(Math.pow(metrics.widthPixels / metrics.xdpi, 2d))
                    .add(new BigDecimal(Math.pow(metrics.heightPixels / metrics.ydpi, 2d))).doubleValue()) + 0.5;
            LogUtil.debug(TAG, "getScreenInch: " + inch);
        }
        return inch;
    }

    /**
     * To judge whether it is portrait or not
     *
     * @param context Current context
     * @return isPortrait(true) or not(false)
     */
    public static boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        }
        // ORIENTATION_UNDEFINED and a null context both give false.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    /**
     * To judge whether it is horizontal or not
     *
     * @param context Current context
     * @return isHorizontal(true) or not(false)
     */
    public static boolean isHorizontal(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * To judge whether the cell phone is horizontal or not
     *
     * @param context Current context
     * @return true if the cell phone is horizontal
     */
    public static boolean isCellPhoneHorizontal(Context context) {
        // On a non-tablet, a null context makes isPortrait false, so this returns true.
        if (!DeviceUtils.isTabletOrTahitiExpand() && !isPortrait(context)) {
            return true;
        }
        return false;
    }

    /**
     * To judge whether the cell phone is vertical or not
     *
     * @param context Current context
     * @return true if the cell phone is vertical
     */
    public static boolean isCellPhonePortrait(Context context) {
        // On a non-tablet, a null context makes isHorizontal false, so this also returns true;
        // both cell phone checks can be true at once.
        if (!DeviceUtils.isTabletOrTahitiExpand() && !isHorizontal(context)) {
            return true;
        }
        return false;
    }

    /**
     * To judge whether the tablet is horizontal or not
     *
     * @param context Current context
     * @return true if the tablet is horizontal
     */
    public static boolean isTabletHorizontal(Context context) {
        // Uses isTablet only, unlike the cell phone checks, which also exclude the expanded Tahiti
        // state.
        if (DeviceUtils.isTablet() && isHorizontal(context)) {
            return true;
        }
        return false;
    }

    /**
     * Cache the window bounds of the given configuration.
     *
     * @param config configuration to read the window bounds from
     */
    public static void setConfig(Configuration config) {
        LogUtil.info(TAG, "setConfig enter");
        // Only runs above API 28; on older devices sRect keeps whatever it held.
        if (config == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return;
        }
        try {
            // windowConfiguration is reached by reflection. Any failure is logged and leaves sRect
            // unchanged.
            Field windowConfigurationField = Class.forName("android.content.res.Configuration")
                .getField("windowConfiguration");
            Object windowConfiguration = windowConfigurationField.get(config);
            Method getBounds = Class.forName("android.app.WindowConfiguration")
                .getMethod("getBounds");
            Object object = getBounds.invoke(windowConfiguration);
            // A result that is not a Rect leaves the previous bounds in place.
            if (object instanceof Rect) {
                sRect = (Rect) object;
            }
            if (sRect != null) {
                LogUtil.info(TAG, "setConfig width:" + sRect.width() + " height:"
                        + sRect.height());
            }
        } catch (ClassNotFoundException exception) {
            LogUtil.error(TAG, "setConfig exception");
        } catch (NoSuchFieldException exception) {
            LogUtil.error(TAG, "setConfig exception");
        } catch (NoSuchMethodException exception) {
            LogUtil.error(TAG, "setConfig exception");
        } catch (SecurityException exception) {
            LogUtil.error(TAG, "setConfig exception");
        } catch (IllegalAccessException exception) {
            LogUtil.error(TAG, "setConfig exception");
        } catch (InvocationTargetException exception) {
            LogUtil.error(TAG, "setConfig exception");
        } catch (IllegalArgumentException exception) {
            LogUtil.error(TAG, "setConfig exception");
        }
    }

    /**
     * get statusbar height and convert it to current screen dpi.
     *
     * @param context the context to get resources.
     * @return height status bar height
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "getStatusBarHeight context is null!");
            return 0;
        }
        int statusBarHeight = 0;
        Resources resources = context.getResources();
        // A missing resource gives id 0, the lookup throws NotFoundException, and the result is 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        try {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException notFoundException) {
            LogUtil.error(TAG, "getStatusBarHeight NotFoundException");
        }
        return statusBarHeight;
    }

    public static boolean isSplitMode(Activity activity) {
        IHwActivitySplitterImplEx splitter = new IHwActivitySplitterImplEx(activity,
                false);
        return splitter.isSplitMode();
    }

    /**
     * get toolbar height
     *
     * @param context context
     * @return height
     */
    public static int getToolbarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        int height = 0;
        TypedValue tv = new TypedValue();
        // Returns 0 when the theme does not define actionBarSize.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            height = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        return height;
    }

    /**
     * get virtual bar height
     *
     * @param context context
     * @return height
     */
    public static int getVirtualBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int vituralBarHeight = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // Real display height minus the height available to apps. Example: 2340 - 2210 = 130
            // px. The result is 0 if reflection fails.
            vituralBarHeight = dm.heightPixels - display.getHeight();
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
                | InvocationTargetException | IllegalArgumentException e) {
            LogUtil.error(TAG, "setConfig exception");
        }

        return vituralBarHeight;
    }

    /**
     * hideNavigationBar
     *
     * @param window the window to set.
     */
    public static void hideNavigationBar(final Window window) {
        if (window == null) {
            return;
        }
        // Light status bar icons plus a hidden navigation bar. IMMERSIVE_STICKY lets a swipe show
        // the bars for a moment without clearing these flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * get now screen orientation
     *
     * @return now screen orientation
     */
    public static int getScreenOrientation() {
        // Equal height and width counts as landscape. When sRect is set, this compares the window
        // bounds, not the screen.
        return getRealScreenHeight() > getRealScreenWidth() ? Configuration.ORIENTATION_PORTRAIT
                : Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Whether the screen is in landscape orientation
     *
     * @return Boolean
     */
    public static boolean isLandScape() {
        return ScreenUiUtils.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the Integer reported by the window manager service for the default display, or -1 if
     * any reflective step fails or the result is not an Integer.
     */
    @SuppressLint("PrivateApi")
    public static int getDefaultDpi() {
        try {
            Class<?> classOfWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method methodOfGetWindowManagerService = classOfWindowManagerGlobal.getMethod("getWindowManagerService");
            methodOfGetWindowManagerService.setAccessible(true);
            // The method is static, so the receiver passed to invoke is ignored.
            Object windowManagerService = methodOfGetWindowManagerService.invoke(classOfWindowManagerGlobal);
            if (windowManagerService != null) {
                Method methodOfGetInitialDisplayDensity =
                    windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
                methodOfGetInitialDisplayDensity.setAccessible(true);
                Object result = methodOfGetInitialDisplayDensity.invoke(windowManagerService, Display.DEFAULT_DISPLAY);
                if (result instanceof Integer) {
                    return ((Integer) result).intValue();
                }
            }
        } catch (InvocationTargetException exception) {
            LogUtil.error(TAG, "getDefaultDpi -> target error");
        } catch (IllegalAccessException exception) {
            LogUtil.error(TAG, "getDefaultDpi -> access error");
        } catch (SecurityException exception) {
            LogUtil.error(TAG, "getDefaultDpi -> security error");
        } catch (NoSuchMethodException exception) {
            LogUtil.error(TAG, "getDefaultDpi -> method error");
        } catch (ClassNotFoundException exception) {
            LogUtil.error(TAG, "getDefaultDpi -> clazz error");
        }
        return -1;
    }

    /**
     * Get different types of screens
     *
     * @return screen type
     */
    public static String getDisplayType() {
        String displayType = PORTRAIT;
        // A folded Tahiti is portrait even in landscape. Only a tablet in landscape reports
        // LANDSCAPE.
        if (DeviceUtils.isTahiti()) {
            if (DeviceUtils.isTahitiExpand()) {
                displayType = EXPAND;
            }
        } else if (DeviceUtils.isTablet() && ScreenUiUtils.isLandScape()) {
            displayType = LANDSCAPE;
        }
        return displayType;
    }
}
