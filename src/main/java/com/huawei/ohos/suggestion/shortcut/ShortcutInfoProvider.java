/*
 * Answers a ContentProvider call named queryShortcut by listing the shortcuts that a given package
 * publishes. call checks the method name and that the extras carry a non-empty package name, then
 * hands off to queryShortcut. queryShortcut uses LauncherApps to fetch the manifest, dynamic and
 * pinned shortcuts for the user who owns that package's uid. Each shortcut becomes a JSON object
 * of its id and labels, with verifyString filling in missing labels. The array's text is returned
 * in a Bundle together with the class name that getActivityName reads from the running task list.
 * The table operations return 0, null or false, so call is the provider's only working entry
 * point.
 */
package com.huawei.ohos.suggestion.shortcut;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.List;
import java.util.Optional;

public class ShortcutInfoProvider extends ContentProvider {
    private static final String TAG = "ShortcutInfoProvider";
    private static final String FUNCTION_QUERY_SHORTCUT = "queryShortcut";
    private static final String KEY_PKG_NAME = "packageName";
    private static final String KEY_ACTIVITY_NAME = "ActivityName";
    private static final String PARAM_SHORTCUTS_ID = "shortcutId";
    private static final String PARAM_LONG_LABEL = "longLabel";
    private static final String PARAM_SHORT_LABEL = "shortLabel";
    /**
     * Fallback returned by getActivityName when no class name could be read.
     */
    private static final String DEFAULT_ACTIVITY_NAME = "\u6682\u65e0activity name\u4fe1\u606f";
    /**
     * Fallback used by verifyString for a label that is null.
     */
    private static final String DEFAULT_INFO = "\u6682\u65e0\u76f8\u5173\u4fe1\u606f";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A missing or unknown method, missing extras or an empty package name falls through to
        // the base implementation instead of being handled here.
        if (TextUtils.isEmpty(method)) {
            LogUtil.error(TAG, "call method name is null");
            return super.call(method, arg, extras);
        }
        LogUtil.info(TAG, "call " + method);
        switch (method) {
            case FUNCTION_QUERY_SHORTCUT:
                if (extras == null) {
                    LogUtil.error(TAG, "call queryShortcut extras is null");
                    return super.call(method, arg, extras);
                }
                String pkgName = extras.getString(KEY_PKG_NAME);
                if (TextUtils.isEmpty(pkgName)) {
                    LogUtil.error(TAG, "call queryShortcut input is invalid");
                    return super.call(method, arg, extras);
                }
                // An empty Optional from queryShortcut, meaning a service, permission or package
                // lookup failed, becomes a null Bundle for the caller.
                return (Bundle) queryShortcut(pkgName).orElse(null);
            default:
                return super.call(method, arg, extras);
        }
    }

    public final Optional<Bundle> queryShortcut(String pkgName) {
        Context context = getContext();
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        if (launcherApps == null) {
            LogUtil.error(TAG, "queryShortcut launcher apps is null");
            return Optional.empty();
        }
        // Reading another app's shortcuts needs shortcut host access, and without it the query is
        // skipped.
        if (!launcherApps.hasShortcutHostPermission()) {
            LogUtil.error(TAG, "queryShortcut can not access shortcuts");
            return Optional.empty();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "queryShortcut package manager is null");
            return Optional.empty();
        }
        // The three flags are combined so that manifest, dynamic and pinned shortcuts come back in
        // one list.
        LauncherApps.ShortcutQuery query =
            new LauncherApps.ShortcutQuery().setPackage(pkgName).setQueryFlags(
                LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                    | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        int uid;
        try {
            // The package's uid picks the user profile whose shortcuts are read, and an unknown
            // package ends the query with an empty result.
            uid = packageManager.getPackageUid(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "queryShortcut getPackageUid NameNotFoundException, " + e.getMessage());
            return Optional.empty();
        }
        List<ShortcutInfo> shortcuts =
            launcherApps.getShortcuts(query, UserHandle.getUserHandleForUid(uid));
        // Each entry holds shortcutId, longLabel and shortLabel. With two shortcuts the text is an
        // array of two such objects, and with none it is an empty array.
        JsonArray jsonArray = new JsonArray(shortcuts.size());
        for (ShortcutInfo info : shortcuts) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(PARAM_SHORTCUTS_ID, info.getId());
            jsonObject.addProperty(PARAM_LONG_LABEL,
                verifyString(info.getLongLabel()));
            jsonObject.addProperty(PARAM_SHORT_LABEL,
                verifyString(info.getShortLabel()));
            jsonArray.add(jsonObject);
        }
        Bundle extras = new Bundle();
        // The shortcut JSON is stored under the same packageName key the caller used for input, so
        // callers read the list back from that key.
        extras.putString(KEY_PKG_NAME, jsonArray.toString());
        extras.putString(KEY_ACTIVITY_NAME, getActivityName());
        LogUtil.info(TAG, "queryShortcut result = " + jsonArray.toString());
        return Optional.of(extras);
    }

    /**
     * 获取当前任务栈正在交互的activity名称
     *
     * @return activity名称，失败返回预设信息
     */
    public final String getActivityName() {
        ActivityManager myManager = getContext().getSystemService(ActivityManager.class);
        if (myManager == null) {
            // A missing ActivityManager yields an empty string rather than the fallback text.
            return "";
        }
        // At most three tasks are requested, and the class of the top activity of the third entry
        // is used. With fewer than three entries the fallback text is returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = myManager.getRunningTasks(3);
        String className = null;
        if (runningTaskInfos != null && runningTaskInfos.size() > 2) {
            className = runningTaskInfos.get(2).topActivity.getClassName();
        }
        LogUtil.info(TAG, "getActivityName: " + className);
        return Optional.ofNullable(className).orElse(DEFAULT_ACTIVITY_NAME);
    }

    /**
     * Turns a label into a String and replaces null with the fallback text, so every JSON field
     * gets a value.
     */
    public final String verifyString(CharSequence charSequence) {
        return Optional.ofNullable(charSequence).map(CharSequence::toString).orElse(DEFAULT_INFO);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Table access is not supported, so this and the remaining overrides do no work.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(
        Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(
        Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
