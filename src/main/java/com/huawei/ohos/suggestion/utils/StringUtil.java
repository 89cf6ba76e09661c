package com.huawei.ohos.suggestion.utils;

import java.util.Objects;

/**
 * StringUtil on service-suggestion module.
 *
 */
public abstract class StringUtil {
    private static final int DEFAULT_VALUE_INT = -1;

    private static final long DEFAULT_VALUE_LONG = -1;

    private static final String TAG = "StringUtil";

    /**
     * parseInt
     *
     * @param s String to be cast.
     * @return Cast integer.
     */
    public static int parseInt(String s) {
        // A literal "-1" cannot be told apart from a failed parse.
        return parseInt(s, DEFAULT_VALUE_INT);
    }

    /**
     * parseInt
     *
     * @param s String to be cast.
     * @param defaultValue Default return value.
     * @return Cast integer, defaultValue for nfe
     */
    public static int parseInt(String s, int defaultValue) {
        if (Objects.isNull(s) || s.isEmpty()) {
            LogUtil.warn(TAG, "parseInt -> params is invalid, return default value");
            return defaultValue;
        }
        try {
            // Leading or trailing spaces, decimals and values outside the int range throw here, so
            // they return the default.
            return Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            LogUtil.error(TAG, "parseInt -> nfe");
            return defaultValue;
        }
    }

    /**
     * parseLong
     *
     * @param s String to be cast.
     * @return Cast long.
     */
    public static long parseLong(String s) {
        return parseLong(s, DEFAULT_VALUE_LONG);
    }

    /**
     * parseLong
     *
     * @param s String to be cast.
     * @param defaultValue Default return value.
     * @return Cast long, defaultValue for nfe
     */
    public static long parseLong(String s, long defaultValue) {
        if (Objects.isNull(s) || s.isEmpty()) {
            LogUtil.warn(TAG, "parseLong -> params is invalid, return default value");
            return defaultValue;
        }
        try {
            // Values outside the long range or with surrounding spaces return the default.
            return Long.parseLong(s);
        } catch (NumberFormatException nfe) {
            LogUtil.error(TAG, "parseLong -> nfe");
            return defaultValue;
        }
    }
}
