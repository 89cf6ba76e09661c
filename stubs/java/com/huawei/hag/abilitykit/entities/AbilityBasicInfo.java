// Stand-in for the ability kit entity com.huawei.hag.abilitykit.entities.AbilityBasicInfo: one recommended service card (Gson POJO).
package com.huawei.hag.abilitykit.entities;

import java.util.List;

public class AbilityBasicInfo {
    private String packageName;

    private String moduleName;

    private String abilityName;

    private String formName;

    private String dimension;

    private String recId;

    private String requestRecId;

    private List<String> sources;

    private boolean lastCard;

    public String getPackageName() {
        return packageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public String getFormName() {
        return formName;
    }

    public String getDimension() {
        return dimension;
    }

    public String getRecId() {
        return recId;
    }

    public String getRequestRecId() {
        return requestRecId;
    }

    public List<String> getSources() {
        return sources;
    }

    public boolean isLastCard() {
        return lastCard;
    }

    public void setLastCard(boolean lastCard) {
        this.lastCard = lastCard;
    }
}
