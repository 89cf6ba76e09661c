package com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.dislike.entity;

import androidx.annotation.Keep;

/**
 * One entry of the recommendation blacklist, parsed from the recommender's JSON (field names are
 * the JSON keys).
 */
@Keep
public class BlackListInfoEntity {
    private String serviceId;

    /**
     * "form", "DirectService" or "AndroidApp".
     */
    private String serviceType;

    private String pkgName;

    private String serviceName;

    private String formDescription;

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getFormDescription() {
        return formDescription;
    }
}
