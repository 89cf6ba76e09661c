// Stand-in for the analytics SDK logger com.huawei.hianalytics.core.log.HiLog: writes to android.util.Log above a settable level.
package com.huawei.hianalytics.core.log;

import android.util.Log;

public final class HiLog {
    private static volatile int level = Log.WARN;

    private HiLog() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    /**
     * Info that may carry identifiers such as trace ids.
     */
    public static void si(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        if (priority >= level) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
