/*
 * Queues log lines and log-export requests onto one background HandlerThread, so all buffering,
 * file writes and archiving by DiskLogPrinterHelper happen on that thread in arrival order.
 * writeLog posts a write message carrying pid, tid, level, tag and text. The handler appends it to
 * the helper's buffer, then either flushes at once when the buffer is full or schedules a flush
 * two seconds later. getLogFiles posts a time range and a callback, and the helper answers on the
 * print thread. init must run first; before it, or if its looper is null, both public calls do
 * nothing.
 */
package com.huawei.ohos.suggestion.logprinter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.concurrent.TimeUnit;

/**
 * 日志收集的管理类
 */
public class DiskLogPrinter {
    private static final String TAG = "DiskLogPrinter";
    private static final int MESSAGE_TYPE_LOG_WRITE = 1;
    private static final int MESSAGE_TYPE_LOG_CALLBACK = 2;
    private static final int MESSAGE_TYPE_WRITE_TO_FILE = 3;
    private static final String LOG_FILE_START_TIME = "START_TIME";
    private static final String LOG_FILE_END_TIME = "END_TIME";
    private static final String PRINTER_GRADE = "GRADE";
    private static final String PRINTER_TAG = "TAG";
    private static final String PRINTER_CONTENT = "CONTENT";
    private static final String PRINTER_PID = "PID";
    private static final String PRINTER_TID = "TID";
    /**
     * Works as a debounce delay: because writeLog cancels any pending flush, a burst of lines
     * reaches disk two seconds after the last one, unless the buffer fills first.
     */
    private static final long WRITE_FILE_DELAY_TIME = TimeUnit.SECONDS.toMillis(2);

    private Handler mPrintHandler;
    private DiskLogPrinterHelper mPrinterHelper;
    /**
     * Holds the callback of the latest getLogFiles call. Each queued request reports to the
     * callback carried by its own message.
     */
    private FilePathCallback mFilePathCallback;

    private DiskLogPrinter() {
    }

    public static class DiskLogPrinterHolder {
        private static final DiskLogPrinter INSTANCE = new DiskLogPrinter();

        private DiskLogPrinterHolder() {
        }
    }

    /**
     * 获取DiskLogPrinter对象
     *
     * @return DiskLogPrinter对象
     */
    public static DiskLogPrinter getInstance() {
        return DiskLogPrinterHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public void init(Context context) {
        // Only a fully initialized printer is skipped; if an earlier call got a null looper, the
        // helper is rebuilt and a new thread is started.
        if (mPrinterHelper != null && mPrintHandler != null) {
            return;
        }
        LogUtil.info(TAG, "DiskLogPrinter init");
        mPrinterHelper = new DiskLogPrinterHelper(context);
        HandlerThread printThread = new HandlerThread("PrintHandler");
        printThread.start();

        Looper printThreadLooper = printThread.getLooper();
        if (printThreadLooper == null) {
            LogUtil.error(TAG, "looper must not be null");
            return;
        }
        // Every message is handled on the print thread, and mPrinterHelper is used only from the
        // handler methods below, so its buffer and date formats are touched from that one thread.
        mPrintHandler = new Handler(printThreadLooper) {
            @Override
            public void handleMessage(Message msg) {
                doHandlerMessage(msg);
            }
        };
    }

    private void doHandlerMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_TYPE_LOG_WRITE:
                handleWriteLogMsg(msg);
                break;
            case MESSAGE_TYPE_LOG_CALLBACK:
                getLogFilesToHiVoice(msg);
                break;
            case MESSAGE_TYPE_WRITE_TO_FILE:
                // A delayed flush fires only when no newer log line arrived within
                // WRITE_FILE_DELAY_TIME.
                mPrinterHelper.writeLogToFile();
                break;
            default:
                LogUtil.error(TAG, "doHandlerMessage params is invalid");
                break;
        }
    }

    private void getLogFilesToHiVoice(Message msg) {
        Bundle bundle = msg.getData();
        // Missing bounds default to 0, and a start of 0 fails the helper's range check, which then
        // answers with an empty list.
        long startTime = bundle.getLong(LOG_FILE_START_TIME, 0L);
        long endTime = bundle.getLong(LOG_FILE_END_TIME, 0L);
        mPrinterHelper.getLogFilesInner(startTime, endTime, (FilePathCallback) msg.obj);
    }

    private void handleWriteLogMsg(Message msg) {
        Bundle bundle = msg.getData();
        int pid = bundle.getInt(PRINTER_PID, 0);
        int tid = bundle.getInt(PRINTER_TID, 0);
        String grade = bundle.getString(PRINTER_GRADE, "");
        String tag = bundle.getString(PRINTER_TAG, "");
        String content = bundle.getString(PRINTER_CONTENT, "");
        mPrinterHelper.writeLogToBuffer(pid, tid, grade, tag, content);
        // At 30720 buffered characters (CACHE_SIZE) the buffer is flushed immediately; otherwise a
        // flush is scheduled, which the next writeLog call cancels again.
        if (mPrinterHelper.isBufferOutOfCache()) {
            mPrinterHelper.writeLogToFile();
        } else {
            writeLogToFileLater();
        }
    }

    /**
     * 延迟写日志到文件
     */
    private void writeLogToFileLater() {
        Message writeMsg = mPrintHandler.obtainMessage();
        writeMsg.what = MESSAGE_TYPE_WRITE_TO_FILE;
        mPrintHandler.sendMessageDelayed(writeMsg, WRITE_FILE_DELAY_TIME);
    }

    /**
     * 写日志接口
     *
     * @param grade   日志等级
     * @param tag     模块标签
     * @param content 日志信息
     */
    public void writeLog(final String grade, final String tag, final String content) {
        if (mPrintHandler != null) {
            // Cancelling here, on the caller's thread, restarts the two-second flush timer with
            // each new line.
            mPrintHandler.removeMessages(MESSAGE_TYPE_WRITE_TO_FILE);
            Message msg = mPrintHandler.obtainMessage();
            msg.what = MESSAGE_TYPE_LOG_WRITE;
            Bundle bundle = new Bundle();
            // The pid and tid are captured on the calling thread, since the handler thread has its
            // own tid.
            bundle.putInt(PRINTER_PID, Process.myPid());
            bundle.putInt(PRINTER_TID, Process.myTid());
            bundle.putString(PRINTER_GRADE, grade);
            bundle.putString(PRINTER_TAG, tag);
            bundle.putString(PRINTER_CONTENT, content);
            msg.setData(bundle);
            mPrintHandler.sendMessage(msg);
        }
    }

    /**
     * 获取指定时间范围内日志文件列表
     *
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param filePathCall 日志文件回调
     */
    public void getLogFiles(final long startTime, final long endTime, FilePathCallback filePathCall) {
        // A null callback or an uninitialized printer returns without ever calling back.
        if (mPrintHandler == null || filePathCall == null) {
            return;
        }
        mFilePathCallback = filePathCall;
        Message msg = mPrintHandler.obtainMessage();
        msg.what = MESSAGE_TYPE_LOG_CALLBACK;
        msg.obj = filePathCall;
        Bundle bundle = new Bundle();
        bundle.putLong(LOG_FILE_START_TIME, startTime);
        bundle.putLong(LOG_FILE_END_TIME, endTime);
        msg.setData(bundle);
        mPrintHandler.sendMessage(msg);
    }
}
