/*
 * Holds one agreement record as plain mutable fields: a version string, a URL version, update
 * times for the user and privacy agreements kept as strings, a branch id and a current-version
 * flag. It implements Serializable so instances can go through Java serialization. No field is
 * checked or derived, and each getter returns what the matching setter stored, or null or false
 * when it was never set.
 */
package com.huawei.ohos.suggestion.entity;

import java.io.Serializable;

/**
 * Agreement record entity.
 *
 */
public class AgreementRecordEntity implements Serializable {
    /**
     * Fixed at 1; changing it makes data serialized with the old value fail to deserialize into
     * this class.
     */
    private static final long serialVersionUID = 1;

    private boolean isCurrentVersion;

    private String privacyAgreementUpdateTime;

    private String urlVersion;

    private String userAgreementUpdateTime;

    private String version;

    private String branchId;

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setCurrentVersion(boolean currentVersion) {
        isCurrentVersion = currentVersion;
    }

    public void setPrivacyAgreementUpdateTime(String privacyAgreementUpdateTime) {
        this.privacyAgreementUpdateTime = privacyAgreementUpdateTime;
    }

    public void setUrlVersion(String urlVersion) {
        this.urlVersion = urlVersion;
    }

    public void setUserAgreementUpdateTime(String userAgreementUpdateTime) {
        this.userAgreementUpdateTime = userAgreementUpdateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public String getUserAgreementUpdateTime() {
        return userAgreementUpdateTime;
    }

    public String getPrivacyAgreementUpdateTime() {
        return privacyAgreementUpdateTime;
    }

    public String getUrlVersion() {
        return urlVersion;
    }

    public String getBranchId() {
        return branchId;
    }

    public boolean isCurrentVersion() {
        return isCurrentVersion;
    }
}
