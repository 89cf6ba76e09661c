/*
 * Wraps a single string, the complaint reason type, with a plain setter and getter; it stays null
 * until set.
 */
package com.huawei.ohos.suggestion.entity;

/**
 * ComplainResultInfo
 *
 */
public class ComplainResultInfo {
    private String complainReasonType;

    public void setComplainReasonType(String complainReasonType) {
        this.complainReasonType = complainReasonType;
    }

    public String getComplainReasonType() {
        return complainReasonType;
    }
}
