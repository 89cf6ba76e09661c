package com.huawei.ohos.suggestion.utils;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * region util.
 */
public class RegionUtils {
    private static final String RO_PRODUCT_LOCALE_REGION = "ro.product.locale.region";

    private static final String CHINA_CODE = "CN";

    /**
     * Read once at class load, so later changes to the property are not seen.
     */
    private static final String ROM_COUNTRY_CODE = SystemPropertiesEx.get(RO_PRODUCT_LOCALE_REGION, "");
    /**
     * An empty or missing region counts as oversea. The compare ignores case, so "cn" counts as
     * China.
     */
    private static final boolean IS_OVERSEA = !CHINA_CODE.equalsIgnoreCase(ROM_COUNTRY_CODE);

    /**
     * if region is oversea region.
     *
     * @return true if the ROM region is not China.
     */
    public static boolean isOversea() {
        return IS_OVERSEA;
    }
}
