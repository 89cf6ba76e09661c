/*
 * Sorts installed apps into trusted and untrusted package names. An app counts as trusted if it is
 * a system app or was installed by one of the listed installer packages.
 * loadTrustedAndUntrustedApps rebuilds two caller-supplied lists from all installed packages.
 * checkTrustedAndUntrustedApps classifies the package names held in a map and fills
 * caller-supplied sets. Both write their results into the collections passed in instead of
 * returning them.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 自定义工具类：判断是否为可信包名，判断是否为系统应用
 *
 */
@Keep
public class TrustAppUtils {
    public static final String TAG = "PackageUtils";

    // 可信的Installer
    public static final List<String> TRUSTED_INSTALLER = new ArrayList<String>() {
        {
            // Installer names are compared by exact match, and an app with no recorded installer
            // never matches.
            add("com.huawei.appmarket");
            add("com.huawei.ohos.famanager");
            add("com.huawei.welink");
        }
    };

    /**
     * 获取已安装应用中可信/不可信的包名列表
     *
     * @param trustedPackages 可信应用包名列表，输出
     * @param untrustedPackages 不可信应用包名列表，输出
     */
    public static void loadTrustedAndUntrustedApps(List<String> trustedPackages,
        List<String> untrustedPackages) {
        if (trustedPackages == null || untrustedPackages == null) {
            return;
        }

        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "loadTrustedAndUntrustedApps: PackageManager is null");
            return;
        }
        try {
            // Both lists are cleared first. If an exception occurs part way through, they hold
            // only the packages handled before it.
            trustedPackages.clear();
            untrustedPackages.clear();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : installedPackages) {
                // A package is untrusted only when both checks fail, so a system app is trusted
                // whatever its installer.
                if (!isSystemApp(packageInfo) && !isInstalledFromTrustedInstaller(packageManager, packageInfo)) {
                    untrustedPackages.add(packageInfo.packageName);
                } else {
                    trustedPackages.add(packageInfo.packageName);
                }
            }
        } catch (Exception exception) {
            LogUtil.error(TAG, "loadTrustedAndUntrustedApps error");
        }
    }

    /**
     * 判定map中包名的可信情况
     *
     * @param packageMap 目标集合
     * @param untrustedPackages 不可信应用包名列表，输出
     * @param trustedPackages 可信应用包名列表，输出
     * @param untrustedKeys 不可信应用key列表，输出
     */
    public static void checkTrustedAndUntrustedApps(Map<String, String> packageMap,
        Set<String> untrustedPackages, Set<String> trustedPackages, Set<String> untrustedKeys) {
        if (packageMap == null || packageMap.isEmpty() || trustedPackages == null
            || untrustedPackages == null || untrustedKeys == null) {
            return;
        }
        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "checkTrustedAndUntrustedApps : PackageManager is null");
            return;
        }
        // Map values are package names and keys are the caller's own identifiers. Only untrusted
        // entries have their key reported.
        Iterator<Entry<String, String>> iterator = packageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> item = iterator.next();
            String key = item.getKey();
            String value = item.getValue();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(value, 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(TAG, "checkTrustedAndUntrustedApps NameNotFound error");
            }
            // A package that is not installed ends up in none of the three sets. The sets are not
            // cleared, so results add to whatever they already contain.
            if (packageInfo == null) {
                continue;
            }
            if (!isSystemApp(packageInfo) && !isInstalledFromTrustedInstaller(packageManager, packageInfo)) {
                untrustedPackages.add(value);
                untrustedKeys.add(key);
            } else {
                trustedPackages.add(value);
            }
        }
    }

    /**
     * 判断是否为系统应用
     *
     * @param packageInfo 包相关信息，用于查询
     * @return 是否为系统应用
     */
    public static boolean isSystemApp(PackageInfo packageInfo) {
        boolean isSystemApp = false;
        try {
            // Any exception here, such as a missing applicationInfo, counts as not being a system
            // app.
            isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        } catch (Exception exception) {
            LogUtil.error(TAG, "isSystemApp error");
        }
        return isSystemApp;
    }

    /**
     * 判断是否为可信包名
     *
     * @param packageManager 包管理器，用于查询
     * @param packageInfo 包相关信息，用于查询
     * @return 是否为可信
     */
    public static boolean isInstalledFromTrustedInstaller(PackageManager packageManager,
        PackageInfo packageInfo) {
        try {
            // A null installer name, or any exception, gives false.
            String installerPackageName = packageManager.getInstallerPackageName(packageInfo.packageName);
            return TRUSTED_INSTALLER.contains(installerPackageName);
        } catch (Exception e) {
            LogUtil.error(TAG, "isInstalledFromTrustedInstaller error");
            return false;
        }
    }
}
