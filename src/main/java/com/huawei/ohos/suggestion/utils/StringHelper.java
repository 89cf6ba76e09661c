package com.huawei.ohos.suggestion.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.R;

/**
 * String getter with given string key.
 */
@Keep
public class StringHelper {
    private static final String MORE_SUGGESTIONS = "more_suggestions";

    /**
     * get string with input string key.
     *
     * @param key string key
     * @return string
     */
    public static String getString(String key) {
        // A null or empty key returns an empty string without touching any context.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        int stringRes = 0;
        switch (key) {
            case MORE_SUGGESTIONS:
                stringRes = R.string.more_suggestions;
                break;
            default:
                break;
        }
        // Keys without a mapping also return an empty string.
        if (stringRes == 0) {
            return "";
        }
        return ContextUtil.getGlobalContext().getString(stringRes);
    }
}
