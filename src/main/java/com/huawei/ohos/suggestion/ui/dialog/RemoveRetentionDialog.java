/*
 * Shows a confirmation dialog for removing one launcher card, identified by a form id. Its body
 * text can carry tappable links to a tips page, a voice-assistant feedback page, both, or neither,
 * depending on which apps and features the device has. getView picks a content type, and
 * handleDialogContent formats the text and attaches the links through getSpannableString,
 * handleStringClick and setSpan. onDialogShow creates the session id that every later click report
 * reuses, so reports sent before the dialog is shown carry a null session. Confirming removes the
 * card, and dismissal ends the hosting activity.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.DialogReportInfo;
import com.huawei.ohos.suggestion.setting.SystemSetting;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.LauncherUtils;
import com.huawei.ohos.suggestion.utils.LocalLinkMovementMethod;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

/**
 * dialog for xiaoyi card remove reason retention
 */
public class RemoveRetentionDialog extends BaseDialog {
    /**
     * Replaced with a fresh random value on each showing in onDialogShow, and null before the
     * first one.
     */
    public String mSessionId;

    /**
     * Card id handed to the launcher removal when the user confirms.
     */
    public long mFormId;

    public RemoveRetentionDialog(Context context, long formId) {
        super(context);
        mFormId = formId;
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(ResourceUtil.getString(R.string.remove, ""));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(ResourceUtil.getString(R.string.cancel, ""));
    }

    /**
     * Content type: 0 tips link only, 1 voice feedback link only, 2 both links.
     */
    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.remove_retention_dialog, null);
        TextView content = view.findViewById(R.id.tv_remove_retention_content);
        // Decision table: tips app installed with voice feedback supported and enabled gives type
        // 2, tips app only gives 0, feedback only gives 1, and neither gives plain text with no
        // links.
        if (PackageManagerUtils.isAppInstalled("com.huawei.android.tips")) {
            if (PackageManagerUtils.isVoiceSupportFeedBack("com.huawei.vassistant")
                    && SystemSetting.isVassistantServiceEnable()) {
                handleDialogContent(content, 2);
            } else {
                handleDialogContent(content, 0);
            }
        } else {
            if (PackageManagerUtils.isVoiceSupportFeedBack("com.huawei.vassistant")
                    && SystemSetting.isVassistantServiceEnable()) {
                handleDialogContent(content, 1);
            } else {
                // No links here, so no movement method is set and the text stays non-interactive.
                content.setText(ResourceUtil.getString(R.string.remove_retention_content_no_tips, ""));
            }
        }
        return Optional.of(view);
    }

    public final void handleStringClick(SpannableString clickPoint, String string, int type) {
        // lastIndexOf means that when the link text occurs more than once, only the last
        // occurrence becomes tappable; a result of -1 (text not found) adds no span.
        int start = clickPoint.toString().lastIndexOf(string);
        if (start >= 0) {
            setSpan(clickPoint, start, string, type);
        }
    }

    public final void setSpan(SpannableString clickPoint, int start, String string, final int type) {
        // Type 0 opens the tips page and reports motion 2, and any other type opens the feedback
        // page and reports motion 3.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View rInnerView) {
                // Debounce: a second tap arriving too soon after the previous one is ignored
                // entirely, with no navigation and no report.
                if (SettingUtils.isFastClick()) {
                    return;
                }
                if (type == 0) {
                    ActivityUtils.startActivityByUriSafely("com.huawei.android.tips",
                            "hwtips://tips.page/detail?funNum=SF-10055494_f301&type=71");
                    XiaoyiManager.getInstance().reportCommonDialogClick(getClickReportInfo(2));
                } else {
                    ActivityUtils.startActivityByUriSafely("com.huawei.vassistant",
                            "huaweiVoice://com.huawei.vassistant/userFeedback?action=showPage&pageName=feedbackAdvice&src=com.huawei.ohos.suggestion&app=HiSuggestionApp");
                    XiaoyiManager.getInstance().reportCommonDialogClick(getClickReportInfo(3));
                }
                // Dismissing here also runs onDialogDismiss, so following a link closes the
                // hosting activity as well.
                RemoveRetentionDialog.this.dismiss();
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Links are drawn in the activated colour, in bold, and without the default
                // underline.
                textPaint.setColor(mContext.getColor(R.color.emui_activated));
                textPaint.setFakeBoldText(true);
                textPaint.setUnderlineText(false);
            }
        };
        // Example: a link text of length 4 found at index 10 gives end 14, so the span covers
        // indices 10 to 13; the exclusive flags keep text inserted at either edge out of the link.
        int end = start + string.length();
        if (start > -1 && end > 0) {
            clickPoint.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onPositiveClicked() {
        // Same debounce as the link taps; on a rapid second tap the card is neither removed nor
        // reported.
        if (SettingUtils.isFastClick()) {
            return;
        }
        super.onPositiveClicked();
        // The card is removed only after the base class has handled the click, and motion 0 is
        // reported afterwards.
        LauncherUtils.removeXiaoYiFaToLauncher(mContext, mFormId, true);
        XiaoyiManager.getInstance().reportCommonDialogClick(getClickReportInfo(0));
    }

    /**
     * Motion ids used in this dialog: 0 confirm, 1 cancel, 2 tips link, 3 feedback link, all under
     * event A018 and the current session id.
     */
    public final DialogReportInfo getClickReportInfo(int motionId) {
        return new DialogReportInfo()
                .setSessionId(mSessionId)
                .setMotionId(motionId)
                .setEventId("A018");
    }

    @Override
    public void onNegativeClicked() {
        if (SettingUtils.isFastClick()) {
            return;
        }
        super.onNegativeClicked();
        XiaoyiManager.getInstance().reportCommonDialogClick(getClickReportInfo(1));
    }

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();
        // Every dismissal goes through here, whether it comes from a button or a link.
        finishCurrentActivity(mContext);
    }

    @Override
    public void onDialogShow() {
        super.onDialogShow();
        // Each showing starts a new session, and the exposure report uses event E008 with dialog
        // type "1".
        mSessionId = UUID.randomUUID().toString();
        DialogReportInfo reportInfo = new DialogReportInfo()
                .setSessionId(mSessionId)
                .setDialogType("1")
                .setEventId("E008");
        XiaoyiManager.getInstance().reportCommonDialogExpose(reportInfo);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Type 2 fills a two-placeholder template with the tips text first and the feedback text
     * second, then links both. Types 0 and 1 share one single-placeholder template, filled with
     * the tips text or the feedback text respectively.
     */
    public final void handleDialogContent(TextView content, int type) {
        String more = ResourceUtil.getString(R.string.remove_retention_more, "");
        String feed = ResourceUtil.getString(R.string.remove_retention_feed_back, "");
        SpannableString spannableString;
        if (type == 2) {
            String originString = ResourceUtil.getString(R.string.remove_retention_content_more_and_feed, "");
            String finalString = String.format(Locale.ROOT, originString, more, feed);
            spannableString = new SpannableString(finalString);
            handleStringClick(spannableString, more, 0);
            handleStringClick(spannableString, feed, 1);
        } else {
            if (type == 0) {
                String originString = ResourceUtil.getString(R.string.remove_retention_content_feed, "");
                spannableString = getSpannableString(originString, more, 0);
            } else {
                String originString = ResourceUtil.getString(R.string.remove_retention_content_feed, "");
                spannableString = getSpannableString(originString, feed, 1);
            }
        }
        // Without this movement method the clickable spans would not receive taps.
        content.setMovementMethod(new LocalLinkMovementMethod());
        content.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        content.setText(spannableString);
    }

    /**
     * Puts specialString into the first placeholder of origin, then makes that inserted text
     * tappable with the given type.
     */
    public final SpannableString getSpannableString(String origin, String specialString, int type) {
        String finalString = String.format(Locale.ROOT, origin, specialString);
        SpannableString spannableString = new SpannableString(finalString);
        handleStringClick(spannableString, specialString, type);
        return spannableString;
    }
}
