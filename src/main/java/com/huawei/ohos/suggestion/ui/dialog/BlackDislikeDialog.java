/*
 * Dislike-feedback dialog on top of BaseDislikeDialog; its wording depends on mAdSourceType. "0"
 * gives a title naming the app and the base content; any other value gives the ad title and a
 * complaint option. Confirming, or failing to show the dialog, passes getNewBundle() to
 * XiaoyiManager.onDislikeDialogConfirmEvent, and only a confirm also reports the click with
 * mOptions.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.ConfigurationChangeObserver;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;

import java.util.Locale;

/**
 * 不感兴趣反馈弹框
 *
 */
public class BlackDislikeDialog extends BaseDislikeDialog implements ConfigurationChangeObserver.ConfigurationChangeCallback {
    public BlackDislikeDialog(Bundle bundle) {
        // Built on the global application context rather than an activity context.
        super(ContextUtil.getGlobalContext(), bundle);
    }

    @Override
    public int getPositiveColor() {
        return mContext.getColor(33882523);
    }

    @Override
    public int getDialogType() {
        // Returns 23 when the source type is exactly "0" and 13 for any other value, null
        // included.
        return TextUtils.equals(mAdSourceType, "0") ? 23 : 13;
    }

    @Override
    public String getTitle(String appName) {
        if (!TextUtils.equals(mAdSourceType, "0")) {
            return mContext.getString(R.string.dislike_dialog_title_ad);
        }
        // The app name is formatted with Locale.ENGLISH, and the brand check picks which title
        // template receives it.
        return SettingUtils.isHonorBrand() ? String.format(Locale.ENGLISH, mContext.getString(R.string.dislike_dialog_title_honor), appName)
            : String.format(Locale.ENGLISH, mContext.getString(R.string.dislike_dialog_title), appName);
    }

    @Override
    public String getContent(String recReason) {
        if (!TextUtils.equals(mAdSourceType, "0")) {
            String expContent = mContext.getString(R.string.dislike_content_complain);
            return String.format(Locale.ENGLISH, mContext.getString(R.string.dislike_dialog_option_ad_new), expContent);
        }
        return super.getContent(recReason);
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        XiaoyiManager.getInstance().onDislikeDialogConfirmEvent(getNewBundle());
        // The click is reported as operation 1 with the chosen options, after the base handling
        // and the confirm event.
        reportDialogClickEvent(1, mOptions);
    }

    @Override
    public void onShowDialogException() {
        // The same confirm event is sent when the dialog cannot be shown, but no click report is
        // made.
        XiaoyiManager.getInstance().onDislikeDialogConfirmEvent(getNewBundle());
    }
}
