/*
 * Carries one recommended app. Label, package name and uid are @Expose fields; the deeplink, icon
 * URL, service and scene ids, source, replacement details and icon bytes are set only through
 * setters. SearchDefaultModel parses arrays of this class from JSON and titles each entry with the
 * app name found for its package name. The byte array is copied on both write and read, so callers
 * never share the stored array.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * 推荐结果中应用的实体类
 */
@Keep
public class RecommendAppInputInfo {
    @Expose
    private String label;
    @Expose
    private String packageName;
    /**
     * A primitive int, so it reads 0 when the JSON omits it.
     */
    @Expose
    private int uid;
    private String deeplink;
    private String iconUrl;
    private String serviceId;
    private String source;
    private String sceneId;
    private String replaceSource;
    private String replaceStrategy;
    private byte[] appBitmapDatas;

    public RecommendAppInputInfo setDeeplink(String deeplink) {
        this.deeplink = deeplink;
        return this;
    }

    public RecommendAppInputInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public RecommendAppInputInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public RecommendAppInputInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public RecommendAppInputInfo setReplaceSource(String replaceSource) {
        this.replaceSource = replaceSource;
        return this;
    }

    public RecommendAppInputInfo setReplaceStrategy(String replaceStrategy) {
        this.replaceStrategy = replaceStrategy;
        return this;
    }

    public RecommendAppInputInfo setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public RecommendAppInputInfo setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public RecommendAppInputInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public RecommendAppInputInfo setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getUid() {
        return uid;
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

    public byte[] getAppBitmapDatas() {
        // Returns a fresh copy on each call, or an empty array when nothing was stored. The result
        // is never null, and edits to it do not reach this object.
        return appBitmapDatas == null ? new byte[0] : appBitmapDatas.clone();
    }

    public RecommendAppInputInfo setAppBitmapDatas(byte[] appBitmapDatas) {
        // A null argument is stored as an empty array, so getAppBitmapDatas has no null case.
        this.appBitmapDatas = appBitmapDatas == null ? new byte[0] : appBitmapDatas.clone();
        return this;
    }
}
