/*
 * Forwards the "reason" extra of system-dialog-close broadcasts to every registered
 * ReceiverCallback. setReceiverCallback creates the callback list lazily and
 * removeReceiverCallback shrinks it. onReceive walks that list in registration order.
 */
package com.huawei.ohos.suggestion.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * class to listen specific system event.
 */
public class SystemKeyReceiver extends BroadcastReceiver {
    private static final String TAG = "SystemKeyReceiver";

    private static final String EXTRA_REASON = "reason";

    /**
     * Null until the first non-null callback is registered; holds each callback at most once,
     * compared with equals.
     */
    public List<ReceiverCallback> mReceiverCallbackList;

    /**
     * Drops the broadcast when the intent, its action or its reason extra is missing, so callbacks
     * never receive a null reason. Any exception while reading extras or dispatching, including
     * one thrown by a callback, is logged and swallowed, which also stops delivery to the
     * callbacks after it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtil.warn(TAG, "onReceive intent is null");
            return;
        }
        try {
            String action = intent.getAction();
            if (action == null) {
                LogUtil.warn(TAG, "onReceive action is null");
                return;
            }
            String reason = intent.getStringExtra(EXTRA_REASON);
            if (reason == null) {
                LogUtil.warn(TAG, "onReceive reason is null");
                return;
            }
            LogUtil.info(TAG, "onReceive action " + action + " reason " + reason);
            // Other actions are logged above but not dispatched.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if (mReceiverCallbackList == null) {
                    LogUtil.error(TAG, "onReceiveEvent mReceiverCallbackList is null");
                    return;
                }
                mReceiverCallbackList.forEach(receiverCallback -> receiverCallback.onReceive(reason));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "onReceive getStringExtra exception");
        }
    }

    /**
     * Sets a receiver to a list.
     *
     * @param receiverCallback Callback that inherits the receiver.
     */
    public void setReceiverCallback(ReceiverCallback receiverCallback) {
        if (receiverCallback == null) {
            return;
        }
        if (mReceiverCallbackList == null) {
            mReceiverCallbackList = new ArrayList<>();
        }
        // Keeps registration idempotent: registering the same callback twice still calls it only
        // once per broadcast.
        if (!mReceiverCallbackList.contains(receiverCallback)) {
            mReceiverCallbackList.add(receiverCallback);
        }
    }

    /**
     * Removes a receiver from a list.
     *
     * @param receiverCallback Receiver callback.
     */
    public void removeReceiverCallback(ReceiverCallback receiverCallback) {
        if (receiverCallback == null || mReceiverCallbackList == null) {
            return;
        }
        if (mReceiverCallbackList.contains(receiverCallback)) {
            mReceiverCallbackList.remove(receiverCallback);
        }
    }
}
