package com.huawei.ohos.suggestion.reclib.ad.entity;

import java.util.List;

/**
 * trust service entity
 */
public class TrustService {
    /**
     * Fields are public and mutable; the getters return these same references.
     */
    public String serviceId;

    public String serviceType;

    public boolean useAdIcon;

    public String packageName;

    /**
     * Stored as passed in, without a copy, so later changes by the caller show through.
     */
    public List<String> contentIds;

    /**
     * TrustService construction.
     *
     * @param serviceId service id
     * @param serviceType service type
     * @param useAdIcon use ad icon
     * @param packageName app package name
     * @param contentIds content ids
     */
    public TrustService(String serviceId, String serviceType, boolean useAdIcon, String packageName,
                        List<String> contentIds) {
        // No argument is checked for null.
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.useAdIcon = useAdIcon;
        this.packageName = packageName;
        this.contentIds = contentIds;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isUseAdIcon() {
        return useAdIcon;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getContentIds() {
        return contentIds;
    }
}
