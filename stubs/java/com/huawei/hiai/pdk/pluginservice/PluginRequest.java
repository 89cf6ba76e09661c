// Stand-in for the on-device AI engine's class com.huawei.hiai.pdk.pluginservice.PluginRequest: plugin id and wanted version.
package com.huawei.hiai.pdk.pluginservice;

public class PluginRequest {
    private final int pluginId;

    public PluginRequest(int pluginId, int version) {
        this.pluginId = pluginId;
    }

    public int getPluginId() {
        return pluginId;
    }
}
