package com.huawei.ohos.suggestion.utils;

import java.util.Locale;

/**
 * Language and country of the default locale (the user's system setting).
 */
public class LanguageUtils {
    private LanguageUtils() {
    }

    /**
     * Language code of the default locale, such as "zh" or "en"; never null.
     *
     * @return language code
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Country code of the default locale, such as "CN"; empty when the locale names none.
     *
     * @return country code
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Whether the default locale is Chinese, in any script or region.
     *
     * @return true for Chinese
     */
    public static boolean isChineseLanguage() {
        return "zh".equalsIgnoreCase(getLanguage());
    }
}
