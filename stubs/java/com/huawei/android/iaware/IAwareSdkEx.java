// Stand-in for the vendor system API com.huawei.android.iaware.IAwareSdkEx: a plain device has no scheduling service to register with.
package com.huawei.android.iaware;

import android.os.IBinder;

public class IAwareSdkEx {
    private IAwareSdkEx() {
    }

    public static void registerCallback(int resourceType, String description, IBinder callback) {
    }
}
