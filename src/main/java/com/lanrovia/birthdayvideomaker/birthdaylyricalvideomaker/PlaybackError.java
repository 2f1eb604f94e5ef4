/*
 * Pairs an error category from the nested enum with the throwable behind it; both fields are final
 * and set only by the constructor.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

public class PlaybackError {
    public final ErrorType type;
    public final Throwable cause;

    public PlaybackError(final ErrorType type, final Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public enum ErrorType {
        IO_ERROR,
        DECODING_ERROR,
        NETWORK_DENIED,
        OUT_OF_MEMORY,
        UNKNOWN
    }
}
