/*
 * Connects remote A/B configuration fetching to a single AbCallBack supplied by the caller. fetch
 * stores the callback in a static field, then initializes and starts the HiAnalyticsReport fetch.
 * The shared RemoteCallBack returned by getRemoteCallBack passes success or failure on to
 * whichever callback is stored at that moment. Callers can also read values by key and save a
 * cloud config string.
 */
package com.huawei.ohos.suggestion.abtest;

import android.text.TextUtils;

import com.huawei.hianalytics.abconfig.internal.interfaces.RemoteCallBack;
import com.huawei.ohos.suggestion.report.HiAnalyticsReport;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * AbTestUtil
 *
 */
public class AbTestUtil {
    private static final String TAG = "AbTestUtil";

    /**
     * There is one shared instance for the class. Each result goes to the current sCallBack and is
     * dropped if no callback is set.
     */
    private static final RemoteCallBack REMOTE_CALL_BACK = new RemoteCallBack() {
        @Override
        public void onGetRemoteConfigSuccess(int errCode, String errorMsg) {
            LogUtil.info(TAG, "onGetRemoteConfigSuccess " + sCallBack);
            if (sCallBack != null) {
                sCallBack.onSuccess(errCode, errorMsg);
            }
        }

        @Override
        public void onGetRemoteConfigFailed(int errCode, String errorMsg) {
            LogUtil.error(TAG, "onGetRemoteConfigFailed " + sCallBack);
            if (sCallBack != null) {
                sCallBack.onFailed(errCode, errorMsg);
            }
        }
    };

    private static AbCallBack sCallBack;

    /**
     * fetch
     *
     * @param callBack callBack
     */
    public static void fetch(AbCallBack callBack) {
        // The callback is stored before the fetch starts. Each call replaces the previous
        // callback, so only the latest caller is told of a result.
        sCallBack = callBack;
        HiAnalyticsReport.getInstance().initHiAnalyticsConfig();
        HiAnalyticsReport.getInstance().fetch();
    }

    /**
     * getValueAsString
     *
     * @param key key
     * @return String
     */
    public static String getValueAsString(String key) {
        // Passes null as the second argument, so callers should be ready for a null result.
        return HiAnalyticsReport.getInstance().getValueAsString(key, null);
    }

    /**
     * getRemoteCallBack
     *
     * @return RemoteCallBack
     */
    public static RemoteCallBack getRemoteCallBack() {
        return REMOTE_CALL_BACK;
    }

    /**
     * saveCloudAbConfig
     *
     * @param config config
     */
    public static void saveCloudAbConfig(String config) {
        // Null and empty strings are only logged and never saved.
        if (TextUtils.isEmpty(config)) {
            LogUtil.error(TAG, "saveCloudAbConfig empty");
            return;
        }

        HiAnalyticsReport.getInstance().saveCloudAbConfig(config);
    }
}
