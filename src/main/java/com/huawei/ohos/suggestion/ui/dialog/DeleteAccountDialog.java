/*
 * Builds the account-deletion choice dialog for the about screen, with three buttons: stop the
 * service, clean the account, or cancel. getView inflates the layout and wires each button to its
 * handler. Each handler closes the base class's AlertDialog through dismissDialog. The activity is
 * held only weakly, so the clean-account path checks that it still exists before asking it for its
 * confirmation dialog.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.AboutActivity;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * DeleteAccountDialog
 *
 */
public class DeleteAccountDialog extends BaseDialog {
    /**
     * Weak so the dialog does not keep the activity alive; read back in onCleanAccountClick.
     */
    public WeakReference<AboutActivity> mWeakReference;

    /**
     * constructor
     *
     * @param activity AboutActivity
     */
    public DeleteAccountDialog(AboutActivity activity) {
        super(activity);
        mWeakReference = new WeakReference<>(activity);
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_delete_account, null, false);
        Button serverButton = view.findViewById(R.id.btn_server_stop);
        Button accountButton = view.findViewById(R.id.btn_account_clean);
        Button cancelButton = view.findViewById(R.id.btn_cancel);

        serverButton.setOnClickListener(v -> onStopServerClick());
        accountButton.setOnClickListener(v -> onCleanAccountClick());
        cancelButton.setOnClickListener(v -> cancelClick());

        HugeFontUtils.adaptBigButton(serverButton);
        HugeFontUtils.adaptBigButton(accountButton);
        HugeFontUtils.adaptBigButton(cancelButton);
        // In landscape the buttons get a further text size cap on top of the big-button
        // adaptation.
        if (ScreenUiUtils.isHorizontal(mContext)) {
            HugeFontUtils.limitTextSizeLevel2(serverButton);
            HugeFontUtils.limitTextSizeLevel2(accountButton);
            HugeFontUtils.limitTextSizeLevel2(cancelButton);
        }

        return Optional.of(view);
    }

    /**
     * judge this dialog is show or not
     * @return boolean
     */
    public boolean isShowing() {
        // Null until the base class has built the dialog, so a dialog that was never shown reports
        // false.
        AlertDialog alertDialog = this.mAlertDialog;
        return alertDialog != null && alertDialog.isShowing();
    }

    public final void onStopServerClick() {
        dismissDialog();
        XiaoyiManager.getInstance().reportClickStopServiceDialog(1);
        XiaoyiManager.getInstance().stopService();
        // The report and the service stop run first; 200 ms later every activity is finished,
        // posted on the calling thread's looper.
        new Handler().postDelayed(ActivityUtils::finishAllActivities, 200L); // delayed 200ms after stopping service
    }

    public final void onCleanAccountClick() {
        dismissDialog();
        AboutActivity activity = mWeakReference.get();
        // The activity may already be collected; the dialog is dismissed either way, and the click
        // then only logs.
        if (activity == null) {
            LogUtil.warn("DeleteAccountDialog", "onCleanAccountClick, aboutActivity is recycled");
            return;
        }
        activity.showCleanAccountConfirmDialog();
    }

    public final void cancelClick() {
        // Reports code 2 where onStopServerClick reports 1, and here the report comes before the
        // dismissal.
        XiaoyiManager.getInstance().reportClickStopServiceDialog(2);
        dismissDialog();
    }

    public final void dismissDialog() {
        AlertDialog alertDialog = this.mAlertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
