// Stand-in for the vendor task API com.huawei.hmf.tasks.TaskExecutors: executors for task listeners.
package com.huawei.hmf.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private static final Executor IMMEDIATE = Runnable::run;

    private TaskExecutors() {
    }

    /**
     * Runs each listener at once on the thread that completes the task (or adds the listener).
     */
    public static Executor immediate() {
        return IMMEDIATE;
    }
}
