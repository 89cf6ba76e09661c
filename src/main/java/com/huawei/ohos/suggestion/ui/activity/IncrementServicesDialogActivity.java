/*
 * Shows a non-cancelable dialog of checkboxes backed by a SwitchEntity that is stored as JSON in
 * preferences. When DeviceUtils.isPrivacyFusion() holds, onCreate instead starts a fixed external
 * activity and finishes. Otherwise it loads the entity and then builds and shows the dialog. The
 * checkbox listeners change only the in-memory entity; the confirm button alone saves it, and
 * finishCurrentActivity may then reopen a privacy dialog named by the "dialogSource" extra. A
 * configuration change while the dialog is showing dismisses it and closes the activity without
 * saving.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.entity.SwitchEntity;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.NavigationBarUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.Optional;

public class IncrementServicesDialogActivity extends BaseActivity {
    private static final String TAG = "IncrementServicesDialogActivity";

    private static final String SWITCH_ENTITY_STRING_SP_KEY = "switch_entity_string";

    /**
     * Dim amount applied behind the window in updateWindowAttributes.
     */
    private static final float DIM = 0.2F;

    /**
     * Fraction of (display height minus status bar) allowed for the dialog in phone landscape.
     */
    private static final float MAX_RELATIVE_SCREEN_HEIGHT = 0.85F;

    public AlertDialog mAlertDialog;
    public SwitchEntity mSwitchEntity;

    @Override
    public int setLayoutId() {
        // No content view is ever set; the whole UI is the AlertDialog.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return skips the dialog entirely after the redirect.
        if (DeviceUtils.isPrivacyFusion()) {
            Intent intent = new Intent();
            intent.setClassName("com.huawei.vassistant", "com.huawei.vassistant.voiceui.guide.ShowExtraServiceActivity");
            startActivity(intent);
            finish();
            return;
        }
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_fast_out_extra_slow_in);
        // Requested before any content is added to the window, as requestFeature requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (DeviceUtils.isInOobeStage()) {
            NavigationBarUtils.activityHideNavigationBar(this);
        }
        initData();
        showIncrementServicesDialog();
    }

    public final void initData() {
        mSwitchEntity = getSwitchEntityFormSp();
    }

    /**
     * During OOBE the key gets the URL version appended, so each version keeps its own stored
     * choices. A missing value or unparsable JSON yields a fresh SwitchEntity.
     */
    public final SwitchEntity getSwitchEntityFormSp() {
        String switchEntitySpKey = SWITCH_ENTITY_STRING_SP_KEY;
        if (DeviceUtils.isInOobeStage()) {
            switchEntitySpKey += SettingUtils.getUrlVersion();
        }
        return Optional.ofNullable(DefaultPrefManager.getInstance().getString(switchEntitySpKey, null))
            .flatMap(str -> GsonUtil.fromJson(str, SwitchEntity.class))
            .orElseGet(SwitchEntity::new);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Choices made in the dialog are dropped here, since only the confirm button saves them.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            DialogUtil.dismissDialog(mAlertDialog);
            finish();
        }
    }

    public final void showIncrementServicesDialog() {
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.value_added_services)
                .setView(getIncrementServicesView())
                .setPositiveButton(R.string.sure, (dialog, button) -> {
                    // This key must be built exactly as in getSwitchEntityFormSp, or the saved
                    // switches would not be read back.
                    String switchEntitySpKey = SWITCH_ENTITY_STRING_SP_KEY;
                    if (DeviceUtils.isInOobeStage()) {
                        switchEntitySpKey += SettingUtils.getUrlVersion();
                    }
                    DefaultPrefManager.getInstance().saveString(switchEntitySpKey,
                            GsonUtil.objectToJson(mSwitchEntity));
                    finishCurrentActivity();
                })
                .create();
        if (mAlertDialog.isShowing()) {
            return;
        }
        if (DeviceUtils.isInOobeStage()) {
            // During OOBE the dialog window is unfocusable while it is shown and its navigation
            // bar is hidden, and it becomes focusable again afterwards.
            NavigationBarUtils.addNotFocusFlag(mAlertDialog.getWindow());
        }
        // Back and outside touches do nothing, so the confirm button is the only way out apart
        // from a configuration change.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        DialogUtil.showDialog(mAlertDialog);
        if (DeviceUtils.isInOobeStage()) {
            NavigationBarUtils.dialogHideNavigation(mAlertDialog.getWindow());
            NavigationBarUtils.clearNotFocusFlag(mAlertDialog.getWindow());
        }
        updateWindowAttributes();
    }

    public final void updateWindowAttributes() {
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        // The flag is ORed in, so the window's existing flags are kept.
        windowLayoutParams.flags = windowLayoutParams.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = DIM;
        getWindow().setAttributes(windowLayoutParams);
        // On phones in landscape the height is capped. For example, a 1080-pixel display with an
        // 80-pixel status bar gives (1080 − 80) × 0.85 = 850 pixels, truncated by the int cast.
        if (ScreenUiUtils.isLandScape() && !DeviceUtils.isTabletOrTahitiExpand()) {
            // 获取屏幕的高度
            Display disp = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
            // 横屏下，设置一个最大相对屏幕的高度
            params.height = (int) ((disp.getHeight() - ScreenUiUtils.getStatusBarHeight(this))
                    * MAX_RELATIVE_SCREEN_HEIGHT);
            params.gravity = Gravity.CENTER;
            mAlertDialog.getWindow().setAttributes(params);
        } else {
            LogUtil.info(TAG, "updateDialogHeight : Tablet and Tahiti expansion don't "
                + "need to reset the dialog height in LandScape");
        }
    }

    public final View getIncrementServicesView() {
        // Inflated without a parent; the dialog supplies its container.
        View view = LayoutInflater.from(this).inflate(R.layout.increment_service_dialog, null);
        CheckBox titlePersonalRecBox = view.findViewById(R.id.title_personal_rec);
        titlePersonalRecBox.setChecked(mSwitchEntity.isPersonalizedSwitchState());
        titlePersonalRecBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                mSwitchEntity.setPersonalizedSwitchState(isChecked));

        CheckBox personalAdsBox = view.findViewById(R.id.personal_setting_ads_title);
        personalAdsBox.setChecked(mSwitchEntity.isPersonalizedAdsSwitchState());
        personalAdsBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                mSwitchEntity.setPersonalizedAdsSwitchState(isChecked));

        CheckBox titleLocationRecBox = view.findViewById(R.id.title_location_rec);
        titleLocationRecBox.setChecked(mSwitchEntity.isOpenLocationSwitchState());
        titleLocationRecBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                mSwitchEntity.setOpenLocationSwitchState(isChecked));

        CheckBox improvePlanTitle = view.findViewById(R.id.title_improve_plan);
        CheckBox installTitle = view.findViewById(R.id.title_hap_smart_install);
        installTitle.setChecked(mSwitchEntity.isHapSmartInstallSwitchState());
        installTitle.setOnCheckedChangeListener((buttonView, isChecked) ->
                mSwitchEntity.setHapSmartInstallSwitchState(isChecked));

        CheckBox useLocationForImprove = view.findViewById(R.id.use_location_for_improve);
        // This listener is attached before setChecked, unlike the other boxes, so the initial
        // setChecked writes the same value back into the entity.
        useLocationForImprove.setOnCheckedChangeListener((buttonView, isChecked) ->
            mSwitchEntity.setUseLocationForImproveSwitchState(isChecked));
        useLocationForImprove.setChecked(mSwitchEntity.isUseLocationForImproveSwitchState());
        // This box is visible only while the improvement-plan switch is on; the listener below
        // toggles it with that switch.
        useLocationForImprove.setVisibility(mSwitchEntity.isImprovePlanSwitchState() ? View.VISIBLE: View.GONE);

        improvePlanTitle.setChecked(mSwitchEntity.isImprovePlanSwitchState());
        improvePlanTitle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mSwitchEntity.setImprovePlanSwitchState(isChecked);
            useLocationForImprove.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        // When SettingUtils.isHonorBrand() holds, both improvement-plan labels use the alternative
        // "_update" strings.
        if (SettingUtils.isHonorBrand()) {
            improvePlanTitle.setText(R.string.title_improve_plan_update);
            useLocationForImprove.setText(R.string.use_location_for_improve_update);
        }
        return view;
    }

    public final void finishCurrentActivity() {
        if (getIntent() != null) {
            String dlgSrc = getIntent().getStringExtra("dialogSource");
            // Only these two "dialogSource" values reopen a dialog before finishing; any other
            // value, or none, just finishes.
            if ("showPrivacyConfirmDialog".equals(dlgSrc)) {
                DialogUtil.verifyCanDrawOverlaysAndShowDialog(this, "showPrivacyConfirmDialog");
            }
            if ("privacyRetentionDialog".equals(dlgSrc)) {
                DialogUtil.verifyCanDrawOverlaysAndShowDialog(this, "privacyRetentionDialog");
            }
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_fast_out_extra_slow_in);
    }
}
