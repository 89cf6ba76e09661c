/*
 * Reads Android system properties by calling SystemProperties.get(key, default) through Reflect,
 * and derives two flags from specific property values; a reflection failure falls back to the
 * caller's default.
 */
package com.huawei.hiai.pdk.utils;

import android.text.TextUtils;

/**
 * System Properties.
 */
public class SystemPropertiesUtil {

    private static final String TAG = "SystemPropertiesUtil";

    /**
     * Returns defValue when reflection throws, when the call returns a non-String, or when the
     * result is empty; for example, a lookup that returns "" still yields defValue.
     */
    public static String getProp(String key, String defValue) {
        String result = null;
        try {
            Reflect reflect = Reflect.Builder.on("android.os.SystemProperties");
            // The instance only serves as the receiver, which the static get method ignores.
            reflect.create();
            reflect.call("get", String.class, String.class);
            Object obj = reflect.invoke(key, defValue);
            if (obj instanceof String) {
                result = (String) obj;
            } else {
                HiAILog.e(TAG, "it's not instanceof String");
                return defValue;
            }
        } catch (Exception e) {
            HiAILog.e(TAG, "getPropError");
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return defValue;
    }

    public static boolean isDebugOn() {
        String debugOnFlag = getProp("persist.sys.huawei.debug.on", "0");
        HiAILog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        // Only the exact string "1" counts, and the default "0" means off.
        return "1".equals(debugOnFlag);
    }

    public static boolean isBetaType() {
        String logUserType = getProp("ro.logsystem.usertype", "1");
        HiAILog.i(TAG, "logUserType is:" + logUserType);
        // Either "3" or "5" gives true; the default "1" and any other value give false.
        return "3".equals(logUserType) || "5".equals(logUserType);
    }
}
