/*
 * Collects the fields of one reporting event, such as identifiers, source and replacement details,
 * timestamps, and nested exposure and search records, through setters that each return the same
 * instance so calls can be chained. Every field except businessId and searchWord carries @Expose,
 * so a Gson instance that excludes unexposed fields serializes all the others and leaves those two
 * out. toString reads each field back through its getter to build a one-line text form.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * 打点上报页面服务基础类
 *
 */
@Keep
public class ReportInfo {
    private String businessId = "MoreSuggestions";

    /**
     * The timestamps are plain longs that default to 0 when never set; the code applies no unit or
     * ordering check, so enterTime, clickTime and finishTime hold whatever values the caller
     * supplies.
     */
    @Expose
    private long clickTime;
    @Expose
    private String dimen;
    @Expose
    private String dislikeServiceId;
    @Expose
    private long enterTime;
    /**
     * Gson writes each nested object as a nested JSON object, and in expose-only output only the
     * nested object's own exposed fields appear; an unset one stays null, and Gson leaves null
     * fields out unless it is configured to serialize nulls.
     */
    @Expose
    private ExposeInfo exposeInfo;
    @Expose
    private long finishTime;
    @Expose
    private String formId;
    /**
     * Defaults to false and is read back through isHasFallback.
     */
    @Expose
    private boolean hasFallback;
    @Expose
    private String opType;
    @Expose
    private String pageSource;
    @Expose
    private String patternType;
    @Expose
    private String recId;
    @Expose
    private String replaceSource;
    @Expose
    private String replaceStrategy;
    @Expose
    private String sceneId;
    /**
     * These search records are separate from the top-level sessionId and startAndEndTime, which
     * SearchExposeInfo also holds; nothing here keeps the two copies in step.
     */
    @Expose
    private SearchExposeInfo searchExposeInfo;
    @Expose
    private SearchServiceInfo searchServiceInfo;
    private String searchWord;
    @Expose
    private String serviceId;
    @Expose
    private String servicePosition;
    @Expose
    private String serviceSource;
    @Expose
    private String sessionId;
    @Expose
    private String source;
    @Expose
    private StartAndEndTime startAndEndTime;
    @Expose
    private String subRecId;

    /**
     * Passing null here replaces the "MoreSuggestions" default, and toString then prints
     * businessId=null.
     */
    public ReportInfo setBusinessId(String businessId) {
        this.businessId = businessId;
        return this;
    }

    public ReportInfo setClickTime(long clickTime) {
        this.clickTime = clickTime;
        return this;
    }

    public ReportInfo setDimen(String dimen) {
        this.dimen = dimen;
        return this;
    }

    public ReportInfo setDislikeServiceId(String dislikeServiceId) {
        this.dislikeServiceId = dislikeServiceId;
        return this;
    }

    public ReportInfo setEnterTime(long enterTime) {
        this.enterTime = enterTime;
        return this;
    }

    public ReportInfo setExposeInfo(ExposeInfo exposeInfo) {
        this.exposeInfo = exposeInfo;
        return this;
    }

    public ReportInfo setFinishTime(long finishTime) {
        this.finishTime = finishTime;
        return this;
    }

    public ReportInfo setFormId(String formId) {
        this.formId = formId;
        return this;
    }

    public ReportInfo setHasFallback(boolean hasFallback) {
        this.hasFallback = hasFallback;
        return this;
    }

    public ReportInfo setOpType(String opType) {
        this.opType = opType;
        return this;
    }

    public ReportInfo setPageSource(String pageSource) {
        this.pageSource = pageSource;
        return this;
    }

    public ReportInfo setPatternType(String patternType) {
        this.patternType = patternType;
        return this;
    }

    public ReportInfo setRecId(String recId) {
        this.recId = recId;
        return this;
    }

    public ReportInfo setReplaceSource(String replaceSource) {
        this.replaceSource = replaceSource;
        return this;
    }

    public ReportInfo setReplaceStrategy(String replaceStrategy) {
        this.replaceStrategy = replaceStrategy;
        return this;
    }

    public ReportInfo setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public ReportInfo setSearchExposeInfo(SearchExposeInfo searchExposeInfo) {
        this.searchExposeInfo = searchExposeInfo;
        return this;
    }

    public ReportInfo setSearchServiceInfo(SearchServiceInfo searchServiceInfo) {
        this.searchServiceInfo = searchServiceInfo;
        return this;
    }

    public ReportInfo setSearchWord(String searchWord) {
        this.searchWord = searchWord;
        return this;
    }

    public ReportInfo setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public ReportInfo setServicePosition(String servicePosition) {
        this.servicePosition = servicePosition;
        return this;
    }

    public ReportInfo setServiceSource(String serviceSource) {
        this.serviceSource = serviceSource;
        return this;
    }

    public ReportInfo setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ReportInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public ReportInfo setStartAndEndTime(StartAndEndTime startAndEndTime) {
        this.startAndEndTime = startAndEndTime;
        return this;
    }

    public ReportInfo setSubRecId(String subRecId) {
        this.subRecId = subRecId;
        return this;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, so unset fields print as "null" and nested
        // objects print through their own toString. SearchExposeInfo, SearchServiceInfo and
        // StartAndEndTime declare no toString, so they show as the class name and hash from
        // Object. The field order here differs from the declaration order, so a new field has to
        // be added here by hand before it appears.
        return "ReportInfo("
                + "businessId=" + getBusinessId()
                + ", opType=" + getOpType()
                + ", serviceId=" + getServiceId()
                + ", recId=" + getRecId()
                + ", subRecId=" + getSubRecId()
                + ", formId=" + getFormId()
                + ", dimen=" + getDimen()
                + ", source=" + getSource()
                + ", serviceSource=" + getServiceSource()
                + ", sceneId=" + getSceneId()
                + ", replaceSource=" + getReplaceSource()
                + ", replaceStrategy=" + getReplaceStrategy()
                + ", patternType=" + getPatternType()
                + ", hasFallback=" + isHasFallback()
                + ", dislikeServiceId=" + getDislikeServiceId()
                + ", servicePosition=" + getServicePosition()
                + ", enterTime=" + getEnterTime()
                + ", finishTime=" + getFinishTime()
                + ", pageSource=" + getPageSource()
                + ", exposeInfo=" + getExposeInfo()
                + ", sessionId=" + getSessionId()
                + ", clickTime=" + getClickTime()
                + ", searchWord=" + getSearchWord()
                + ", startAndEndTime=" + getStartAndEndTime()
                + ", searchServiceInfo=" + getSearchServiceInfo()
                + ", searchExposeInfo=" + getSearchExposeInfo()
                + ")";
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getOpType() {
        return opType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getRecId() {
        return recId;
    }

    public String getSubRecId() {
        return subRecId;
    }

    public String getFormId() {
        return formId;
    }

    public String getDimen() {
        return dimen;
    }

    public String getSource() {
        return source;
    }

    public String getServiceSource() {
        return serviceSource;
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

    public String getPatternType() {
        return patternType;
    }

    /**
     * Boolean getter for hasFallback. Gson reads the field itself rather than this method, so the
     * JSON key is hasFallback.
     */
    public boolean isHasFallback() {
        return hasFallback;
    }

    public String getDislikeServiceId() {
        return dislikeServiceId;
    }

    public String getServicePosition() {
        return servicePosition;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getPageSource() {
        return pageSource;
    }

    public ExposeInfo getExposeInfo() {
        return exposeInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getClickTime() {
        return clickTime;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public StartAndEndTime getStartAndEndTime() {
        return startAndEndTime;
    }

    public SearchServiceInfo getSearchServiceInfo() {
        return searchServiceInfo;
    }

    public SearchExposeInfo getSearchExposeInfo() {
        return searchExposeInfo;
    }
}
