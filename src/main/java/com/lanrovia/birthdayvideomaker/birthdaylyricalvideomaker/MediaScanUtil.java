/*
 * Building the object starts the whole job: it downloads the file at url into a "shared" folder in
 * the external cache. When the download completes it asks the media scanner to index the file and
 * launches a send intent; a failed download shows a toast instead. scanFile can also be called on
 * its own for any saved path.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Makes a saved file known to the gallery. As an object, it fetches a video from its address into
 * the app's cache, scans it and hands it to other apps: target 1 any app, 2 WhatsApp.
 */
public final class MediaScanUtil {
    public static final int TARGET_ANY = 1;
    public static final int TARGET_WHATSAPP = 2;

    public MediaScanUtil(Activity activity, String url, int count, int target) {
        File folder = new File(activity.getExternalCacheDir(), "shared");
        // The file name is the URL's last path segment, e.g. .../clips/party.mp4 gives
        // shared/party.mp4, so two URLs ending the same way share one target path.
        String name = Uri.parse(url).getLastPathSegment();
        SongDownloadManager.download(url, folder.getAbsolutePath(), name).build().start(new DownloadCallback() {
            @Override
            public void onDownloadComplete() {
                File video = new File(folder, name);
                scanFile(activity, video.getAbsolutePath());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                // The stream is a FileProvider content URI whose authority is the package name
                // plus ".provider", and the read-grant flag lets the receiving app open it.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", video));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The WhatsApp target pins the intent to that package and starts it directly;
                // otherwise an untitled chooser offers every app that accepts video.
                if (target == TARGET_WHATSAPP) {
                    share.setPackage("com.whatsapp");
                    activity.startActivity(share);
                } else {
                    activity.startActivity(Intent.createChooser(share, null));
                }
            }

            @Override
            public void onError(DownloadException error) {
                ToastUtil.makeToast(activity, activity.getString(com.birthdayvideomaker.birthdaylyricalvideomaker.R.string.download_failed), 1, true).show();
            }
        });
    }

    public static void scanFile(Context context, String path) {
        // The application context is used so the scan holds no activity; with no callback, callers
        // are not told when indexing ends.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
