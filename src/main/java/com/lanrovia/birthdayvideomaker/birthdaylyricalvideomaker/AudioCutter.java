package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Cuts a part of an mp3 into a new mp3. The sample rate and channels come from the first MPEG audio
 * frame; offsets are samples over all channels (AudioUtils). The listener hears 1000.0 once the
 * new file is written.
 */
public final class AudioCutter {
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

    private final String path;
    private final CutProgressListener listener;
    private final int sampleRate;
    private final int channels;

    public interface CutProgressListener {
        /** Returns whether to go on; 1000.0 means the file is written. */
        boolean reportProgress(double fractionComplete);
    }

    private AudioCutter(String path, CutProgressListener listener, int sampleRate, int channels) {
        this.path = path;
        this.listener = listener;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /** Reads the song's format; an unreadable file gives an IOException. */
    public static AudioCutter create(String path, CutProgressListener listener) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[65536];
            int length = in.read(data);
            int start = 0;
            if (length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
                start = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            }
            for (int i = start; i + 3 < length; i++) {
                if ((data[i] & 0xff) == 0xff && (data[i + 1] & 0xe0) == 0xe0) {
                    int version = (data[i + 1] >> 3) & 3;
                    int rateIndex = (data[i + 2] >> 2) & 3;
                    if (version == 1 || rateIndex == 3) {
                        continue;
                    }
                    int mode = (data[i + 3] >> 6) & 3;
                    return new AudioCutter(path, listener, SAMPLE_RATES[version][rateIndex], mode == 3 ? 1 : 2);
                }
            }
        }
        throw new IOException("no MPEG audio frame in " + path);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Writes length samples from startOffset into out as an mp3. */
    public void writeFile(File out, int startOffset, int length) throws IOException {
        listener.reportProgress(0);
        int rc = FFmpeg.execute(new String[]{"-y", "-ss", seconds(startOffset), "-t", seconds(length), "-i", path,
                "-c:a", "libmp3lame", "-b:a", "128k", out.getAbsolutePath()});
        if (rc != 0) {
            throw new IOException("ffmpeg failed with " + rc);
        }
        listener.reportProgress(1000.0);
    }

    private String seconds(int offset) {
        return String.format(Locale.US, "%.3f", AudioUtils.offsetToSeconds(offset, sampleRate, channels));
    }
}
