/*
 * Bundles the app and ability suggestion lists with a fallback flag, a search-entrance flag and a
 * pattern type. The fields are public and can also be set through setters that return this. Unlike
 * the other entity classes here, it has no @Keep, so its member names are not protected from code
 * shrinking.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 更多建议数据的实体类
 */
public class MoreSuggestionsData {
    @Expose
    public List<RecommendServiceInfo> appList;
    @Expose
    public List<RecommendServiceInfo> abilityList;
    @Expose
    public boolean hasFallback;
    @Expose
    public String patternType;
    @Expose
    public boolean isShowSearchEntrance;

    public MoreSuggestionsData setAbilityList(List<RecommendServiceInfo> abilityList) {
        this.abilityList = abilityList;
        return this;
    }

    public MoreSuggestionsData setAppList(List<RecommendServiceInfo> appList) {
        this.appList = appList;
        return this;
    }

    public MoreSuggestionsData setHasFallback(boolean hasFallback) {
        this.hasFallback = hasFallback;
        return this;
    }

    public MoreSuggestionsData setPatternType(String patternType) {
        this.patternType = patternType;
        return this;
    }

    /**
     * Writes the field isShowSearchEntrance; Gson uses the field name, not this setter's name, as
     * the JSON key.
     */
    public MoreSuggestionsData setShowSearchEntrance(boolean showSearchEntrance) {
        isShowSearchEntrance = showSearchEntrance;
        return this;
    }

    public String getPatternType() {
        return patternType;
    }

    public List<RecommendServiceInfo> getAppList() {
        return appList;
    }

    public List<RecommendServiceInfo> getAbilityList() {
        return abilityList;
    }

    public boolean isHasFallback() {
        return hasFallback;
    }

    public boolean isShowSearchEntrance() {
        return isShowSearchEntrance;
    }
}
