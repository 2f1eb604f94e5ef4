/*
 * Passes task updates to a callback on the given executor, skipping canceled tasks and doing
 * nothing when the callback is null. The null check is made while holding lock. A CallbackRunnable
 * is built from this instance and the task, and the static getters expose the callback and lock.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import java.util.concurrent.Executor;

public final class CancellableExecutorCallback implements TaskListener {
    public final Executor executor;
    public final TaskCallback callback;
    public final Object lock = new Object();

    public CancellableExecutorCallback(Executor executor, TaskCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public static TaskCallback getCallback(CancellableExecutorCallback instance) {
        return instance.callback;
    }

    public static Object getLock(CancellableExecutorCallback instance) {
        return instance.lock;
    }

    @Override
    public final void onTaskUpdate(Task task) {
        if (!task.isCanceled()) {
            synchronized (this.lock) {
                if (this.callback == null) {
                    return;
                }
            }
            this.executor.execute(new CallbackRunnable(this, task));
        }
    }
}
