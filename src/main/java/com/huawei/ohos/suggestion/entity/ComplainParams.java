/*
 * Gathers the inputs of a complaint request into one mutable holder: token, app id, scene and
 * sub-scene ids, device and channel ids, a string-to-string context map, an int array file list
 * and an upload-disabling flag. Setters store the references they receive and getters return those
 * same references. A map or array the caller changes after setting it is therefore visible through
 * this object.
 */
package com.huawei.ohos.suggestion.entity;

import java.util.Map;

/**
 * ComplainParams
 *
 */
public class ComplainParams {
    private String accessToken;

    private String appId;

    private String sceneId;

    private String subSceneId;

    /**
     * Stays null when setAdditionalContext is never called, so readers must handle null rather
     * than expect an empty map.
     */
    private Map<String, String> additionalContext;

    private String deviceId;

    /**
     * Holds ints rather than paths or file objects, and the array is shared with the caller, not
     * copied.
     */
    private int[] fileList;

    private String channelId;

    /**
     * False until setDisableUserUpload is called.
     */
    private boolean disableUserUpload;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAdditionalContext(Map<String, String> additionalContext) {
        this.additionalContext = additionalContext;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisableUserUpload(boolean disableUserUpload) {
        this.disableUserUpload = disableUserUpload;
    }

    public void setFileList(int[] fileList) {
        this.fileList = fileList;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSubSceneId(String subSceneId) {
        this.subSceneId = subSceneId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSubSceneId() {
        return subSceneId;
    }

    public Map<String, String> getAdditionalContext() {
        return additionalContext;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int[] getFileList() {
        return fileList;
    }

    public boolean isDisableUserUpload() {
        return disableUserUpload;
    }
}
