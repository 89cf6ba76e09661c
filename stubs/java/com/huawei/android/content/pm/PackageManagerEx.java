// Stand-in for the vendor system API com.huawei.android.content.pm.PackageManagerEx: per-user look-ups answered by the platform PackageManager for this process's user.
package com.huawei.android.content.pm;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageManagerEx {
    private PackageManagerEx() {
    }

    public static PackageInfo getPackageInfoAsUser(PackageManager manager, String packageName, int flags, int userId)
            throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(packageName, flags);
    }

    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager manager, Intent intent, int flags,
            int userId) {
        return manager.queryIntentActivities(intent, flags);
    }
}
