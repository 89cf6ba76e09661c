/*
 * Acts as a pass-through screen with no layout: on creation it opens the Hdc home ability, removes
 * the Hdc notification and finishes at once, in that order.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.NotificationUtil;

/**
 * 打开Hdc首页并移除Hdc通知后关闭
 */
public class HdcFaJumpActivity extends FragmentActivity {
    private static final String TAG = "HdcFaJumpActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate -> start");
        XiaoyiManager.getInstance().openHdcHomeAbility();
        NotificationUtil.removeHdcNotification();
        finish();
    }
}
