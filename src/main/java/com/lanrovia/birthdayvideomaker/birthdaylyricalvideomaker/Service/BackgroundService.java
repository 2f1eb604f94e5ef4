/*
 * Reads an output path, an audio path and a save flag from the start intent, then shows 0 percent
 * progress. After one second it counts the frames in the temp images folder, builds an FFmpeg
 * argument array and runs it asynchronously. FFmpeg's statistics callback feeds updateProgress,
 * which pushes the percentage to SaveActivity and to a notification created on the first call. The
 * finish callback opens SaveVideoViewActivity or shows a failure toast, then ends the service. The
 * notification fields are shared, so updateProgress must run before runFfmpeg and the finish path
 * use them.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.SaveActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.SaveVideoViewActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Started service that joins the frame images in MyApplication.tempImagesDirectory with an audio track
 * into one video through FFmpeg, reporting progress to SaveActivity and a notification.
 */
public class BackgroundService extends Service {

    /**
     * The start intent, kept so the finish path can pass it to stopService.
     */
    public Intent serviceIntent;
    /**
     * Replaced by the "setSave" extra on each start; a missing extra leaves it null.
     */
    public Boolean saveEnabled = true;

    /**
     * Static and so shared across the process; this class only ever clears it, once FFmpeg reports
     * a result.
     */
    public static boolean isRendering;
    public File outputFile;
    public String audioPath;
    /**
     * This service itself, used as the context for the PendingIntent in updateProgress.
     */
    public Context context = this;

    /**
     * Null until the first updateProgress call builds it. Whether it is null decides if
     * updateProgress creates the notification and channel or only updates them, and whether the
     * finish path cancels anything.
     */
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Set by initForegroundFlag on each start. It is true from API 26 on, where progress is shown
     * through startForeground with id 501 instead of notify with id 500.
     */
    public Boolean useForeground = false;

    public int counter = 0;
    public float fraction = (float) 0.0;



    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Saved before any check so that stopService in the finish path can use it.
            serviceIntent = intent;
            initForegroundFlag();
            SaveActivity.isSaveComplete = true;
            if (intent != null && intent.getExtras() != null) {
                // String.valueOf turns a missing extra into the text "null", so outputFile then
                // names a file called null rather than throwing.
                outputFile = new File(String.valueOf(intent.getExtras().get("OutputPath")));
                audioPath = String.valueOf(intent.getExtras().get("audiopath"));
                saveEnabled = (Boolean) intent.getExtras().get("setSave");

                // Any old file at the output path is removed first, so the render does not meet an
                // existing file.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

            } else {

                Toast.makeText(getApplicationContext(), "Cant Get Data", Toast.LENGTH_SHORT).show();
                // Nothing to render: a restart without its intent ends here.
                stopSelf();
                return START_NOT_STICKY;
            }


            // Runs before the delayed task so that notificationBuilder and notificationManager
            // exist when runFfmpeg and the finish path use them. On API 26+ this first call also
            // puts the service in the foreground.
            updateProgress(0, false);

            // Created without an explicit looper, so it uses the looper of the main thread, where
            // onStartCommand runs; the delayed task therefore also runs there.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        File framesFolder = new File(MyApplication.tempImagesDirectory);
                        // When the folder has to be created here it is empty, so frameCount is 0
                        // and the frame rate formats as "0".
                        if (!framesFolder.exists()) {

                            framesFolder.mkdirs();
                            framesFolder.mkdir();

                        }

                        // A printf-style pattern, not a real file: FFmpeg's image input expands %d
                        // to Image-0.jpg, Image-1.jpg and so on, starting at the -start_number of
                        // 0.
                        File destFile = new File(MyApplication.tempImagesDirectory, "Image-%d.jpg");
                        // Counts every entry in the folder, not only the matching images, so extra
                        // files raise the frame rate.
                        double frameCount = framesFolder.listFiles().length;
                        // Spreads the frames over 30 seconds: 90 frames give 3 frames per second.
                        double frameRate = frameCount / 30f;
                        // At most two decimals are kept: 100 files give 3.33, with a point in any
                        // locale, as FFmpeg reads it.
                        DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                        String frameRateFormat = decimalFormat.format((float) frameRate);
                        String inputPath = destFile.getAbsolutePath();
                        String outputPath = outputFile.getAbsolutePath();
                        String[] command = buildCommand(frameRateFormat, inputPath, audioPath, outputPath);
                        String videoPath = outputFile.getAbsolutePath();
                        // Goes through the static wrapper, which only calls runFfmpeg on this same
                        // service.
                        executeCommand(BackgroundService.this,command,videoPath);


                    } catch (Exception e) {
                        // An exception here is only logged; FFmpeg never starts, so the finish
                        // path that stops the service and cancels the notification does not run.
                        e.printStackTrace();
                    }


                }
            }, 1000);
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default result is START_STICKY, so the system may restart the service with a null
        // intent; the else branch above stops it then.
        return super.onStartCommand(intent, flags, startId);
    }

    public void initForegroundFlag() {

        useForeground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    }

    /**
     * A static entry point that forwards to the instance method; the caller must supply the
     * service instance.
     */
    public static void executeCommand(BackgroundService mActivity,String[] command,String videoPath){
        mActivity.runFfmpeg(command, videoPath);
    }

    /**
     * Returns an argument array rather than a shell string, so paths containing spaces need no
     * quoting.
     */
    public String[] buildCommand(String frameRate, String destFilePath, String audioPath, String videoPath) {


        // -framerate sets how fast input images are read: at "3.33" each image lasts about 0.3 s.
        // -r 20 sets the output rate, and -t cuts the output at MyApplication.videoDuration
        // seconds. The scale filter forces 1080x1920, yuv420p sets the pixel format and -ac 2
        // gives two audio channels.
        String[] myCommand = {
                "-framerate", String.valueOf(frameRate),
                "-start_number", "0",
                "-i", destFilePath,
                "-i", audioPath,
                "-vcodec", "mpeg4",
                "-q:v", "3",
                "-r", "20",
                "-t", String.valueOf((MyApplication.videoDuration)),
                "-vf", "scale=1080x1920",
                "-c:v", "libx264",
                "-crf", "23",

                "-preset", "ultrafast",
                "-pix_fmt", "yuv420p",
                "-ac", "2",
                videoPath
        };


        return myCommand;
    }




    public final void runFfmpeg(String[] command, String videoPath) {

        // Only changes the title; the shown notification is refreshed by the next updateProgress
        // call.
        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle("Video Rendering (2/2)");
        }


        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(Statistics stats) {

                try {
                    // Output frames encoded so far; 0 means no frame yet and is skipped.
                    float videoProgress = stats.getVideoFrameNumber();
                    if (videoProgress != 0) {

                        // progress is estimated against a fixed total of 600 frames
                        double progress = (100 * (videoProgress / 600f));
                        // For example, 300 frames give 100 * (300 / 600) = 50. Past 600 frames the
                        // value goes above 100.
                        updateProgress((int) progress, false);
                    }
                } catch (Exception e) {

                    String exceptionMessgae = e.getMessage();
                }


            }
        });


        // Returns at once; the lambda runs when FFmpeg ends and passes the video path on to
        // onFfmpegFinished.
        FFmpeg.executeAsync(command, (executionId, returnCode) -> onFfmpegFinished(videoPath, executionId, returnCode));
    }


    /**
     * A successful render opens the result screen; a failed or cancelled one says so. Either way
     * the service and its notification end.
     */
    private void onFfmpegFinished(String videoPath, long executionId, int returnCode) {


        if (returnCode == Config.RETURN_CODE_SUCCESS) {

            try {

                // Asks the media scanner to index the new file; MediaScanListener's callback is
                // empty, so nothing waits for the scan.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoPath}, null, new MediaScanListener(this));


                System.gc();

                isRendering = false;
                Intent intent;
                // Both branches build the same intent, so adsEnabled does not change which screen
                // opens or with which extras.
                if (MyApplication.adsEnabled) {
                    intent = new Intent(getApplicationContext(), SaveVideoViewActivity.class);
                    // NEW_TASK is needed because startActivity is called from a service rather
                    // than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.putExtra("VideoPath", videoPath);
                    intent.putExtra("adsBoolean", true);
                    intent.putExtra("rateas", true);
                } else {
                    intent = new Intent(getApplicationContext(), SaveVideoViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.putExtra("VideoPath", videoPath);
                    intent.putExtra("adsBoolean", true);
                    intent.putExtra("rateas", true);
                }
                startActivity(intent);


                if (notificationBuilder != null) {
                    // Cancels id 500, the one used by notify; the foreground notification with id
                    // 501 is removed by stopForeground(true) below.
                    notificationManager.cancel(500);
                }
                if (serviceIntent != null) {
                    // Stops this service through the saved start intent; stopSelf below covers the
                    // case where that intent is null.
                    stopService(serviceIntent);
                }
                stopForeground(true);
                stopSelf();


            } catch (Exception e) {
                // If any step above throws, the service and its notification are left running.
                e.printStackTrace();
            }


        } else {
            isRendering = false;
            // Also covers a cancelled run, because FFmpeg reports cancellation with a return code
            // other than success.
            Toast.makeText(getApplicationContext(), "Video rendering failed", Toast.LENGTH_SHORT).show();
            if (notificationBuilder != null) {
                notificationManager.cancel(500);
            }
            stopForeground(true);
            stopSelf();
        }


    }

    /**
     * Sends progress, a percentage against a maximum of 100, to SaveActivity's static updater,
     * then refreshes the notification. On the first call it instead builds the notification and
     * its channel. isPhotoEffect only picks the title: step 1/2 for photo effects, 2/2 for
     * rendering.
     */
    public void updateProgress(int progress, Boolean isPhotoEffect) {

        try {
            // Caught on its own so that a failure in the activity's updater does not block the
            // notification update below.
            SaveActivity.updateProgress(isPhotoEffect, progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The app name serves as the channel id, so the builder and the channel created below
        // match.
        String NOTIFICATION_CHANNEL_ID = this.getString(R.string.app_name);

        try {

            if (notificationBuilder != null) {
                if (isPhotoEffect) {
                    notificationBuilder.setContentTitle("Photo Effects Applying (1/2) ");
                } else {
                    notificationBuilder.setContentTitle("Video Rendering (2/2)");
                }
                notificationBuilder.setProgress(100, progress, false);

                SaveActivity.isSaveComplete = true;

                // On API 26+ a repeated startForeground with the same id 501 replaces the
                // notification's content.
                if (useForeground) {

                    startForeground(501, notificationBuilder.build());
                } else {

                    notificationManager.notify(500, notificationBuilder.build());
                }

            } else {

                Intent intent = new Intent(getApplicationContext(), SaveActivity.class);
                intent.putExtra("mBackBoolean", false);
                // Tapping the notification opens SaveActivity with mBackBoolean set to false.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

                // From API 26 on, the notification uses ic_notification and an accent color; older
                // versions use the launcher icon. Priority 2 is NotificationCompat.PRIORITY_MAX.
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setAutoCancel(false)
                            .setProgress(100, progress, false)
                            .setContentIntent(pendingIntent)
                            .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_color))
                            .setOngoing(true)
                            .setPriority(2);
                } else {
                    notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setAutoCancel(false)
                            .setProgress(100, progress, false)
                            .setContentIntent(pendingIntent)
                            .setOngoing(true)
                            .setPriority(2);
                }
                if (isPhotoEffect) {
                    notificationBuilder.setContentTitle("Photo Effects Applying (1/2) ");
                } else {
                    notificationBuilder.setContentTitle("Video Rendering (2/2)");
                }


                // Stored on this first call and reused by later calls and by the finish path to
                // cancel id 500.
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // IMPORTANCE_LOW keeps the frequent progress updates silent. Creating a
                    // channel whose id already exists does not add a second one.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);
                }


                if (useForeground) {
                    try {
                        // A failure here is only logged, and rendering goes on without foreground
                        // state.
                        startForeground(501, notificationBuilder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        notificationManager.notify(500, notificationBuilder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
