// Stand-in for the vendor mobile-services SDK com.huawei.hms.framework.network.grs.GrsApp: holds the name of the app's route config asset.
package com.huawei.hms.framework.network.grs;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private volatile String appConfigName;

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public void setAppConfigName(String appConfigName) {
        this.appConfigName = appConfigName;
    }

    String getAppConfigName() {
        return appConfigName;
    }
}
