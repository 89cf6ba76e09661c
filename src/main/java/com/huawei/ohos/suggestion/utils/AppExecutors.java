/*
 * Holds the process-wide executors: a cached worker pool, a scheduled recall pool, the main looper
 * and one background HandlerThread named AssistThread. Both pools are built in the static
 * initializer with thread factories that give each thread a numbered name. The handler thread
 * starts when HandlerThreadExecutor is first loaded. The post helpers route work to the two
 * Handler-backed executors, and removeHandlerThread cancels only work still queued on the
 * background handler.
 */
package com.huawei.ohos.suggestion.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.Keep;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类
 *
 */
@Keep
public class AppExecutors {

    private static final String TAG = "AppExecutors";
    /**
     * 线程池
     */
    private static final ExecutorService WORKER_THREAD;
    /**
     * 召回线程池
     */
    private static final ExecutorService RECALL_THREAD;
    private static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();
    private static final HandlerThreadExecutor HANDLER_THREAD = new HandlerThreadExecutor();
    /**
     * Counters used by the thread factories, so names run WorkerThread-1, WorkerThread-2 and so
     * on, with each pool numbering separately.
     */
    private static final AtomicInteger WORKER_THREAD_INDEX = new AtomicInteger(1);
    private static final AtomicInteger RECALL_THREAD_INDEX = new AtomicInteger(1);

    static {
        // Cached pool: threads are created on demand with no upper bound, and idle ones are
        // reused.
        WORKER_THREAD = Executors.newCachedThreadPool(
                (Runnable r) -> new Thread(r, "WorkerThread-" + WORKER_THREAD_INDEX.getAndIncrement()));
        // Core size is twice the processor count plus one, so 4 cores give 9 threads. Every thread
        // runs at MAX_PRIORITY. The pool is returned typed as ExecutorService.
        RECALL_THREAD = Executors.newScheduledThreadPool(
                Runtime.getRuntime().availableProcessors() * 2 + 1,
                (Runnable r) -> {
                    Thread thread = new Thread(r, "RecallThread-" + RECALL_THREAD_INDEX.getAndIncrement());
                    thread.setPriority(Thread.MAX_PRIORITY);
                    return thread;
                });
    }

    private AppExecutors() {
    }

    public static Executor mainThread() {
        return MAIN_THREAD;
    }

    public static Executor handlerThread() {
        return HANDLER_THREAD;
    }

    public static ExecutorService workerThread() {
        return WORKER_THREAD;
    }

    public static ExecutorService recallThread() {
        return RECALL_THREAD;
    }

    /**
     * 主线程执行
     *
     * @param runnable runnable
     */
    public static void postMainThread(Runnable runnable) {
        MAIN_THREAD.post(runnable);
    }

    /**
     * 主线程延迟执行
     *
     * @param runnable runnable
     * @param delay delay
     */
    public static void postMainThread(Runnable runnable, long delay) {
        MAIN_THREAD.post(runnable, delay);
    }

    /**
     * 业务子线程执行
     *
     * @param runnable runnable
     */
    public static void postHandlerThread(Runnable runnable) {
        HANDLER_THREAD.post(runnable);
    }

    /**
     * 业务子线程延迟执行
     *
     * @param runnable runnable
     * @param delay delay
     */
    public static void postHandlerThread(Runnable runnable, long delay) {
        HANDLER_THREAD.post(runnable, delay);
    }

    /**
     * 移除业务子线程中尚未执行的任务
     *
     * @param runnable runnable
     */
    public static void removeHandlerThread(Runnable runnable) {
        // Removes only pending posts of this exact Runnable instance; a task already running is
        // not stopped.
        HandlerThreadExecutor.HANDLER.removeCallbacks(runnable);
    }

    public static Looper getHandlerThreadLooper() {
        // Exposes the AssistThread looper so callers can build their own Handlers on that same
        // thread. The first call loads HandlerThreadExecutor and so starts the thread.
        return HandlerThreadExecutor.HANDLER.getLooper();
    }

    public static class MainThreadExecutor implements Executor {
        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable runnable) {
            // execute posts with no delay, the same as post(runnable).
            HANDLER.post(runnable);
        }

        private void post(Runnable runnable) {
            post(runnable, 0L);
        }

        /**
         * The delay is in milliseconds, and the runnable runs on the main thread.
         */
        private void post(Runnable runnable, long delay) {
            HANDLER.postDelayed(runnable, delay);
        }
    }

    public static class HandlerThreadExecutor implements Executor {
        /**
         * Created once on class load, so every caller shares the single AssistThread, and its
         * tasks run one at a time.
         */
        private static final Handler HANDLER = initHandler();

        private HandlerThreadExecutor() {
        }

        @Override
        public void execute(Runnable runnable) {
            HANDLER.post(runnable);
        }

        private void post(Runnable runnable) {
            post(runnable, 0L);
        }

        private void post(Runnable runnable, long delay) {
            HANDLER.postDelayed(runnable, delay);
        }

        private static Handler initHandler() {
            HandlerThread handlerThread = new HandlerThread("AssistThread");
            handlerThread.start();

            // getLooper() waits until the just-started thread has prepared its looper, so the
            // Handler is not built on a null looper.
            return new Handler(handlerThread.getLooper());
        }
    }
}
