/* Stand-in for mobile-ffmpeg (not served here): runs Debian's /usr/bin/ffmpeg with the same arguments;
 * statistics come from ffmpeg's -progress output. */
package com.arthenica.mobileffmpeg;

/** One block of ffmpeg's progress report. */
public class Statistics {
    private int videoFrameNumber;
    private int time;

    /** Takes one "key=value" progress line; true when the block is complete. */
    boolean read(String line) {
        int eq = line.indexOf('=');
        if (eq < 0) {
            return false;
        }
        String key = line.substring(0, eq).trim();
        String value = line.substring(eq + 1).trim();
        try {
            switch (key) {
                case "frame":
                    videoFrameNumber = Integer.parseInt(value);
                    break;
                case "out_time_us":
                    time = (int) (Long.parseLong(value) / 1000);
                    break;
                case "progress":
                    return true;
                default:
                    break;
            }
        } catch (NumberFormatException ignored) {
            // "N/A" while ffmpeg has no value yet
        }
        return false;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    /** Milliseconds of output written so far. */
    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Statistics{frame=" + videoFrameNumber + ", time=" + time + "}";
    }
}
