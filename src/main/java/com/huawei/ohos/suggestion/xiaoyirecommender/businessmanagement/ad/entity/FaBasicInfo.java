package com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.entity;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.entity.FaInfo;

import java.util.List;

/**
 * Ability detail of an FA ad, parsed from JSON: the package, module and ability names of FaInfo
 * plus the service name and the ability's forms.
 */
@Keep
public class FaBasicInfo extends FaInfo {
    private String serviceName;

    private List<OhosAbilityForm> abilityForms;

    public String getServiceName() {
        return serviceName;
    }

    public List<OhosAbilityForm> getAbilityForms() {
        return abilityForms;
    }

    /**
     * One form of the ability: its name and dimension (such as "2*2").
     */
    @Keep
    public static class OhosAbilityForm {
        private String name;

        private String dimension;

        public String getName() {
            return name;
        }

        public String getDimension() {
            return dimension;
        }
    }
}
