/*
 * Second-stage privacy dialog shown when the first confirmation is declined, built on
 * BasePrivacyDialog with 2. It shows a title, persuasion text and one rich-text view filled by the
 * base class. Both buttons end in finishConfirmPrivacy. Agreeing reports result 3; disagreeing
 * first runs PrivacyHelper's refusal and reports result 1. Showing the dialog marks the new-user
 * guide as finished.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.activity.XiaoyiRecSettingsActivity;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.Optional;

/**
 * 隐私政策坚持确认弹窗
 *
 */
public class PrivacyRetentionDialog extends BasePrivacyDialog {
    public PrivacyRetentionDialog(Context context, int source) {
        super(context, 2, source);
    }

    @Override
    public Optional<String> getTitle() {
        return Optional.of(ResourceUtil.getString(R.string.privacy_persuade_title, ""));
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(ResourceUtil.getString(R.string.agree, ""));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(ResourceUtil.getString(R.string.disagree, ""));
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.privacy_retention_dialog, null);
        TextView tv = view.findViewById(R.id.tv_retention_content);
        tv.setText(ResourceUtil.getString(R.string.privacy_persuade_content, ""));
        // Only one view gets the rich text; null stands in for the second.
        setPrivacyRichText((TextView) view.findViewById(R.id.tv_retention_content_2), null);
        return Optional.of(view);
    }

    @Override
    public String getDialogSource() {
        return "privacyRetentionDialog";
    }

    @Override
    public void onPositiveClicked() {
        // On agree, navigation runs before the base handler and the report; on disagree it runs
        // last, after the refusal is recorded.
        finishConfirmPrivacy();
        super.onPositiveClicked();
        PrivacyHelper.reportPrivacyConfirmRetentionResult(mJumpPrivacyPageSource, 3);
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        PrivacyHelper.doOnRefusePrivacy();
        PrivacyHelper.reportPrivacyConfirmRetentionResult(mJumpPrivacyPageSource, 1);
        finishConfirmPrivacy();
    }

    public final void finishConfirmPrivacy() {
        if (ActivityUtils.isStartXiaoYiInSettings()) {
            Intent intent = new Intent(mContext, XiaoyiRecSettingsActivity.class);
            // When the flow started in settings, CLEAR_TOP removes the activities above an
            // existing XiaoyiRecSettingsActivity and SINGLE_TOP reuses that instance instead of
            // creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityUtils.startActivity(mContext, intent);
        } else {
            // Outside settings, both outcomes close every tracked activity.
            ActivityUtils.finishAllActivities();
        }
    }

    @Override
    public void show() {
        // Saved before showing, so the flag is set even if the user leaves without choosing.
        DefaultPrefManager.getInstance().saveBoolean("key_finished_new_user_guide", true);
        super.show();
    }
}
