/*
 * Dislike dialog for a lacking service, built on BaseDislikeDialog with the global context and the
 * caller's bundle. Confirming sends the service-lacking confirm event through XiaoyiManager and
 * reports a dialog click while the dislike count stays below 4. A failed show sends the same
 * event.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ContextUtil;

import java.util.Locale;

/**
 * 缺少服务对话框
 *
 */
public class LackingDislikeDialog extends BaseDislikeDialog {

    public LackingDislikeDialog(Bundle bundle) {
        super(ContextUtil.getGlobalContext(), bundle);
    }

    @Override
    public int getPositiveColor() {
        return mContext.getColor(R.color.emui_functional_blue);
    }

    @Override
    public int getDialogType() {
        // Ad source type "0" gives 22; any other value, including null, gives 12.
        return TextUtils.equals(mAdSourceType, "0")
                ? 22 : 12;
    }

    @Override
    public String getTitle(String customItemText) {
        return String.format(Locale.ENGLISH,
                mContext.getString(R.string.dislike_dialog_content_lack_service));
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        // 埋点上报广告不感兴趣
        XiaoyiManager.getInstance().onServiceLackingDialogConfirmEvent(getNewBundle());
        // A null bundle or a missing key counts as zero dislikes. Example: dislikeCount 3 still
        // reports the click; 4 does not.
        int dislikeCount = mBundle != null ? mBundle.getInt("dislikeCount") : 0;
        if (dislikeCount < 4) {
            reportDialogClickEvent(1, mOptions);
        }
    }

    @Override
    public void onShowDialogException() {
        // 埋点上报广告不感兴趣
        XiaoyiManager.getInstance().onServiceLackingDialogConfirmEvent(getNewBundle());
    }
}
