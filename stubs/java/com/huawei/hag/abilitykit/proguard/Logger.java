// Stand-in for the ability kit logger com.huawei.hag.abilitykit.proguard.Logger: writes to android.util.Log.
package com.huawei.hag.abilitykit.proguard;

import android.util.Log;

public final class Logger {
    private static final String PREFIX = "AbilityKit_";

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
