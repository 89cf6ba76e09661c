// Stand-in for the on-device AI engine's class com.huawei.hiai.pdk.pluginservice.PluginRequestV2: plugin id, wanted version and allowed network type.
package com.huawei.hiai.pdk.pluginservice;

public class PluginRequestV2 extends PluginRequest {
    public PluginRequestV2(Integer pluginId, int version, int networkType) {
        super(pluginId, version);
    }
}
