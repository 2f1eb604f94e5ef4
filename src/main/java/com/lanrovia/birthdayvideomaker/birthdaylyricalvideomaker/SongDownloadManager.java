/*
 * Each download is a Request built from a Builder. start records it in a shared id map and hands
 * it to a pool of two threads, which take waiting requests highest Priority first. run streams the
 * body into "<name>.part", posting progress after every chunk, then renames that file to the final
 * name. On a cancel the part file is deleted silently; on an HTTP or I/O error it is deleted and
 * onError is posted. Status lives on the Request, where getStatus reads it and cancel changes it
 * from any thread.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a URL into a folder under a file name, on background threads, with progress. The
 * file appears under its name only once it is complete. Callbacks run on the main thread.
 */
public final class SongDownloadManager {
    /**
     * Ids start at 1 and are unique within the process.
     */
    private static final AtomicInteger nextId = new AtomicInteger();
    /**
     * Entries are never removed here, so getStatus still answers for finished downloads.
     */
    private static final Map<Integer, Request> requests = new ConcurrentHashMap<>();
    /**
     * The pool has two fixed threads, and the comparator reverses Priority's order so HIGH, the
     * last constant, leaves the queue first. A request handed in while a thread is idle runs at
     * once, so priority only orders requests that must wait. The 11 is just the queue's starting
     * capacity.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<>(11, (a, b) -> ((Request) b).priority.compareTo(((Request) a).priority)));
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * This is set by initialize; when that was never called, run falls back to MyApplication's
     * instance.
     */
    private static Context appContext;

    private SongDownloadManager() {
    }

    public static void initialize(Context context, DownloadConfig config) {
        // The application context is kept so that a static field does not hold an activity.
        appContext = context.getApplicationContext();
    }

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, dirPath, fileName);
    }

    public static DownloadStatus getStatus(int downloadId) {
        Request request = requests.get(downloadId);
        // UNKNOWN covers ids never started in this process.
        return request == null ? DownloadStatus.UNKNOWN : request.status;
    }

    /**
     * This only marks the request. A queued one skips its work when its turn comes, and a running
     * one stops at its next chunk. No callback is posted for a cancel, and finished or failed
     * requests keep their status.
     */
    public static void cancel(int downloadId) {
        Request request = requests.get(downloadId);
        if (request != null && (request.status == DownloadStatus.QUEUED || request.status == DownloadStatus.RUNNING)) {
            request.status = DownloadStatus.CANCELLED;
        }
    }

    public static void cancelAll() {
        // The concurrent map's key view tolerates requests added during the loop.
        for (Integer id : requests.keySet()) {
            cancel(id);
        }
    }

    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Priority priority = Priority.MEDIUM;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** A label for the caller; it does not change the download. */
        public Builder setTag(Object tag) {
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static class Request implements Runnable {
        /**
         * The id is taken when the Request is built, not when it is started, so build() alone uses
         * up an id.
         */
        final int id = nextId.incrementAndGet();
        final Priority priority;
        private final Builder builder;
        private DownloadProgressListener progressListener;
        private DownloadCallback callback;
        /**
         * This is volatile because cancel writes it from the caller's thread while the worker
         * reads it between chunks.
         */
        volatile DownloadStatus status = DownloadStatus.QUEUED;

        Request(Builder builder) {
            this.builder = builder;
            this.priority = builder.priority;
        }

        public Request setOnProgressListener(DownloadProgressListener listener) {
            progressListener = listener;
            return this;
        }

        /** Queues the download and returns its id. */
        public int start(DownloadCallback callback) {
            this.callback = callback;
            // The request is registered before execute, so getStatus sees QUEUED even if a worker
            // picks it up at once.
            requests.put(id, this);
            executor.execute(this);
            return id;
        }

        @Override
        public void run() {
            // A request cancelled while waiting, or started a second time, does nothing here.
            if (status != DownloadStatus.QUEUED) {
                return;
            }
            status = DownloadStatus.RUNNING;
            File target = new File(builder.dirPath, builder.fileName);
            // Writing to a side file means the target name never holds a half-written download.
            File partial = new File(builder.dirPath, builder.fileName + ".part");
            HttpURLConnection connection = null;
            try {
                Context context = appContext != null ? appContext : MyApplication.getInstance();
                connection = (HttpURLConnection) new URL(MyApplication.serverUrl(context, builder.url)).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                int code = connection.getResponseCode();
                // Any status outside 200 to 299 is a failure; for example 404 gives 4 and is
                // reported with its code.
                if (code / 100 != 2) {
                    throw new DownloadException(code, "HTTP " + code + " for " + builder.url, null);
                }
                // The length is -1 when the server sends none, and DownloadProgress receives that
                // total unchanged.
                long total = connection.getContentLengthLong();
                // The result is ignored; if the folder cannot be made, opening the part file
                // throws and the request fails.
                new File(builder.dirPath).mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[16384];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (status == DownloadStatus.CANCELLED) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        // A new object is made per chunk so each posted lambda keeps its own
                        // counts. A 1,000,000-byte file read through the 16384-byte buffer posts
                        // at least 62 updates, since a read may return fewer bytes.
                        DownloadProgress progress = new DownloadProgress(done, total);
                        if (progressListener != null) {
                            main.post(() -> progressListener.onProgress(progress));
                        }
                    }
                }
                // A cancel seen in the loop leaves here without any callback.
                if (status == DownloadStatus.CANCELLED) {
                    partial.delete();
                    return;
                }
                // renameTo reports failure by returning false, so that failure is turned into a
                // DownloadException with code 0.
                if (!partial.renameTo(target)) {
                    throw new DownloadException(0, "cannot write " + target, null);
                }
                status = DownloadStatus.COMPLETED;
                main.post(callback::onDownloadComplete);
            } catch (DownloadException e) {
                fail(partial, e);
            } catch (IOException e) {
                // Code 0 marks failures that did not come from an HTTP status.
                fail(partial, new DownloadException(0, e.getMessage(), e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Both catch paths use this: it deletes the part file, records FAILED, then posts onError
         * on the main thread.
         */
        private void fail(File partial, DownloadException error) {
            partial.delete();
            status = DownloadStatus.FAILED;
            main.post(() -> callback.onError(error));
        }
    }
}
