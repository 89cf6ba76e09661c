package com.huawei.ohos.suggestion.entity;

import androidx.annotation.Keep;

/**
 * Icon description parsed from JSON: a type ("normal" or "ppsBadgedIcon") and its url. For the
 * badged type the url holds a package name.
 */
@Keep
public class IconUrl {
    private String type;

    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
