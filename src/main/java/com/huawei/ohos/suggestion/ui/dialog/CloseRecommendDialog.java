/*
 * Confirms switching off recommendations for the form stack whose id comes from the params bundle.
 * getView inflates the layout and loads a Lottie animation from assets under
 * form_stack_close_recommend/, sizing it from a column grid. It then sets the title and
 * description and adds a two-button bar, using the huge-font variant when
 * HugeFontUtils.isHugeFont() is true. Close sends onCloseFormStackSwitch with 1 and cancel with 0,
 * and each then dismisses the dialog. Lottie's composition cache is cleared both on dismiss and
 * when showing fails.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.model.LottieCompositionCache;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.io.File;
import java.math.BigDecimal;
import java.util.Optional;

/**
 * CloseRecommendDialog
 *
 */
public class CloseRecommendDialog extends BaseDialog {
    /**
     * Asset directory prefix ending in a separator, so the image folder and JSON paths are built
     * by simple appending.
     */
    public final String mDir = "form_stack_close_recommend" + File.separator;

    public long mFormStackId;

    public CloseRecommendDialog(Context context, Bundle params) {
        super(context);
        // Bundle.getLong returns 0 when "formStackId" is absent, so that id is then sent on either
        // click.
        mFormStackId = params.getLong("formStackId");
        LogUtil.info("CloseRecommendDialog", "CloseRecommendDialog " +  mFormStackId);
    }

    @Override
    public Optional<View> getView() {
        // With no context or no inflated view the dialog gets an empty Optional instead of a view.
        if (mContext == null) {
            return Optional.empty();
        }
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_close_recommend, null, false);
        if (dialogView == null) {
            return Optional.empty();
        }
        initAnimation(dialogView.findViewById(R.id.animation_view));
        initTitleAndSubTitle(dialogView.findViewById(R.id.tv_title), dialogView.findViewById(R.id.tv_desp));
        initBottom(dialogView.findViewById(R.id.dialog_button_container));
        return Optional.of(dialogView);
    }

    public final void initBottom(ViewGroup bottomContainer) {
        View bottomView;
        if (HugeFontUtils.isHugeFont()) {
            bottomView = LayoutInflater.from(mContext).inflate(R.layout.template_dialog_bottom_two_buttons_huge, null);
        } else {
            bottomView = LayoutInflater.from(mContext).inflate(R.layout.template_dialog_bottom_two_buttons, null);
        }

        if (bottomView == null) {
            return;
        }
        // The bar is attached before its buttons are looked up. If either button is missing, the
        // bar stays visible with no text or listeners set.
        bottomContainer.addView(bottomView);

        // The buttons are cast to HwButton but held as TextView, since only TextView methods are
        // used on them.
        final TextView positiveTv = (HwButton) bottomView.findViewById(R.id.btn_positive);
        final TextView negativeTv = (HwButton) bottomView.findViewById(R.id.btn_negative);
        if (negativeTv == null || positiveTv == null) {
            return;
        }
        // The close label is drawn in the emui_badge_red color; cancel keeps the layout's default
        // color.
        positiveTv.setTextColor(ResourceUtil.getColor(R.color.emui_badge_red));
        positiveTv.setText(R.string.close);
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event goes out before the dismiss, with the stack id and 1 for close; the
                // cancel listener sends 0.
                XiaoyiManager.getInstance().onCloseFormStackSwitch(mFormStackId, 1);
                dismiss();
            }

        });

        negativeTv.setText(R.string.cancel);
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XiaoyiManager.getInstance().onCloseFormStackSwitch(mFormStackId, 0);
                dismiss();
            }
        });
    }


    public final void initAnimation(LottieAnimationView lottieAnimationView) {
        // With "/" as the separator this gives "form_stack_close_recommend/images/" for images and
        // "form_stack_close_recommend/close_recommend_retention.json" for the animation.
        final String imageAssetsFolder = mDir + "images" + File.separator;
        lottieAnimationView.setImageAssetsFolder(imageAssetsFolder);
        final String jsonPath = mDir + "close_recommend_retention.json";
        lottieAnimationView.setAnimation(jsonPath);
        setAnimContainerSize(lottieAnimationView);
    }

    /**
     * 初始化弹窗标题和副标题
     *
     * @param dialogTitle 标题
     * @param dialogSubTitle 副标题
     */
    public void initTitleAndSubTitle(TextView dialogTitle, TextView dialogSubTitle) {
        if (dialogTitle == null || dialogSubTitle == null) {
            return;
        }
        dialogTitle.setText(ResourceUtil.getString(R.string.form_stack_close_recommend_switch, ""));
        dialogSubTitle.setText(ResourceUtil.getString(R.string.form_stack_close_recommend_desp, ""));
    }

    /**
     * 设置动画ViewContainer的width和height
     *
     * @param animView animView
     */
    public final void setAnimContainerSize(LottieAnimationView animView) {
        // The width is that of 4 columns of a 12-column grid, less a 24dp margin on each side, and
        // the same value is used for the height. Example: if 4 columns measure 400.7 px and 24dp
        // is 72 px, the int cast gives 400. Subtracting 144.0 leaves 256.0, which is applied as
        // 256.
        HwColumnSystem system = new HwColumnSystem(ContextUtil.getGlobalContext(), 12);
        final float margin = ResourceUtil.dp2Px(24f);
        final BigDecimal minSize = new BigDecimal((int) system.getColumnWidth(4));

        // The float margin goes through its decimal string, so the BigDecimal holds the printed
        // value rather than the exact binary float.
        final BigDecimal marginSize = new BigDecimal(String.valueOf(margin)).multiply(new BigDecimal(2));
        final BigDecimal animWidth = minSize.subtract(marginSize);

        LogUtil.info("CloseRecommendDialog", "setAnimContainerSize -> animWidth : " + animWidth);
        // Writes into the view's existing layout params in place; nothing here triggers a new
        // layout request.
        animView.getLayoutParams().width = animWidth.intValue();
        animView.getLayoutParams().height = animWidth.intValue();
    }

    @Override
    public void onShowDialogException() {
        super.onShowDialogException();
        // The cache is cleared after a failed show as well as after dismiss, so compositions
        // loaded for this dialog are dropped on either path.
        LottieCompositionCache.getInstance().clear();
    }

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();
        LottieCompositionCache.getInstance().clear();
    }
}
