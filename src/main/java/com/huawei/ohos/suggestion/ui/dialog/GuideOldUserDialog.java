/*
 * Builds a notice dialog for existing users with a title, content text and one dismiss button, on
 * the global application context. A brand check picks the title string, and the font mode picks
 * the title's size unit. In landscape the title, content and button get a further text size cap.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LocalLinkMovementMethod;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;
import java.util.Optional;

public class GuideOldUserDialog extends BaseDialog {
    public GuideOldUserDialog() {
        super(ContextUtil.getGlobalContext());
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_guide_old_user, null, false);
        HwTextView content = view.findViewById(R.id.tv_content);
        content.setMovementMethod(new LocalLinkMovementMethod());
        content.sendAccessibilityEvent(8);
        TextView title = view.findViewById(R.id.tv_title);
        int titleId = SettingUtils.isHonorBrand() ? R.string.smart_suggestions_new_online : R.string.celia_suggestions_new_online;
        String titleContent = String.format(Locale.ROOT, ResourceUtil.getString(titleId, ""));
        title.setText(titleContent);
        // Both branches use 20: in SP units the title follows the user's font scale, in DIP units
        // it does not.
        if (HugeFontUtils.isHugeFont()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        }

        Button dialogButton = view.findViewById(R.id.btn_know_it);
        // Dismissing is the button's only action; nothing is reported.
        dialogButton.setOnClickListener(v -> dismiss());

        HugeFontUtils.adaptBigButton(dialogButton);
        if (ScreenUiUtils.isHorizontal(mContext)) {
            HugeFontUtils.limitTextSizeLevel2(title);
            HugeFontUtils.limitTextSizeLevel2(content);
            HugeFontUtils.limitTextSizeLevel2(dialogButton);
        }
        return Optional.of(view);
    }
}
