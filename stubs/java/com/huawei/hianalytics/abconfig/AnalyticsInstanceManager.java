// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.AnalyticsInstanceManager: holds the instance AB events go to.
package com.huawei.hianalytics.abconfig;

import com.huawei.hianalytics.process.HiAnalyticsInstance;

public class AnalyticsInstanceManager {
    private static final AnalyticsInstanceManager INSTANCE = new AnalyticsInstanceManager();

    private volatile HiAnalyticsInstance analyticsInstance;

    public static AnalyticsInstanceManager getInstance() {
        return INSTANCE;
    }

    public HiAnalyticsInstance getAnalyticsInstance() {
        return analyticsInstance;
    }

    public void setAnalyticsInstance(HiAnalyticsInstance analyticsInstance) {
        this.analyticsInstance = analyticsInstance;
    }
}
