package com.huawei.ohos.suggestion.utils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.ohos.suggestion.logprinter.LogCollector;
import com.huawei.ohos.suggestion.setting.SystemSetting;

/**
 * 打印工具类
 *
 */
public class LogUtil {
    /**
     * Every tag gets this prefix, or LOG_TAG_Z when isHm is true.
     */
    private static final String LOG_TAG = "HiSuggestionApp_13.10.11.400_";

    private static final String LOG_TAG_Z = "HiSuggestionHm_13.10.11.400_";

    /**
     * 该变量用于控制info级别日志可打印
     */
    private static final boolean IS_INFO_LOGGABLE = true;

    /**
     * Read once at class load; later changes to the setting are not seen until the process
     * restarts.
     */
    private static final boolean IS_DEBUG_LOGGABLE = SystemSetting.isDebugLogOn();

    /**
     * 该变量用于控制warn级别日志可打印
     */
    private static final boolean IS_WARN_LOGGABLE = true;

    /**
     * 该变量用于控制error级别日志可打印
     */
    private static final boolean IS_ERROR_LOGGABLE = true;

    /**
     * 该变量用于控制公测版本可打印
     */
    public static final boolean IS_BETA_LOGGABLE = SystemSetting.isBetaVersion();

    private LogUtil() {
    }

    /**
     * debug级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     */
    public static void debug(String tag, String msg) {
        debug(tag, msg, false);
    }

    /**
     * debug级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     * @param isHm 是否Ohos
     */
    public static void debug(String tag, String msg, boolean isHm) {
        // Debug is the only level gated by a flag. Info, warn and error always print.
        if (tag == null || msg == null || !IS_DEBUG_LOGGABLE) {
            return;
        }
        String logtag = (isHm ? (LOG_TAG_Z + tag) : (LOG_TAG + tag));
        // Each message goes to both logcat and LogCollector.
        Log.d(logtag, msg);
        LogCollector.debug(logtag, msg);
    }

    /**
     * info级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     */
    public static void info(String tag, String msg) {
        info(tag, msg, false);
    }

    /**
     * info级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     * @param isHm 是否Ohos
     */
    public static void info(String tag, String msg, boolean isHm) {
        if (tag == null || msg == null) {
            return;
        }
        String logtag = (isHm ? (LOG_TAG_Z + tag) : (LOG_TAG + tag));
        Log.i(logtag, msg);
        LogCollector.info(logtag, msg);
    }

    /**
     * warn级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     */
    public static void warn(String tag, String msg) {
        warn(tag, msg, false);
    }

    /**
     * warn级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     * @param isHm 是否Ohos
     */
    public static void warn(String tag, String msg, boolean isHm) {
        if (tag == null || msg == null) {
            return;
        }
        String logtag = (isHm ? (LOG_TAG_Z + tag) : (LOG_TAG + tag));
        Log.w(logtag, msg);
        LogCollector.warn(logtag, msg);
    }

    /**
     * error级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     */
    public static void error(String tag, String msg) {
        error(tag, msg, false);
    }

    /**
     * error级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     * @param isHm 是否Ohos
     */
    public static void error(String tag, String msg, boolean isHm) {
        if (tag == null || msg == null) {
            return;
        }
        String logtag = (isHm ? (LOG_TAG_Z + tag) : (LOG_TAG + tag));
        Log.e(logtag, msg);
        LogCollector.error(logtag, msg);
    }

    /**
     * 白名单、公测版本用户也可查看的debug级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     */
    public static void debugPrivacyInBeta(String tag, String msg) {
        debugPrivacyInBeta(tag, msg, false);
    }

    /**
     * 白名单、公测版本用户也可查看的debug级别日志
     *
     * @param tag 类型标签
     * @param msg 消息体
     * @param isHm 是否Ohos
     */
    public static void debugPrivacyInBeta(String tag, String msg, boolean isHm) {
        if (tag == null || msg == null) {
            return;
        }
        // Ignores IS_DEBUG_LOGGABLE, so these messages print only on beta or crowd-testing builds,
        // even when debug logging is on.
        if (IS_BETA_LOGGABLE || LogCollector.isCrowdTestingVersion()) {
            // 公测版本或者白名单用户执行此处
            String logtag = (isHm ? (LOG_TAG_Z + tag) : (LOG_TAG + tag));
            Log.d(logtag, msg);
            LogCollector.debug(logtag, msg);
        }
    }

    /**
     * 将指定起止位置的字符替换为*号
     *
     * @param text 待处理字符串
     * @param beginIndex 起始下标（含）
     * @param endIndex 结束下标（含）
     * @return 掩码后的字符串
     */
    public static String maskPrivacy(String text, int beginIndex, int endIndex) {
        // Returns "" (not the input) when the input is empty or the range is invalid.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int strLength = text.length();
        // Both ends are inclusive and endIndex must be at most length - 1.
        if (beginIndex < 0 || endIndex < 0 || beginIndex > endIndex || endIndex > (strLength - 1)) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer(strLength);
        stringBuffer.append(text.substring(0, beginIndex));
        // Writes endIndex - beginIndex + 1 stars. Example: "abcdef", 1, 3 gives "a***ef".
        for (int index = beginIndex - 1; index < endIndex; index++) {
            stringBuffer.append("*");
        }
        stringBuffer.append(text.substring(endIndex + 1, strLength));
        return stringBuffer.toString();
    }
}
