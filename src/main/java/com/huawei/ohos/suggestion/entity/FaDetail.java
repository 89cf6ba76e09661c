/*
 * Describes one entry by service id, bundle, ability, module and form names, an original package
 * name, a related bundle name and two dimension fields, one int and one string. The androidx @Keep
 * annotation marks the class to be kept by code shrinking. toString joins five of the fields into
 * an underscore-separated key.
 */
package com.huawei.ohos.suggestion.entity;

import androidx.annotation.Keep;

/**
 * FaDetail
 *
 */
@Keep
public class FaDetail {
    private String serviceId;

    private String bundleName;

    private String abilityName;

    private String moduleName;

    private String originalPackageName;

    private String formName;

    /**
     * The int dimension and the string dimensions are independent; nothing here keeps them in
     * step, and toString uses only the string.
     */
    private int dimension;

    private String dimensions;

    private String relatedBundleName;

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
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

    public void setOriginalPackageName(String originalPackageName) {
        this.originalPackageName = originalPackageName;
    }

    public void setRelatedBundleName(String relatedBundleName) {
        this.relatedBundleName = relatedBundleName;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getOriginalPackageName() {
        return originalPackageName;
    }

    public String getFormName() {
        return formName;
    }

    public int getDimension() {
        return dimension;
    }

    public String getDimensions() {
        return dimensions;
    }

    public String getRelatedBundleName() {
        return relatedBundleName;
    }

    @Override
    public String toString() {
        // Example: bundleName "b", abilityName "a", moduleName "m", formName "f" and dimensions
        // "d" give "b_a_m_f_d". A null field prints as "null". serviceId, dimension,
        // originalPackageName and relatedBundleName are not part of the result.
        return bundleName + "_" + abilityName + "_" + moduleName + "_" + formName + "_" + dimensions;
    }
}
