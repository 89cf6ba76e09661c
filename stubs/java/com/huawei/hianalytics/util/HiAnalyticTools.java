// Stand-in for the analytics SDK class com.huawei.hianalytics.util.HiAnalyticTools: sets the SDK log level.
package com.huawei.hianalytics.util;

import android.content.Context;

import com.huawei.hianalytics.core.log.HiLog;

public final class HiAnalyticTools {
    private HiAnalyticTools() {
    }

    public static void enableLog(Context context, int level) {
        HiLog.setLevel(level);
    }
}
