// Stand-in for the ads SDK logger com.huawei.openalliance.ad.Logger: formats with String.format and writes to android.util.Log.
package com.huawei.openalliance.ad;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        return String.format(Locale.ENGLISH, msg, args);
    }
}
