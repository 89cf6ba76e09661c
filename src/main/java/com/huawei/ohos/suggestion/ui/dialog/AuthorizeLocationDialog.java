/*
 * Shows a location-permission prompt with a brand-dependent title, body text, and agree/cancel
 * buttons. Agreeing triggers location authorization, and both choices are reported with a code: 1
 * for agree, 2 for cancel. The home and recent-apps keys dismiss the dialog through the base class
 * and are also reported as cancel. The orientation, plus the fold display mode on devices where
 * DeviceUtils.isTahiti() holds, is recorded at construction so that changes of those kinds keep
 * the dialog open; other configuration changes dismiss it. After the first layout pass, the
 * buttons are stacked vertically if either label does not fit.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Optional;

/**
 * Dialog asking the user to authorize location access
 */
public class AuthorizeLocationDialog extends BaseDialog {
    private static final String TAG = "AuthorizeLocationDialog";

    /**
     * Last orientation seen. It stays 0 if the constructor's context, resources or configuration
     * is null, so the first real orientation reported is then absorbed as a change.
     */
    public int mOrientation;
    /**
     * Written only on isTahiti devices. onConfigurationChanged checks isTahiti before reading it,
     * so other devices never use it.
     */
    public int mDisplayMode;

    public AuthorizeLocationDialog(Context context) {
        super(context);
        initConfig(context);
    }

    public final void initConfig(Context context) {
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return;
        }
        mOrientation = context.getResources().getConfiguration().orientation;
        if (DeviceUtils.isTahiti()) {
            mDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
        }
    }

    @Override
    public Optional<View> getView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_location_permission, null,
                false);
        String title = SettingUtils.isHonorBrand() ? ResourceUtil.getString(R.string
                .location_retention_title_honor, "")
                : ResourceUtil.getString(R.string.location_retention_title, "");
        String content = ResourceUtil.getString(R.string.location_retention_content, "");
        HwTextView titleTextView = dialogView.findViewById(R.id.location_dialog_title);
        HwTextView contentTextView = dialogView.findViewById(R.id.location_dialog_content);
        HwButton positiveBtn = dialogView.findViewById(R.id.btn_agree);
        HwButton negativeBtn = dialogView.findViewById(R.id.btn_cancel);
        titleTextView.setText(title);
        contentTextView.setText(content);
        positiveBtn.setOnClickListener((event) -> onPositiveClicked());
        negativeBtn.setOnClickListener((event) -> onNegativeClicked());
        HugeFontUtils.adaptBigButton(positiveBtn);
        HugeFontUtils.adaptBigButton(negativeBtn);
        if (ScreenUiUtils.isHorizontal(mContext)) {
            // the button text limit at level 2 in landscape
            HugeFontUtils.limitTextSizeLevel2(positiveBtn);
            HugeFontUtils.limitTextSizeLevel2(negativeBtn);
        }
        LinearLayout linearLayout = dialogView.findViewById(R.id.layout_bottom);
        // Posted so it runs after the buttons are laid out, when the text-fit check can measure
        // them.
        positiveBtn.post(() -> adapterButton(positiveBtn, negativeBtn, linearLayout));
        return Optional.of(dialogView);
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        XiaoyiManager.getInstance().authorizeLocation();
        XiaoyiManager.getInstance().reportAuthorizeLocationDialogClick(1);
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        XiaoyiManager.getInstance().reportAuthorizeLocationDialogClick(2);
    }

    @Override
    public void onReceive(String key) {
        super.onReceive(key);
        // The base call has already dismissed the dialog for these keys. This extra report counts
        // leaving through a system key as a cancel (code 2).
        if ("homekey".equals(key) || "recentapps".equals(key)) {
            XiaoyiManager.getInstance().reportAuthorizeLocationDialogClick(2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A null configuration goes straight to the base handler, which dismisses the dialog.
        if (newConfig == null) {
            LogUtil.info(TAG, "onConfigurationChanged newConfig is null");
            super.onConfigurationChanged(null);
            return;
        }
        int orientation = newConfig.orientation;
        // An orientation change only updates the stored value and returns. A turn from portrait to
        // landscape therefore keeps the dialog showing instead of dismissing it.
        if (orientation != mOrientation) {
            mOrientation = orientation;
            LogUtil.info(TAG, "onConfigurationChanged orientation changed");
            return;
        }
        int displayMode = mDisplayMode;
        // A display-mode change on isTahiti devices is absorbed the same way. Only a change that
        // leaves both orientation and display mode the same reaches the base dismiss.
        if (DeviceUtils.isTahiti() && displayMode != HwFoldScreenManagerEx.getDisplayMode()) {
            mDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
            LogUtil.info(TAG, "onConfigurationChanged display mode changed");
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * If both labels show completely, the horizontal layout is kept. Otherwise the bottom row
     * becomes vertical and both buttons take the full width.
     */
    public final void adapterButton(HwButton hwButton, HwButton hwButtonNext, LinearLayout linearLayout) {
        if (HugeFontUtils.isTextShowCompletely(hwButton) && HugeFontUtils.isTextShowCompletely(hwButtonNext)) {
            return;
        }
        if (linearLayout == null) {
            return;
        }
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        hwButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        hwButtonNext.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.requestLayout();
        // Extra bottom padding is added only when huge font is off.
        if (!HugeFontUtils.isHugeFont()) {
            int top = (int) ResourceUtil.getDimension(R.dimen.emui_dimens_element_vertical_middle);
            linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(),
                    linearLayout.getPaddingRight(), top);
        }
        ViewGroup.LayoutParams buttonParams = hwButton.getLayoutParams();
        if (buttonParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) buttonParams;
            // Clears the first button's top margin in the stacked layout.
            marginLayoutParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.ui_0_dp);
            hwButton.setLayoutParams(marginLayoutParams);
        }
        setButtonPadding(hwButton);
        setButtonPadding(hwButtonNext);
    }

    /**
     * Zeroes the start and end margins, but only when the button's params are LinearLayout params.
     */
    public final void setButtonPadding(HwButton button) {
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
            layoutParams.setMarginEnd((int) ResourceUtil.getDimension(R.dimen.ui_0_dp));
            layoutParams.setMarginStart((int) ResourceUtil.getDimension(R.dimen.ui_0_dp));
            button.setLayoutParams(layoutParams);
        }
    }
}
