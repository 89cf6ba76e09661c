// Stand-in for the vendor app-connect SDK com.huawei.agconnect.AGConnectInstance: the app ships no connect config, so every key is unknown ("").
package com.huawei.agconnect;

import java.util.Collections;
import java.util.Map;

public class AGConnectInstance {
    private static final AGConnectInstance INSTANCE = new AGConnectInstance(Collections.emptyMap());

    private final AGConnectOptions options;

    private AGConnectInstance(Map<String, String> values) {
        options = key -> values.getOrDefault(key, "");
    }

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    public AGConnectOptions getOptions() {
        return options;
    }
}
