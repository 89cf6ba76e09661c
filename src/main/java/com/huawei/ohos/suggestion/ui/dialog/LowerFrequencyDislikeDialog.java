/*
 * Dislike dialog offering to lower how often content is shown, built on BaseDislikeDialog with the
 * global context and the caller's bundle. The dialog type comes from the bundle's jumpType first
 * and from the ad source type second. Confirming and a failed show both send the first-dislike
 * confirm event, and confirming also always reports a dialog click.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ContextUtil;

import java.util.Locale;

/**
 * 降低投放频率对话框
 *
 */
public class LowerFrequencyDislikeDialog extends BaseDislikeDialog {

    public LowerFrequencyDislikeDialog(Bundle bundle) {
        super(ContextUtil.getGlobalContext(), bundle);
    }

    @Override
    public int getPositiveColor() {
        return mContext.getColor(R.color.emui_functional_blue);
    }

    @Override
    public int getDialogType() {
        // jumpType "2" gives 4 and "1" gives 5. With no bundle or any other jumpType, ad source
        // "0" gives 21 and anything else gives 11.
        if (mBundle != null) {
            String jumpType = mBundle.getString("jumpType", "");
            if (TextUtils.equals(jumpType, "2")) {
                return 4;
            }
            if (TextUtils.equals(jumpType, "1")) {
                return 5;
            }
        }
        return TextUtils.equals(mAdSourceType, "0")
                ? 21 : 11;
    }

    @Override
    public String getTitle(String customItemText) {
        // The selected item text fills the title's format placeholder.
        return String.format(Locale.ENGLISH,
                mContext.getString(R.string.first_dislike_dialog_title), customItemText);
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        // 埋点上报广告不感兴趣
        XiaoyiManager.getInstance().onFirstDislikeDialogConfirmEvent(getNewBundle());
        reportDialogClickEvent(1, mOptions);
    }

    @Override
    public void onShowDialogException() {
        // 埋点上报广告不感兴趣
        XiaoyiManager.getInstance().onFirstDislikeDialogConfirmEvent(getNewBundle());
    }
}
