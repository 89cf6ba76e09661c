/*
 * Fetches the push token for the app id from HmsAccountHelper with the HCM scope, returning an
 * empty string when HMS reports an ApiException.
 */
package com.huawei.ohos.suggestion.utils;

import androidx.annotation.Keep;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

/**
 * used to connect hms core
 *
 */
@Keep
public class HmsPushHelper {
    private static final String TAG = "HmsPushHelper";

    private HmsPushHelper() {
    }

    /**
     * push token
     */
    public static String getPushToken() {
        try {
            String appId = HmsAccountHelper.getHmsAppId();

            // Other exception types are not caught and reach the caller.
            return HmsInstanceId.getInstance(ContextUtil.getGlobalContext()).getToken(appId, "HCM");
        } catch (ApiException e) {
            LogUtil.error(TAG, "getPushToken ApiException");
        }
        return "";
    }
}
