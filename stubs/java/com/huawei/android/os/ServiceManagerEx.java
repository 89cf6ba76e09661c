// Stand-in for the vendor system API com.huawei.android.os.ServiceManagerEx: looks the service up in the platform service manager (null when absent).
package com.huawei.android.os;

import android.os.IBinder;

import java.lang.reflect.Method;

public class ServiceManagerEx {
    private ServiceManagerEx() {
    }

    public static IBinder getService(String name) {
        try {
            Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            return (IBinder) method.invoke(null, name);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
