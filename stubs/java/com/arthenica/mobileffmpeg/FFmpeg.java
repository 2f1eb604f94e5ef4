/* Stand-in for mobile-ffmpeg (not served here): runs Debian's /usr/bin/ffmpeg with the same arguments;
 * statistics come from ffmpeg's -progress output. */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextId = new AtomicLong(3000);

    /** Runs ffmpeg and waits for it; returns its exit code. */
    public static int execute(String[] arguments) {
        return run(arguments);
    }

    /** Runs ffmpeg on its own thread; the callback gets its exit code on the main thread. */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long id = nextId.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int rc = run(arguments);
            main.post(() -> callback.apply(id, rc));
        }, "ffmpeg-" + id).start();
        return id;
    }

    private static int run(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            try (BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                Statistics statistics = new Statistics();
                String line;
                while ((line = progress.readLine()) != null) {
                    if (statistics.read(line)) {
                        Config.statistics(statistics);
                        statistics = new Statistics();
                    }
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            return Config.RETURN_CODE_CANCEL;
        }
    }
}
