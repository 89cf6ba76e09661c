package com.huawei.ohos.suggestion.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;

/**
 * Window background helper.
 */
public class BackgroundUtil {
    private static final String TAG = "BackgroundUtil";

    private BackgroundUtil() {
    }

    /**
     * Sets the bitmap as the window background of the activity, as it is: the callers pass a
     * screenshot that BlurUtil has already blurred and dimmed. A null or recycled bitmap leaves the
     * background unchanged.
     *
     * @param activity activity
     * @param bitmap background bitmap
     */
    public static void setActivityWindowBg(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null || bitmap.isRecycled()) {
            LogUtil.warn(TAG, "setActivityWindowBg invalid activity or bitmap");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
    }
}
