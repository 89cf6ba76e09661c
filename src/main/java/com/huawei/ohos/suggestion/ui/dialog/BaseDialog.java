/*
 * Provides the shared lifecycle for the app's dialogs. Subclasses supply the content view and,
 * optionally, a title, button texts and a window background; show() assembles these into an
 * AlertDialog on the main thread. While shown, the dialog is registered for system-key and
 * configuration callbacks, and by default a home or recent-apps key or any configuration change
 * dismisses it. Cancel and dismiss both route to onDialogClose, which drops the AlertDialog
 * reference and unregisters the callbacks, so the next show() builds a fresh dialog. The default
 * button handlers simply dismiss, and helper methods open a detail activity or finish the host
 * activity.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.ConfigurationChangeObserver;
import com.huawei.ohos.suggestion.controller.ReceiverManager;
import com.huawei.ohos.suggestion.receivers.ReceiverCallback;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.Objects;
import java.util.Optional;

/**
 * Base Dialog
 *
 */
public abstract class BaseDialog implements ReceiverCallback,
        ConfigurationChangeObserver.ConfigurationChangeCallback {
    private static final String TAG = "BaseDialog";

    /**
     * Set when show() creates the dialog and cleared when it is cancelled or dismissed. Subclasses
     * test it to tell whether a dialog is live.
     */
    public AlertDialog mAlertDialog;
    public Context mContext;
    /**
     * When true, show() uses the themed builder and setDialogStyle leaves the window untouched.
     */
    public boolean isEmuiTheme ;

    public BaseDialog(Context context) {
        // Defaults to the themed variant.
        this(context,true);
    }

    public BaseDialog(Context context, boolean emuiTheme) {
        mContext = context;
        isEmuiTheme = emuiTheme;
    }

    public final void onDialogClose() {
        // The cancel and dismiss listeners both call this method, and a cancel is followed by a
        // dismiss. This null check makes the second call return early, so onDialogDismiss runs
        // once per dialog.
        if (mAlertDialog == null) {
            return;
        }
        // Cleared before the callback, so any reentrant call stops at the guard.
        mAlertDialog = null;
        LogUtil.info(TAG, "onDialogClose");
        onDialogDismiss();
    }

    /**
     * dismiss the dialog
     */
    public void dismiss() {
        // The dismissal reaches onDialogClose through the dismiss listener set in show().
        DialogUtil.dismissDialog(mAlertDialog);
    }

    @Override
    public void onReceive(String key) {
        if ("homekey".equals(key) || "recentapps".equals(key)) {
            // if receiving the home key or the recent key, close the dialog
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // if the config has changed dismiss the dialog
        dismiss();
    }

    /**
     * get the title of the dialog
     *
     * @return the title
     */
    public Optional<String> getTitle() {
        return Optional.empty();
    }

    /**
     * get the text of the positive button
     *
     * @return the positive button text
     */
    public Optional<String> getPositiveText() {
        return Optional.empty();
    }

    /**
     * get the text of the negative button
     *
     * @return the negative button text
     */
    public Optional<String> getNegativeText() {
        return Optional.empty();
    }

    public Optional<Drawable> getWindowBackGround() {
        return Optional.empty();
    }

    /**
     * A subclass that overrides this must call super to keep the system-key and configuration
     * callbacks. onDialogDismiss undoes both registrations.
     */
    public void onDialogShow() {
        ReceiverManager.getInstance().registerSystemKeyReceiver(this);
        ConfigurationChangeObserver.getInstance().register(this);
    }

    public void onDialogDismiss() {
        ReceiverManager.getInstance().removeSystemKeyReceiver(this);
        ConfigurationChangeObserver.getInstance().unRegister(this);
    }

    /**
     * the contentview used by the dialog
     *
     * @return the content view
     */
    public abstract Optional<View> getView();

    public void onPositiveClicked() {
        dismiss();
    }

    public void onNegativeClicked() {
        dismiss();
    }

    /**
     * Whether back and outside touches may cancel the dialog; false by default.
     */
    public boolean cancelable() {
        return false;
    }

    /**
     * Called when show() throws; empty by default.
     */
    public void onShowDialogException() {
    }

    /**
     * show the dialog
     */
    public void show() {
        try {
            // Off the main thread, show() reposts itself to the main looper and returns, so the
            // dialog is built and shown later.
            if (!Looper.getMainLooper().isCurrentThread()) {
                new Handler(Looper.getMainLooper()).post(this::show);
                return;
            }
            // An existing dialog is shown again and its callbacks re-registered, rather than being
            // rebuilt.
            if (mAlertDialog != null) {
                DialogUtil.showDialog(mAlertDialog);
                onDialogShow();
                return;
            }
            // With a null context nothing is shown and no callbacks are registered.
            if (mContext == null) {
                return;
            }
            AlertDialog.Builder builder ;
            if (isEmuiTheme){
                // EMUI dialog theme resource
                builder = new AlertDialog.Builder(mContext, 33947691);
            } else{
                builder = new AlertDialog.Builder(mContext);
            }
            // Optional parts are applied only when present. A subclass that returns empty for all
            // of them gets a dialog holding only its view.
            getPositiveText().ifPresent((text) -> builder
                    .setPositiveButton(text, (dialog, which) -> onPositiveClicked()));
            getNegativeText().ifPresent((text) -> builder
                    .setNegativeButton(text, (dialog, which) -> onNegativeClicked()));
            getView().ifPresent((view) -> builder.setView(view));
            getTitle().ifPresent((title) -> builder.setTitle(title));
            builder.setOnCancelListener((dialog) -> onDialogClose());
            builder.setOnDismissListener((dialog) -> onDialogClose());
            mAlertDialog = builder.create();
            // An activity context gets a fullscreen window. Any other context gets an
            // application-overlay window type, which the platform allows only with the overlay
            // permission.
            if (ActivityUtils.isActivity(mContext)) {
                Objects.requireNonNull(mAlertDialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                Objects.requireNonNull(mAlertDialog.getWindow())
                        .setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            setDialogStyle();
            // Unless cancelable() says so, back and outside touches do not close the dialog; only
            // the buttons, system keys, configuration changes or dismiss do.
            mAlertDialog.setCancelable(cancelable());
            mAlertDialog.show();
            onDialogShow();
        } catch (Exception e) {
            // Any failure while building or showing is logged and passed to onShowDialogException.
            LogUtil.error(TAG, "show dialog failed");
            onShowDialogException();
        }
    }

    public final void setDialogStyle() {
        // Styling applies only to the non-themed variant.
        if (isEmuiTheme) {
            return;
        }
        Window window = mAlertDialog.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        // On a phone in portrait, the dialog sits at the bottom, offset by a bottom dimension. In
        // every other case it is centered with zero offset.
        window.setGravity(ScreenUiUtils.isCellPhonePortrait(mContext) ? Gravity.BOTTOM : Gravity.CENTER);
        // A transparent background is set first, so a subclass background, when given, replaces
        // it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindowBackGround().ifPresent(window::setBackgroundDrawable);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.y = (int) (ScreenUiUtils.isCellPhonePortrait(mContext) ? ResourceUtil
                .getDimension(R.dimen.emui_dimens_dialog_bottom) : ResourceUtil.getDimension(R.dimen.ui_0_dp));
        HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
        hwColumnSystem.setColumnType(3);
        // The width comes from SizeFitUtil.getDialogWidth, using a column system set to column
        // type 3.
        attributes.width = SizeFitUtil.getDialogWidth(mContext, hwColumnSystem);
        mAlertDialog.onWindowAttributesChanged(attributes);
    }

    /**
     * jump to detail activity
     *
     * @param dialogSourceType dialogSourceType
     * @param clazz            clazz
     */
    public void jumpToDetailActivity(String dialogSourceType, Class<?> clazz) {
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("dialogSource", dialogSourceType);
        // Launches without clearing the task when started from settings, and with the default
        // start otherwise.
        if (ActivityUtils.isStartXiaoYiInSettings()) {
            ActivityUtils.startActivityWithoutClearTask(mContext, intent);
        } else {
            ActivityUtils.startActivity(mContext, intent);
        }
        // close the dialog.
        dismiss();
    }

    public void finishCurrentActivity(Context context) {
        // Non-activity contexts are ignored. An activity is finished and its task removed.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity currentActivity = (Activity) context;
        currentActivity.finishAndRemoveTask();
    }
}
