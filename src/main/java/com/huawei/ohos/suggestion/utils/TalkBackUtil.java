package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * talkback util, deal based on touch exploration,
 * refer to {@link AccessibilityManager#isTouchExplorationEnabled}.
 *
 */
public class TalkBackUtil {
    private static final String TAG = "TalkBackUtil";

    /**
     * Delay in milliseconds before the hover event is sent.
     */
    private static final int VIEW_HOVER_ENTER_TIMEOUT = 100;

    private TalkBackUtil() {
    }

    /**
     * restore view accessibility, allow related view can be read by talk back
     *
     * @param context the ContextWrapper
     * @param viewGroup the ViewGroup, whose children view accessibility need be recovered
     */
    public static void setViewAccessibility(Context context, ViewGroup viewGroup) {
        if (isTalkBackDisabled(context)) {
            LogUtil.info(TAG, "TalkBackUtil setViewAccessibility isTalkbackEnabled is false");
            return;
        }
        setViewAccessibilityMode(viewGroup, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    /**
     * set view accessibility, avoid related view can be read by talk back
     *
     * @param context the ContextWrapper
     * @param viewGroup the ViewGroup, whose children view accessibility need be avoided
     */
    public static void setViewNoAccessibility(Context context, ViewGroup viewGroup) {
        if (isTalkBackDisabled(context)) {
            LogUtil.info(TAG, "TalkBackUtil setViewNoAccessibility isTalkbackEnabled is false");
            return;
        }
        setViewAccessibilityMode(viewGroup, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    /**
     * whether talk back is disabled
     *
     * @param context context
     * @return true if talk back is mask
     */
    public static boolean isTalkBackDisabled(Context context) {
        // A null context, or a missing accessibility manager, counts as disabled, so callers skip
        // all changes.
        if (context == null) {
            LogUtil.error(TAG, "TalkBackUtil isTalkBackDisabled context is null");
            return true;
        }
        Object accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager instanceof AccessibilityManager) {
            // Only touch exploration is checked, not whether any other accessibility service is
            // on.
            return !((AccessibilityManager) accessibilityManager).isTouchExplorationEnabled();
        }
        return true;
    }

    private static void setViewAccessibilityMode(ViewGroup viewGroup, int accessibility) {
        if (viewGroup == null) {
            LogUtil.error(TAG, "TalkBackUtil setViewAccessibilityMode view is null");
            return;
        }
        // Only direct children change. NO_HIDE_DESCENDANTS also hides each child's own subtree,
        // while AUTO does not reach into grandchildren.
        int chileCount = viewGroup.getChildCount();
        for (int i = 0; i < chileCount; i++) {
            View tmpView = viewGroup.getChildAt(i);
            if (tmpView != null) {
                tmpView.setImportantForAccessibility(accessibility);
            }
        }
    }

    /**
     * create and send an event that {@link AccessibilityEvent#TYPE_VIEW_HOVER_ENTER}
     * represents the user's touch entered the bounds of a specific view
     *
     * @param context Context
     * @param currentView the view to be fed back to talk back.
     */
    public static void handleAccessibilityHoverEvent(Context context, View currentView) {
        if (isTalkBackDisabled(context) || currentView == null) {
            LogUtil.error(TAG, "TalkBackUtil handleAccessibilityHoverEvent"
                    + " isTalkbackEnabled is false or view is null");
            return;
        }
        // Sent 100 ms later on the view's own handler. The lambda keeps a reference to the view
        // until then.
        currentView.postDelayed(() -> currentView.sendAccessibilityEvent(
                AccessibilityEvent.TYPE_VIEW_HOVER_ENTER), VIEW_HOVER_ENTER_TIMEOUT);
    }
}
