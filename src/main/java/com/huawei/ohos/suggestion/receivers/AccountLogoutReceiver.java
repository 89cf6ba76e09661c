/*
 * Clears the account held by the shared XiaoyiManager when a broadcast carries the account-removal
 * action. Null intents and null actions are logged and ignored, and any other action is only
 * logged.
 */
package com.huawei.ohos.suggestion.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * 账号登出的广播方法
 */
public class AccountLogoutReceiver extends BroadcastReceiver {
    private static final String TAG = "AccountLogoutReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info(TAG, "onReceive");
        if (intent == null) {
            LogUtil.warn(TAG, "onReceive intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            LogUtil.warn(TAG, "onReceive action is null");
            return;
        }
        LogUtil.info(TAG, "onReceive action " + action);
        if ("com.huawei.hwid.ACTION_REMOVE_ACCOUNT".equals(action)) {
            XiaoyiManager.getInstance().cleanAccount();
        }
    }
}
