/*
 * Registers a Binder callback with IAwareSdkEx under id 3054 and links to the death of the
 * "IAwareSdkService" system service. Transaction code 1 on the callback carries an int level,
 * which is stored in preferences under "controlStatus". When the service dies,
 * checkSdkServiceByBinderDied polls every 5000 ms until the service returns, then registers again.
 * The retry counter is shared by all deaths for the life of the process.
 */
package com.huawei.ohos.suggestion.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.android.iaware.IAwareSdkEx;
import com.huawei.android.os.ServiceManagerEx;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

/**
 * IAwareSdkService manager
 */
public class IAwareSdkServiceManager {
    private static final String TAG = "IAwareSdkServiceManager";

    public IAwareSdkCallback mCallback = null;

    /**
     * Retry counter: it is incremented on every poll, successful or not, and is not reset anywhere
     * in this class. Polls run at counts 0 through 10 (11 polls); once the count passes 10, later
     * polls only log a warning.
     */
    public int mCount;

    private IAwareSdkServiceManager() {
    }

    /**
     * Get Singleton instance.
     *
     * @return Singleton instance of IAwareSdkServiceManager
     */
    public static IAwareSdkServiceManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Schedules a check 5000 ms later. It registers again if the service is back, else checks again later.
     */
    public final void checkSdkServiceByBinderDied() {
        AppExecutors.postHandlerThread(() -> {
            if (mCount > 10) {
                LogUtil.warn(TAG, "failed to get IAwareSdkService. Out of count 10");
            } else {
                LogUtil.info(TAG, "checkSdkService retry time: " + mCount);
                if (ServiceManagerEx.getService("IAwareSdkService") != null) {
                    LogUtil.error(TAG, "IAwareSdkService on");
                    registerCallback();
                } else {
                    // Schedules the next poll before this one increments mCount, which is fine
                    // because the next run starts 5000 ms later.
                    checkSdkServiceByBinderDied();
                }
                mCount++;
            }
        }, 5000L);
    }

    /**
     * 注册回调
     */
    public void registerCallback() {
        try {
            LogUtil.info(TAG, "registerCallback");
            // The callback is created once and reused, so the same Binder is registered again
            // after a service restart.
            if (mCallback == null) {
                mCallback = new IAwareSdkCallback();
            }
            // linkToSdkService returns early while sdkService is set, so death is linked once per
            // live service; binderDied clears sdkService so the next registration links again.
            mCallback.linkToSdkService();
            // Any exception, including a missing service, is logged and registration is simply not
            // retried here.
            IAwareSdkEx.registerCallback(3054, getIAwareDescription(), mCallback);
        } catch (Exception ex) {
            LogUtil.error(TAG, "registerCallback error");
        }
    }

    /**
     * 拼接回调描述信息
     *
     * @return String
     */
    public static String getIAwareDescription() {
        // Builds "com.huawei.ohos.suggestion,17,-1,-1,-1", five comma-separated fields.
        StringBuilder builder = new StringBuilder();
        builder.append("com.huawei.ohos.suggestion")
                .append(',')
                .append(17)
                .append(',')
                .append(-1L)
                .append(',')
                .append(-1L)
                .append(',')
                .append(-1);
        return builder.toString();
    }

    /**
     * IAwareSdkCallback
     */
    public static class IAwareSdkCallback extends Binder implements IBinder.DeathRecipient {
        public IBinder sdkService;

        private IAwareSdkCallback() {
        }

        public void linkToSdkService() {
            if (sdkService != null) {
                return;
            }
            try {
                sdkService = ServiceManagerEx.getService("IAwareSdkService");
                if (sdkService != null) {
                    // 关联到binder死亡
                    sdkService.linkToDeath(this, 0);
                } else {
                    LogUtil.warn(TAG, "linkToSdkService failed to get IAwareSdkService.");
                }
            } catch (Exception ex) {
                LogUtil.error(TAG, "linkToSdkService error");
            }
        }

        @Override
        public void binderDied() {
            sdkService = null;
            LogUtil.info(TAG, "IAwareSdkService died.");
            IAwareSdkServiceManager.getInstance().checkSdkServiceByBinderDied();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // 调度回调，携带管控等级
                case 1:
                    if (data != null) {
                        data.enforceInterface("com.huawei.iaware.sdk.uniSchedulerCallback");
                        int level = data.readInt();
                        saveLevel(level);
                    }
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    break;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        public final void saveLevel(int level) {
            LogUtil.info(TAG, "saveLevel level : " + level);
            // Overwrites the previous level; the last value received wins.
            DefaultPrefManager.getInstance().saveInt("controlStatus", level);
        }
    }

    /**
     * Holder idiom: the singleton is created when getInstance first loads this class.
     */
    public static class Holder {
        public static final IAwareSdkServiceManager INSTANCE = new IAwareSdkServiceManager();
    }
}
