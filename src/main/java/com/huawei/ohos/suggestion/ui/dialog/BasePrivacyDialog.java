/*
 * Privacy-consent dialogs build on this: it keeps the dialog stage and the privacy-page source,
 * turns one formatted consent string into bold and clickable phrases, and handles the user's
 * agreement. On confirm it reads the saved switch settings and records agreement for the stage. If
 * the location switch is off it then calls PrivacyHelper.openFaManagerAfterConfirmPrivacy. If the
 * switch is on, it starts a background sign-in when online, then either turns the location
 * recommendation switch on or opens the permission request screen. Subclasses supply
 * getDialogSource, which every link click passes to the detail page it opens.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.SwitchEntity;
import com.huawei.ohos.suggestion.ui.activity.IncrementServicesDialogActivity;
import com.huawei.ohos.suggestion.ui.activity.PresetPermissionsActivity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyActivity;
import com.huawei.ohos.suggestion.ui.activity.RequestPermissionActivity;
import com.huawei.ohos.suggestion.ui.activity.UserAgreementActivity;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.HmsAccountHelper;
import com.huawei.ohos.suggestion.utils.HtmlTextUtils;
import com.huawei.ohos.suggestion.utils.LocalLinkMovementMethod;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.NetworkUtils;
import com.huawei.ohos.suggestion.utils.PermissionUtil;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.RegionUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.Locale;
import java.util.Optional;

/**
 * 隐私声明基类
 *
 */
public abstract class BasePrivacyDialog extends BaseDialog {
    /**
     * Stage handed to PrivacyHelper.doOnAgreePrivacy whenever the user agrees, in both branches of
     * onPositiveClicked.
     */
    public int mDialogStage;
    /**
     * Source of privacy-page jumps; it is also written into DialogUtil when the dialog is
     * constructed.
     */
    public int mJumpPrivacyPageSource;

    public BasePrivacyDialog(Context context, int dialogStage, int jumpPrivacyPageSource) {
        super(context);
        mDialogStage = dialogStage;
        mJumpPrivacyPageSource = jumpPrivacyPageSource;
        // Stored in DialogUtil as soon as the dialog is built, before any link in its text can be
        // tapped.
        DialogUtil.setJumpPrivacySource(mJumpPrivacyPageSource);
    }

    @Override
    public void onPositiveClicked() {
        // A missing preference, or a string for which GsonUtil.fromJson yields an empty Optional,
        // falls back to a newly constructed SwitchEntity.
        SwitchEntity switchEntity = Optional.ofNullable(
                DefaultPrefManager.getInstance().getString("switch_entity_string", null))
            .flatMap(str -> GsonUtil.fromJson(str, SwitchEntity.class)).orElseGet(SwitchEntity::new);
        // With the location switch off, agreement is recorded and the follow-up call runs at once;
        // this branch returns before super.onPositiveClicked().
        if (!switchEntity.isOpenLocationSwitchState()) {
            PrivacyHelper.doOnAgreePrivacy(mDialogStage);
            PrivacyHelper.openFaManagerAfterConfirmPrivacy(mContext);
            return;
        }

        // Agreement is recorded before the sign-in and permission steps, so both run after consent
        // is stored.
        PrivacyHelper.doOnAgreePrivacy(mDialogStage);
        if (NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
            // Sign-in is queued on a worker thread so it does not block the click, and it is
            // attempted only when the network is available.
            AppExecutors.workerThread().execute(HmsAccountHelper::performSignIn);
        }
        // With location permission already granted, the location recommendation switch is set
        // directly. Otherwise RequestPermissionActivity opens with source "requestPermission" and
        // the switch is not changed here.
        if (PermissionUtil.hasLocationPermission()) {
            XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", true);
            PrivacyHelper.openFaManagerAfterConfirmPrivacy(mContext);
        } else {
            Intent resultIntent = new Intent(mContext, RequestPermissionActivity.class);
            resultIntent.putExtra("source", "requestPermission");
            ActivityUtils.startActivity(mContext, resultIntent);
        }
        super.onPositiveClicked();
    }

    /**
     * 设置隐私声明富文本链接
     *
     * @param dialogTitle dialogTitle
     * @param dialogSubTitle dialogSubTitle
     */
    public void setPrivacyRichText(TextView dialogTitle, TextView dialogSubTitle) {
        // Without a title view nothing is built. In the oversea region the method returns before
        // setting any text, so both views keep their current text.
        if (dialogTitle == null) {
            return;
        }
        if (RegionUtils.isOversea()) {
            return;
        }

        final String commonPrivacyHintText = ResourceUtil.getString(R.string.privacy_confirm_text_3, "");
        final String internetText = ResourceUtil.getString(R.string.internet, "");
        final String locationInfoText = ResourceUtil.getString(R.string.location_info, "");
        final String userAgreementText;
        // The brand check picks the agreement and privacy wording; setPrivacySpan accepts both
        // variants, so either one links to the same page.
        if (SettingUtils.isHonorBrand()) {
            userAgreementText = ResourceUtil.getString(R.string.smart_user_agreement, "");
        } else {
            userAgreementText = ResourceUtil.getString(R.string.user_agreement, "");
        }
        final String valueServiceText = ResourceUtil.getString(R.string.value_added_services, "");
        final String privacyDeclareText;
        if (SettingUtils.isHonorBrand()) {
            privacyDeclareText = ResourceUtil.getString(R.string.privacy_anouncement_name_overlay, "");
        } else {
            privacyDeclareText = ResourceUtil.getString(R.string.privacy_anouncement_name, "");
        }
        final String permissionUsedText = ResourceUtil.getString(R.string.permission_used_description, "");
        // The six phrases fill the privacy_confirm_text_3 template in this order; Locale.ROOT
        // keeps the formatting independent of the device locale.
        String concatStr = String.format(Locale.ROOT, commonPrivacyHintText, internetText, locationInfoText,
            userAgreementText, valueServiceText, privacyDeclareText, permissionUsedText);
        SpannableString spannableString = new SpannableString(concatStr);
        // Only the first occurrence of each bold phrase is found, and a phrase that is not present
        // (index -1) gets no bold span.
        int internetIndex = spannableString.toString().indexOf(internetText);
        int locationIndex = spannableString.toString().indexOf(locationInfoText);
        if (internetIndex >= 0) {
            HtmlTextUtils.setBoldTextSpan(mContext, spannableString, internetIndex, internetText);
        }
        if (locationIndex >= 0) {
            HtmlTextUtils.setBoldTextSpan(mContext, spannableString, locationIndex, locationInfoText);
        }

        // Link phrases are marked only after bolding, on the same spannable, so one phrase can
        // carry both kinds of span.
        handleStringClick(spannableString, userAgreementText);
        handleStringClick(spannableString, valueServiceText);
        handleStringClick(spannableString, privacyDeclareText);
        handleStringClick(spannableString, permissionUsedText);
        // The title runs one character past the first permission-description phrase. Example: if
        // the phrase starts at 40 and has 10 characters, the length is 40 + 10 + 1 = 51. The title
        // then shows indices 0 to 50, and the subtitle starts at index 51.
        final int firstPartTextLength = concatStr.indexOf(permissionUsedText) + permissionUsedText.length() + 1;

        // The title gets a subsequence of the spannable, so its bold and click spans are kept. The
        // movement method routes taps on the text to those spans.
        dialogTitle.setText(spannableString.subSequence(0, firstPartTextLength));
        dialogTitle.setMovementMethod(new LocalLinkMovementMethod());

        // 发送无障碍事件以触发朗读
        dialogTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        if (dialogSubTitle == null) {
            return;
        }
        // The subtitle takes a plain substring of concatStr, so its text carries no bold or link
        // spans.
        dialogSubTitle.setText(concatStr.substring(firstPartTextLength));
    }

    /**
     * Marks at most two occurrences of the phrase: the last one and the last one before it.
     * Example: with the phrase at 5, 30 and 60, spans go on 60 and 30, and the one at 5 stays
     * plain. A phrase that is absent is left untouched.
     */
    public final void handleStringClick(SpannableString spannableString, String expectClickString) {
        int firstIndex = -1;
        int endIndex = spannableString.toString().lastIndexOf(expectClickString);
        if (endIndex >= 0) {
            // The search stops before the last occurrence so the same position is not found a
            // second time.
            firstIndex = spannableString.toString().substring(0, endIndex).lastIndexOf(expectClickString);
            setPrivacySpan(spannableString, endIndex, expectClickString);
        }
        if (firstIndex >= 0) {
            setPrivacySpan(spannableString, firstIndex, expectClickString);
        }
    }

    /**
     * Builds one click span per occurrence; its target page is chosen at tap time by comparing the
     * phrase, ignoring case, with the known resource strings.
     */
    public final void setPrivacySpan(SpannableString spannableString, int index, String text) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The subclass source is read on every tap and passed to the detail activity that
                // opens.
                final String source = getDialogSource();
                if (text.equalsIgnoreCase(mContext.getString(R.string.user_agreement)) || text.equalsIgnoreCase(
                    mContext.getString(R.string.smart_user_agreement))) {
                    jumpToDetailActivity(source, UserAgreementActivity.class);
                } else if (text.equalsIgnoreCase(mContext.getString(R.string.privacy_anouncement_name_overlay)) || text.equalsIgnoreCase(
                    mContext.getString(R.string.privacy_anouncement_name))) {
                    jumpToDetailActivity(source, PrivacyActivity.class);
                } else if (text.equalsIgnoreCase(mContext.getString(R.string.value_added_services))) {
                    jumpToDetailActivity(source, IncrementServicesDialogActivity.class);
                } else if (text.equalsIgnoreCase(mContext.getString(R.string.permission_used_description))) {
                    jumpToDetailActivity(source, PresetPermissionsActivity.class);
                } else {
                    // A phrase that matches none of the resource strings only logs a warning, and
                    // no page opens.
                    LogUtil.warn("BasePrivacyDialog", "onPrivacySpanClick invalid string = " + text);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // The default link styling is applied first, then overridden with the activated
                // color, fake bold and no underline.
                super.updateDrawState(textPaint);
                textPaint.setColor(mContext.getColor(R.color.emui_activated));
                textPaint.setFakeBoldText(true);
                textPaint.setUnderlineText(false);
            }
        };
        // With index at least 0, the second test fails only for an empty phrase at index 0, which
        // would give a zero-length span.
        if (index > -1 && (index + text.length()) > 0) {
            spannableString.setSpan(clickableSpan, index, index + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 所在弹窗的来源。
     *
     * @return 所在弹窗的来源
     */
    public abstract String getDialogSource();
}
