/*
 * Raises the current process to foreground priority through ActivityManagerEx and lowers it again
 * after a delay, using one static worker HandlerThread. keepForegroundForAnInterval and the
 * runnable it posts share sRunnable, sLastStartTime and sLastInterval under the class lock. A call
 * made while a window is still active replaces the pending lowering runnable instead of raising
 * priority again.
 */
package com.huawei.ohos.suggestion.utils;

import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.huawei.android.app.ActivityManagerEx;

/**
 * Class for XiaoYi processes to set priority.
 */
@Keep
public class ProcessPriorityHelper {
    private static final String TAG = "ProcessPriorityHelper";

    private static final HandlerThread WORKER_THREAD = new HandlerThread("ProcessPriorityHelper");

    static {
        WORKER_THREAD.start();
    }

    /**
     * Declared after the static block so the thread is already started when getLooper runs; on an
     * unstarted HandlerThread getLooper returns null.
     */
    private static final Handler WORKER = new Handler(WORKER_THREAD.getLooper());

    private static long sLastInterval;
    private static long sLastStartTime;
    /**
     * Non-null means the process was raised and a lowering is still scheduled.
     */
    private static Runnable sRunnable;

    /**
     * Set to foreground priority first, then set back to background priority after an interval.
     * If a prior invocation still keeps the process foreground for at least the requested interval,
     * this method does nothing.
     *
     * @param interval interval to keep foreground priority, unit: ms
     */
    public static synchronized void keepForegroundForAnInterval(long interval) {
        // Negative intervals clamp to 0, so the lowering is posted to run as soon as the worker is
        // free.
        long intervalValue = (interval > 0L) ? interval : 0;
        if (sRunnable != null) {
            // Remaining foreground time of the active window. Example: a 5000 ms window started
            // 2000 ms ago leaves 3000, so a 2000 ms request returns here and a 4000 ms request
            // cancels and reposts.
            long deltaTime = sLastInterval - (System.currentTimeMillis() - sLastStartTime);
            if (deltaTime >= intervalValue) {
                LogUtil.info(TAG, "keepForegroundForAnInterval, no need to set background runnable.");
                return;
            } else {
                LogUtil.info(TAG, "keepForegroundForAnInterval, cancel previous background runnable. ");
                WORKER.removeCallbacks(sRunnable);
            }
        } else {
            // Only the first call of a window raises priority; extending a window skips this.
            setProcessForeground(true);
        }

        sRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (ProcessPriorityHelper.class) {
                    // A runnable that was replaced after it began running does nothing, so it
                    // cannot lower priority inside a newer window.
                    if (sRunnable != this) {
                        return;
                    }
                    LogUtil.info(TAG, "keepForegroundForAnInterval, set to background.");
                    setProcessForeground(false);
                    sRunnable = null;
                }
            }
        };

        LogUtil.info(TAG, "keepForegroundForAnInterval, set background runnable. Interval = " + interval);
        WORKER.postDelayed(sRunnable, intervalValue);
        // Recorded after posting; the next call measures its remaining time from these values.
        sLastStartTime = System.currentTimeMillis();
        sLastInterval = intervalValue;
    }

    /**
     * Set the process to be foreground or not.
     *
     * @param isForeGround to be foreground or not.
     */
    public static void setProcessForeground(boolean isForeGround) {
        try {
            ActivityManagerEx.setProcessForeground(new Binder(), (int) android.os.Process.myPid(), isForeGround);
            LogUtil.info(TAG, "setProcessForeground， "
                + "xiaoyi pid = " + android.os.Process.myPid() + "; isForeground = " + isForeGround);
        } catch (RemoteException exception) {
            LogUtil.error(TAG, "setProcessForeground, when setting priority.RemoteException");
        } catch (SecurityException exception) {
            LogUtil.error(TAG, "setProcessForeground, when setting priority. SecurityException");
        } catch (Exception exception) {
            LogUtil.error(TAG, "setProcessForeground, ActivityManagerEx setProcessForeGround Exception occurs.");
        } catch (NoSuchMethodError | NoSuchFieldError exception) {
            LogUtil.error(TAG, "setProcessForeground NoSuchMethodError or NoSuchFieldError");
        }
    }
}
