// Stand-in for the vendor app-connect SDK com.huawei.agconnect.config.AGConnectServicesConfig: the app ships no services config, so every key is unknown ("").
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;

public class AGConnectServicesConfig {
    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String key) {
        return AGConnectInstance.getInstance().getOptions().getString(key);
    }
}
