/*
 * Agree/cancel dialog announcing a change to the privacy terms. initView formats one detail string
 * from three names: the change notice, the user agreement and the privacy statement. Each
 * setOnClickBy helper then finds its name in that text and links it to its own activity. Agreeing
 * records agreement, reports click 1 and finishes the host activity. Cancelling reports click 2
 * and opens PrivacyPersuadeDialog, whose cancel button reopens this dialog, so the two can
 * alternate until the user agrees or refuses.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.PrivacyActivity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyChangeDetailActivity;
import com.huawei.ohos.suggestion.ui.activity.UserAgreementActivity;
import com.huawei.ohos.suggestion.ui.customui.CustomClickableSpan;
import com.huawei.ohos.suggestion.utils.LocalLinkMovementMethod;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;

import java.util.Locale;
import java.util.Optional;

/**
 * 隐私政策变更提示弹窗
 *
 */
public class PrivacyChangeDialog extends BaseDialog {
    /**
     * PrivacyChangeDialog
     *
     * @param context // context
     */
    public PrivacyChangeDialog(Context context) {
        super(context);
    }

    @Override
    public Optional<String> getTitle() {
        return Optional.of(mContext.getString(R.string.change_notice_title));
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.privacy_change_notify_dialog, null, false);
        initView(mContext, view);
        return Optional.of(view);
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(mContext.getString(R.string.agree));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(mContext.getString(R.string.cancel));
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        // The POI update dialog passes 1 to the same agree handling.
        PrivacyHelper.handleAgreePrivacy(0);
        // 变更弹窗确认按钮-埋点上报
        XiaoyiManager.getInstance().reportClickPrivacyChangeDialog(1);
        // The host is finished only on agree. Cancel leaves it open so the persuade dialog can be
        // shown on the same context.
        finishCurrentActivity(mContext);
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        // 变更弹窗拒绝按钮-弹窗提示坚持
        new PrivacyPersuadeDialog(mContext).show();
        // 变更弹窗拒绝-埋点上报
        XiaoyiManager.getInstance().reportClickPrivacyChangeDialog(2);
    }

    public final void initView(Context context, View view) {
        String contentString = context.getResources().getString(R.string.change_notice_detail);
        String changeNotifyName = context.getResources().getString(R.string.privacy_change_dialog_change_detail);
        // Honor devices use their own agreement and statement names. The same strings are both
        // formatted into the text and searched for, so the link positions line up.
        String userAgreementName = SettingUtils.isHonorBrand() ? ResourceUtil.getString(R.string.smart_user_agreement, "") :
            ResourceUtil.getString(R.string.user_agreement, "");
        String privacyStatementName = SettingUtils.isHonorBrand()
                ? ResourceUtil.getString(R.string.privacy_anouncement_name_overlay, "")
                : ResourceUtil.getString(R.string.privacy_anouncement_name, "");

        // The three names fill the detail string's placeholders in order: change notice, user
        // agreement, privacy statement.
        String content = String.format(Locale.ROOT, contentString, changeNotifyName, userAgreementName,
                privacyStatementName);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // The builder holds exactly the characters of content, so indexes found in content are
        // valid span positions here.
        spannableString.append(content);
        // The three helpers work independently; a name missing from the text only skips its own
        // link.
        setOnClickByChangeNotify(changeNotifyName, content, spannableString);
        setOnClickByUserAgreement(userAgreementName, content, spannableString);
        setOnClickByPrivacyStatement(privacyStatementName, content, spannableString);
        TextView textView = view.findViewById(R.id.privacy_change_dialog_detail);
        textView.setText(spannableString);
        textView.setMovementMethod(new LocalLinkMovementMethod());
        textView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    public final void setOnClickByChangeNotify(String changeNotifyName, String content,
        SpannableStringBuilder spannableString) {
        // Links the first occurrence of the name. Example: a name of length 6 at index 12 spans
        // 12..18.
        int changeNotifyStart = content.indexOf(changeNotifyName);
        if (changeNotifyStart < 0) {
            return;
        }
        int changeNotifyEnd = changeNotifyStart + changeNotifyName.length();
        CustomClickableSpan changeNotifySpan = new CustomClickableSpan() {
            @Override
            public void onClick() {
                LogUtil.info("PrivacyChangeDialog", "ClickableSpan changeNotifyStart");
                // All three links pass the same source tag; only the target activity differs.
                jumpToDetailActivity("showPrivacyChangeNotifyDialog", PrivacyChangeDetailActivity.class);
            }
        };
        spannableString.setSpan(changeNotifySpan, changeNotifyStart, changeNotifyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void setOnClickByUserAgreement(String userAgreementName, String content,
        SpannableStringBuilder spannableString) {
        // A negative index means the agreement name is absent, and no span is added.
        int userAgreementStart = content.indexOf(userAgreementName);
        if (userAgreementStart < 0) {
            return;
        }
        int userAgreementEnd = userAgreementStart + userAgreementName.length();
        CustomClickableSpan userAgreementSpan = new CustomClickableSpan() {
            @Override
            public void onClick() {
                LogUtil.info("PrivacyChangeDialog", "ClickableSpan userAgreementStart");
                jumpToDetailActivity("showPrivacyChangeNotifyDialog", UserAgreementActivity.class);
            }
        };
        spannableString.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void setOnClickByPrivacyStatement(String privacyStatementName, String content,
        SpannableStringBuilder spannableString) {
        // Same lookup as the other two helpers, applied to the privacy statement name.
        int privacyStatementStart = content.indexOf(privacyStatementName);
        if (privacyStatementStart < 0) {
            return;
        }
        int privacyStatementEnd = privacyStatementStart + privacyStatementName.length();
        CustomClickableSpan privacyStatementSpan = new CustomClickableSpan() {
            @Override
            public void onClick() {
                LogUtil.info("PrivacyChangeDialog", "ClickableSpan privacyStatementStart");
                jumpToDetailActivity("showPrivacyChangeNotifyDialog", PrivacyActivity.class);
            }
        };
        spannableString.setSpan(privacyStatementSpan, privacyStatementStart, privacyStatementEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
