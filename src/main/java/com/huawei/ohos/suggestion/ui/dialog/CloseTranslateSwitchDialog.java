/*
 * Confirms turning off bubble translation and keeps the caller's toggle in step with the choice.
 * Close sets key_bubble_translate_switch to false through XiaoyiManager and unchecks the toggle.
 * Cancel re-checks the toggle without touching the stored state. It reuses the
 * bubble_translate_dialog layout and fills both of its content lines.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ResourceUtil;

import java.util.Optional;

/**
 * 气泡翻译关闭提示框
 *
 */
public class CloseTranslateSwitchDialog extends BaseDialog {
    /**
     * Toggle that reflects the outcome; it may be null, so each use goes through
     * Optional.ofNullable.
     */
    public final CompoundButton mCompoundButton;

    public CloseTranslateSwitchDialog(Context context, CompoundButton compoundButton) {
        super(context);
        this.mCompoundButton = compoundButton;
    }

    @Override
    public Optional<View> getView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.bubble_translate_dialog, null);
        TextView contentView = dialogView.findViewById(R.id.tv_retention_content);
        contentView.setText(R.string.close_translate_content);
        TextView closeSureTv = dialogView.findViewById(R.id.tv_retention_sub_content);
        closeSureTv.setText(R.string.close_translate_sure);
        return Optional.of(dialogView);
    }

    @Override
    public Optional<String> getTitle() {
        return Optional.of(ResourceUtil.getString(R.string.close_translate_title, ""));
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(ResourceUtil.getString(R.string.close, ""));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(ResourceUtil.getString(R.string.cancel, ""));
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        // The stored switch is turned off before the toggle is unchecked, so anything reacting to
        // the toggle sees the new state.
        XiaoyiManager.getInstance().setSwitchState("key_bubble_translate_switch", false);
        Optional.ofNullable(mCompoundButton).ifPresent(button -> button.setChecked(false));
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        // Cancel restores the toggle to checked, matching the switch state that stays on.
        Optional.ofNullable(mCompoundButton).ifPresent(button -> button.setChecked(true));
    }

}
