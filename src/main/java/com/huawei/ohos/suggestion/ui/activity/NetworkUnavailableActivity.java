/*
 * Shows an error page while the network is unavailable and reports the network state back to the
 * caller as an activity result. Going back, resuming with the network restored, or tapping the
 * error area once online all go through callbackForResult, which puts 1 or -1 under
 * "network_state" with RESULT_OK and finishes. The settings button opens system settings; when the
 * user returns, onResume closes the page if the network is back. The content width is recomputed
 * from the column system on creation and on every configuration change.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.NetworkUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Network Unavailable Activity, show the error page
 * when network unavailable
 *
 */
public class NetworkUnavailableActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarReturn(true);
        setTitle("");
        initView();
        setColumn();
    }

    @Override
    public void onResume() {
        super.onResume();

        // While offline the page stays open; once the network is back, for example after returning
        // from settings, it finishes at once.
        if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
            return;
        }
        // callback to caller
        callbackForResult();
    }

    @Override
    public void onBackPressed() {
        // Back still reports a result, so the caller receives -1 if the network is still down.
        callbackForResult();
        super.onBackPressed();
    }

    private void initView() {
        LinearLayout llNetworkError = findViewById(R.id.ll_network_error);
        Button btnSettingsNetwork = findViewById(R.id.btn_settings_network);
        HwTextView tvNetworkErrorDesc = findViewById(R.id.tv_network_error_desc);
        SizeFitUtil.setBtnWidth(mColumnSystem, btnSettingsNetwork);
        adaptHugeFont(btnSettingsNetwork, tvNetworkErrorDesc);
        llNetworkError.setOnClickListener(this);
        btnSettingsNetwork.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setColumn();
    }

    public final void setColumn() {
        // The column system is recomputed before the width is read, both on creation and on every
        // configuration change.
        updateColumnSystem(true, 0);
        ViewGroup viewGroup = findViewById(R.id.rl_net_unavailable);
        setContentWidth(viewGroup, SizeFitUtil.getParentLayoutWidth(mColumnSystem, ScreenUiUtils.isSplitMode(this)));
    }

    /**
     * jump to settings
     */
    public void jumpToSettings() {
        ActivityUtils.startActivity(this, new Intent(Settings.ACTION_SETTINGS));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_settings_network) {
            jumpToSettings();
        } else if (id == R.id.ll_network_error) {
            // Quick repeated taps are ignored, and a tap does nothing while still offline.
            if (SettingUtils.isFastClick()) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
                return;
            }
            // callback to caller
            callbackForResult();
        }
    }

    /**
     * set the network state as result and finish
     */
    public final void callbackForResult() {
        // 1 means online and -1 offline; the result code is always RESULT_OK, so the caller must
        // read the extra.
        int networkState = NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext()) ? 1 : -1;
        Intent intent = new Intent();
        intent.putExtra("network_state", networkState);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void adaptHugeFont(Button button, HwTextView hwTextView) {
        // Sizes are only adjusted when huge font mode is on.
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        // Adjust text padding for button
        HugeFontUtils.adaptBigButton(button);
        // Limit font size level for TextView
        HugeFontUtils.limitTextSizeLevel2(hwTextView);
        // Limit font size level for Buttons
        HugeFontUtils.limitTextSizeLevel2(button);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_network_unavailable;
    }
}
