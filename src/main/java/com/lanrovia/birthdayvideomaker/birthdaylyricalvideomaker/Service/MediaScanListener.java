/*
 * Receives the media scanner's completion callback for a rendered video; it holds the service, but
 * its callback does nothing, so nothing waits for the scan.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Service;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    private final BackgroundService backgroundService;

    public MediaScanListener(BackgroundService backgroundService) {
        this.backgroundService = backgroundService;
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
    }
}
