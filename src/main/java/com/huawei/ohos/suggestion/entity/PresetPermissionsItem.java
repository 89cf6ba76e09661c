package com.huawei.ohos.suggestion.entity;

/**
 * One row of the preset permissions list: a permission label and its description.
 */
public class PresetPermissionsItem {
    private String label;

    private String description;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
