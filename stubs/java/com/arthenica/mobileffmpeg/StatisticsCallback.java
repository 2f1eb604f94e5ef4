/* Stand-in for mobile-ffmpeg (not served here): runs Debian's /usr/bin/ffmpeg with the same arguments;
 * statistics come from ffmpeg's -progress output. */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
