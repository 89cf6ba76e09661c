/*
 * Keeps a cached set of package names that the launcher reports as having removable icons, behind
 * one process-wide instance. Support is decided once from a system property and the launcher's
 * metadata, then cached; when it is unsupported, both the refresh and the read return without
 * contacting the launcher. A refresh queries the launcher's content provider and replaces the
 * whole set, and a read triggers a refresh first while the last request is not marked successful.
 * The refresh and the read are synchronized on the instance, so they do not interleave with each
 * other.
 */
package com.huawei.ohos.suggestion.filter;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.ohos.suggestion.utils.BundleUtil;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.ProviderCallUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * 是否可移除图标管理类
 *
 */
@Keep
public class RemoveIconManager {
    private static final String TAG = "RemoveIconManager";
    private static final String QUERY_REMOVE_SYS_APP_ICONS = "queryRemoveSysAppIcons";
    private static final int REMOVE_ICON = 2;
    private static final int RESULT_CODE_OK = 0;
    private static final Uri URI = Uri.parse("content://com.huawei.android.launcher.removable_icon");
    /**
     * Returned directly by getRemoveIconAppSet, so callers hold the live set and see its contents
     * replaced by later refreshes.
     */
    private final Set<String> removeIconAppSet = new HashSet<>();
    /**
     * Empty until the first isSupport call; after that it holds the combined result for the life
     * of the process.
     */
    private Optional<Boolean> isSupport = Optional.empty();
    private boolean hasRequestSuccess = false;

    private RemoveIconManager() {
    }

    public static class SingleHolder {
        private static final RemoveIconManager INSTANCE = new RemoveIconManager();

        private SingleHolder() {
        }
    }

    /**
     * 获取RemoveIconManager实例
     *
     * @return RemoveIconManager实例
     */
    public static RemoveIconManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 更新removeIconApp列表
     */
    public synchronized void updateRemoveIconAppList() {
        if (!isSupport()) {
            LogUtil.error(TAG, "updateRemoveIconAppList: not support");
            return;
        }
        // The set is cleared before the query, so a failed or empty query leaves it empty rather
        // than keeping the previous list.
        removeIconAppSet.clear();
        removeIconAppSet.addAll(getRemoveIconAppList());
    }

    private Set<String> getRemoveIconAppList() {
        Bundle params = new Bundle();
        params.putString("state", String.valueOf(REMOVE_ICON));
        Bundle result = ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), URI, QUERY_REMOVE_SYS_APP_ICONS, null, params);
        if (result == null) {
            LogUtil.error(TAG, "getRemoveIconAppList: result is null");
            return new HashSet<>();
        }
        // A missing result_code reads as -1, so an absent code counts as a failure just like any
        // non-zero code.
        int resultCode = BundleUtil.getInt(result, "result_code", -1);
        if (resultCode != RESULT_CODE_OK) {
            LogUtil.error(TAG, "getRemoveIconAppList: queryRemoveSysAppIcons resultCode " + resultCode);
            hasRequestSuccess = false;
            return new HashSet<>();
        }
        ArrayList<Bundle> sysApps = BundleUtil.getBundleArrayList(result, "list");
        if (sysApps == null) {
            LogUtil.info(TAG, "getRemoveIconAppList: queryRemoveSysAppIcons result list is null");
            return new HashSet<>();
        }
        Set<String> removeIconSet = new HashSet<>();
        // Entries with no package value, or an empty one, are skipped, and duplicate names
        // collapse into one entry in the set.
        for (Bundle bundle : sysApps) {
            String packageName = BundleUtil.getString(bundle, "package", "");
            if (!"".equals(packageName)) {
                removeIconSet.add(packageName);
            }
        }
        LogUtil.info(TAG, "getRemoveIconAppList: " + removeIconSet);
        return removeIconSet;
    }

    /**
     * 获取removeIconApp列表
     *
     * @return removeIconApp列表
     */
    public synchronized Set<String> getRemoveIconAppSet() {
        if (!isSupport()) {
            return new HashSet<>();
        }
        if (!hasRequestSuccess) {
            updateRemoveIconAppList();
        }
        return removeIconAppSet;
    }

    /**
     * 检查当前机型是否支持
     *
     * @return true表示支持，false表示不支持
     */
    private boolean isProductSupport() {
        return SystemPropertiesEx.getBoolean("hw_mc.launcher.appicon_removable", false);
    }

    /**
     * 检查本机上的桌面是否支持
     *
     * @return true表示支持，false表示不支持
     */
    private boolean isLauncherSupport() {
        return PackageManagerUtils.getMetaDataByKey("com.huawei.android.launcher", "support_appicon_removable");
    }

    /**
     * 整体是否支持
     *
     * @return true表示支持，false表示不支持
     */
    public boolean isSupport() {
        if (isSupport.isPresent()) {
            return isSupport.get();
        }
        // Both checks must pass; when the product property is false, the launcher metadata is not
        // read at all because of short-circuit evaluation.
        isSupport = Optional.of(isProductSupport() && isLauncherSupport());
        return isSupport.get();
    }
}
