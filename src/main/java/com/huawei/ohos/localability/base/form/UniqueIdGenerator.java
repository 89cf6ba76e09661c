package com.huawei.ohos.localability.base.form;

/**
 * Generates unique ids based on the system nano time
 */
public class UniqueIdGenerator {
    public static final Object LOCK = new Object();
    public static long sLastNanoTime;

    /**
     * generate next unique long id
     *
     * @return the unique id
     */
    public static long nextUniqueId() {
        synchronized (LOCK) {
            long nanoTime = System.nanoTime();
            if (nanoTime <= sLastNanoTime) {
                nanoTime = sLastNanoTime + 1;
            }
            sLastNanoTime = nanoTime;
            return nanoTime;
        }
    }

}
