package com.huawei.ohos.suggestion.reclib.ad.entity;

import androidx.annotation.Keep;

/**
 * Deep link wrapped as JSON ({"data": link}).
 */
@Keep
public class DeepLinkEntity {
    private String data;

    public DeepLinkEntity(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
