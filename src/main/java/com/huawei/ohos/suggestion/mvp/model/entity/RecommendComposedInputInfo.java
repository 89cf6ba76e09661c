/*
 * Combines the app list and the ability list of one recommendation result with a pattern type.
 * SearchResultModel types its callback and getCurrentData with this class. The two lists are
 * @Expose fields, while patternType has no @Expose and is set only through setPatternType.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 推荐结果的组合实体类
 */
@Keep
public class RecommendComposedInputInfo {
    @Expose
    private List<RecommendAppInputInfo> appInputInfoList;
    @Expose
    private List<RecommendChildAbilityInputInfo> childAbilityInputInfoList;
    private String patternType;

    public RecommendComposedInputInfo setAppInputInfoList(List<RecommendAppInputInfo> appInputInfoList) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // through this object.
        this.appInputInfoList = appInputInfoList;
        return this;
    }

    public RecommendComposedInputInfo setChildAbilityInputInfoList(
            List<RecommendChildAbilityInputInfo> childAbilityInputInfoList) {
        this.childAbilityInputInfoList = childAbilityInputInfoList;
        return this;
    }

    public RecommendComposedInputInfo setPatternType(String patternType) {
        this.patternType = patternType;
        return this;
    }

    public String getPatternType() {
        return patternType;
    }

    public List<RecommendChildAbilityInputInfo> getChildAbilityInputInfoList() {
        return childAbilityInputInfoList;
    }

    public List<RecommendAppInputInfo> getAppInputInfoList() {
        return appInputInfoList;
    }
}
