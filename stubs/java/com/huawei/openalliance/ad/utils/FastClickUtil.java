// Stand-in for the ads SDK class com.huawei.openalliance.ad.utils.FastClickUtil: rejects a click within 500 ms of the last accepted one.
package com.huawei.openalliance.ad.utils;

import android.os.SystemClock;

public final class FastClickUtil {
    private static final long MIN_INTERVAL_MS = 500L;

    private static long lastClickTime;

    private FastClickUtil() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
