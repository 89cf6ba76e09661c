// Stand-in for the ability kit entity com.huawei.hag.abilitykit.entities.ResponseAbilityInfo: cards returned by a query (Gson POJO).
package com.huawei.hag.abilitykit.entities;

import java.util.List;

public class ResponseAbilityInfo {
    private List<AbilityBasicInfo> abilityBasicInfo;

    public List<AbilityBasicInfo> getAbilityBasicInfo() {
        return abilityBasicInfo;
    }
}
