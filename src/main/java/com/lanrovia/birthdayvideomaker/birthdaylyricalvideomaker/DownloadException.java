package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Why a download failed: the server's status code (0 when none came) or the connection error. */
public class DownloadException extends Exception {
    public final int responseCode;

    public DownloadException(int responseCode, String message, Throwable cause) {
        super(message, cause);
        this.responseCode = responseCode;
    }
}
