// Stand-in for the vendor mobile-services SDK com.huawei.hms.utils.HMSPackageManager: the services app's package name when it is installed, otherwise empty.
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class HMSPackageManager {
    private static final String SERVICES_PACKAGE = "com.huawei.hwid";

    private final Context context;

    private HMSPackageManager(Context context) {
        this.context = context;
    }

    public static HMSPackageManager getInstance(Context context) {
        return new HMSPackageManager(context);
    }

    public String getHMSPackageName() {
        try {
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
            return SERVICES_PACKAGE;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
