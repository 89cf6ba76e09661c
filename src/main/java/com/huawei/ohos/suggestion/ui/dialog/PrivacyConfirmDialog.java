/*
 * First privacy confirmation dialog, built on BasePrivacyDialog with 1 and the caller's source.
 * getView inflates the layout and has the base class fill both text views with the privacy rich
 * text. Agreeing reports result 1 with the source and finishes the host activity. Declining opens
 * PrivacyRetentionDialog with the same source and reports result 2.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.ConfigurationChangeObserver;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.ResourceUtil;

import java.util.Optional;

/**
 * 隐私政策初次弹窗
 *
 */
public class PrivacyConfirmDialog extends BasePrivacyDialog
        implements ConfigurationChangeObserver.ConfigurationChangeCallback {
    public PrivacyConfirmDialog(Context context, int source) {
        // PrivacyRetentionDialog passes 2 at this position.
        super(context, 1, source);
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of((ResourceUtil.getString(R.string.agree, "")));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(ResourceUtil.getString(R.string.cancel, ""));
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.privacy_confirm_dialog, null);
        setPrivacyRichText((TextView) view.findViewById(R.id.tv_privacy_content),
                (TextView) view.findViewById(R.id.tv_privacy_content_2));
        return Optional.of(view);
    }

    @Override
    public String getDialogSource() {
        // Source tag handed to the base class; the retention dialog returns its own tag.
        return "showPrivacyConfirmDialog";
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        PrivacyHelper.reportPrivacyConfirmResult(mJumpPrivacyPageSource, 1);
        // The host activity (ShowDialogActivity) closes, but not its task, where a permission request may have started.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        // 弹窗提示坚持
        showPrivacyRetentionDialog();
        // The retention dialog is shown first, then the refusal result is reported.
        PrivacyHelper.reportPrivacyConfirmResult(mJumpPrivacyPageSource, 2);
    }

    @Override
    public void show() {
        // Adds nothing beyond BaseDialog's show.
        super.show();
    }

    public final void showPrivacyRetentionDialog() {
        // The same source is passed on, so retention reports stay tied to where the privacy flow
        // began.
        new PrivacyRetentionDialog(mContext, mJumpPrivacyPageSource).show();
    }
}
