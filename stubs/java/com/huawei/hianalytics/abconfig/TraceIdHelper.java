// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.TraceIdHelper: parts of the AB request trace id.
package com.huawei.hianalytics.abconfig;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class TraceIdHelper {
    public static final AtomicInteger counter = new AtomicInteger();

    /**
     * Random per process, so trace ids from different processes do not collide.
     */
    public static final String prefix = UUID.randomUUID().toString().substring(0, 8);

    private TraceIdHelper() {
    }
}
