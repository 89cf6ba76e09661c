/*
 * Holds the description of one service card suggestion as plain mutable fields, written through
 * setters and read back through getters, with no validation or logic between them.
 */
package com.huawei.ohos.suggestion.entity;

/**
 * 服务卡片数据
 *
 */
public class FormStackSuggestionData {
    private long containerId;
    private String bundleName;
    private String abilityName;
    private int formDimension;
    private String formName;
    private boolean ignoreLauncherState;
    private String moduleName;

    /**
     * A new instance starts with zero for the container id and the dimension, false for the
     * launcher-state flag and null for every string, so readers must allow for values that were
     * never set.
     */
    public FormStackSuggestionData() {
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setContainerId(long containerId) {
        this.containerId = containerId;
    }

    public void setFormDimension(int formDimension) {
        this.formDimension = formDimension;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setIgnoreLauncherState(boolean ignoreLauncherState) {
        this.ignoreLauncherState = ignoreLauncherState;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public long getContainerId() {
        return containerId;
    }

    public boolean isIgnoreLauncherState() {
        return ignoreLauncherState;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public String getFormName() {
        return formName;
    }

    public int getFormDimension() {
        return formDimension;
    }

    public String getModuleName() {
        return moduleName;
    }
}
