// Stand-in for the vendor task API com.huawei.hmf.tasks.Task: a result that completes once, with success, failure or cancel listeners.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Listeners added before completion run when the task completes; listeners added afterwards run at
 * once. Without an executor a listener runs on the completing (or adding) thread.
 */
public class Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();

    private boolean isComplete;

    private boolean isCanceled;

    private TResult result;

    private Exception exception;

    Task() {
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Unlike the vendor library, whose overload without an executor delivers listeners on the
        // main (UI) thread, this stub runs them on whichever thread completes the task or adds the
        // listener, so they may run on a background thread here.
        return addOnSuccessListener(TaskExecutors.immediate(), listener);
    }

    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        whenComplete(executor, () -> {
            if (!isCanceled && exception == null) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(TaskExecutors.immediate(), () -> {
            if (!isCanceled && exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        whenComplete(TaskExecutors.immediate(), () -> {
            if (isCanceled) {
                listener.onCanceled();
            }
        });
        return this;
    }

    void setResult(TResult value) {
        complete(value, null, false);
    }

    void setException(Exception error) {
        complete(null, error, false);
    }

    void cancel() {
        complete(null, null, true);
    }

    private void complete(TResult value, Exception error, boolean canceled) {
        List<Runnable> toRun;
        synchronized (this) {
            if (isComplete) {
                return;
            }
            result = value;
            exception = error;
            isCanceled = canceled;
            isComplete = true;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        toRun.forEach(Runnable::run);
    }

    private void whenComplete(Executor executor, Runnable action) {
        Runnable dispatch = () -> executor.execute(action);
        synchronized (this) {
            if (!isComplete) {
                pending.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }
}
