/*
 * Settings screen with one switch for bubble translation, whose state is kept in XiaoyiManager
 * under "key_bubble_translate_switch" with a default of false. The switch is refreshed from that
 * store in onResume and after state restore. Turning it on by hand saves it at once, while turning
 * it off opens a CloseTranslateSwitchDialog that is given the switch. That dialog is dismissed and
 * released in onStop.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.dialog.CloseTranslateSwitchDialog;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * BubbleSettingActivity
 *
 */
public class BubbleSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "BubbleSettingActivity";

    public HwSwitch mTranslateSwitch;

    public CloseTranslateSwitchDialog mCloseTranslateSwitchDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarReturn(true);
        setTitle(R.string.bubble_app_suggestion_title);
        initSwitchView();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_bubble_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info(TAG, "onStop");
        if (mCloseTranslateSwitchDialog != null) {
            mCloseTranslateSwitchDialog.dismiss();
            mCloseTranslateSwitchDialog = null;
        }
    }

    private void initSwitchView() {
        mTranslateSwitch = findViewById(R.id.settings_switch_translate_rec);
        mTranslateSwitch.setOnCheckedChangeListener(this);
        // Column type 3 fits the settings content to the grid, as privacySetColumn shows.
        privacySetColumn();
        adaptHugeFont();
    }

    public final void initData() {
        boolean isTranslateOpen = XiaoyiManager.getInstance().getSwitchState(
                "key_bubble_translate_switch", false);
        // Programmatic changes here also fire onCheckedChanged, which ignores them because the
        // switch is not pressed.
        mTranslateSwitch.setChecked(isTranslateOpen);
    }

    public final void adaptHugeFont() {
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        int listItemPadding = HugeFontUtils.getListVerticalPadding();
        // In huge-font mode the row's vertical padding is replaced; its horizontal padding becomes
        // 0.
        findViewById(R.id.txt_translate_rec).setPadding(0, listItemPadding, 0, listItemPadding);
    }

    public final void privacySetColumn() {
        // 适配分栏
        updateColumnSystem(true, 3);
        ViewGroup mainLayout = findViewById(R.id.layout_bubble_settings_parent);
        setContentWidth(mainLayout, SizeFitUtil.getParentLayoutWidth(mColumnSystem, ScreenUiUtils.isSplitMode(this)));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a change the user is touching is handled, so state loaded in initData is not
        // written back.
        if (!buttonView.isPressed()) {
            return;
        }
        if (SettingUtils.isFastClick()) {
            // A too-fast toggle is reverted on screen and not saved.
            buttonView.setChecked(!isChecked);
            LogUtil.info(TAG, "isFastClick");
            return;
        }
        if (buttonView.getId() == R.id.settings_switch_translate_rec) {
            if (isChecked) {
                // Only turning the switch on is saved here; turning it off goes through the dialog
                // with the switch passed in.
                XiaoyiManager.getInstance().setSwitchState("key_bubble_translate_switch", isChecked);
            } else {
                mCloseTranslateSwitchDialog = new CloseTranslateSwitchDialog(this, buttonView);
                mCloseTranslateSwitchDialog.show();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The switch is reloaded from the store because restoring view state can overwrite the
        // value onResume would otherwise leave.
        initData();
    }
}
