package com.huawei.ohos.suggestion.logprinter;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;

/**
 * 日志获取类 用于获取应用自写日志
 *
 */
@Keep
public class LogCollector {
    /**
     * Level letter passed as the first argument of DiskLogPrinter.writeLog. INFO, WARN and ERROR
     * are each used by the method of the same name.
     */
    private static final String DEBUG = "D";

    private static final String INFO = "I";

    private static final String WARN = "W";

    private static final String ERROR = "E";

    private LogCollector() {}

    /**
     * 进程开始时调用 用于启动保存日志到文件功能
     */
    public static void startCollect() {
        // 语音助手支持反馈或为众测版本时启用
        if (PackageManagerUtils.isVoiceSupportFeedBack("com.huawei.vassistant") || isCrowdTestingVersion()) {
            // Disk logging is initialised only if one of these two checks passes at startup. The
            // write methods below call writeLog whatever the outcome.
            DiskLogPrinter.getInstance().init(ContextUtil.getGlobalContext());
        }
    }

    /**
     * writeInfoLog
     *
     * @param tag 标记
     * @param msg 日志信息
     */
    public static void info(String tag, String msg) {
        DiskLogPrinter.getInstance().writeLog(INFO, tag, msg);
    }

    /**
     * writeWarnLog
     *
     * @param tag 标记
     * @param msg 日志信息
     */
    public static void warn(String tag, String msg) {
        DiskLogPrinter.getInstance().writeLog(WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        DiskLogPrinter.getInstance().writeLog(ERROR, tag, msg);
    }

    /**
     * debug log
     *
     * @param tag | 业务模块标签
     * @param msg | 日志内容
     */
    public static void debug(String tag, String msg) {
        // isCrowdTestingVersion always returns false as shown, so debug output never reaches disk.
        if (isCrowdTestingVersion()) {
            DiskLogPrinter.getInstance().writeLog(DEBUG, tag, msg);
        }
    }

    /**
     * debug log for private info, only written for BETA verion device
     *
     * @param tag | 业务模块标签
     * @param msg | 日志内容
     */
    public static void debugPrivacyInBeta(String tag, String msg) {
        // Writes only when the beta flag is set and the crowd-testing check in debug also passes.
        if (LogUtil.IS_BETA_LOGGABLE) {
            debug(tag, msg);
        }
    }

    /**
     * isCrowdTestingVersion
     *
     * @return boolean
     */
    public static boolean isCrowdTestingVersion() {
        return false;
    }
}
