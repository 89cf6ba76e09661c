/*
 * Persuade dialog that PrivacyChangeDialog opens when its cancel button is pressed. It has no
 * title and shows a static common layout. The positive button carries the disagree text: it runs
 * PrivacyHelper's refusal, reports click 1 and finishes all activities. The negative button
 * reopens PrivacyChangeDialog and reports click 2.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.ResourceUtil;

import java.util.Optional;

/**
 * 隐私政策坚持弹窗
 *
 */
public class PrivacyPersuadeDialog extends BaseDialog {
    /**
     * PrivacyPersuadeDialog
     *
     * @param context // context
     */
    public PrivacyPersuadeDialog(Context context) {
        super(context);
    }

    @Override
    public Optional<String> getTitle() {
        return Optional.empty();
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_common, null, false);
        return Optional.of(view);
    }

    @Override
    public void show() {
        super.show();
        // AlertDialog buttons only exist once the dialog is shown, so the recoloring must follow
        // super.show(). The color comes from ResourceUtil by a raw resource ID.
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColor(33882523));
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(mContext.getString(R.string.disagree));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(mContext.getString(R.string.cancel));
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        PrivacyHelper.doOnRefusePrivacy();
        // 变更弹窗不同意-埋点上报
        XiaoyiManager.getInstance().reportClickPrivacyChangeRetentionDialog(1);
        // Refusal closes every activity tracked by ActivityUtils, so no further dialog appears.
        ActivityUtils.finishAllActivities();
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        // Returns the user to the change notice on the same context.
        new PrivacyChangeDialog(mContext).show();
        // 返回变更提示弹窗-埋点上报
        XiaoyiManager.getInstance().reportClickPrivacyChangeRetentionDialog(2);
    }
}
