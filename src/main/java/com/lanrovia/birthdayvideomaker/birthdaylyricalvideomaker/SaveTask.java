package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import java.util.concurrent.Future;

/** A frame being written in the background; release stops it when the screen stops. */
public class SaveTask {
    private final Future<?> work;

    public SaveTask(Future<?> work) {
        this.work = work;
    }

    public void release() {
        work.cancel(true);
    }
}
