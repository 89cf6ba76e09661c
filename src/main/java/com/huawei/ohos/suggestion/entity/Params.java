package com.huawei.ohos.suggestion.entity;

import androidx.annotation.Keep;

/**
 * JSON "params" extra of a permission request; only its source is read.
 */
@Keep
public class Params {
    private String source;

    public String getSource() {
        return source;
    }
}
