/*
 * Repairs a WebView data lock file that another holder may still have locked, and launches the
 * app's two WebView activities. preprocessWebViewDir builds four candidate lock-file paths under
 * the app data directory: plain and process-suffixed forms of two WebView directories. It passes
 * the first file that exists to tryLockOrRecreateFile. That method probes the file with a
 * non-blocking lock and, if the lock fails, has recreateFile delete it and create it again empty.
 * The launch helpers pass the URL as "h5_link" with a channel id in a new, cleared task.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.ui.activity.H5WebViewActivity;
import com.huawei.ohos.suggestion.ui.activity.IntroduceWebViewActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * WebView辅助类
 *
 */
public class WebViewHelper {
    private static final String TAG = "WebViewHelper";

    /**
     * webview沙箱目录
     */
    private static final String DIR_WEB_VIEW = "app_webview";

    /**
     * hws webview沙箱目录
     */
    private static final String DIR_APP_HWS_WEB_VIEW = "app_hws_webview";

    /**
     * webview工程目录的锁文件
     */
    private static final String EXCLUSIVE_LOCK_FILE = "webview_data.lock";

    private WebViewHelper() {
    }

    /**
     * 预处理webview目录下的锁文件
     *
     * @param ctx ctx
     */
    public static void preprocessWebViewDir(Context ctx) {
        if (Objects.isNull(ctx)) {
            LogUtil.warn(TAG, "preprocessWebViewDir ctx invalid");
            return;
        }

        ApplicationInfo appInfo = ctx.getApplicationInfo();
        if (Objects.isNull(appInfo)) {
            LogUtil.warn(TAG, "preprocessWebViewDir app info invalid");
            return;
        }
        // For process name com.example:remote the suffix is _com.example:remote, which gives
        // directory names such as app_webview_com.example:remote.
        String suffix = "_" + appInfo.processName;

        File dataDir = ctx.getDataDir();
        if (Objects.isNull(dataDir)) {
            LogUtil.warn(TAG, "preprocessWebViewDir data dir invalid");
            return;
        }

        try {
            // A HashSet has no fixed iteration order, so when several lock files exist, the order
            // of the add calls below does not decide which one is handled.
            Set<String> toCheckDir = new HashSet<>();
            final String parentPath = dataDir.getCanonicalPath();

            toCheckDir.add(parentPath
                    + File.separator + DIR_WEB_VIEW
                    + File.separator + EXCLUSIVE_LOCK_FILE);
            toCheckDir.add(parentPath
                    + File.separator + DIR_APP_HWS_WEB_VIEW
                    + File.separator + EXCLUSIVE_LOCK_FILE);
            toCheckDir.add(parentPath
                    + File.separator + DIR_WEB_VIEW
                    + suffix
                    + File.separator + EXCLUSIVE_LOCK_FILE);
            toCheckDir.add(parentPath
                    + File.separator + DIR_APP_HWS_WEB_VIEW
                    + suffix
                    + File.separator + EXCLUSIVE_LOCK_FILE);

            for (String tmp : toCheckDir) {
                File tmpFile = new File(tmp);
                // 只处理第一个存在的锁文件
                if (tmpFile.exists()) {
                    tryLockOrRecreateFile(tmpFile);
                    break;
                }
            }
        } catch (Throwable ignore) {
            LogUtil.error(TAG, "preprocessWebViewDir occurs unknown err");
        }
    }

    /**
     * 尝试锁，锁不上则重建
     *
     * @param file 锁文件
     */
    private static void tryLockOrRecreateFile(File file) {
        try (RandomAccessFile lockRaf = new RandomAccessFile(file, "rw");
                FileChannel channel = lockRaf.getChannel()) {
            // tryLock returns null when another process holds the lock, and that triggers
            // recreation; a lock taken here is released at once so WebView can take it later.
            FileLock fileLock = channel.tryLock();
            if (Objects.isNull(fileLock)) {
                recreateFile(file);
            } else {
                fileLock.close();
            }
        } catch (Throwable ignored) {
            // Any failure to open or lock the file, including a lock already held inside this
            // process, also leads to recreation.
            LogUtil.error(TAG, "tryLockOrRecreateFile occurs unknown err");
            recreateFile(file);
        }
    }

    /**
     * 重新创建文件
     *
     * @param file 被锁文件
     */
    private static void recreateFile(File file) {
        if (Objects.isNull(file)) {
            LogUtil.warn(TAG, "recreateFile file invalid");
            return;
        }
        try {
            File canonicalFile = file.getCanonicalFile();
            if (Objects.isNull(canonicalFile)) {
                LogUtil.warn(TAG, "recreateFile canonicalFile invalid");
                return;
            }
            Path path = canonicalFile.toPath();
            // A new file is created only when the deletion succeeded and nothing exists at the
            // path again; the result of createNewFile is ignored.
            boolean result = Files.deleteIfExists(path);
            if (result && !file.exists()) {
                boolean ignore = file.createNewFile();
            }
        } catch (Throwable ignored) {
            LogUtil.error(TAG, "recreateFile occurs unknown err");
        }
    }

    /**
     * 启动H5WebViewActivity
     *
     * @param context   context
     * @param url       需要使用WebView加载的url
     * @param channelId channelId
     */
    public static void startH5WebViewActivity(Context context, String url, String channelId) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, H5WebViewActivity.class);
        intent.putExtra("h5_link", url);
        intent.putExtra("channelId", channelId);
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK removes any
        // activities already in that task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * 启动IntroduceWebViewActivity
     *
     * @param context   context
     * @param title     需要展示的title
     * @param url       需要使用WebView加载的url
     * @param channelId channelId
     */
    public static void startIntroduceWebViewActivity(Context context, String title, String url, String channelId) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, IntroduceWebViewActivity.class);
        // Same extras as startH5WebViewActivity plus a title, which may be null; only the URL is
        // required.
        intent.putExtra("title", title);
        intent.putExtra("h5_link", url);
        intent.putExtra("channelId", channelId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * 校验URL格式
     *
     * @param url url
     * @return 是否为https格式
     */
    public static boolean validUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("https://");
    }
}
