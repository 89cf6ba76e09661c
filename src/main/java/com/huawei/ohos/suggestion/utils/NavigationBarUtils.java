/*
 * Static helpers that switch a dialog or activity window to a full-screen layout with the
 * navigation bar hidden, and that toggle whether a window can take input focus. Each hide helper
 * ORs its flags into the window's current system UI visibility, so flags set earlier stay in
 * place, and no helper here clears them again. A null window or activity is ignored.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.view.ViewEx;
import com.huawei.android.view.WindowManagerEx;

/**
 * Utility class to hide the bottom navigation bar and adjust the focus flag
 */
public class NavigationBarUtils {
    private static final String TAG = "NavigationBarUtils";

    private static final int SYSTEM_UI_FLAG_IMMERSIVE_GESTURE_ISOLATED = 512;

    private static final int STATUS_BAR_DISABLE_BACK = 0x00400000;

    /**
     * Stable full-screen layout with the navigation bar hidden; sticky immersive mode keeps the
     * bar hidden and lets it show only briefly after a swipe from the edge.
     */
    private static final int ACTIVITY_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Dialog variant: the activity flags plus two status bar flags. They are combined once, when
     * the class loads.
     */
    private static final int UI_FLAGS_HIDE_NAVIGATION = ACTIVITY_HIDE_NAVIGATION
        | STATUS_BAR_DISABLE_BACK | ViewEx.getStatusBarFlag(3);

    private NavigationBarUtils() {
    }

    /**
     * Set virtual navigation bar hidden
     *
     * @param dialogWindow PopDialog window
     */
    public static void dialogHideNavigation(Window dialogWindow) {
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The gesture flag is added through the extension wrapper around params, and params are
        // then written back to the window with setAttributes.
        final WindowManagerEx.LayoutParamsEx wlpEx = new WindowManagerEx.LayoutParamsEx(params);
        wlpEx.addHwFlags(SYSTEM_UI_FLAG_IMMERSIVE_GESTURE_ISOLATED);
        dialogWindow.setAttributes(params);
        int uiVisibility = dialogWindow.getDecorView().getSystemUiVisibility();
        uiVisibility |= UI_FLAGS_HIDE_NAVIGATION;
        dialogWindow.getDecorView().setSystemUiVisibility(uiVisibility);
    }

    /**
     * Activity navigation bar hidden
     *
     * @param activity activity
     */
    public static void activityHideNavigationBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // Unlike the dialog path, the gesture flag is ORed into the system UI visibility here
        // rather than added through the layout params extension.
        int uiVisibility = window.getDecorView().getSystemUiVisibility();
        uiVisibility |= ACTIVITY_HIDE_NAVIGATION;
        uiVisibility |= SYSTEM_UI_FLAG_IMMERSIVE_GESTURE_ISOLATED;
        window.getDecorView().setSystemUiVisibility(uiVisibility);

        // The cutout mode is set on the window's current params through the extension API, and
        // setAttributes applies them to the window.
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(params);
        window.setAttributes(params);
    }

    /**
     * Add the flag that prevents focus from being acquired.
     *
     * @param window PopDialog window
     */
    public static void addNotFocusFlag(Window window) {
        if (window == null) {
            LogUtil.warn(TAG, "addNotFocusFlag window null!");
            return;
        }

        // Mask and value are the same flag, so only the not-focusable bit is set and every other
        // window flag keeps its value; clearNotFocusFlag removes that bit again.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * clear flag that prevents focus from being acquired.
     *
     * @param window PopDialog window
     */
    public static void clearNotFocusFlag(Window window) {
        if (window == null) {
            LogUtil.warn(TAG, "clearNotFocusFlag window null!");
            return;
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
