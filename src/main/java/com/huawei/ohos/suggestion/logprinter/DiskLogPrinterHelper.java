/*
 * Formats log lines into an in-memory buffer and appends them to one live file under the app's
 * files directory, turning that file into gzip archives named with a build number and a timestamp.
 * The live file is archived and emptied when a write happens on a new calendar day or when the
 * file grows past 1 MiB, after which FileUtils ages the old archives. getLogFilesInner flushes the
 * buffer, writes an archive stamped with the requested end time, then returns the archives whose
 * name stamp falls strictly inside the range. Nothing here is synchronized; DiskLogPrinter drives
 * it from its single print thread.
 */
package com.huawei.ohos.suggestion.logprinter;

import android.content.Context;

import com.huawei.ohos.suggestion.utils.CalendarUtils;
import com.huawei.ohos.suggestion.utils.FileUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 输出日志信息辅助类
 */
public class DiskLogPrinterHelper {
    /**
     * 日志保留时长
     */
    public static final int FILE_SAVE_DAYS = 7;
    private static final String TAG = "DiskLogPrinterHelper";
    private static final int FILE_MAX_SIZE = 20;
    /**
     * Buffer threshold in characters: 30 * 1024 = 30720.
     */
    private static final int CACHE_SIZE = 30 * 1024;
    /**
     * Live-file size in bytes (1 MiB) that triggers archiving.
     */
    private static final int COMPRESS_SIZE = 1024 * 1024;
    private static final String BLANK = " ";
    private static final String FILE_NAME_SLANTING_BAR = "/";
    private static final String FILE_NAME_DOT = ".";
    private static final String FILE_NAME_LOG = "hisuggestion-log";
    private static final String PATH_LOG_DIR = "/hisuggestion/log";
    private static final String FILE_SUFFIX = ".gz";

    /**
     * Log lines use a month-day time with milliseconds. Archive names use yyyyMMdd-HHmmss, and the
     * same pattern parses them back in filterFilesByDate.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private final SimpleDateFormat mDataFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
    private final StringBuffer mBuffer;
    private final int mVersionCode;
    private final String mLogFileDir;
    /**
     * Day of the last rotation; a write on a different calendar day archives the live file first.
     * It starts at construction time.
     */
    private Date mLastCompressDate;
    private String mLastCompressDateStr;

    /**
     * DiskLogPrinterHelper构造方法
     *
     * @param context context
     */
    public DiskLogPrinterHelper(Context context) {
        mLogFileDir = context.getFilesDir().getPath() + PATH_LOG_DIR;
        // Fixed build number embedded in every archive name, between the base name and the
        // timestamp.
        mVersionCode = 131011400;
        mBuffer = new StringBuffer();
        mLastCompressDate = new Date();
        mLastCompressDateStr = mDataFormat.format(mLastCompressDate);
    }

    /**
     * 写日志到文件
     */
    public void writeLogToFile() {
        Date date = new Date();
        String content = mBuffer.toString();
        writeLogToFile(date, content, true);
        // The buffer is cleared whether or not the file write succeeded.
        mBuffer.delete(0, mBuffer.length());
    }

    /**
     * 写日志到缓存buffer
     *
     * @param pid     进程号
     * @param tid     线程ID
     * @param grade   日志等级
     * @param tag     模块标签
     * @param content 日志信息
     */
    public void writeLogToBuffer(int pid, int tid, String grade, String tag, String content) {
        Date now = new Date();
        String date = mSimpleDateFormat.format(now);
        // %5.5s pads to and truncates at five characters: pid 123 becomes "  123", and 1234567
        // becomes "12345".
        String pidStr = String.format(Locale.ENGLISH, "%5.5s", pid);
        String tidStr = String.format(Locale.ENGLISH, "%5.5s", tid);
        // Each line holds the timestamp, the padded pid and tid, the level and the tag, then ": "
        // and the text.
        String logInfo = date + BLANK + pidStr + BLANK + tidStr
                + BLANK + grade + BLANK + tag + ": " + content;
        mBuffer.append(logInfo).append(System.lineSeparator());
    }

    /**
     * 判断缓存是否超出限定容量
     *
     * @return true表示超出
     */
    public boolean isBufferOutOfCache() {
        return mBuffer.length() >= CACHE_SIZE;
    }

    private void writeLogToFile(Date curDate, String content, boolean isAppend) {
        final File logFile = FileUtils.createFile(mLogFileDir, FILE_NAME_LOG).orElse(null);
        if (logFile == null) {
            LogUtil.error(TAG, "writeLogToFile: file create failed");
            return;
        }

        // On a day rollover, the earlier content is archived under curDate's timestamp before the
        // new content is appended.
        if (!CalendarUtils.isSameDay(curDate, mLastCompressDate)) {
            compressFile(logFile, curDate, true);
        }

        try (FileOutputStream stream = new FileOutputStream(logFile, isAppend);
             OutputStreamWriter writerStream = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
             BufferedWriter writer = new BufferedWriter(writerStream)) {
            writer.write(content);
            // Past COMPRESS_SIZE the live file is archived under curDate and then emptied by
            // compressSuccess.
            if (logFile.length() > COMPRESS_SIZE) {
                compressFile(logFile, curDate, true);
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "writeLogToFile IOException");
        }
    }

    private void compressFile(File file, Date curDate, boolean isSuccess) {
        // The archive takes curDate's timestamp. A snapshot (isSuccess false) takes the second
        // before it, so the exclusive end bound of the request keeps it; compressSuccess then leaves
        // state and the live file untouched.
        String formatDate = mDataFormat.format(isSuccess ? curDate : new Date(curDate.getTime() - 1000L));
        // The name is a slash, the base name, mVersionCode, a yyyyMMdd-HHmmss stamp and .gz,
        // joined with dots, as the target path for FileUtils.compressFile.
        String path = FILE_NAME_SLANTING_BAR + FILE_NAME_LOG
                + FILE_NAME_DOT + mVersionCode + FILE_NAME_DOT
                + formatDate + FILE_SUFFIX;
        if (FileUtils.compressFile(file, path)) {
            // When FileUtils.compressFile reports failure nothing further runs, so the live file
            // keeps its content until a later attempt succeeds.
            compressSuccess(curDate, isSuccess);
        }
    }

    private void compressSuccess(Date curDate, boolean isSuccess) {
        if (!isSuccess) {
            return;
        }
        // mLastCompressDate is updated before the nested write, so that write's day check compares
        // against this archive's date.
        mLastCompressDate = curDate;
        mLastCompressDateStr = mDataFormat.format(curDate);
        // Opening without append and writing an empty string truncates the live file, now that its
        // content sits in the archive.
        writeLogToFile(new Date(), "", false);
        FileUtils.ageLogFile(new File(mLogFileDir), FILE_SAVE_DAYS, FILE_MAX_SIZE, FILE_SUFFIX);
    }

    /**
     * 获取指定日期的日志信息
     *
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param filePathCall 日志文件回调
     */
    public void getLogFilesInner(final long startTime, final long endTime, FilePathCallback filePathCall) {
        LogUtil.info(TAG, "startTime= " + startTime + ", endTime= " + endTime);
        if (filePathCall == null) {
            LogUtil.error(TAG, "pathCallback is null");
            return;
        }

        if (!isTimeLegal(startTime, endTime)) {
            LogUtil.error(TAG, "params is error");
            filePathCall.onPathsCallBack(Collections.emptyList());
            return;
        }

        final File logFile = FileUtils.createFile(mLogFileDir, FILE_NAME_LOG).orElse(null);
        if (logFile == null) {
            filePathCall.onPathsCallBack(Collections.emptyList());
            return;
        }

        // The size is measured before the buffer is flushed. This decides whether the archive
        // truncates the live file, or is a snapshot that keeps the content.
        boolean isOverCompressSize = logFile.length() >= COMPRESS_SIZE;
        if (mBuffer.length() > 0) {
            Date date = new Date();
            String content = mBuffer.toString();
            writeLogToFile(date, content, true);
            mBuffer.delete(0, mBuffer.length());
        }
        // The request's end time, not the current time, stamps this archive; getSuggestionUris
        // passes the current time as endTime.
        compressFile(logFile, new Date(endTime), isOverCompressSize);

        // Only .gz names are listed, so the live file itself is never returned.
        File[] filesInDir = new File(mLogFileDir).listFiles((dir, name) -> name.endsWith(FILE_SUFFIX));
        if (filesInDir != null && filesInDir.length > 0) {
            FileUtils.sortFilesDesc(filesInDir);
            filePathCall.onPathsCallBack(filterFilesByDate(filesInDir, startTime, endTime));
            return;
        }
        filePathCall.onPathsCallBack(Collections.emptyList());
    }

    private List<File> filterFilesByDate(File[] files, long startTime, long endTime) {
        List<File> result = new ArrayList<>(files.length);
        try {
            Date startDate = new Date(startTime);
            Date endDate = new Date(endTime);
            for (final File f : files) {
                LogBean bean = FileUtils.getLogBean(f).orElse(null);
                if (bean == null) {
                    continue;
                }
                String dateStr = bean.getFileDate();
                // The stamp comes from FileUtils.getLogBean and is parsed with the same pattern
                // used to name archives.
                Date tempDate = mDataFormat.parse(dateStr);
                // Both bounds are exclusive: an archive stamped exactly at startTime or at endTime
                // is left out.
                if (tempDate != null && tempDate.after(startDate)
                        && tempDate.before(endDate)) {
                    result.add(f);
                }
            }
        } catch (ParseException e) {
            // One unparsable stamp ends the loop, and only the matches found before it are
            // returned.
            LogUtil.error(TAG, "date parse exception");
        }
        return result;
    }

    private boolean isTimeLegal(long startTime, long endTime) {
        // Requires 0 < startTime < endTime; a start of 0, or a start equal to the end, gives an
        // empty answer.
        return startTime > 0 && startTime < endTime;
    }

    /**
     * 日志文件信息
     */
    public static class LogBean {
        private String fileDate;
        private String fileName;

        /**
         * getFileDate
         *
         * @return String
         */
        public String getFileDate() {
            return fileDate;
        }

        /**
         * setFileDate
         *
         * @param date String
         */
        public void setFileDate(String date) {
            fileDate = date;
        }

        /**
         * getFileName
         *
         * @return String
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * setFileName
         *
         * @param name String
         */
        public void setFileName(String name) {
            fileName = name;
        }
    }
}
