package com.huawei.ohos.suggestion.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.ohos.suggestion.ui.dialog.CustomPopView;
import com.huawei.ohos.suggestion.ui.dialog.DisLikePopDialog;

/**
 * Tool class of opening PopDialogs
 */
public class PopUtils {
    private static final String TAG = "PopUtils";

    private static final int SCREEN_SHOT_SCALE = 8;

    private static boolean isShow = false;

    private static CustomPopView sOpeningPopView;

    private PopUtils() {
    }

    /**
     * Set the current pop-up window open status
     *
     * @param shown boolean
     * @param popView the opened pop view
     */
    public static void setOpen(boolean shown, CustomPopView popView) {
        // Closing always drops the stored view, even if a popView is passed in.
        isShow = shown;
        if (shown) {
            sOpeningPopView = popView;
        } else {
            sOpeningPopView = null;
        }
    }

    /**
     * Judging that the current pop-up window is open
     *
     * @return boolean
     */
    public static boolean isOpen() {
        LogUtil.info(TAG, "isShow:" + isShow);
        return isShow;
    }

    /**
     * Destroy the View of the dynamic state.
     */
    public static void destroyAllView() {
        // Destroys the view but does not reset isShow; only setOpen changes that flag.
        if (sOpeningPopView != null) {
            sOpeningPopView.destroy();
            sOpeningPopView = null;
        }
    }

    /**
     * Create and display the Dialog of pop-up window
     *
     * @param activity     current activity
     * @param contentView  content view
     * @param disLikeListener dislike click listener
     */
    public static void createAndShowPopDialog(Activity activity, View contentView,
        DisLikePopDialog.DisLikeListener disLikeListener) {
        if (activity == null) {
            LogUtil.error(TAG, "createAndShowPopDialog-> activity is null");
            return;
        }

        // The dialog is built inside the blur callback, so contentView is only checked once the
        // screenshot is ready.
        BlurUtil.getViewScreenShotAndBlur(activity, SCREEN_SHOT_SCALE, background -> {
            if (!(contentView instanceof ViewGroup)) {
                LogUtil.error(TAG, "createAndShowPopDialog-> parentComponent is not ViewGroup");
                return;
            }
            ViewGroup parent = (ViewGroup) contentView;
            // Only the first child moves into the dialog; any other children stay in contentView.
            View childView = parent.getChildAt(0);
            if (childView == null) {
                LogUtil.error(TAG, "createAndShowPopDialog-> childView is null");
                return;
            }
            // A view can have only one parent, so the child is detached before the dialog takes
            // it. The old parent is passed along with it.
            parent.removeView(childView);
            DisLikePopDialog popDialog = new DisLikePopDialog(activity, childView, parent);
            popDialog.setDisLikeListener(disLikeListener);
            popDialog.show(activity.getWindow().getDecorView(), background, new CustomPopView.Callback() {
                @Override
                public void onFinished() {
                    VibratorUtil.doVibrateExLongPress();
                }

                @Override
                public void onPopViewClose() {
                }
            });
        });
    }
}
