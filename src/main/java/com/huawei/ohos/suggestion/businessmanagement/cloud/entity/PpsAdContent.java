/*
 * Keep-annotated data holder for an ad's size and content strings, read and written through plain
 * getters and setters with no checks.
 */
package com.huawei.ohos.suggestion.businessmanagement.cloud.entity;

import androidx.annotation.Keep;

/**
 * PpsAdContent
 *
 */
@Keep
public class PpsAdContent {
    private String adSize;

    private String content;

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdSize() {
        return adSize;
    }

    public String getContent() {
        return content;
    }
}
