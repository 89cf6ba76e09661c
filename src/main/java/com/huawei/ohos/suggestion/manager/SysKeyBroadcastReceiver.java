/*
 * Turns the system's close-system-dialogs broadcast into calls on a SysKeyCallback, choosing
 * onHome or onRecentApp from the broadcast's "reason" extra.
 */
package com.huawei.ohos.suggestion.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Key Receiver
 */
public class SysKeyBroadcastReceiver extends BroadcastReceiver {
    public SysKeyCallback sysKeyCallback;

    /**
     * SysKeyBroadcastReceiver constructor
     *
     * @param sysKeyCallback SysKeyCallback
     */
    public SysKeyBroadcastReceiver(SysKeyCallback sysKeyCallback) {
        this.sysKeyCallback = sysKeyCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            // A missing or empty reason, or no callback, ends handling without calling anything.
            if (TextUtils.isEmpty(reason) || sysKeyCallback == null) {
                return;
            }
            switch (reason) {
                case "homekey":
                    sysKeyCallback.onHome();
                    break;
                case "recentapps":
                    sysKeyCallback.onRecentApp();
                    break;
                // Any reason other than these two strings is ignored.
                default:
                    break;
            }
        }
    }
}
