/*
 * Keeps process-wide callbacks in static volatile fields so every thread reads the latest assigned
 * reference; callers fetch them through the getters.
 */
package com.huawei.ads.adsrec;

public class EngineUtil {

    /**
     * Volatile 保证在同一时间所有线程都只能拿到相同，且最新的值，但是依然保证不了多线程的原子性
     */
    public static volatile IUtilCallback utilCallback;
    /**
     * Has no setter here; it is assigned directly through the public field.
     */
    public static volatile IDsRelationCallback dsRelationCallback;

    public static IDsRelationCallback getDsRelationCallback() {
        return dsRelationCallback;
    }

    public static void setUtilCallback(IUtilCallback utilCallback) {
        EngineUtil.utilCallback = utilCallback;
    }

    public static IUtilCallback getUtilCallback() {
        return utilCallback;
    }
}
