// Stand-in for the analytics SDK enum com.huawei.hianalytics.abconfig.ConfigType: which reply list an item came from.
package com.huawei.hianalytics.abconfig;

public enum ConfigType {
    EXP_CONFIG(1),
    FEATURE_CONFIG(2);

    public final int value;

    ConfigType(int value) {
        this.value = value;
    }
}
