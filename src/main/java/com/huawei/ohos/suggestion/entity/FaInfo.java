/*
 * Holds five strings with setters and getters and no logic: package, ability, module and form
 * names plus a dimensions string. Values stay null until set. Unlike FaDetail it has no toString
 * override, no service id and no @Keep annotation, and it calls the package field packageName
 * rather than bundleName.
 */
package com.huawei.ohos.suggestion.entity;

/**
 * fa info.
 *
 */
public class FaInfo {
    private String packageName;

    private String abilityName;

    private String moduleName;

    private String formName;

    private String dimensions;

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getFormName() {
        return formName;
    }

    public String getDimensions() {
        return dimensions;
    }
}
