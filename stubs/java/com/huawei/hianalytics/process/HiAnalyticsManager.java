// Stand-in for the analytics SDK class com.huawei.hianalytics.process.HiAnalyticsManager: registry of instances by tag.
package com.huawei.hianalytics.process;

import java.util.HashMap;
import java.util.Map;

public final class HiAnalyticsManager {
    private static final Map<String, HiAnalyticsInstance> INSTANCES = new HashMap<>();

    private HiAnalyticsManager() {
    }

    public static synchronized HiAnalyticsInstance getInstanceByTag(String tag) {
        return INSTANCES.get(tag);
    }

    static synchronized HiAnalyticsInstance register(String tag, HiAnalyticsInstance instance) {
        HiAnalyticsInstance existing = INSTANCES.get(tag);
        if (existing != null) {
            return existing;
        }
        INSTANCES.put(tag, instance);
        return instance;
    }
}
