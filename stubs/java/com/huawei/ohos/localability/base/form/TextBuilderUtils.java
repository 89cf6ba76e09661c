// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.base.form.TextBuilderUtils: starts a StringBuilder.
package com.huawei.ohos.localability.base.form;

public class TextBuilderUtils {
    private TextBuilderUtils() {
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text == null ? "" : text);
    }
}
