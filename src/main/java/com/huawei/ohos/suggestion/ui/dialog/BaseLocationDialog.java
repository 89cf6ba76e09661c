/*
 * Base for location dialogs. Subclasses supply title and content text, and the base builds the
 * view and wires agree and cancel to onPositiveClicked and onNegativeClicked. The constructor
 * records the orientation and, when DeviceUtils.isTahiti() holds, the display mode.
 * onConfigurationChanged compares new values with these and skips the base handling when either
 * changed. After a post, adapterButton stacks the buttons at full width if either label is cut
 * off.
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
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Optional;

public abstract class BaseLocationDialog extends BaseDialog {
    private static final String TAG = "BaseLocationDialog";

    /**
     * Orientation seen at construction or at the last configuration change. onConfigurationChanged
     * reads and updates it.
     */
    public int mOrientation;

    /**
     * Set only when DeviceUtils.isTahiti() holds; otherwise it stays 0.
     */
    public int mDisplayMode;

    public BaseLocationDialog(Context context) {
        super(context);
        initConfig(context);
    }

    public final void initConfig(Context context) {
        // Without resources or a configuration, both fields keep their default of 0.
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return;
        }
        mOrientation = context.getResources().getConfiguration().orientation;
        if (DeviceUtils.isTahiti()) {
            mDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
        }
    }

    /**
     * getView calls these once each. setTitle's text fills the title view and setContent's fills
     * the content view.
     */
    public abstract CharSequence setTitle();

    public abstract CharSequence setContent();

    @Override
    public Optional<View> getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_location_permission, null, false);
        HwTextView title = rootView.findViewById(R.id.location_dialog_title);
        HwTextView content = rootView.findViewById(R.id.location_dialog_content);
        HwButton okButton = rootView.findViewById(R.id.btn_agree);
        HwButton cancelButton = rootView.findViewById(R.id.btn_cancel);

        title.setText(setTitle());
        content.setText(setContent());
        okButton.setOnClickListener(v -> {
            onPositiveClicked();
        });
        cancelButton.setOnClickListener(v -> {
            onNegativeClicked();
        });

        HugeFontUtils.adaptBigButton(okButton);
        HugeFontUtils.adaptBigButton(cancelButton);
        if (ScreenUiUtils.isHorizontal(mContext)) {
            HugeFontUtils.limitTextSizeLevel2(okButton);
            HugeFontUtils.limitTextSizeLevel2(cancelButton);
        }

        LinearLayout buttonLL = rootView.findViewById(R.id.layout_bottom);
        // Posted so the check runs later on the button's message queue, rather than while the
        // freshly inflated views have no size yet.
        okButton.post(() -> adapterButton(okButton, cancelButton, buttonLL));

        return Optional.of(rootView);
    }

    public final void adapterButton(HwButton okButton, HwButton cancelButton, LinearLayout buttonLL) {
        // 若两个按键的字体都未被截，则维持原有布局
        if (HugeFontUtils.isTextShowCompletely(okButton) && HugeFontUtils.isTextShowCompletely(cancelButton)) {
            return;
        }
        // Checked only after the text test, so a missing bottom layout turns any truncation into a
        // no-op.
        if (buttonLL == null) {
            return;
        }
        // 改成竖向排列，按键横向占满屏幕
        buttonLL.setOrientation(LinearLayout.VERTICAL);
        // Widths are set on the existing params, and requestLayout then applies them along with
        // the new orientation.
        okButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        cancelButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        buttonLL.requestLayout();

        // 竖排之后，调整底部布局的间距和按键上下的间距
        if (!HugeFontUtils.isHugeFont()) {
            // At normal font size the bottom padding becomes the middle vertical element spacing.
            // In huge-font mode the padding is kept as is.
            int verticalPadding = (int) ResourceUtil
                .getDimension(R.dimen.emui_dimens_element_vertical_middle);
            buttonLL.setPadding(buttonLL.getPaddingLeft(), buttonLL.getPaddingTop(), buttonLL.getPaddingRight(),
                verticalPadding);
        }
        ViewGroup.LayoutParams layoutParams = okButton.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            // Only the agree button has its top margin zeroed.
            lp.topMargin = (int) ResourceUtil.getDimension(R.dimen.ui_0_dp);
            okButton.setLayoutParams(lp);
        }

        setButtonPadding(okButton);
        setButtonPadding(cancelButton);
    }

    public final void setButtonPadding(HwButton hwButton) {
        // Zeroes start and end margins, but only for LinearLayout params; other params types are
        // left alone.
        ViewGroup.LayoutParams layoutParams = hwButton.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.setMarginEnd((int) ResourceUtil.getDimension(R.dimen.ui_0_dp));
            lp.setMarginStart((int) ResourceUtil.getDimension(R.dimen.ui_0_dp));
            hwButton.setLayoutParams(lp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A null configuration is logged and still passed to the base class.
        if (newConfig == null) {
            LogUtil.info(TAG, "onConfigurationChanged newConfig is null");
            super.onConfigurationChanged(null);
            return;
        }
        int orientation = newConfig.orientation;
        // An orientation change only updates mOrientation and returns, so the base handler never
        // sees it; portrait to landscape, for example, stops here.
        if (orientation != mOrientation) {
            mOrientation = orientation;
            LogUtil.info(TAG, "onConfigurationChanged orientation changed");
            return;
        }

        if (DeviceUtils.isTahiti()) {
            int displayMode = HwFoldScreenManagerEx.getDisplayMode();
            // A display mode change is treated the same way, and is checked only after the
            // orientation matched. The base class handles the change only when both values are
            // unchanged.
            if (mDisplayMode != displayMode) {
                mDisplayMode = displayMode;
                LogUtil.info(TAG, "onConfigurationChanged display mode changed");
                return;
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onReceive(String intent) {
        super.onReceive(intent);

        // Home key and recent apps both act as a cancel tap, after the base handler has seen the
        // event.
        if ("homekey".equals(intent)) {
            onNegativeClicked();
        } else if ("recentapps".equals(intent)) {
            onNegativeClicked();
        }
    }
}
