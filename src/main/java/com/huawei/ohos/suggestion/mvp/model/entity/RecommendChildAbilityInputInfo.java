/*
 * Describes one recommended service ability or card. The service id, bundle, ability and module
 * names, label, card name and dimension are @Expose fields; the twelve others are set only through
 * setters that return this. SearchDefaultModel builds type 2 entries from arrays of this class.
 * Several fields share names with ExposeServiceInfo: serviceId, sceneId, replaceSource and
 * replaceStrategy, with source matching serviceSource.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * 推荐结果中服务的实体类
 */
@Keep
public class RecommendChildAbilityInputInfo {
    /**
     * 服务的 Id
     */
    @Expose
    private String serviceId;
    /**
     * 包名
     */
    @Expose
    private String bundleName;
    /**
     * 能力名
     */
    @Expose
    private String abilityName;
    /**
     * 模块名
     */
    @Expose
    private String moduleName;
    /**
     * 服务 Label
     */
    @Expose
    private String label;
    /**
     * 卡片名
     */
    @Expose
    private String formName;
    /**
     * 卡片规格
     */
    @Expose
    private String dimension;
    private long parentFormId;
    /**
     * deeplink 对应的包名
     */
    private String deepLinkPackageName;
    private String directServiceShortcutId;
    private String directServiceDeepLink;
    private String formIntentInfo;
    private String originalBundleName;
    private String relatedBundleName;
    /**
     * The same name as the pattern type in RecommendComposedInputInfo and MoreSuggestionsData, but
     * here it is stored per item.
     */
    private String patternType;
    /**
     * source, sceneId, replaceSource and replaceStrategy match the fields of the same names in
     * RecommendAppInputInfo, so app and ability items carry the same four values.
     */
    private String source;
    private String sceneId;
    private String replaceSource;
    private String replaceStrategy;

    public RecommendChildAbilityInputInfo setAbilityName(String abilityName) {
        this.abilityName = abilityName;
        return this;
    }

    public RecommendChildAbilityInputInfo setBundleName(String bundleName) {
        this.bundleName = bundleName;
        return this;
    }

    public RecommendChildAbilityInputInfo setDeepLinkPackageName(String deepLinkPackageName) {
        this.deepLinkPackageName = deepLinkPackageName;
        return this;
    }

    public RecommendChildAbilityInputInfo setDimension(String dimension) {
        this.dimension = dimension;
        return this;
    }

    public RecommendChildAbilityInputInfo setDirectServiceDeepLink(String directServiceDeepLink) {
        this.directServiceDeepLink = directServiceDeepLink;
        return this;
    }

    public RecommendChildAbilityInputInfo setDirectServiceShortcutId(String directServiceShortcutId) {
        this.directServiceShortcutId = directServiceShortcutId;
        return this;
    }

    public RecommendChildAbilityInputInfo setFormIntentInfo(String formIntentInfo) {
        this.formIntentInfo = formIntentInfo;
        return this;
    }

    public RecommendChildAbilityInputInfo setFormName(String formName) {
        this.formName = formName;
        return this;
    }

    public RecommendChildAbilityInputInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public RecommendChildAbilityInputInfo setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public RecommendChildAbilityInputInfo setOriginalBundleName(String originalBundleName) {
        this.originalBundleName = originalBundleName;
        return this;
    }

    /**
     * Takes a primitive long, so the field cannot be set to null; 0 is also its default.
     */
    public RecommendChildAbilityInputInfo setParentFormId(long parentFormId) {
        this.parentFormId = parentFormId;
        return this;
    }

    public RecommendChildAbilityInputInfo setPatternType(String patternType) {
        this.patternType = patternType;
        return this;
    }

    public RecommendChildAbilityInputInfo setRelatedBundleName(String relatedBundleName) {
        this.relatedBundleName = relatedBundleName;
        return this;
    }

    public RecommendChildAbilityInputInfo setReplaceSource(String replaceSource) {
        this.replaceSource = replaceSource;
        return this;
    }

    public RecommendChildAbilityInputInfo setReplaceStrategy(String replaceStrategy) {
        this.replaceStrategy = replaceStrategy;
        return this;
    }

    public RecommendChildAbilityInputInfo setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public RecommendChildAbilityInputInfo setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public RecommendChildAbilityInputInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public String getOriginalBundleName() {
        return originalBundleName;
    }

    public String getRelatedBundleName() {
        return relatedBundleName;
    }

    /**
     * SearchDefaultModel reads this together with getAbilityName to look up the display label.
     */
    public String getBundleName() {
        return bundleName;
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

    public String getDeepLinkPackageName() {
        return deepLinkPackageName;
    }

    public String getDirectServiceShortcutId() {
        return directServiceShortcutId;
    }

    public String getDirectServiceDeepLink() {
        return directServiceDeepLink;
    }

    public String getDimension() {
        return dimension;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getFormIntentInfo() {
        return formIntentInfo;
    }

    public String getSource() {
        return source;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getReplaceSource() {
        return replaceSource;
    }

    public String getReplaceStrategy() {
        return replaceStrategy;
    }

    public String getLabel() {
        return label;
    }

    public long getParentFormId() {
        return parentFormId;
    }

    public String getPatternType() {
        return patternType;
    }
}
