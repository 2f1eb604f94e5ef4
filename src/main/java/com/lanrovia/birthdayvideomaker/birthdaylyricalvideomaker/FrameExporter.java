/*
 * Exports in three stages. start makes a fresh cache folder and posts frame 0. Each renderFrame
 * message draws one frame and queues its bitmap on a single writer thread. After the last frame,
 * that same thread runs encode, which turns the PNG sequence into an mp4 with FFmpeg, deletes the
 * frames and reports the file. Because the writer has one thread, encoding begins only after every
 * queued write has finished. encode shuts the writer down, so each instance serves one export.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders every frame of the view's Lottie animation, at the composition's size, and encodes them
 * into a video-only mp4. Frames are drawn on the main thread one message at a time, so the screen
 * stays responsive; writing and encoding run on a background thread.
 */
public class FrameExporter {
    private final Context context;
    private final LottieAnimationView view;
    private final int frameRate;
    private final int frameCount;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private File frameFolder;
    private ExportListener listener;

    public FrameExporter(Context context, LottieAnimationView view, int frameRate, int frameCount) {
        this.context = context;
        this.view = view;
        // A zero or negative frame rate falls back to 30 fps.
        this.frameRate = frameRate > 0 ? frameRate : 30;
        // frameCount is the last frame index rendered: frames 0 through frameCount are written,
        // which makes frameCount + 1 files.
        this.frameCount = frameCount;
    }

    public void start(ExportListener listener) {
        this.listener = listener;
        frameFolder = new File(context.getCacheDir(), "frames_" + System.currentTimeMillis());
        frameFolder.mkdirs();
        main.post(() -> renderFrame(0));
    }

    private void renderFrame(int frame) {
        Drawable drawable = view.getDrawable();
        Rect bounds = view.getComposition().getBounds();
        // A new bitmap is made for each frame because the writer thread recycles it once it is
        // written.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        // The animation is moved to the frame before drawing. The drawable's bounds are then set
        // to the composition size for this draw and restored afterwards, so the on-screen view
        // keeps its own size.
        view.setFrame(frame);
        Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, bounds.width(), bounds.height());
        drawable.draw(canvas);
        drawable.setBounds(old);
        // Five-digit zero-padded names match the frame_%05d.png input pattern that FFmpeg reads as
        // a sequence starting at 0.
        File file = new File(frameFolder, String.format("frame_%05d.png", frame));
        writer.execute(() -> write(bitmap, file));
        // With frameCount 99, frame 0 reports 1% and frame 99 reports 100%.
        main.post(() -> listener.onProgress(100f * (frame + 1) / (frameCount + 1)));
        if (frame < frameCount) {
            main.post(() -> renderFrame(frame + 1));
        } else {
            // This is queued behind the last write on the same single thread, so every PNG exists
            // by the time encoding starts.
            writer.execute(this::encode);
        }
    }

    private static void write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    private void encode() {
        File video = new File(context.getCacheDir(), frameFolder.getName() + ".mp4");
        // -y overwrites any existing output. The pad filter rounds width and height up to even
        // numbers, which yuv420p with libx264 requires; for example, 721x405 becomes 722x406.
        int rc = FFmpeg.execute(new String[]{"-y", "-framerate", String.valueOf(frameRate),
                "-i", new File(frameFolder, "frame_%05d.png").getAbsolutePath(),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-vf", "pad=ceil(iw/2)*2:ceil(ih/2)*2", video.getAbsolutePath()});
        File[] frames = frameFolder.listFiles();
        if (frames != null) {
            for (File frame : frames) {
                frame.delete();
            }
        }
        frameFolder.delete();
        // onFileReady is posted only when FFmpeg returns 0; the frames are deleted either way.
        if (rc == 0) {
            main.post(() -> listener.onFileReady(video));
        }
        writer.shutdown();
    }
}
