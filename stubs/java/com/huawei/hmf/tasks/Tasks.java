// Stand-in for the vendor task API com.huawei.hmf.tasks.Tasks: creates tasks.
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class Tasks {
    private Tasks() {
    }

    /**
     * Runs the callable on the executor; its value completes the task, an exception fails it and a
     * CancellationException cancels it.
     */
    public static <TResult> Task<TResult> callInBackground(Executor executor, Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        try {
            executor.execute(() -> {
                try {
                    task.setResult(callable.call());
                } catch (CancellationException e) {
                    task.cancel();
                } catch (Exception e) {
                    task.setException(e);
                }
            });
        } catch (RejectedExecutionException e) {
            task.setException(e);
        }
        return task;
    }

    /**
     * A task that has already failed with the given exception.
     */
    public static <TResult> Task<TResult> fromException(Exception exception) {
        Task<TResult> task = new Task<>();
        task.setException(exception);
        return task;
    }
}
