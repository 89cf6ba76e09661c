/*
 * Agree/cancel dialog announcing a POI privacy update. getView inflates the layout, and initView
 * fills in the brand-dependent detail text and turns the privacy statement name into a link that
 * opens PrivacyActivity. Agreeing passes 1 to PrivacyHelper's agree handling. Once the dialog is
 * dismissed, the host activity is finished.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.activity.PrivacyActivity;
import com.huawei.ohos.suggestion.ui.customui.CustomClickableSpan;
import com.huawei.ohos.suggestion.utils.LocalLinkMovementMethod;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;

import java.util.Locale;
import java.util.Optional;

/**
 * poi隐私信息更新
 *
 */
public class PoiPrivacyUpdateDialog extends BaseDialog {
    /**
     * PoiPrivacyUpdateDialog
     *
     * @param context // context
     */
    public PoiPrivacyUpdateDialog(Context context) {
        super(context);
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.privacy_change_dialog, null, false);
        initView(view);
        return Optional.of(view);
    }

    @Override
    public void onDialogDismiss() {
        finishCurrentActivity(mContext);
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
        // PrivacyChangeDialog passes 0 to this same call.
        PrivacyHelper.handleAgreePrivacy(1);
    }

    public final void initView(View view) {
        // Honor devices take the overlay variants of both the detail text and the statement name,
        // so the name searched for below matches the one formatted in.
        String detailText = SettingUtils.isHonorBrand()
                ? ResourceUtil.getString(R.string.poi_privacy_dialog_detail_overlay, "")
                : ResourceUtil.getString(R.string.poi_privacy_dialog_detail, "");
        String changeName = SettingUtils.isHonorBrand()
                ? ResourceUtil.getString(R.string.privacy_anouncement_name_overlay, "")
                : ResourceUtil.getString(R.string.privacy_anouncement_name, "");

        String content = String.format(Locale.ROOT, detailText, changeName);
        SpannableString spannableString = new SpannableString(content);
        // lastIndexOf links the final occurrence of the name. Example: a name of length 8 found at
        // index 40 gives a span over 40..48.
        int changeStart = spannableString.toString().lastIndexOf(changeName);

        // When the formatted text does not contain the name, the method returns before setText,
        // and the layout keeps its own text.
        if (changeStart < 0) {
            return;
        }
        int changeEnd = changeStart + changeName.length();
        CustomClickableSpan span = new CustomClickableSpan() {
            @Override
            public void onClick() {
                jumpToDetailActivity("showPoiPrivacyUpdateDialog", PrivacyActivity.class);
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not join the link.
        spannableString.setSpan(span, changeStart, changeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = view.findViewById(R.id.privacy_change_dialog_detail);
        textView.setText(spannableString);
        // A clickable span only reacts to taps when the TextView has a link-handling movement
        // method.
        textView.setMovementMethod(new LocalLinkMovementMethod());
        // Sends a focus event so accessibility services pick up the new text.
        textView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
