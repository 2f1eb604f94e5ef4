package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** The end of a download, on the main thread. */
public interface DownloadCallback {
    void onDownloadComplete();

    void onError(DownloadException error);
}
