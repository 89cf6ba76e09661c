/*
 * Runs a settings screen with two rows: one opens XiaoyiRecSettingsActivity, and the other opens a
 * settings activity in an external package and is hidden with its divider when that package is
 * absent. setLayoutId picks the landscape layout for a horizontal phone outside multi-window and
 * records the choice in isShowLandLayout. setImageSize and setContentWidth read that flag on start
 * and on configuration change. A cue point on the first row stays visible until a stored
 * preference says the row was tapped, and page entry and exit use paired slide animations.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import huawei.android.widget.ImageView;

/**
 * Suggestion settings page
 */
public class SuggestionSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only by setLayoutId; true means the landscape layout was inflated, which makes
     * setContentWidth skip all width work and changes the size setImageSize asks SizeFitUtil for.
     */
    public boolean isShowLandLayout = false;

    /**
     * Assigned in initCuePoint and hidden for good once onClick stores the preference.
     */
    public View mCuePoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_suggestion_settings);
        setActionBarReturn(true);

        findViewById(R.id.xiaoyi_rec_layout).setOnClickListener(this);
        LinearLayout smartCareLinear = (LinearLayout) findViewById(R.id.suggestion_settings_layout);
        View divideTwo = findViewById(R.id.suggestion_settings_divide);
        smartCareLinear.setOnClickListener(this);
        // The smart-care row and its divider are removed together when the target package is
        // missing, so startSmartCareSettingActivity is not offered unless that package is
        // installed.
        if (!PackageManagerUtils.isAppInstalled("com.huawei.intelligent")) {
            smartCareLinear.setVisibility(View.GONE);
            divideTwo.setVisibility(View.GONE);
        }
        adapterHugeFont();
        initCuePoint();
    }

    public final void initCuePoint() {
        mCuePoint = findViewById(R.id.view_cue_point);
        // The preference defaults to false, so on a fresh install the cue point shows; onClick
        // writes true the first time the row is tapped while the point is visible.
        boolean isXiaoyiSettingsClicked = DefaultPrefManager.getInstance().getBoolean("isXiaoyiSettingsClicked", false);
        mCuePoint.setVisibility(isXiaoyiSettingsClicked ? View.GONE : View.VISIBLE);
    }

    public final void adapterHugeFont() {
        // Only huge-font mode changes anything; the two row labels then get equal top and bottom
        // padding from HugeFontUtils, and their left and right padding is set to 0.
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        int paddingHeight = HugeFontUtils.getListVerticalPadding();
        findViewById(R.id.txt_xiaoyi_rec).setPadding(0, paddingHeight, 0, paddingHeight);
        findViewById(R.id.txt_suggestion_settings).setPadding(0, paddingHeight, 0, paddingHeight);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size first, then a posted margin step, then the column width; each step reads
        // isShowLandLayout or the current orientation rather than saved state.
        setImageSize();
        setImgPosition();
        setContentWidth();
    }

    @Override
    public void onResume() {
        super.onResume();
        XiaoyiManager.getInstance().reportVisitSettingActivity(getClass().getName());
    }

    public final void setImgPosition() {
        // Posted to the decor view, so the margin is computed on a later UI-thread pass after
        // onStart has returned; it applies only while the phone is horizontal and only when the
        // image sits in a LinearLayout.
        getWindow().getDecorView().post(() -> {
            if (!ScreenUiUtils.isCellPhoneHorizontal(this)) {
                return;
            }
            ImageView settingImg = findViewById(R.id.suggestion_settings_img);
            ViewGroup.LayoutParams imgParams = settingImg.getLayoutParams();
            if (imgParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearImgParams = (LinearLayout.LayoutParams) imgParams;
                linearImgParams.topMargin = SizeFitUtil.getImgTopMargin(this, settingImg);
                settingImg.setLayoutParams(linearImgParams);
            }
        });
    }

    public final void setImageSize() {
        ImageView settingImg = findViewById(R.id.suggestion_settings_img);
        ViewGroup.LayoutParams imgParams = settingImg.getLayoutParams();
        if (imgParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearImgParams = (LinearLayout.LayoutParams) imgParams;
            // Width and height get the same value, so the image stays square; layout params that
            // are not LinearLayout params are left as they are.
            linearImgParams.width = SizeFitUtil.getImgSize(this, isShowLandLayout);
            linearImgParams.height = SizeFitUtil.getImgSize(this, isShowLandLayout);
            settingImg.setLayoutParams(linearImgParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the size and width steps for the new configuration but not the top-margin step,
        // and isShowLandLayout keeps the value from when the layout was chosen.
        setImageSize();
        setContentWidth();
    }

    public final void setContentWidth() {
        // The landscape layout keeps its own width; the column system is refreshed only for the
        // portrait layout, and a horizontal phone in that layout (multi-window) stops after the
        // refresh without resizing.
        if (isShowLandLayout) {
            return;
        }
        updateColumnSystem(true, 3);
        if (ScreenUiUtils.isCellPhoneHorizontal(this)) {
            return;
        }
        ViewGroup rootLayout = findViewById(R.id.suggestion_settings_parent);
        // mColumnSystem comes from BaseActivity and is read right after updateColumnSystem(true,
        // 3); split mode is passed in so the width can differ there.
        int contentWidth = SizeFitUtil.getParentLayoutWidth(mColumnSystem, ScreenUiUtils.isSplitMode(this));
        setContentWidth(rootLayout, contentWidth);
    }

    @Override
    public int setLayoutId() {
        // Both conditions must hold: a horizontal phone in multi-window mode still gets the
        // portrait layout, with isShowLandLayout false.
        if (ScreenUiUtils.isCellPhoneHorizontal(this) && !isInMultiWindowMode()) {
            isShowLandLayout = true;
            return R.layout.suggestion_settings_layout_landscape;
        }
        isShowLandLayout = false;
        return R.layout.suggestion_settings_layout;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any navigation or preference write.
        if (SettingUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.suggestion_settings_layout:
                startSmartCareSettingActivity();
                break;
            case R.id.xiaoyi_rec_layout:
                // The preference is written only while the cue point is visible, so later taps
                // skip the write and go straight to the settings activity.
                if (mCuePoint.getVisibility() == View.VISIBLE) {
                    DefaultPrefManager.getInstance().saveBoolean("isXiaoyiSettingsClicked", true);
                    mCuePoint.setVisibility(View.GONE);
                }
                startXiaoyiSettingActivity();
            default:
        }
    }

    public final void startSmartCareSettingActivity() {
        ComponentName componentName =
                new ComponentName("com.huawei.intelligent", "com.huawei.intelligent.main.settings.IntelligentAppSettingsActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        ActivityUtils.startActivity(this, intent);
        // These animations pair with the reverse pair in finish, so pages slide in from the right
        // and leave to the right.
        overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }

    public final void startXiaoyiSettingActivity() {
        ActivityUtils.startActivity(this, new Intent(this, XiaoyiRecSettingsActivity.class));
        // The operation is reported after the start request has been issued.
        XiaoyiManager.getInstance().reportXiaoyiSettingOperation("clickSettingXiaoyi");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    }
}
