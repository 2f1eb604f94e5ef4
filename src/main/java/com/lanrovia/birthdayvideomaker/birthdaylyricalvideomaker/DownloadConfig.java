package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Settings of SongDownloadManager. */
public class DownloadConfig {
    public final boolean databaseEnabled;

    private DownloadConfig(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean databaseEnabled;

        /** Whether downloads may be resumed; this manager always starts a file afresh. */
        public Builder setDatabaseEnabled(boolean enabled) {
            databaseEnabled = enabled;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(databaseEnabled);
        }
    }
}
