/*
 * Filters recommendation candidates against the device's package state and returns the ids of
 * services to drop. getNotRecommendAppService keeps a service only if its package resolves to
 * exactly one launcher activity, checking installation for the resolved user first when the id
 * holds ":". getUnavailableShortcuts drops services whose shortcut id no longer appears among the
 * package's launcher shortcuts, but only after confirming that the launcher supports the feature.
 * getAllInstalledAppPackageNamesWithIcon gives the opposite view: the installed packages with a
 * launcher activity. Each method reads the global context's PackageManager and collects results
 * into a set, so duplicate ids collapse to one entry.
 */
package com.huawei.ohos.suggestion.filter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.android.content.pm.PackageManagerEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.ohos.suggestion.entity.MiniServiceRecommend;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

@Keep
public class ServiceFilter {
    private static final String TAG = "ServiceFilter";

    /**
     * Find out service ids that are not available or shouldn't be recommended
     * <p>A selected service require conditions below to be recommended</p>
     * * <li>for ids containing ":", the package is installed for the resolved user
     * * <li>the package contains exactly one launcher activity
     *
     * @param services the selected services
     * @return the service ids that don't satisfy the conditions
     */
    public static Set<String> getNotRecommendAppService(List<MiniServiceRecommend> services) {
        if (services == null || services.isEmpty()) {
            return Collections.emptySet();
        }
        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getNotRecommendAppService package manager is null");
            // Without a PackageManager nothing can be checked, so every service id is returned and
            // all services are treated as not recommendable.
            return services.stream()
                    .map(MiniServiceRecommend::getServiceId)
                    .collect(Collectors.toSet());
        }
        // The filter lambda runs on several threads at once. It keeps only local state and writes
        // to no shared fields.
        return services.parallelStream()
                .filter(service -> {
                    try {
                        // The result of this lookup is discarded. It matters only if it throws,
                        // which lands in the catch below and marks the service as not recommended.
                        if (service.getServiceId().contains(":")) {
                            int userId = getUserId(service);
                            PackageManagerEx.getPackageInfoAsUser(packageManager, service.getPackageName(),
                                    0, userId);
                        }
                        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
                        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        launcherIntent.setPackage(service.getPackageName());
                        List<ResolveInfo> resolveInfoList =
                                packageManager.queryIntentActivities(launcherIntent, 0);
                        // Anything but exactly one resolved activity excludes the service. For
                        // example, zero results or two results both return true, so the id goes
                        // into the returned set. This is stricter than
                        // getAllInstalledAppPackageNamesWithIcon, which accepts one or more.
                        return resolveInfoList.size() != 1 || resolveInfoList.get(0).activityInfo == null;
                    } catch (Exception e) {
                        LogUtil.error(TAG, "getNotRecommendAppService "
                                + service.getServiceId() + " " + service.getPackageName() + " Exception");
                        // Any failure, including a missing package for the user or a null id,
                        // counts as "do not recommend" instead of aborting the whole stream.
                        return true;
                    }
                }).map(MiniServiceRecommend::getServiceId)
                .collect(Collectors.toSet());
    }

    /**
     * Resolve the user id used to look up the package of a service.
     */
    private static int getUserId(MiniServiceRecommend service) {
        // When isMajorUser rejects the current user, that user is used as is. Otherwise the user
        // comes from the service's own uid string.
        int selfUserId = PackageManagerUtils.getCurrentUser();
        if (!PackageManagerUtils.isMajorUser(selfUserId)) {
            return selfUserId;
        } else {
            try {
                // An empty uid passes -1 to UserHandleEx.getUserId instead of parsing.
                return UserHandleEx.getUserId(TextUtils.isEmpty(service.getUid()) ? -1
                        : Integer.parseInt(service.getUid()));
            } catch (NumberFormatException exception) {
                // A non-numeric uid such as "abc" throws NumberFormatException here and falls back
                // to user 0.
                return 0;
            }
        }
    }

    /**
     * Get unavailable shortcut service ids
     * <p>query launcher whether the shortcut id of each selected service still exists</p>
     *
     * @param services the selected service list
     * @return unavailable shortcut service ids
     */
    public static Set<String> getUnavailableShortcuts(List<MiniServiceRecommend> services) {
        if (services.size() == 0) {
            LogUtil.info(TAG, "no shortcuts");
            return Collections.emptySet();
        }
        // This set of every input id is the answer whenever shortcuts cannot be queried at all.
        final Set<String> serviceIdSet = services.stream()
                .map(MiniServiceRecommend::getServiceId)
                .collect(Collectors.toSet());
        final Context context = ContextUtil.getGlobalContext();
        final PackageManager packageManager = context.getPackageManager();
        final LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        if (packageManager == null || launcherApps == null) {
            LogUtil.error(TAG, "getUnavailableShortcuts packageManager or launcherApps is null");
            return serviceIdSet;
        }
        // If the launcher does not declare shortcut support, every service is reported unavailable
        // without querying anything.
        if (!isLauncherSupportShortcut(packageManager)) {
            LogUtil.error(TAG, "getUnavailableShortcuts launcher's "
                    + "shortcut feature not supported yet");
            return serviceIdSet;
        }
        return services.parallelStream()
                .filter(service -> {
                    try {
                        // The package's uid is mapped to its UserHandle so that the shortcut query
                        // runs for the user that owns the package.
                        int uid = packageManager.getPackageUid(service.getPackageName(),
                                PackageManager.GET_META_DATA);
                        UserHandle user = UserHandle.getUserHandleForUid(uid);
                        List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(getShortcutQuery(
                                service.getPackageName()), user);
                        // A package with no matching shortcuts cannot contain the requested id, so
                        // the service is unavailable.
                        if (shortcuts == null || shortcuts.isEmpty()) {
                            return true;
                        }
                        boolean isShortcutValid = isShortcutValid(shortcuts, service.getShortcutId());
                        if (!isShortcutValid) {
                            LogUtil.error(TAG, "getUnavailableShortcuts \""
                                    + service.getShortcutId() + "\" mismatch");
                        }
                        return !isShortcutValid;
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that is not installed makes its service unavailable.
                        return true;
                    }
                })
                .map(MiniServiceRecommend::getServiceId)
                .collect(Collectors.toSet());
    }

    /**
     * Check whether launcher has supported shortcuts feature
     */
    private static boolean isLauncherSupportShortcut(PackageManager packageManager) {
        try {
            final ApplicationInfo appInfo =
                    packageManager.getApplicationInfo(
                            "com.huawei.android.launcher", PackageManager.GET_META_DATA
                    );
            // Support is read from the launcher's application meta-data. A missing package,
            // missing meta-data or an absent key all yield false, because Bundle.getBoolean
            // defaults to false.
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getBoolean("support_suggestion_shortcut");
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Build a query for the shortcuts those match the package name and have the any of the specified flags set.
     */
    private static LauncherApps.ShortcutQuery getShortcutQuery(String pkgName) {
        // The query covers dynamic, manifest and pinned shortcuts, limited to the one package, so
        // a shortcut of any of these kinds counts as present.
        final LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
        // shortcut flags : 1 -> dynamic | 2 -> pinned | 8 -> manifest
        query.setQueryFlags(
                LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC |
                LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST |
                LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED
        );
        query.setPackage(pkgName);
        return query;
    }

    /**
     * whether shortcut of id is already in current shortcut list or not
     *
     * @param shortcuts  current shortcut list
     * @param shortcutId shortcut id to verify
     * @return shortcut validation result
     */
    private static boolean isShortcutValid(final List<ShortcutInfo> shortcuts, String shortcutId) {
        // An empty or null shortcut id is never valid, even when the package has shortcuts.
        if (shortcuts == null || shortcuts.size() == 0 || TextUtils.isEmpty(shortcutId)) {
            LogUtil.error(TAG, "isShortcutValid input is invalid");
            return false;
        }
        for (ShortcutInfo info : shortcuts) {
            // TextUtils.equals tolerates null ids on either side, so a shortcut without an id
            // simply does not match.
            if (TextUtils.equals(info.getId(), shortcutId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all installed applications that have a launcher activity
     *
     * @return Set<String>  installed packageNames
     */
    public static Set<String> getAllInstalledAppPackageNamesWithIcon() {
        Context context = ContextUtil.getGlobalContext();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "getAllInstalledAppPackageNamesWithIcon package manager is null");
            return new HashSet<>();
        }
        // Each installed package is looked up again for this user. Packages that fail that lookup
        // are dropped.
        int userId = UserHandleEx.getUserId(-1);
        // If any step in the chain is null, the stream starts from an empty list and the method
        // returns an empty set.
        return Optional.ofNullable(ContextUtil.getGlobalContext())
                .map(Context::getPackageManager)
                .map(pm -> pm.getInstalledPackages(0))
                .orElse(new ArrayList<>())
                .stream()
                .filter(packageInfo -> {
                    try {
                        PackageInfo pkgInfo = PackageManagerEx.getPackageInfoAsUser(packageManager,
                                packageInfo.applicationInfo.packageName,
                                0, userId);
                        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
                        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        launcherIntent.setPackage(pkgInfo.packageName);
                        List<ResolveInfo> resolveInfoList =
                                packageManager.queryIntentActivities(launcherIntent, 0);
                        // Any number of launcher activities from one up is enough, provided the
                        // first result carries activity info.
                        return resolveInfoList.size() != 0 && resolveInfoList.get(0).activityInfo != null;
                    } catch (PackageManager.NameNotFoundException | IllegalArgumentException exception) {
                        return false;
                    }
                })
                .map(packageInfo -> packageInfo.applicationInfo.packageName)
                .collect(Collectors.toSet());
    }
}
