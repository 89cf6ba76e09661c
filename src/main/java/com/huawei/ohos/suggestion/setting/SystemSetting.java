/*
 * Reads and writes device-wide switches through the platform Settings provider (its Global, System
 * and Secure tables) and two system properties, for callers anywhere in the app. Every provider
 * access first fetches the app-wide context from ContextUtil. A missing context, an
 * IllegalArgumentException or a SecurityException becomes a log line plus a fallback value, so
 * callers never see those exceptions. Most boolean checks compare the stored string with a fixed
 * literal, so an absent setting reads as off; the assistant-service check is the exception,
 * treating anything but "false" as on. The two property-backed fields are read once, when the
 * class loads.
 */
package com.huawei.ohos.suggestion.setting;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;

@Keep
public final class SystemSetting {
    private static final String TAG = "SystemSetting";

    /**
     * Stored value of an enabled switch; used by isCaLocationEnable, while isHiAiEnable compares
     * against the same "1" literally.
     */
    private static final String SWITCH_ON = "1";

    /**
     * Returned by getOobeSwitchState when there is no context; its read failures also yield -1,
     * because the local value starts there.
     */
    private static final int OOBE_SWITCH_STATE_ERROR = -1;
    private static final int OOBE_SWITCH_STATE_REFUSE = 0;
    private static final int OOBE_SWITCH_STATE_AGREE = 1;
    /**
     * The value that resetOobeSwitchStateFlag writes, so a later getOobeSwitchState returns 2.
     */
    private static final int OOBE_SWITCH_STATE_SYNCED = 2;
    /**
     * Read once at class initialisation, so a property change made later is not seen by
     * isBetaVersion until the process restarts.
     */
    private static final String USER_TYPE = SystemPropertiesEx.get("ro.logsystem.usertype");

    private static final String FUSION_ASSISTANT_SERVICE_DISABLE = "false";

    /**
     * Also read once at class load; isDebugLogOn compares this cached value, not a fresh read.
     */
    private static final String HUAWEI_DEBUG = SystemPropertiesEx.get("persist.sys.huawei.debug.on");

    private static final String FUSION_SWITCH_OPEN = "true";

    private SystemSetting() {
    }

    public static boolean isBetaVersion() {
        // True only for the two listed type codes; any other property value gives false.
        boolean isOn = TextUtils.equals(USER_TYPE, "3") || TextUtils.equals(USER_TYPE, "5");
        LogUtil.info(TAG, "beta log " + (isOn ? "on" : "off"));
        return isOn;
    }

    public static boolean isDebugLogOn() {
        boolean isOn = TextUtils.equals(HUAWEI_DEBUG, "1");
        LogUtil.info(TAG, "debug log " + (isOn ? "on" : "off"));
        return isOn;
    }

    /**
     * HiAi职能中心开关查询
     *
     * @return boolean: true -- 开关打开，返回：false -- 开关关闭
     */
    public static boolean isHiAiEnable() {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "isHiAiEnable context is null!");
            return false;
        }
        // Stays "" if the read throws, so a failure reads as off; a missing key makes getString
        // return null, which also fails the comparison with "1".
        String value = "";
        try {
            value = Settings.Global.getString(context.getContentResolver(), "smartlearning_enabled");
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "isHiAiEnable IllegalArgumentException");
        } catch (SecurityException e) {
            LogUtil.error(TAG, "isHiAiEnable SecurityException");
        }
        return TextUtils.equals(value, "1");
    }

    public static boolean isCaLocationEnable() {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "isCaLocationEnable context is null!");
            return false;
        }
        // Same fallback as isHiAiEnable: an empty value or null never equals SWITCH_ON, so errors
        // and absent keys both give false.
        String value = "";
        try {
            value = Settings.Global.getString(context.getContentResolver(), "fine_location_enabled");
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "isCaLocationEnable IllegalArgumentException");
        } catch (SecurityException e) {
            LogUtil.error(TAG, "isCaLocationEnable SecurityException");
        }
        return TextUtils.equals(value, SWITCH_ON);
    }

    /**
     * 获取开机指导界面开关状态
     *
     * @return 0:拒绝, 1:同意, 2:已同步；-1:异常
     */
    public static int getOobeSwitchState() {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "getOobeSwitchState context is null!");
            return OOBE_SWITCH_STATE_ERROR;
        }
        // -1 doubles as the error code. If the key was never written, SettingNotFoundException is
        // thrown, the catch leaves value at -1, and -1 is returned, just as when there is no
        // context.
        int value = -1;
        try {
            value = Settings.System.getInt(context.getContentResolver(), "oobe_hisuggestion_agreement_state");
            LogUtil.info(TAG, "getOobeSwitchState value:" + value);
        } catch (IllegalArgumentException | Settings.SettingNotFoundException e) {
            LogUtil.error(TAG, "getOobeSwitchState SettingNotFoundException");
        } catch (SecurityException e) {
            LogUtil.error(TAG, "getOobeSwitchState SecurityException");
        }
        return value;
    }

    /**
     * 重置开机指导界面开关状态
     */
    public static void resetOobeSwitchStateFlag() {
        LogUtil.info(TAG, "resetOobeSwitchStateFlag");
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "resetOobeSwitchStateFlag context is null!");
            return;
        }
        try {
            // Writing to the System table needs write-settings permission; a denial arrives as
            // SecurityException and is only logged.
            Settings.System.putInt(context.getContentResolver(), "oobe_hisuggestion_agreement_state",
                    OOBE_SWITCH_STATE_SYNCED);
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "resetOobeSwitchStateFlag error");
        } catch (SecurityException e) {
            LogUtil.error(TAG, "resetOobeSwitchStateFlag SecurityException");
        }
    }

    public static int getSecureInt(String key, int defValue) {
        Context context = ContextUtil.getGlobalContext();
        // A null or empty key returns defValue without touching the provider.
        if (context == null || TextUtils.isEmpty(key)) {
            LogUtil.warn(TAG, "getSecureInt context or key is null!");
            return defValue;
        }
        int value = defValue;
        try {
            // This overload itself returns defValue when the key is absent or not an integer; for
            // example, getSecureInt(k, 0) on an unset key gives 0.
            value = Settings.Secure.getInt(context.getContentResolver(), key, defValue);
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "getSecureInt IllegalArgumentException");
        } catch (SecurityException e) {
            LogUtil.error(TAG, "getSecureInt SecurityException");
        }
        return value;
    }

    public static String getSecureString(String key) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "getSecureString context is null!");
            return "";
        }
        // "" comes back only when there is no context or the read throws; an absent key makes
        // Settings.Secure.getString return null, which passes straight through to the caller.
        String ret = "";
        try {
            ret = Settings.Secure.getString(context.getContentResolver(), key);
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "getSecureString IllegalArgumentException");
        } catch (SecurityException e) {
            LogUtil.error(TAG, "getSecureString SecurityException");
        }
        return ret;
    }

    public static void setSecureString(String key, String value) {
        LogUtil.info(TAG, "setSecureString " + key + ":" + value);
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "getSecureString context is null!");
            return;
        }
        try {
            // Any exception from the write is logged and swallowed, so callers cannot tell whether
            // the value was stored.
            Settings.Secure.putString(context.getContentResolver(), key, value);
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "setSecureString error");
        } catch (SecurityException e) {
            LogUtil.error(TAG, "setSecureString SecurityException");
        }
    }

    public static void setCanDrawOverlaysFlag(int value) {
        LogUtil.info(TAG, "setCanDrawOverlaysFlag");
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "setCanDrawOverlaysFlag context is null!");
            return;
        }
        try {
            // Stores the caller's int unchanged; no range is checked here.
            Settings.System.putInt(context.getContentResolver(), "xiaoyi_suggestion_can_draw_overlays", value);
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "setCanDrawOverlaysFlag IllegalArgumentException");
        } catch (SecurityException e) {
            LogUtil.error(TAG, "setCanDrawOverlaysFlag SecurityException");
        }
    }

/**
 * 判断小艺服务能力开关是否开启
 *
 * @return {@code true} 开开
 */
public static boolean isVassistantServiceEnable() {
    // Only the exact string "false" disables the service. A null from an absent key, or "" from a
    // missing context, both count as enabled.
    String ret = getSecureString("fusion_assistant_privacy_hivoice");
    return !TextUtils.equals(ret, FUSION_ASSISTANT_SERVICE_DISABLE);
}

}
