/*
 * Pairs a plugin id and name with an int version code. The ints are 0 and the name is null until
 * set, and nothing checks the values.
 */
package com.huawei.ohos.suggestion.entity;

/**
 * PluginVersionConfig
 *
 */
public class PluginVersionConfig {
    private int pluginId;
    private String pluginName;
    private int versionCode;

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPluginName() {
        return pluginName;
    }

    public int getPluginId() {
        return pluginId;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
