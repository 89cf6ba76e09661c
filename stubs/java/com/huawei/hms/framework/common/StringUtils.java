// Stand-in for the vendor mobile-services SDK com.huawei.hms.framework.common.StringUtils: null-safe string equality.
package com.huawei.hms.framework.common;

import java.util.Objects;

public class StringUtils {
    private StringUtils() {
    }

    public static boolean strEquals(String first, String second) {
        return Objects.equals(first, second);
    }
}
