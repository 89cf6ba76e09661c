/*
 * Holds one recommended service entry that carries either an app payload or an ability payload,
 * chosen by the type field, and is built through chained setters that each return the same
 * instance. The four source, replace and scene accessors dispatch on type to read the matching
 * payload, so type and that payload object must be set together before they are called. Only
 * serviceId, servicePosition and type carry @Expose, so a Gson instance set to exclude unexposed
 * fields writes just those three.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * 推荐服务流基础类
 *
 */
@Keep
public class RecommendServiceInfo {
    /**
     * Payload read by the dispatching accessors when type is 2; appInfo is the one read when type
     * is 1.
     */
    private RecommendChildAbilityInputInfo abilityInfo;
    private RecommendAppInputInfo appInfo;
    @Expose
    private String serviceId;
    @Expose
    private String servicePosition;
    private int sortOrder;
    private String sortPinyin;
    private String title;
    @Expose
    private int type;

    public RecommendServiceInfo setAbilityInfo(RecommendChildAbilityInputInfo abilityInfo) {
        this.abilityInfo = abilityInfo;
        return this;
    }

    public RecommendServiceInfo setAppInfo(RecommendAppInputInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public RecommendServiceInfo setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public RecommendServiceInfo setServicePosition(String servicePosition) {
        this.servicePosition = servicePosition;
        return this;
    }

    public RecommendServiceInfo setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public RecommendServiceInfo setSortPinyin(String sortPinyin) {
        this.sortPinyin = sortPinyin;
        return this;
    }

    public RecommendServiceInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public RecommendServiceInfo setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServicePosition() {
        return servicePosition;
    }

    public RecommendAppInputInfo getAppInfo() {
        return appInfo;
    }

    public RecommendChildAbilityInputInfo getAbilityInfo() {
        return abilityInfo;
    }

    public String getSortPinyin() {
        return sortPinyin;
    }

    public String getTitle() {
        return title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    // type 1: app, type 2: ability
    public String getServiceSource() {
        // Type 1 reads the app payload and type 2 the ability payload; any other value, including
        // the default 0 of an unset type, returns the empty string without touching either
        // payload.
        switch (type) {
            case 1:
                return appInfo.getSource();
            case 2:
                return abilityInfo.getSource();
            default:
                return "";
        }
    }

    /**
     * Uses the same dispatch as getServiceSource: for example type 2 returns
     * abilityInfo.getReplaceSource(), and type 3 returns "".
     */
    public String getReplaceSource() {
        switch (type) {
            case 1:
                return appInfo.getReplaceSource();
            case 2:
                return abilityInfo.getReplaceSource();
            default:
                return "";
        }
    }

    public String getReplaceStrategy() {
        switch (type) {
            case 1:
                return appInfo.getReplaceStrategy();
            case 2:
                return abilityInfo.getReplaceStrategy();
            default:
                return "";
        }
    }

    public String getSceneId() {
        switch (type) {
            case 1:
                return appInfo.getSceneId();
            case 2:
                return abilityInfo.getSceneId();
            default:
                return "";
        }
    }
}
