/*
 * Keeps a lazily created singleton with two thread pools, one for http work and one for resident
 * tasks, and submits runnables to them. getInstance ensures both pools exist before it returns.
 * EXECUTOR_LOCK serializes pool creation and task submission.
 */
package com.huawei.ohos.suggestion.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理模块
 *
 */
public class ThreadPoolManager {
    public static final Object LOCK = new Object();

    public static final Object EXECUTOR_LOCK = new Object();

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile ThreadPoolManager sInstance;

    public ExecutorService mHttpExecutor;

    public ExecutorService mResidentExecutor;

    /**
     * 获取线程池管理实例
     *
     * @return ThreadPoolManager
     */
    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        // Called on every getInstance call, but it only builds pools that are still null.
        sInstance.initExecutor();
        return sInstance;
    }

    /**
     * The SynchronousQueue holds no waiting tasks, so once maxPoolSize threads are busy, further
     * submissions are rejected. Idle threads, core ones included, exit after ten seconds, so an
     * unused pool shrinks to zero.
     */
    public static ExecutorService buildExecutorService(int corePoolSize, int maxPoolSize) {
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
            10, TimeUnit.SECONDS,
            new SynchronousQueue<>());
        executorService.allowCoreThreadTimeOut(true);
        return executorService;
    }

    /**
     * 执行Http Runnable
     *
     * @param runnable Runnable
     */
    public void executeHttpRunnable(Runnable runnable) {
        synchronized (EXECUTOR_LOCK) {
            if (mHttpExecutor == null) {
                LogUtil.warn("ThreadPoolManager", "executeHttpRunnable mExecutor is null");
                return;
            }
            try {
                // A rejected runnable is logged and dropped, and the caller receives no error.
                mHttpExecutor.execute(runnable);
            } catch (RejectedExecutionException e) {
                LogUtil.error("ThreadPoolManager", "executeHttpRunnable RejectedExecutionException");
            }
        }
    }

    /**
     * 执行ResidentRunnable
     *
     * @param runnable 线程
     */
    public void executeResidentRunnable(Runnable runnable) {
        synchronized (EXECUTOR_LOCK) {
            if (mResidentExecutor == null) {
                LogUtil.warn("ThreadPoolManager", "executeResidentRunnable mExecutor is null");
                return;
            }
            try {
                mResidentExecutor.execute(runnable);
            } catch (RejectedExecutionException e) {
                LogUtil.error("ThreadPoolManager", "executeResidentRunnable RejectedExecutionException");
            }
        }
    }

    public final void initExecutor() {
        synchronized (EXECUTOR_LOCK) {
            if (mHttpExecutor == null) {
                // Example: the http pool keeps up to 7 core threads and can grow to 15. The
                // resident pool keeps 10 and can grow to 20.
                mHttpExecutor = buildExecutorService(7, 15);
            }
            if (mResidentExecutor == null) {
                mResidentExecutor = buildExecutorService(10, 20);
            }
        }
    }
}
