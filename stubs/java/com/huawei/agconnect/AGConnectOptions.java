// Stand-in for the vendor app-connect SDK's options returned by com.huawei.agconnect.AGConnectInstance.getOptions(): app config values by key.
package com.huawei.agconnect;

public interface AGConnectOptions {
    String getString(String key);
}
