/*
 * First-use prompt for bubble translation. It shows a message naming the app twice and offers two
 * choices: the positive button starts the translate activity on the copied text, and the negative
 * button opens bubble settings. Each choice also reports a bundle through
 * XiaoyiManager.reportBubbleClickInfo with the click time, an operation id (1 positive, 0
 * negative) and data type "translateFirstClick".
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.BubbleSettingActivity;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.BoStringHelper;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

/**
 * 气泡翻译首次翻译提示框
 *
 */
public class BubbleFirstTranslateDialog extends BaseDialog {
    /**
     * The pattern yields 17 digits: year, month, day, hour, minute, second and millisecond.
     * SimpleDateFormat is not thread-safe, and this instance is used only by reportData.
     */
    public final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
    public final Context mContext;
    /**
     * Copied text handed to ActivityUtils.startTranslateActivity when the user confirms.
     */
    public final String mClipData;

    /**
     * BubbleFirstTranslateDialog
     *
     * @param context context
     * @param clipData clipData
     */
    public BubbleFirstTranslateDialog(Context context, String clipData) {
        super(context);
        this.mContext = context;
        this.mClipData = clipData;
    }

    @Override
    public Optional<View> getView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.bubble_translate_dialog, null);
        TextView contentView = dialogView.findViewById(R.id.tv_retention_content);
        // Both placeholders are filled by literal string replacement rather than String.format,
        // each with the same app name; any other format syntax in the resource is left as is.
        contentView.setText(mContext.getString(R.string.bubble_dialog_content_new).replace("%1$s", getAppName()).replace("%2$s", getAppName()));
        // The shared layout's second content line is hidden here; CloseTranslateSwitchDialog fills
        // that same line instead.
        dialogView.findViewById(R.id.tv_retention_sub_content).setVisibility(View.GONE);
        return Optional.of(dialogView);
    }

    public final String getAppName() {
        // Under SettingUtils.isHonorBrand() the name comes from a string resource; otherwise
        // BoStringHelper supplies it.
        if (SettingUtils.isHonorBrand()) {
            return mContext.getString(R.string.smart_suggestion);
        }
        return BoStringHelper.getCeliaSuggestionStrForSentences();
    }

    @Override
    public Optional<String> getTitle() {
        return Optional.of(ResourceUtil.getString(R.string.bubble_copy_suggestion_title, ""));
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(ResourceUtil.getString(R.string.bubble_dialog_ok, ""));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(ResourceUtil.getString(R.string.bubble_dialog_go_settiong, ""));
    }

    @Override
    public void onPositiveClicked() {
        // Base click handling runs first, then the translate screen opens, then the click is
        // reported.
        super.onPositiveClicked();
        ActivityUtils.startTranslateActivity(mClipData);
        reportData(1);
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        startBubbleSettings();
        reportData(0);
    }

    public final void startBubbleSettings() {
        Intent intent = new Intent(mContext, BubbleSettingActivity.class);
        // If BubbleSettingActivity is already in the task, the activities above it are cleared and
        // the existing instance receives the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityUtils.startActivity(mContext, intent);
    }

    public final void reportData(int operId) {
        Bundle bundle = new Bundle();
        // The time is taken when the report is built, right after the button action has started.
        bundle.putString("clickTime", mSimpleDateFormat.format(new Date()));
        bundle.putInt("operId", operId);
        bundle.putString("dataType", "translateFirstClick");
        XiaoyiManager.getInstance().reportBubbleClickInfo(bundle);
    }
}
