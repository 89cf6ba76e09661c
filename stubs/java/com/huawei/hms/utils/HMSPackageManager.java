// Stand-in for the vendor mobile-services SDK com.huawei.hms.utils.HMSPackageManager: no services app is installed, so its package name is empty.
package com.huawei.hms.utils;

import android.content.Context;

public class HMSPackageManager {
    private HMSPackageManager() {
    }

    public static HMSPackageManager getInstance(Context context) {
        return new HMSPackageManager();
    }

    public String getHMSPackageName() {
        return "";
    }
}
