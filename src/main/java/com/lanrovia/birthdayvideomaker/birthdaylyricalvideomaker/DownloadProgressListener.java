/*
 * Reports the bytes written so far during a running download.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

public interface DownloadProgressListener {
    void onProgress(DownloadProgress progress);
}
