package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import java.io.File;

/** Progress of FrameExporter, 0 to 100, then the finished video-only file. */
public interface ExportListener {
    void onProgress(float progress);

    void onFileReady(File file);
}
