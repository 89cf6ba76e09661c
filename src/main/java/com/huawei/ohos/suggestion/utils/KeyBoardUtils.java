/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager. Both
 * methods return without acting when the view or context is null, or when the system service is
 * not an InputMethodManager.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyBoardUtils {
    private static final String TAG = "KeyBoardUtils";

    /**
     * 打开软键盘
     *
     * @param view edittext视图
     * @param context 上下文context
     */
    public static void openKeyBoard(View view, Context context) {
        if (context == null || view == null) {
            LogUtil.error(TAG, "openKeyBoard view is null or context is null");
            return;
        }
        Object objectInputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(objectInputMethodManager instanceof InputMethodManager)) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) objectInputMethodManager;
        // The view-bound show request is followed by a window-independent toggle that also uses
        // the forced-show flag.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     *
     * @param view edittext视图
     * @param context 上下文context
     */
    public static void closeKeyBoard(View view, Context context) {
        if (context == null || view == null) {
            LogUtil.error(TAG, "closeKeyBoard view is null or context is null");
            return;
        }
        Object objectInputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(objectInputMethodManager instanceof InputMethodManager)) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) objectInputMethodManager;
        // Hiding needs only the view's window token; HIDE_NOT_ALWAYS asks the input method to hide
        // unless it was shown with the forced flag.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
