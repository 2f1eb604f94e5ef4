package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Bytes written so far, of the total the server announced (-1 when it did not). */
public class DownloadProgress {
    public final long currentBytes;
    public final long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
