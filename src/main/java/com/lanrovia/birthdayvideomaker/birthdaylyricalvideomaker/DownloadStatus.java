package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Where a download stands; UNKNOWN for an id that is not (or no longer) known. */
public enum DownloadStatus {
    QUEUED,
    RUNNING,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
