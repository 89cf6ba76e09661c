/*
 * Carries one ad service to AdAccessProxy, which turns the whole object into JSON with GsonUtil
 * for its detail column and parses it back. Every field name is therefore part of the stored
 * format, and @Keep holds those names. Service id and trace id together identify a service within
 * one answer.
 */
package com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.entity;

import androidx.annotation.Keep;

/**
 * A service taken from an ad answer, stored as JSON by AdAccessProxy. It holds the serialised ad
 * (adDetail) so that later reports can rebuild the ad.
 */
@Keep
public class PpsAdService {
    private static final String KEY_CONNECTOR = "_";

    /**
     * Before saving an answer, AdAccessProxy deletes the stored rows with this id, so a service
     * that comes again keeps one row. A null or empty id skips that delete.
     */
    private String serviceId;

    /**
     * AdAccessProxy marks rows with the latest trace id as in use and every other row as unused,
     * including rows whose trace id is null.
     */
    private String traceId;

    private String advertisementId;

    /**
     * Fields with a setter but no getter here travel in the JSON detail that AdAccessProxy writes.
     */
    private String creativeId;

    private String adDetail;

    private long adRequestTime;

    private long endTime;

    private String packageName;

    private String moduleName;

    private String serviceName;

    private String abilityName;

    private String formName;

    private String dimension;

    private String deeplink;

    /**
     * Held as text, not a boolean, so it serialises as a JSON string.
     */
    private String isHomeDeeplink;

    private String displayText;

    /**
     * When this is non-empty, marking the answer in use prefetches the icon through GlideProxy.
     */
    private String iconUrl;

    private String hwChannelId;

    /**
     * Key of a service within one answer: service id and trace id joined by "_".
     *
     * @param serviceId service id
     * @param traceId trace id of the answer
     * @return identify key
     */
    public static String makeIdentifyKey(String serviceId, String traceId) {
        // String concatenation turns a null part into the text "null", so makeIdentifyKey("s1",
        // null) gives "s1_null".
        return serviceId + KEY_CONNECTOR + traceId;
    }

    public String getIdentifyKey() {
        return makeIdentifyKey(serviceId, traceId);
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getAdDetail() {
        return adDetail;
    }

    public void setAdDetail(String adDetail) {
        this.adDetail = adDetail;
    }

    public void setAdRequestTime(long adRequestTime) {
        this.adRequestTime = adRequestTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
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

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setIsHomeDeeplink(String isHomeDeeplink) {
        this.isHomeDeeplink = isHomeDeeplink;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setHwChannelId(String hwChannelId) {
        this.hwChannelId = hwChannelId;
    }
}
