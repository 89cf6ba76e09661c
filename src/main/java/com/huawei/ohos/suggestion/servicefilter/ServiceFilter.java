/*
 * Checks recommended services against what is actually installed on the device and returns the
 * service ids or package names that pass or fail. Each check goes through the global context's
 * PackageManager: a package is looked up for a user, then a MAIN/LAUNCHER intent limited to that
 * package is resolved to count its launcher activities. Shortcut services are checked instead
 * through LauncherApps with a query built by getShortcutQuery. Every method is static and
 * stateless, and a lookup that throws or lacks a system service counts against the service rather
 * than for it.
 */
package com.huawei.ohos.suggestion.servicefilter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.huawei.android.content.pm.PackageManagerEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LauncherUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ShortcutUtils;
import com.huawei.ohos.suggestion.utils.UserUtil;
import com.huawei.ohos.suggestion.xiaoyirecommender.entity.ServiceRecommend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

@Keep
public class ServiceFilter {
    public static final String TAG = "ServiceFilter";

    /**
     * 获取不满足服务包存在，且服务包下有且只有一个带有Launcher属性的COMPONENT的服务ID列表
     * @param serviceRecommend 待筛选列表
     * @return 返回不在推荐范围的服务包列表
     */
    public static Set<String> getNotRecommendAppService(List<ServiceRecommend> serviceRecommend) {
        // Null or empty input excludes nothing.
        if (serviceRecommend == null || serviceRecommend.isEmpty()) {
            return new HashSet<>();
        }

        final PackageManager manager = ContextUtil.getGlobalContext().getPackageManager();
        if (manager == null) {
            LogUtil.error(TAG, "getNotRecommendAppService package manager is null");
            // Without a package manager nothing can be checked, so every service id is reported as
            // not recommendable.
            return serviceRecommend.stream().map(ServiceRecommend::getServiceId).collect(Collectors.toSet());
        }

        // The filter keeps the failures; items are checked in parallel, and collecting into a set
        // merges services that share an id.
        Set<String> notRecommendAppId = serviceRecommend
                .parallelStream()
                .filter(item -> {
                    try {
                        int userId = getUserId(item);
                        // Throws NameNotFoundException when the package is not installed for the
                        // chosen user, which marks the service as not recommendable.
                        PackageInfo packageInfo = PackageManagerEx
                                .getPackageInfoAsUser(manager, item.getPackageName(), 0, userId);

                        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        resolveIntent.setPackage(packageInfo.packageName);
                        List<ResolveInfo> resolveInfos = manager.queryIntentActivities(resolveIntent, 0);

                        // Exactly one launcher activity is required: a package with none, or with
                        // two launcher entries, yields size 0 or 2 and is excluded.
                        return resolveInfos.size() != 1 || resolveInfos.get(0).activityInfo == null;
                    } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
                        LogUtil.error(TAG, "getNotRecommendAppService" + e.getMessage());
                        return true;
                    }
                })
                .map(ServiceRecommend::getServiceId)
                .collect(Collectors.toSet());

        LogUtil.info(TAG, "getNotRecommendAppService result = " + new Gson().toJson(notRecommendAppId));
        return notRecommendAppId;
    }
    
    /**
     * On a non-owner user the current user is used; on the owner user the user id is derived from
     * the service's uid string, with an empty uid passed as -1 and an unparseable one, such as
     * "abc", falling back to user 0.
     */
    public static int getUserId(ServiceRecommend item) {
        if (!UserUtil.isOwnerUser()) {
            return UserUtil.getCurrentUser();
        }
        try {
            String uid = item.getUid();
            int userId = UserHandleEx.getUserId(TextUtils.isEmpty(uid) ? -1 : Integer.parseInt(uid));
            return userId;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
    
    /**
     * 获取所有已安装使用并且带有UI桌面图标的PackageNames
     * @return 所有已安装使用并且带有UI桌面图标的PackageNames
     */
    public static Set<String> getAllInstalledAppPackageNamesWithIcon() {
        final PackageManager manager = ContextUtil.getGlobalContext().getPackageManager();
        if (manager == null) {
            LogUtil.error(TAG, "getAllInstalledAppPackageNamesWithIcon package manager is null");
            return new HashSet<>();
        }
        // Every installed package is checked against this single user id, computed once before the
        // stream.
        int userId = UserHandleEx.getUserId(-1);
        // 通过包管理器获取所有安装及预装的App应用，并验证该App是否已安装且带有UI桌面icon
        return Optional.ofNullable(ContextUtil.getGlobalContext())
                .map(Context::getPackageManager)
                .map(packageManager -> packageManager.getInstalledPackages(0))
                .orElse(new ArrayList<>())
                .stream()
                .filter(packageInfo -> {
                    try {
                        PackageInfo pi = PackageManagerEx.getPackageInfoAsUser(manager,
                            packageInfo.applicationInfo.packageName, 0, userId);
                        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        resolveIntent.setPackage(pi.packageName);
                        List<ResolveInfo> resolveInfos = manager.queryIntentActivities(resolveIntent, 0);
                        // Unlike getNotRecommendAppService, one or more launcher activities pass
                        // here; only the first entry's activityInfo is checked.
                        if (resolveInfos.size() == 0 || resolveInfos.get(0).activityInfo == null) {
                            return false;
                        }
                        return true;
                    } catch (PackageManager.NameNotFoundException | NumberFormatException ignore) {
                        return false;
                    }
                })
                .map(packageInfo -> packageInfo.applicationInfo.packageName)
                .collect(Collectors.toSet());
    }

    /**
     * 获取所有无效的桌面快捷方式对应的服务id
     * @param serviceRecommend 待筛选列表
     * @return 所有无效的桌面快捷方式对应的服务id
     */
    public static Set<String> getUnavailableShortcuts(List<ServiceRecommend> serviceRecommend) {
        // An empty list short-circuits with an empty set before any system service is touched.
        if (serviceRecommend.size() == 0) {
            LogUtil.info(TAG, "no shortcuts");
            return new HashSet<>();
        }

        // Collected up front as the fallback: when shortcuts cannot be checked at all, every
        // service counts as unavailable.
        Set<String> shortcutsServiceId = serviceRecommend.stream()
                .map(ServiceRecommend::getServiceId)
                .collect(Collectors.toSet());

        if (!LauncherUtils.isSupportShortcut()) {
            LogUtil.error(TAG, "getUnavailableShortcuts launcher's shortcut feature not supported yet");
            return shortcutsServiceId;
        }

        Context context = ContextUtil.getGlobalContext();
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        if (launcherApps == null) {
            LogUtil.error(TAG, "getUnavailableShortcuts launcher apps is null");
            return shortcutsServiceId;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getUnavailableShortcuts package manager is null");
            return shortcutsServiceId;
        }

        // 通过Launcher快捷方式服务查询推荐服务所属App的所有快捷方式，并验证shortcutId是否匹配
        Set<String> unavailableShortcut = serviceRecommend.parallelStream()
                .filter(service -> {
                    try {
                        // The package's uid gives the user whose shortcuts are queried; an
                        // uninstalled package throws NameNotFoundException and is reported
                        // unavailable.
                        UserHandle userHandle = UserHandle.getUserHandleForUid(
                                packageManager.getPackageUid(service.getPackageName(), 128));
                        List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(
                                getShortcutQuery(service.getPackageName()), userHandle);
                        // An app that publishes no shortcuts cannot own the service's shortcut.
                        if (shortcuts == null || shortcuts.isEmpty()) {
                            return true;
                        }
                        // Only a shortcut id that ShortcutUtils accepts among the app's shortcuts
                        // keeps the service out of the result; a mismatch is logged and falls
                        // through to return true.
                        if (ShortcutUtils.isShortcutValid(shortcuts, service.getShortcutId())) {
                            return false;
                        }
                        LogUtil.error(TAG, "getUnavailableShortcuts \""
                                + service.getShortcutId() + "\" mismatch");
                    } catch (PackageManager.NameNotFoundException ignore) {
                        return true;
                    }
                    return true;
                })
                .map(ServiceRecommend::getServiceId)
                .collect(Collectors.toSet());

        LogUtil.info(TAG, "getUnavailableShortcuts result = " + new Gson().toJson(unavailableShortcut));
        return unavailableShortcut;
    }

    public static LauncherApps.ShortcutQuery getShortcutQuery(String packageName) {
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
        // Covers manifest, dynamic and pinned shortcuts, so a shortcut of any of these kinds can
        // satisfy the check in getUnavailableShortcuts.
        query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                | LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        query.setPackage(packageName);
        return query;
    }

    /**
     * True only when ACCESS_SHORTCUTS has been granted to the app behind the global context.
     */
    public static boolean hasShortcutPermission() {
        return ContextCompat.checkSelfPermission(ContextUtil.getGlobalContext(),
                "android.permission.ACCESS_SHORTCUTS") == PackageManager.PERMISSION_GRANTED;
    }
}
