/*
 * Holds the one dislike dialog and the one service-lacking dialog built through DialogUtil, and
 * sends each positive-button press to XiaoyiManager. The private constructor registers a
 * system-key listener that dismisses whichever of the two stored dialogs is showing when the key
 * is "homekey" or "recentapps". The show methods replace the stored references, so that listener
 * only ever sees the most recently created dialog of each kind.
 */
package com.huawei.ohos.suggestion.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;

/**
 * Dislike and service lacking dialog manager.
 */
public class DislikeActionManager {
    public AlertDialog mDislikeDialog;
    public AlertDialog mServiceLackingDialog;

    /**
     * Runs once, because only InstanceHolder creates an instance, so the key listener is
     * registered a single time.
     */
    private DislikeActionManager() {
        // Dismiss the dialogs when the home or recent apps key is pressed
        ReceiverManager.getInstance()
                .registerSystemKeyReceiver(key -> {
                    if ("homekey".equals(key) || "recentapps".equals(key)) {
                        if (mDislikeDialog != null && mDislikeDialog.isShowing()) {
                            // A failed dismiss is logged and swallowed so the second dialog still
                            // gets its chance to close.
                            try {
                                mDislikeDialog.dismiss();
                            } catch (Exception e) {
                                LogUtil.error("DislikeActionManager", "registerSystemKeyReceiver mDislikeDialog.dismiss() Exception");
                            }
                        }
                        if (mServiceLackingDialog != null && mServiceLackingDialog.isShowing()) {
                            try {
                                mServiceLackingDialog.dismiss();
                            } catch (Exception e) {
                                LogUtil.error("DislikeActionManager", "registerSystemKeyReceiver mServiceLackingDialog.dismiss() Exception");
                            }
                        }
                    }
                });
    }

    public static DislikeActionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Show service lacking dialog.
     *
     * @param title title
     * @param message dialog message
     * @param yesText positive button text
     */
    public void showServiceLackingDialog(String title, String message, String yesText) {
        AlertDialog.OnClickListener onClickOnOk = (dialogInterface, i) ->
                XiaoyiManager.getInstance().onServiceLackingDialogConfirmEvent(null);

        // The negative listener is null; when DialogUtil yields no dialog, the previous reference
        // stays in place.
        DialogUtil.createConfirmDialog(title, message, yesText, onClickOnOk, null)
                .ifPresent(dialog -> {
                    mServiceLackingDialog = dialog;
                });

    }

    /**
     * Show dislike dialog.
     *
     * @param title title
     * @param message dialog message
     * @param yesText positive button text
     */
    public void showDislikeDialog(String title, String message, String yesText) {
        AlertDialog.OnClickListener onClickOnOk = (dialogInterface, i) ->
                XiaoyiManager.getInstance().onDislikeDialogConfirmEvent(null);

        DialogUtil.createConfirmDialog(title, message, yesText, onClickOnOk, null)
                .ifPresent(dialog -> {
                    mDislikeDialog = dialog;
                    // Recolours only the positive button of the dislike dialog; the
                    // service-lacking dialog keeps its default colour.
                    mDislikeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColor(33882523));
                });
    }

    /**
     * Inner instance holder.
     */
    public static class InstanceHolder {
        /**
         * Built on first access to InstanceHolder, which the JVM's class-initialisation locking
         * makes happen once even under concurrent getInstance calls.
         */
        public static final DislikeActionManager INSTANCE = new DislikeActionManager();
    }
}
