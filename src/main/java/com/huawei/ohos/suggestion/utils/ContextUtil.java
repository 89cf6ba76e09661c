/*
 * Keeps one process-wide Context in a static field for code that has none of its own, such as
 * CalendarUtils.is24HourFormat; getGlobalContext returns null until setGlobalContext receives a
 * non-null context.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;

/**
 * 上下文工具类
 */
public class ContextUtil {
    /**
     * volatile makes a context set on one thread visible to readers on other threads.
     */
    private static volatile Context sGlobalContext;

    /**
     * 初始化全局上下文
     *
     * @param context 上下文
     */
    public static void setGlobalContext(Context context) {
        // Null is ignored, so once set the stored context can be replaced but never cleared.
        if (context == null) {
            return;
        }
        ContextUtil.sGlobalContext = context;
    }

    /**
     * 获取全局上下文
     *
     * @return 上下文
     */
    public static Context getGlobalContext() {
        return sGlobalContext;
    }
}
