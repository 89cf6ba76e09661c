/*
 * Keeps one system-key broadcast receiver for the app. It creates and registers the receiver on
 * first use, and after that only swaps its callback. Removing a callback detaches it but leaves
 * the receiver registered.
 */
package com.huawei.ohos.suggestion.controller;

import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.ohos.suggestion.receivers.ReceiverCallback;
import com.huawei.ohos.suggestion.receivers.SystemKeyReceiver;
import com.huawei.ohos.suggestion.utils.ContextUtil;

public class ReceiverManager {

    public SystemKeyReceiver mSystemKeyReceiver;

    private ReceiverManager() {
    }

    public static class InstanceHolder {
        public static final ReceiverManager INSTANCE = new ReceiverManager();
    }

    public static ReceiverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * register system key receiver
     *
     * @param callback callback
     */
    public void registerSystemKeyReceiver(ReceiverCallback callback) {
        // The receiver is registered with the global context only once and reused on later calls.
        // It listens for ACTION_CLOSE_SYSTEM_DIALOGS and only accepts broadcasts from senders
        // holding the HOME_AND_RECENT permission.
        if (mSystemKeyReceiver == null) {
            mSystemKeyReceiver = new SystemKeyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            ContextUtil.getGlobalContext().registerReceiver(mSystemKeyReceiver, intentFilter,
                    "com.huawei.ohos.suggestion.permission.HOME_AND_RECENT", null);
        }
        // This runs on every call, including the first, so the newest callback is always handed to
        // the receiver.
        mSystemKeyReceiver.setReceiverCallback(callback);
    }

    /**
     * remove System key receiver
     *
     * @param callback callback
     */
    public void removeSystemKeyReceiver(ReceiverCallback callback) {
        // Nothing to detach if registerSystemKeyReceiver was never called.
        if (mSystemKeyReceiver == null) {
            return;
        }
        mSystemKeyReceiver.removeReceiverCallback(callback);
    }
}
