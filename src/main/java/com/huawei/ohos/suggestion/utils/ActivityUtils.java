/*
 * Static helpers that start activities, whole apps, deep shortcuts and view intents. Start
 * failures are caught and logged rather than thrown, so callers get no exception. Entry points
 * that take no Context use ContextUtil.getGlobalContext(). When the context passed in is not an
 * Activity, task flags are added before starting. The class also keeps one name-keyed HashMap of
 * weakly held activities: saveCacheActivity fills it, deleteCacheActivity trims it and
 * finishAllActivities finishes every cached activity and empties it, with no synchronization
 * around any of these.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * activity 启动工具类
 */
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    private static final String PARAM_KEY_PACKAGE_NAME = "pkgName";

    private static final String ACTION_APPS_CLICK = "com.huawei.android.launcher.SEARCH_APPS_CLICK";

    private static final String SEARCH_LOCAL_APPS_ACTIVITY = "com.huawei.android.launcher.globalsearch.SearchLocalAppsActivity";

    private static final String INTENT_CATEGORY = "com.android.launcher3.DEEP_SHORTCUT";

    private static final String EXTRA_SHORTCUT_ID = "shortcut_id";

    /**
     * Maps a caller-chosen name to a weak reference, so caching an activity here does not keep it
     * alive.
     */
    private static final HashMap<String, WeakReference<Activity>> ACTIVITY_STACK_MAP = new HashMap<>();

    /**
     * Process-wide flag written only by setIsStartXiaoYiInSettings and read by
     * isStartXiaoYiInSettings; it starts false and nothing in this class resets it.
     */
    private static boolean isStartXiaoYiInSettings = false;

    private ActivityUtils() {
    }

    /**
     * startActivity
     *
     * @param context context
     * @param intent intent
     */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtil.error(TAG, "startActivity context or intent is null");
            return;
        }
        // A non-Activity context has no task to place the new activity in, so NEW_TASK is added.
        // CLEAR_TASK, which takes effect together with NEW_TASK, empties the target's existing
        // task first. The flags are added to the caller's own intent object.
        if (!isActivity(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only ActivityNotFoundException is caught; any other runtime exception from startActivity
        // reaches the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "startActivity ActivityNotFoundException");
        }
    }

    /**
     * startActivityWithoutClearTask 不清除目标应用已打开APP的任务栈
     *
     * @param context context
     * @param intent intent
     */
    public static void startActivityWithoutClearTask(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtil.error(TAG, "startActivity context or intent is null");
            return;
        }
        // Unlike startActivity, only NEW_TASK is added, so an existing task of the target app
        // keeps its back stack.
        if (!isActivity(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "startActivity ActivityNotFoundException");
        }
    }

    /**
     * startActivity
     *
     * @param context context
     * @param intent intent
     * @param requestCode requestCode
     * @return whether the activity was started
     */
    public static boolean startActivityForResult(Activity context, Intent intent, int requestCode) {
        // Returns false on null input or when no activity matches, and true once the request is
        // handed to the activity. The result later arrives in that activity's onActivityResult
        // with the same requestCode.
        if (context == null || intent == null) {
            LogUtil.error(TAG, "startActivityForResult context or intent is null");
            return false;
        }
        try {
            context.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "startActivityForResult ActivityNotFoundException");
            return false;
        }
    }

    /**
     * startActivityByUrl
     *
     * @param context context
     * @param url url
     */
    public static void startActivityByUrl(Activity context, String url) {
        // Builds an ACTION_VIEW intent for the parsed URL with no package set, so the system
        // chooses the handler. Since the context is an Activity, no task flags are needed.
        if (context == null || TextUtils.isEmpty(url)) {
            LogUtil.error(TAG, "startActivity context or url is null");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            LogUtil.error(TAG, "failed to startActivity, ActivityNotFoundException");
        }
    }

    /**
     * 判断是否是activity
     *
     * @param context Context实例
     * @return 是否是activity
     */
    public static boolean isActivity(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "isActivity context null");
            return false;
        }
        return context instanceof Activity;
    }

    /**
     * startActivityByUriSafely
     *
     * @param packageName 包名
     * @param uri uri
     */
    @Keep
    public static void startActivityByUriSafely(String packageName, String uri) {
        // Public variant that launches in a fresh task with CLEAR_TASK, so any existing task of
        // the target is emptied first.
        startActivityByUriSafely(packageName, uri, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Shared body of both URI launchers. A null or empty package leaves the intent open to any
     * handler. Every exception, not only ActivityNotFoundException, is caught and logged.
     */
    private static void startActivityByUriSafely(String packageName, String uri, int flags) {
        if (TextUtils.isEmpty(uri)) {
            LogUtil.warn(TAG, "startActivityByUriSafely uri is invalid");
            return;
        }
        try {
            Context context = ContextUtil.getGlobalContext();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces any flags with the caller's value; both public callers include
            // NEW_TASK because the launch goes through the global context.
            intent.setFlags(flags);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception exception) {
            LogUtil.error(TAG, "startActivityByUriSafely -> Exception");
        }
    }

    /**
     * startActivityByUriSafelyWithoutClearTask
     *
     * @param packageName 包名
     * @param uri uri
     */
    @Keep
    public static void startActivityByUriSafelyWithoutClearTask(String packageName, String uri) {
        // Same path as startActivityByUriSafely but without CLEAR_TASK, so a running instance of
        // the target keeps its back stack.
        startActivityByUriSafely(packageName, uri, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 启动ShortCut
     *
     * @param packageName packageName
     * @param shortCutId shortCutId
     */
    @Keep
    public static void startShortcut(String packageName, String shortCutId) {
        // Both arguments must be non-empty. On API levels below Build.VERSION_CODES.N_MR1 nothing
        // is launched and nothing is logged.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(shortCutId)) {
            LogUtil.warn(TAG, "startShortcut packageName or shortCutId is invalid");
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.setPackage(packageName);
                shortcutIntent.addCategory(INTENT_CATEGORY);
                shortcutIntent.putExtra(EXTRA_SHORTCUT_ID, shortCutId);
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Context context = ContextUtil.getGlobalContext();
                if (context == null) {
                    LogUtil.error(TAG, "context is null");
                    return;
                }
                LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
                if (launcherApps == null) {
                    LogUtil.error(TAG, "launcherApps is null");
                    return;
                }
                // The shortcut is started for the user profile the calling process runs as.
                UserHandle user = android.os.Process.myUserHandle();
                launcherApps.startShortcut(packageName, shortCutId, shortcutIntent.getSourceBounds(),
                        null, user);
            }
        } catch (SecurityException securityException) {
            // The catch blocks differ only in the message logged; the caller gets no signal of
            // failure either way.
            LogUtil.error(TAG, "Failed to start shortcut");
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "AFW was closed,reject to start shortcut!");
        } catch (Exception e) {
            LogUtil.error(TAG, "startShortcut error");
        }
    }

    /**
     * Returns the package of the top activity in the most recent running task. getRunningTasks(1)
     * asks for at most one task. An empty string comes back when GET_TASKS is not granted or no
     * task is reported.
     */
    @Keep
    public static String getRunningApp() {
        if (ContextUtil.getGlobalContext().checkSelfPermission(android.Manifest.permission.GET_TASKS)
            != PackageManager.PERMISSION_GRANTED) {
            LogUtil.error(TAG, "getRunningApp: PERMISSION_DENIED");
            return "";
        }

        List<ActivityManager.RunningTaskInfo> tasks = ContextUtil.getGlobalContext()
                .getSystemService(ActivityManager.class).getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return "";
        }

        return tasks.get(0).topActivity.getPackageName();
    }

    /**
     * 清除个人的数据
     */
    @Keep
    public static void clearApplicationData() {
        LogUtil.warn(TAG, "clearApplicationData");
        // The system stops this app's process as part of clearing its user data, so code after
        // this call cannot be relied on to run.
        ActivityManager am = (ActivityManager) ContextUtil.getGlobalContext()
                .getSystemService(ActivityManager.class);
        if (am != null) {
            LogUtil.info(TAG, "clearApplicationData clear user local data");
            am.clearApplicationUserData();
        }
    }

    /**
     * finishAllActivities
     */
    @Keep
    public static void finishAllActivities() {
        // Works on a copy of the map values, so the map is not changed while it is being walked.
        // Walking from the end lets remove(i) drop null entries without shifting the indices still
        // to be visited.
        List<WeakReference<Activity>> activityStacks = new ArrayList<>(ACTIVITY_STACK_MAP.values());
        for (int i = activityStacks.size() - 1; i >= 0; i--) {
            if (activityStacks.get(i) == null) {
                activityStacks.remove(i);
            } else {
                Activity activity = activityStacks.get(i).get();
                // References whose activity has already been garbage-collected yield null and are
                // skipped.
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        // Every entry is dropped after the loop, whether or not its activity was still alive to be
        // finished.
        ACTIVITY_STACK_MAP.clear();
    }

    /**
     * 缓存Activity栈
     *
     * @param activityName Activity 名称
     * @param activity Activity
     */
    public static void saveCacheActivity(String activityName, Activity activity) {
        if (TextUtils.isEmpty(activityName) || activity == null) {
            LogUtil.error(TAG, "saveCacheActivity activityName or activity is null");
            return;
        }
        // Saving under a name that is already present overwrites the earlier reference, so only
        // the latest activity under that name is finished later.
        ACTIVITY_STACK_MAP.put(activityName, new WeakReference<>(activity));
    }

    /**
     * 删除缓存的Activity栈
     *
     * @param activityName Activity 名称
     */
    public static void deleteCacheActivity(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            LogUtil.error(TAG, "deleteCacheActivity activityName is null");
            return;
        }
        // Removing a name that is not cached leaves the map unchanged.
        ACTIVITY_STACK_MAP.remove(activityName);
    }

    public static boolean isStartXiaoYiInSettings() {
        LogUtil.info(TAG, "isStartXiaoYiInSettings:" + isStartXiaoYiInSettings);
        return isStartXiaoYiInSettings;
    }

    public static void setIsStartXiaoYiInSettings(boolean isStart) {
        isStartXiaoYiInSettings = isStart;
    }

    /**
     * startAppSafely 通过包名安全启动应用
     *
     * @param context context
     * @param packageName 应用包名
     */
    public static void startAppSafely(Context context, String packageName) {
        // Starts the package's launch intent from PackageManager as returned, with no flags added
        // here. It returns after logging when the package has no launch intent. Each start failure
        // is caught by type and logged.
        if (Objects.isNull(context) || TextUtils.isEmpty(packageName)) {
            LogUtil.error(TAG, "startAppSafely -> params is invalid");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (Objects.isNull(packageManager)) {
            LogUtil.error(TAG, "startAppSafely -> packageManager is null");
            return;
        }
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (Objects.isNull(launchIntent)) {
            LogUtil.error(TAG, "startAppSafely -> launchIntent is null");
            return;
        }
        try {
            context.startActivity(launchIntent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            LogUtil.error(TAG, "startAppSafely -> could not find match activity");
        } catch (SecurityException securityException) {
            LogUtil.error(TAG, "startAppSafely -> failed to start front-door activity");
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "startAppSafely -> AFW was closed, reject to start app");
        } catch (Exception e) {
            LogUtil.error(TAG, "startAppSafely -> occurred unknown error");
        }
    }

    /**
     * startActivityByPackName 通过包名启动应用
     *
     * @param packageName 应用包名
     */
    @Keep
    public static void startActivityByPackName(String packageName) {
        // Same launch path, using the process-wide context from ContextUtil.
        startAppSafely(ContextUtil.getGlobalContext(), packageName);
    }

    /**
     * startActivityInLauncher 通过桌面启动应用
     *
     * @param context context
     * @param packageName packageName
     * @param userId userId
     */
    public static void startActivityInLauncher(Context context, String packageName, int userId) {
        if (Objects.isNull(context) || TextUtils.isEmpty(packageName)) {
            LogUtil.error(TAG, "startActivityByInLauncher -> context or packageName is invalid");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (Objects.isNull(packageManager)) {
            LogUtil.error(TAG, "startActivityByInLauncher -> packageManager is null");
            return;
        }
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // setFlags discards whatever flags PackageManager put on the launch intent and sets
        // NEW_TASK and RESET_TASK_IF_NEEDED instead. The intent then travels as a URI string
        // inside a wrapper intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent intentUri = new Intent();
        // The user extra is userId integer-divided by 100000: 1000005 becomes 10, and any value
        // from 0 to 99999 becomes 0.
        intentUri.putExtra("user", userId / 100000);
        intentUri.putExtra("intent", intent.toUri(0));
        // The wrapper is addressed explicitly to the component named by SEARCH_LOCAL_APPS_ACTIVITY
        // with action ACTION_APPS_CLICK. It carries the serialized user and intent pair under
        // EXTRA_SHORTCUT_INTENT, and no task flags are set on the wrapper itself.
        Intent realIntent = new Intent(ACTION_APPS_CLICK);
        realIntent.setComponent(new ComponentName("com.huawei.android.launcher",
                SEARCH_LOCAL_APPS_ACTIVITY));
        realIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentUri.toUri(0));

        // Only a missing target component is caught here.
        try {
            context.startActivity(realIntent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            LogUtil.error(TAG, "startActivityInLauncher ActivityNotFoundException");
        }
    }

    /**
     * startTranslateActivity
     *
     * @param text 要翻译的文本内容
     */
    public static void startTranslateActivity(String text) {
        // Sends the text and this app's package name, under pkgName, to the package set on the
        // intent. The send goes through startActivity, which adds NEW_TASK and CLEAR_TASK when the
        // global context is not an Activity and logs a missing handler. Only
        // IllegalArgumentException is caught here.
        try {
            Intent in = new Intent("com.huawei.hitouch.PROCESS_TEXT_TRANSLATION");
            in.setPackage("com.huawei.hitouch");
            in.putExtra(Intent.EXTRA_PROCESS_TEXT, text);
            in.putExtra(PARAM_KEY_PACKAGE_NAME, ContextUtil.getGlobalContext().getPackageName());
            startActivity(ContextUtil.getGlobalContext(), in);
        } catch (IllegalArgumentException exception) {
            LogUtil.error(TAG, "startTranslateActivity error: IllegalArgumentException");
        }
    }
}
