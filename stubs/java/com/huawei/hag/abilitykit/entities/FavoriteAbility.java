// Stand-in for the ability kit entity com.huawei.hag.abilitykit.entities.FavoriteAbility: the card a request refers to.
package com.huawei.hag.abilitykit.entities;

public class FavoriteAbility {
    private String packageName;

    private String moduleName;

    private String abilityName;

    private String formName;

    private String dimension;

    private String recId;

    private String requestRecId;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setRequestRecId(String requestRecId) {
        this.requestRecId = requestRecId;
    }
}
