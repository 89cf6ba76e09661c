/*
 * Describes one exposed service in an exposure report: its id, position, source, scene and
 * replacement details, all stored as strings. Each setter returns this, so an entry can be built
 * in one chained expression. All six fields carry @Expose, so they stay in Gson output when Gson
 * is set to require the annotation.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * 曝光上报中关于每个服务上报的实体类
 */
@Keep
public class ExposeServiceInfo {
    @Expose
    private String serviceId;
    @Expose
    private String servicePosition;
    @Expose
    private String serviceSource;
    @Expose
    private String sceneId;
    @Expose
    private String replaceSource;
    @Expose
    private String replaceStrategy;

    public ExposeServiceInfo setReplaceSource(String replaceSource) {
        this.replaceSource = replaceSource;
        return this;
    }

    public ExposeServiceInfo setReplaceStrategy(String replaceStrategy) {
        this.replaceStrategy = replaceStrategy;
        return this;
    }

    public ExposeServiceInfo setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public ExposeServiceInfo setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    /**
     * The position is held as a string, so a caller with a numeric position must convert it first.
     */
    public ExposeServiceInfo setServicePosition(String servicePosition) {
        this.servicePosition = servicePosition;
        return this;
    }

    public ExposeServiceInfo setServiceSource(String serviceSource) {
        this.serviceSource = serviceSource;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServicePosition() {
        return servicePosition;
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
}
