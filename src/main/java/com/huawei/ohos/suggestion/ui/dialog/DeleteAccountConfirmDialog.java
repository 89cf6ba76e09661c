/*
 * Asks the user to confirm account deletion using the layout's own clean and cancel buttons, not
 * the base positive and negative ones. Clean dismisses the dialog and builds a VIEW intent for the
 * account verifyAccount URI, aimed at the package named by HMSPackageManager and carrying the
 * client ID. When the network is available it starts that intent for a result with request code
 * 1001 from the hosting activity; otherwise it shows a toast.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.activity.AboutActivity;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.HmsAccountHelper;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.NetworkUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.ToastUtil;

import java.util.Optional;

/**
 * 删除账号确认提示框
 *
 */
public class DeleteAccountConfirmDialog extends BaseDialog {
    /**
     * 构造函数
     *
     * @param context Context
     */
    public DeleteAccountConfirmDialog(AboutActivity context) {
        // Taking an AboutActivity makes the context an Activity, which onCleanAccountClick checks
        // before starting the intent for a result.
        super(context);
    }

    @Override
    public Optional<View> getView() {
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_delete_account_confirm, null, false);
        Button accountClean = dialogView.findViewById(R.id.btn_account_clean);
        Button cancel = dialogView.findViewById(R.id.btn_cancel);
        accountClean.setOnClickListener(v -> onCleanAccountClick());
        cancel.setOnClickListener(v -> dismissDialog());
        // Both buttons are adapted for huge fonts, and in landscape their text size is also capped
        // at level 2.
        HugeFontUtils.adaptBigButton(accountClean);
        HugeFontUtils.adaptBigButton(cancel);
        if (ScreenUiUtils.isHorizontal(mContext)) {
            HugeFontUtils.limitTextSizeLevel2(accountClean);
            HugeFontUtils.limitTextSizeLevel2(cancel);
        }
        return Optional.of(dialogView);
    }

    /**
     * True only when the alert dialog has been created and is currently showing.
     */
    public boolean isShowing() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public final void onCleanAccountClick() {
        // The dialog closes first, so it is gone even when the account page cannot be opened.
        dismissDialog();
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("hwid://com.huawei.hwid/verifyAccount"));
            intent.setPackage(HMSPackageManager.getInstance(mContext).getHMSPackageName());
            intent.putExtra("clientID", HmsAccountHelper.getHmsAppId());
            // The cast below needs an Activity; any other context logs a warning and nothing is
            // launched.
            if (!(mContext instanceof Activity)) {
                LogUtil.warn("DeleteAccountConfirmDialog", "mContext invalid");
                return;
            }

            // Without network only the no-network toast is shown and no intent is started.
            if (NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
                ActivityUtils.startActivityForResult((Activity) mContext, intent, 1001);
            } else {
                ToastUtil.showToastInSettingPage(ContextUtil.getGlobalContext(), R.string.delete_account_no_network);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException anywhere in the block is logged, and the click then ends
            // with no further action.
            LogUtil.error("DeleteAccountConfirmDialog", "onCleanAccountClick error: IllegalArgumentException");
        }
    }

    public final void dismissDialog() {
        // Does nothing when no alert dialog has been created yet.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
