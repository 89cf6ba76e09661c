/*
 * Shows a small dialog-styled activity whose text and button actions depend on how it was started.
 * During the OOBE stage it asks whether to allow location recommendations. Otherwise the "source"
 * extra selects either a confirmation to turn that switch off or a prompt to open this app's
 * settings page. Each init method only fills the title, message, button text and listener fields,
 * and initView then binds them to the layout and adapts margins, font size and button arrangement.
 * After the user returns from settings, handleRequestResult classifies the location permissions,
 * reports the result and may turn the switch on before closing.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 弹窗页（使用Activity实现弹框）
 *
 */
public class DialogActivity extends BaseActivity {
    // 仅有前台定位权限
    private static final int FAGM_ONLY = 1;
    // 前台和后台定位权限均已授予
    private static final int FRAGMENT_AND_BACKGROUND = 2;
    // 无定位权限
    private static final int NONE = 3;

    public HwTextView mTvTitle;
    public HwTextView mTvMsg;
    public HwButton mPositiveButton;
    public HwButton mNagativeButton;

    /**
     * Filled by one of the init methods before initView runs. A null or empty title or message
     * hides its view, and an empty button text leaves that button without text or listener.
     */
    public String mTitle;
    public String mMessage;
    public String mPositiveText;
    public String mNagativeText;
    public String mSource;
    public View.OnClickListener mPositiveClickListener;
    public View.OnClickListener mNagativeClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置进入页面的动画
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_fast_out_extra_slow_in);
        // Without a window the activity neither fills its fields nor binds views, and it is not
        // finished here.
        if (getWindow() == null) {
            return;
        }
        initWindowStatusBar(R.color.emui_mask_thin);
        // OOBE阶段弹出位置推荐开关弹框
        if (DeviceUtils.isInOobeStage()) {
            ScreenUiUtils.hideNavigationBar(getWindow());
            oobeCtrlLocationSwitch();
        } else {
            if (getIntent() == null) {
                finishCurrentActivity();
                return;
            }
            // An exception while reading the extra is only logged; mSource stays null and the
            // empty check below closes the activity.
            try {
                mSource = getIntent().getStringExtra("source");
            } catch (Exception e) {
                LogUtil.error("DialogActivity", "onCreate getStringExtra exception");
            }
            if (TextUtils.isEmpty(mSource)) {
                finishCurrentActivity();
                return;
            }
            // 根据来源显示不同的弹框信息
            switch (mSource) {
                case "closeLocationRec":
                    initCloseLocationSuggestionDialog();
                    break;
                case "openSettings":
                    initStartSettingsDialog();
                    break;
                default:
                    break;
            }
        }
        // Runs for both the OOBE path and the source-driven path, after the fields are set.
        initView();
    }

    @Override
    public int setLayoutId() {
        return HugeFontUtils.isHugeFont() ? R.layout.layout_dialog_huge : R.layout.layout_dialog;
    }

    /**
     * Ignores its arguments: every call, including those in onCreate and finish, ends up using
     * fade in and fade out.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed by startSettings.
        if (requestCode == 1) {
            handleRequestResult();
        }
    }

    /**
     * 从设置页返回后检查定位权限并上报结果
     */
    public final void handleRequestResult() {
        int fineLocation = ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION);
        boolean fineLocationResult = fineLocation == PackageManager.PERMISSION_GRANTED;
        int permissionResult;
        // Android10及以上系统还需要检查后台定位权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissionResult = fineLocationResult ? FRAGMENT_AND_BACKGROUND : NONE;
        } else {
            // Example on Android 10 or later: fine granted and background denied gives FAGM_ONLY
            // (1); background granted gives 2 whatever fine says; neither gives NONE (3).
            boolean locationInBackgroundResult = ContextCompat.checkSelfPermission(this,
                permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // 拥有后台定位权限时返回2
            if (locationInBackgroundResult) {
                permissionResult = FRAGMENT_AND_BACKGROUND;
            } else {
                permissionResult = fineLocationResult ? FAGM_ONLY : NONE;
            }
        }
        // Reported on every return from settings, whatever the source.
        XiaoyiManager.getInstance().reportClickRequestPositionDialog(permissionResult);
        // 从设置页开启定位权限后，打开位置推荐开关
        if (TextUtils.equals(mSource, "openSettings") && permissionResult == FRAGMENT_AND_BACKGROUND) {
            XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", true);
            setResult(RESULT_OK);
        }
        // The activity closes in every case, and its task is removed as well.
        finishAndRemoveTask();
    }

    public final void oobeCtrlLocationSwitch() {
        // The brand check picks one of two message strings; this dialog has no title.
        mMessage = SettingUtils.isHonorBrand()
                ? getString(R.string.oobe_is_allow_location_honor) : getString(R.string.oobe_is_allow_location);
        mPositiveText = getString(R.string.allow);
        mNagativeText = getString(R.string.deny);
        mPositiveClickListener = v -> {
            // “允许”按钮，打开位置推荐开关
            XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", true);
            finishCurrentActivity();
        };
        mNagativeClickListener = v -> {
            // “拒绝”按钮，关闭位置推荐开关
            XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", false);
            finishCurrentActivity();
        };
    }

    /**
     * No title is set, so adapterMessage gives the message a 24dp top margin instead.
     */
    public final void initCloseLocationSuggestionDialog() {
        mMessage = getString(R.string.title_location_rec_dsc);
        mPositiveText = getString(R.string.sure);
        mNagativeText = getString(R.string.cancel);
        mPositiveClickListener = v -> {
            // 点击确定，则将位置推荐开关关掉
            XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", false);
            finishCurrentActivity();
        };
        mNagativeClickListener = v -> {
            // Cancel also ends with RESULT_OK through finishCurrentActivity, so callers cannot
            // tell cancel from confirm by result code alone.
            finishCurrentActivity();
        };
    }

    public final void initStartSettingsDialog() {
        mTitle = SettingUtils.isHonorBrand()
                ? getString(R.string.title_open_location_pms_update) : getString(R.string.title_open_location_pms);
        mMessage = getString(R.string.title_open_location_permission_dsc);
        mPositiveText = getString(R.string.go_to_settings);
        mNagativeText = getString(R.string.cancel);
        // This button does not finish the activity; it stays open until handleRequestResult runs
        // on return.
        mPositiveClickListener = v -> {
            startSettings();
        };
        mNagativeClickListener = v -> {
            finishCurrentActivity();
        };
    }

    public final void startSettings() {
        Intent secondPageIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // 打开本应用的详情设置页
        secondPageIntent.setData(Uri.fromParts("package", getPackageName(), null));
        // Started for a result with request code 1, so onActivityResult routes back into
        // handleRequestResult.
        ActivityUtils.startActivityForResult(this, secondPageIntent, 1);
    }

    private void initView() {
        mTvTitle = findViewById(R.id.dialog_title);
        // Title and message views are looked up with null checks, so a layout without them is
        // tolerated.
        if (mTvTitle != null) {
            if (TextUtils.isEmpty(mTitle)) {
                mTvTitle.setVisibility(View.GONE);
            } else {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(mTitle);
                adapterTitle();
            }
        }
        mTvMsg = findViewById(R.id.dialog_message);
        if (mTvMsg != null) {
            if (TextUtils.isEmpty(mMessage)) {
                mTvMsg.setVisibility(View.GONE);
            } else {
                mTvMsg.setVisibility(View.VISIBLE);
                mTvMsg.setText(mMessage);
                adapterMessage();
            }
        }
        mPositiveButton = findViewById(R.id.btn_positive);
        // A button gets its listener only together with non-empty text.
        if (mPositiveButton != null && !TextUtils.isEmpty(mPositiveText)) {
            mPositiveButton.setText(mPositiveText);
            mPositiveButton.setOnClickListener(mPositiveClickListener);
        }
        mNagativeButton = findViewById(R.id.btn_nagative);
        if (mNagativeButton != null && !TextUtils.isEmpty(mNagativeText)) {
            mNagativeButton.setText(mNagativeText);
            mNagativeButton.setOnClickListener(mNagativeClickListener);
        }
        // Both adjustments need all four views. The stacking check is posted so it runs after the
        // buttons have been laid out and their text can be measured.
        if (mTvTitle != null && mTvMsg != null && mNagativeButton != null && mPositiveButton != null) {
            adaptHugeFont(mTvTitle, mTvMsg, mPositiveButton, mNagativeButton);
            mNagativeButton.post(new Runnable() {
                @Override
                public void run() {
                    adapterButton(mPositiveButton, mNagativeButton);
                }
            });
        }
        // Runs on every path, even when some views are missing.
        setDialogStyle();
    }

    public final void adapterMessage() {
        // Applies only when there is no title.
        if (!TextUtils.isEmpty(mTitle)) {
            return;
        }
        if (!(mTvMsg.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvMsg.getLayoutParams();
        // 标题不存在时，文字与dialog顶部间距为24dp
        layoutParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.ui_24_dp);
        mTvMsg.setLayoutParams(layoutParams);
    }

    public final void adapterTitle() {
        // Posted because getLineCount is only meaningful after the text has been laid out. For
        // example, a one-line title at normal font gets a fixed 56dp height and is centered, while
        // a wrapped title or a huge font keeps its own height with 16dp margins above and below.
        mTvTitle.post(() -> {
            if (!(mTvTitle.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                return;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
            if (mTvTitle.getLineCount() <= 1 && !HugeFontUtils.isHugeFont()) {
                layoutParams.height = (int) ResourceUtil.getDimension(R.dimen.ui_56_dp);
                layoutParams.gravity = Gravity.CENTER;
            } else {
                layoutParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.ui_16_dp);
                layoutParams.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.ui_16_dp);
            }
            mTvTitle.setLayoutParams(layoutParams);
        });
    }

    public final void adaptHugeFont(HwTextView tvTitle, HwTextView tvMsg,
        HwButton positiveButton, HwButton nagativeButton) {
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        // Text sizes are capped only on a phone in landscape; both buttons are adapted in any
        // orientation.
        if (ScreenUiUtils.isCellPhoneHorizontal(this)) {
            HugeFontUtils.limitTextSizeLevel2(tvTitle);
            HugeFontUtils.limitTextSizeLevel2(tvMsg);
        }
        HugeFontUtils.adaptSmallButton(nagativeButton);
        HugeFontUtils.adaptSmallButton(positiveButton);
    }

    public final void adapterButton(HwButton buttonPositive, HwButton buttonNegative) {
        // When both labels fit, the side-by-side row is kept unchanged. Otherwise the divider is
        // hidden and the buttons are stacked at full width.
        if (HugeFontUtils.isTextShowCompletely(buttonPositive)
            && HugeFontUtils.isTextShowCompletely(buttonNegative)) {
            return;
        }
        LinearLayout layoutDivider = (LinearLayout) findViewById(R.id.layout_divide);
        if (layoutDivider != null) {
            layoutDivider.setVisibility(View.GONE);
        }
        LinearLayout layoutDialogButtom = (LinearLayout) findViewById(R.id.layout_dialog_buttom);
        if (layoutDialogButtom == null) {
            return;
        }
        layoutDialogButtom.setOrientation(LinearLayout.VERTICAL);
        // 设置按钮宽度
        buttonPositive.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        buttonNegative.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutDialogButtom.requestLayout();
        if (!HugeFontUtils.isHugeFont()) {
            // Extra bottom padding is added only at normal font size.
            layoutDialogButtom.setPadding(layoutDialogButtom.getPaddingLeft(), layoutDialogButtom.getPaddingTop(),
                layoutDialogButtom.getPaddingRight(),
                (int) ResourceUtil.getDimension(R.dimen.emui_dimens_element_vertical_middle));
        }
        // 设置按钮的上边距为0
        ViewGroup.LayoutParams layoutParams = buttonPositive.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (int) ResourceUtil.getDimension(R.dimen.ui_0_dp);
            buttonPositive.setLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
        }
        if (!HugeFontUtils.isHugeFont()) {
            setButtonPadding(buttonPositive);
            setButtonPadding(buttonNegative);
        }
    }

    // 清除按钮的左右外边距
    public final void setButtonPadding(HwButton button) {
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.setMarginEnd((int) ResourceUtil.getDimension(R.dimen.ui_0_dp));
            params.setMarginStart((int) ResourceUtil.getDimension(R.dimen.ui_0_dp));
            button.setLayoutParams(params);
        }
    }

    // 设置弹框的位置和大小
    public final void setDialogStyle() {
        // On a phone in portrait the dialog sits at the bottom with a bottom margin; otherwise it
        // is centered with no margin.
        LinearLayout dialogParent = (LinearLayout) findViewById(R.id.dialog_parent);
        if (dialogParent != null) {
            // 横竖屏动态调整弹框位置居中和底部显示
            dialogParent.setGravity(
                ScreenUiUtils.isCellPhonePortrait(this) ? Gravity.BOTTOM : Gravity.CENTER);
            // 更新列系
            updateColumnSystem(true, 3);
            SizeFitUtil.setDialogWidth(this, mColumnSystem, dialogParent);
        }
        LinearLayout dialogBg = (LinearLayout) findViewById(R.id.layout_dialog);
        if (dialogBg == null || !(dialogBg.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams bgLayoutParams = (LinearLayout.LayoutParams) dialogBg.getLayoutParams();
        // The height comes from SizeFitUtil for this activity rather than from the layout.
        bgLayoutParams.height = SizeFitUtil.getDialogHeight(this);
        float margin = ScreenUiUtils.isCellPhonePortrait(this) ? ResourceUtil.getDimension(
            R.dimen.emui_dimens_dialog_bottom) : ResourceUtil.getDimension(R.dimen.ui_0_dp);
        bgLayoutParams.bottomMargin = (int) margin;
        dialogBg.setLayoutParams(bgLayoutParams);
        dialogBg.setGravity(ScreenUiUtils.isCellPhonePortrait(this) ? Gravity.BOTTOM : Gravity.CENTER);
    }

    public final void finishCurrentActivity() {
        // The starting intent is passed back as the result data, so every close through this
        // method reports RESULT_OK with the original extras.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit transition applies; the overridden method
        // replaces these arguments with fade in and fade out.
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_fast_out_extra_slow_in);
    }
}
