/*
 * Collects content URIs for recent gzip log archives and grants a calling package read access to
 * them. getSuggestionUris asks DiskLogPrinter for this app's archives from the last FILE_SAVE_DAYS
 * days and blocks up to two seconds for the answer, which arrives on the print thread.
 * getCaLogUris lists a second log directory directly and filters it by the same date rule. Both
 * feed parseUris, which turns files into FileProvider URIs until a 2 MiB total is exceeded.
 */
package com.huawei.ohos.suggestion.logprinter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.ohos.suggestion.utils.CalendarUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.FileUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 文件分享帮助类
 */
public class FileSharedHelper {
    private static final String TAG = "FileSharedHelper";
    private static final String FILE_AUTHORITIES = "com.huawei.ohos.suggestion.fileProvider";
    private static final long SYNCHRONIZATION_WAIT_TIME = TimeUnit.SECONDS.toMillis(2);
    private static final int MAX_FILE_SIZE = 1024 * 1024;
    private static final int MAX_COUNT = 2;

    private FileSharedHelper() {

    }

    /**
     * 获取日志文件uri列表
     *
     * @param context     context
     * @param callingPkg  callingPkg
     * @return 日志文件uri列表
     */
    public static List<String> getSuggestionUris(Context context, String callingPkg) {
        if (context == null || TextUtils.isEmpty(callingPkg)) {
            LogUtil.warn(TAG, "context or extras is null when called method getUris");
            return new ArrayList<>(0);
        }
        // The window runs from FILE_SAVE_DAYS (7) days back, as computed by CalendarUtils, to now;
        // both ends are exclusive in the filter.
        long startTime = CalendarUtils.getDateBefore(DiskLogPrinterHelper.FILE_SAVE_DAYS).getTimeInMillis();
        long endTime = System.currentTimeMillis();
        List<String> uris = new ArrayList<>();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        DiskLogPrinter.getInstance().getLogFiles(startTime, endTime, paths -> {
            // The lock and the count check make a late callback harmless: once the caller has
            // timed out and counted down below, the callback adds nothing to the list already
            // returned.
            synchronized (uris) {
                if (countDownLatch.getCount() > 0) {
                    List<String> parseUris = parseUris(context, paths, MAX_FILE_SIZE * MAX_COUNT, callingPkg);
                    uris.addAll(parseUris);
                }
                countDownLatch.countDown();
            }
        });
        try {
            // The boolean result of await is not used; on a timeout the returned list may be
            // empty.
            countDownLatch.await(SYNCHRONIZATION_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "get log uri exception when wait for countDownLatch");
        }
        synchronized (uris) {
            // Counting down under the same lock closes the latch against a callback that arrives
            // after the timeout.
            countDownLatch.countDown();
            LogUtil.info(TAG, "getSuggestionUris size=" + uris.size());
        }
        return uris;
    }

    /**
     * 获取awareness日志文件uri列表
     *
     * @param context     context
     * @param callingPkg  callingPkg
     * @return 日志文件uri列表
     */
    public static List<String> getCaLogUris(Context context, String callingPkg) {
        if (context == null || TextUtils.isEmpty(callingPkg)) {
            return new ArrayList<>(0);
        }
        File filesDir = context.getFilesDir();
        File caDir = new File(filesDir, "awareness");
        File logDir = new File(caDir, "log");
        // This path reads the directory directly on the calling thread, with no print-thread round
        // trip and no fresh archive.
        File[] logFiles = logDir.listFiles((dir, name) -> name.endsWith(".gz"));
        if (logFiles == null) {
            return new ArrayList<>(0);
        }
        FileUtils.sortFilesDesc(logFiles);

        Date startDate = CalendarUtils.getDateBefore(DiskLogPrinterHelper.FILE_SAVE_DAYS).getTime();
        Date endData = new Date();
        List<File> result = new ArrayList<>(logFiles.length);
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());

        for (final File f : logFiles) {
            DiskLogPrinterHelper.LogBean bean = FileUtils.getLogBean(f).orElse(null);
            if (bean == null) {
                continue;
            }
            // The try is per file here, so one bad stamp skips only that file.
            try {
                String dateStr = bean.getFileDate();
                Date tempDate = dataFormat.parse(dateStr);
                if (tempDate != null && tempDate.after(startDate) && tempDate.before(endData)) {
                    result.add(f);
                }
            } catch (ParseException e) {
                LogUtil.error(TAG, "getCaLogUris date parse exception");
            }
        }
        List<String> caUris = parseUris(context, result, MAX_FILE_SIZE * MAX_COUNT, callingPkg);
        LogUtil.info(TAG, "getCaLogUris size=" + caUris.size());
        return caUris;
    }

    /**
     * fileLength is a budget for the summed sizes of the files, not a per-file limit.
     */
    private static List<String> parseUris(Context context, List<File> paths, int fileLength, String callingPkg) {
        if (context == null || TextUtils.isEmpty(callingPkg) || paths == null || paths.isEmpty()) {
            LogUtil.warn(TAG, "paths is empty");
            return new ArrayList<>(0);
        }
        List<String> uris = new ArrayList<>(paths.size());
        int count = 0;
        for (File file : paths) {
            count += file.length();
            // The first file that pushes the running total past the budget stops the loop: with
            // 800 KiB files and the 2 MiB budget, totals of 800, 1600 and 2400 KiB keep two files.
            if (count > fileLength) {
                break;
            }
            Uri uri = FileProvider.getUriForFile(ContextUtil.getGlobalContext(), FILE_AUTHORITIES, file);
            // Read permission goes to callingPkg for each URI returned.
            context.grantUriPermission(callingPkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uris.add(uri.toString());
            LogUtil.info(TAG, "parseUris fileName=" + file.getName());
        }
        return uris;
    }
}
