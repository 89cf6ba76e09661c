/*
 * Shows a one-off introduction to a new launcher feature, built on the global application context.
 * It fills a subtitle with the brand-dependent service name, shows a Lottie animation frozen on
 * its final frame, and closes through its own "know it" button. Text sizes adapt to the huge-font
 * setting and to landscape orientation.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.BoStringHelper;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LocalLinkMovementMethod;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;
import java.util.Optional;

public class XiaoyiIntroduceDialog extends BaseDialog {

    public XiaoyiIntroduceDialog() {
        super(ContextUtil.getGlobalContext(), false);
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_xiaoyi_introduce, null, false);
        TextView subTitle = (HwTextView) view.findViewById(R.id.tv_sub_title);
        String serviceName;
        if (SettingUtils.isHonorBrand()) {
            serviceName = mContext.getResources().getString(R.string.smart_suggestion);
        } else {
            serviceName = BoStringHelper.getCeliaSuggestionStrForSentences();
        }
        subTitle.setText(String.format(Locale.ROOT,
                ResourceUtil.getString(R.string.launcher_new_feature, ""), serviceName));
        TextView content = (HwTextView) view.findViewById(R.id.tv_content);
        content.setMovementMethod(new LocalLinkMovementMethod());
        content.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        TextView title = (HwTextView) view.findViewById(R.id.tv_title);
        // With huge font on, the 20-unit title size is in sp so it scales with the font setting;
        // otherwise it is in dip and stays fixed.
        if (HugeFontUtils.isHugeFont()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        }
        Button button = view.findViewById(R.id.btn_know_it);
        // The dismiss button is part of the custom layout, not one of the dialog's standard
        // buttons.
        button.setOnClickListener(v -> dismiss());
        HugeFontUtils.adaptBigButton(button);
        // 横屏适配处理
        if (ScreenUiUtils.isHorizontal(mContext)) {
            // In landscape, all four text views are capped to a lower size level so the content
            // fits.
            HugeFontUtils.limitTextSizeLevel2(title);
            HugeFontUtils.limitTextSizeLevel2(content);
            HugeFontUtils.limitTextSizeLevel2(subTitle);
            HugeFontUtils.limitTextSizeLevel2(button);
        }
        setImage(view);
        return Optional.of(view);
    }

    /**
     * Loads the animation from the images asset folder and the step3 JSON, then sets progress to 1
     * without starting playback, so only the last frame is displayed as a still image.
     */
    public final void setImage(View view) {
        LottieAnimationView lottieAnimationView = view.findViewById(R.id.animation_view);
        // 设置动画图片路径
        lottieAnimationView.setImageAssetsFolder("images");
        // 设置动画资源的json路径
        lottieAnimationView.setAnimation("step3.json");
        // 将动画进度设为最后一帧
        lottieAnimationView.setProgress(1f);
    }
}
