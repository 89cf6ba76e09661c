// Stand-in for the vendor system API com.huawei.android.os.SystemPropertiesEx: reads the platform system properties, or gives the default.
package com.huawei.android.os;

import java.lang.reflect.Method;

public class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) method.invoke(null, key, def);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("getBoolean", String.class,
                    boolean.class);
            return (Boolean) method.invoke(null, key, def);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return def;
        }
    }
}
