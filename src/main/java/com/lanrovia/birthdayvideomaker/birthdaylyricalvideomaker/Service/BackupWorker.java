/*
 * WorkManager can schedule this worker, but each run only reports success, so it never does work
 * and is never retried.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Service;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Performs no work: doWork returns at once with Result.success().
 */
public class BackupWorker extends Worker {

    /**
     * WorkManager's default factory creates workers reflectively through this two-argument
     * constructor.
     */
    public BackupWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        return ListenableWorker.Result.success();
    }
}
