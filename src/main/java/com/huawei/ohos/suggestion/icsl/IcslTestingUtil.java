package com.huawei.ohos.suggestion.icsl;

import androidx.annotation.Keep;

/**
 * icsl版本为商用版本还是工程测试版
 */
@Keep
public class IcslTestingUtil {
    /**
     * 是否是icsl测试版本
     *
     * @return true -> 测试版
     * false -> 商用版
     */
    public static boolean isIcslTestingVersion() {
        // Always false in this code, so callers take the commercial-build path.
        return false;
    }
}
