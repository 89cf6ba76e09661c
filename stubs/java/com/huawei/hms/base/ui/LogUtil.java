// Stand-in for the vendor mobile-services SDK com.huawei.hms.base.ui.LogUtil: writes to the platform log.
package com.huawei.hms.base.ui;

import android.util.Log;

public class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
