/*
 * Keeps one process-wide registration of a receiver for the close-system-dialogs broadcast,
 * through which Home and recent-apps presses arrive, and closes all activities when one is seen.
 * Register and unregister share mIsRegisterReceiver, so a second register call does nothing and
 * unregister acts only on a live registration.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.IntentFilter;

import com.huawei.ohos.suggestion.manager.SysKeyBroadcastReceiver;
import com.huawei.ohos.suggestion.manager.SysKeyCallback;

public class ActivityHelper {
    private static final String TAG = "ActivityHelper";
    private static final String CLOSE_SYSTEM_DIALOGS = "android.intent.action.CLOSE_SYSTEM_DIALOGS";

    public SysKeyBroadcastReceiver mSysKeyBroadcastReceiver;
    public Context mApplicationContext;
    public volatile boolean mIsRegisterReceiver;

    private ActivityHelper() {
    }

    /**
     * 注册Home/recent键广播, 单例
     */
    public void registerSingleSysKeyBroadcastReceiver() {
        if (mIsRegisterReceiver) {
            return;
        }
        // Falls back to the global context when no context has been set, and without one nothing
        // is registered.
        if (mApplicationContext == null) {
            mApplicationContext = ContextUtil.getGlobalContext();
        }
        if (mApplicationContext == null) {
            LogUtil.error(TAG, "mApplicationContext is null");
            return;
        }

        mSysKeyBroadcastReceiver = new SysKeyBroadcastReceiver(new SysKeyCallback() {
            @Override
            public void onHome() {
                LogUtil.info(TAG, "onHome");
                // The receiver unregisters itself before finishing activities, which resets the
                // flag so a later register call can install a new receiver.
                unRegisterSysKeyBroadcastReceiver();
                ActivityUtils.finishAllActivities();
            }

            @Override
            public void onRecentApp() {
                LogUtil.info(TAG, "onRecentApp");
                unRegisterSysKeyBroadcastReceiver();
                ActivityUtils.finishAllActivities();
            }
        });
        mApplicationContext.registerReceiver(mSysKeyBroadcastReceiver,
                new IntentFilter(CLOSE_SYSTEM_DIALOGS));
        mIsRegisterReceiver = true;
    }

    /**
    * 取消注册Home/recent键广播
    */
    public final void unRegisterSysKeyBroadcastReceiver() {
        // The flag stops a receiver that is not registered from being unregistered, which Android
        // rejects with an exception.
        if (mIsRegisterReceiver) {
            mApplicationContext.unregisterReceiver(mSysKeyBroadcastReceiver);
            mIsRegisterReceiver = false;
        }
    }

    /**
     * 静态内部类单例(按需加载)
     */
    public static class Holder {
        /**
         * The holder class is initialized on the first getInstance call, so the single instance is
         * created lazily and only once.
         */
        public static final ActivityHelper INSTANCE = new ActivityHelper();
    }

    public static ActivityHelper getInstance() {
        return Holder.INSTANCE;
    }
}
