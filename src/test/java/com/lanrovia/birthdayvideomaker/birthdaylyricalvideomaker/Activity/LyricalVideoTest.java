/*
 * Exercises the path from photos to a finished MP4. ImagePickerActivity or GalleryActivity picks
 * the photos. SwapAndEditActivity turns them into numbered slide images in
 * MyApplication.imagesDirectory. VideoEditActivity restyles lyrics and slides through static
 * fields. SaveActivity captures frames into the temp folder and starts BackgroundService, which
 * renders the video and opens SaveVideoViewActivity. Native graphics mode lets bitmaps really be
 * drawn, encoded and decoded. Before each test the song, lyrics and 30-second media length are set
 * in the statics the screens read, since the screens share state only through those statics and
 * files on disk.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestMediaStore;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LyricViewFactory;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Service.BackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.time.Duration;

/** Making the lyrical video: photos into slides, the editor, frame capture and the render to MP4. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LyricalVideoTest {
    /**
     * The Robolectric application serves as the context for files, permissions and recorded
     * intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void song() throws Exception {
        TestSupport.startServer();
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        // The path is made absolute so it does not depend on the test's working directory.
        MyApplication.audioPath = Paths.get("target/stub-media/lyrical/songs/101.mp3").toAbsolutePath().toString();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Eight lines, matching lyricLineCount, as the song screen would leave them.
        LyricViewFactory.lyricText = "Happy birthday to you\nHappy birthday to you\nHappy birthday dear friend\nHappy birthday to you\n"
                + "May your day be bright\nMay your wishes come true\nCake and candles tonight\nHappy birthday to you";
        MyApplication.lyricLineCount = 8;
    }

    @Test
    public void pickedPhotosBecomeEightSlidesThatTheEditorPlaysAndSends() throws Exception {
        // Rows inserted into this store are what the picker queries as the device's photos.
        TestMediaStore store = TestMediaStore.install();
        File pictures = new File(context.getExternalCacheDir(), "DCIM");
        // The three photos have different shapes and decreasing dates taken, and all are in the
        // Party bucket, which the picker shows as album 0.
        TestSupport.addImage(store, TestSupport.photo(new File(pictures, "Party/a.jpg"), 400, 300, Color.RED), "Party", 3000);
        TestSupport.addImage(store, TestSupport.photo(new File(pictures, "Party/b.jpg"), 300, 600, Color.GREEN), "Party", 2000);
        TestSupport.addImage(store, TestSupport.photo(new File(pictures, "Party/c.jpg"), 500, 500, Color.BLUE), "Party", 1000);

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        // Opens album 0, the only bucket, then selects its three images by position.
        picker.onAlbumClicked(0);
        for (int i = 0; i < 3; i++) {
            picker.onImageClicked(i);
        }
        assertEquals(3, picker.selectedImages.size());
        picker.findViewById(R.id.tv_next).performClick();
        TestSupport.await(() -> true, 100);
        Intent swap = shadowOf(picker).getNextStartedActivity();
        assertEquals(SwapAndEditActivity.class.getName(), swap.getComponent().getClassName());

        SwapAndEditActivity slides = Robolectric.buildActivity(SwapAndEditActivity.class, swap).setup().get();
        // Three photos must still give eight slide files, 0.jpg to 7.jpg, each at the slide size
        // in MyApplication whatever its source shape (400x300, 300x600, 500x500).
        slides.findViewById(R.id.iv_next).performClick();
        TestSupport.await(() -> shadowOf(slides).peekNextStartedActivity() != null, 20000);
        assertEquals(VideoEditActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 8; i++) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            // A bounds-only decode reads each slide's size without loading its pixels.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(MyApplication.imagesDirectory, i + ".jpg").getPath(), size);
            assertEquals(MyApplication.imageWidth, size.outWidth);
            assertEquals(MyApplication.imageHeight, size.outHeight);
        }

        // Kept as a controller so the lifecycle can still be driven after the save screen opens.
        org.robolectric.android.controller.ActivityController<VideoEditActivity> editing = Robolectric.buildActivity(VideoEditActivity.class).setup();
        VideoEditActivity editor = editing.get();
        editor.findViewById(R.id.iv_next).performClick();
        TestSupport.await(() -> true, 100);
        assertEquals(SaveActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Back from the save screen, the editor is not left under its loading overlay.
        editing.pause().resume();
        assertEquals(android.view.View.GONE, editor.loadingLayout.getVisibility());
    }

    @Test
    public void savingCapturesEverySlideAndTheServiceRendersTheVideo() throws Exception {
        // The slides are written directly, alternating two colours, so this test does not depend
        // on the picker flow.
        for (int i = 0; i < 8; i++) {
            TestSupport.photo(new File(MyApplication.imagesDirectory, i + ".jpg"), 720, 1280, i % 2 == 0 ? Color.MAGENTA : Color.CYAN);
        }
        // Static state outlives any single screen, so the flag is cleared before this one is
        // built.
        SaveActivity.isSaveComplete = false;
        org.robolectric.android.controller.ActivityController<SaveActivity> saving = Robolectric.buildActivity(SaveActivity.class).setup();
        SaveActivity save = saving.get();
        // Advances the fake clock 5 s per slide plus 6 s; with 8 slides that is 46 s, enough for
        // capture to run through all of them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5L * MyApplication.slideCount + 6));
        int frames = new File(MyApplication.tempImagesDirectory).listFiles().length;
        // More than 40 frames per slide, for example over 320 with 8 slides, shows every slide was
        // captured over many frames.
        assertTrue("frames: " + frames, frames > 40 * MyApplication.slideCount);

        Intent render = shadowOf((Application) context).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), render.getComponent().getClassName());
        // The output file is passed as a Serializable File extra, and its name carries a 14-digit
        // timestamp.
        File output = (File) render.getSerializableExtra("OutputPath");
        // day, month, year, hour, minute and second: saves an hour apart don't share a name
        assertTrue(output.getName(), output.getName().matches("BirthdayLyricalVideo_\\d{14}\\.mp4"));
        // The service is created from the same intent, but its command is delivered by hand below,
        // inside the locale switch.
        BackgroundService service = Robolectric.buildService(BackgroundService.class, render).create().get();
        // A locale with a decimal comma still hands FFmpeg a frame rate it reads.
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            // The render keeps going after this call returns, which is why a long wait follows the
            // locale is restored.
            service.onStartCommand(render, 0, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            java.util.Locale.setDefault(locale);
        }
        // Allows up to two minutes for the render to finish and open the result screen.
        TestSupport.await(() -> shadowOf((Application) context).peekNextStartedActivity() != null, 120000);
        Intent done = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(SaveVideoViewActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(output.getPath(), done.getStringExtra("VideoPath"));

        // ffprobe prints one CSV line per stream (codec type, width, height), and the lines are
        // joined with ";". The slides are 720x1280, but the video stream must be 1080x1920.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0", output.getPath()).start();
        String streams = new BufferedReader(new InputStreamReader(probe.getInputStream())).lines().reduce("", (a, b) -> a + b + ";");
        assertTrue(streams, streams.contains("video,1080,1920") && streams.contains("audio"));
        // Building the result screen from the service's intent checks that it accepts that intent.
        Robolectric.buildActivity(SaveVideoViewActivity.class, done).setup();
        // The wake lock taken at each resume is let go when the screen is destroyed.
        saving.pause().resume().pause().stop().destroy();
        assertTrue(!save.wakeLock.isHeld());
    }

    @Test
    public void aRenderThatCannotRunEndsTheServiceAndSaysSo() throws Exception {
        // A null intent, which the platform passes when it restarts a sticky service, must make
        // the service stop itself.
        BackgroundService restarted = Robolectric.buildService(BackgroundService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());

        // The audio path names a file that does not exist, so the render cannot run.
        Intent render = new Intent(context, BackgroundService.class).putExtra("OutputPath", new File(context.getCacheDir(), "failed.mp4"))
                .putExtra("audiopath", new File(context.getCacheDir(), "missing.mp3").getPath()).putExtra("setSave", true);
        BackgroundService service = Robolectric.buildService(BackgroundService.class, render).create().get();
        service.onStartCommand(render, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The failure comes back asynchronously: the service stops itself and shows a toast.
        TestSupport.await(() -> shadowOf(service).isStoppedBySelf(), 60000);
        assertEquals("Video rendering failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEditedPhotoWithAStickerReplacesItsSlide() throws Exception {
        File photo = TestSupport.photo(new File(context.getExternalCacheDir(), "DCIM/Party/a.jpg"), 400, 300, Color.RED);
        // One photo is passed by path under the "stringarray" key, the same key the gallery sends.
        Intent swap = new Intent(context, SwapAndEditActivity.class).putStringArrayListExtra("stringarray", new java.util.ArrayList<>(java.util.Arrays.asList(photo.getPath())));
        SwapAndEditActivity slides = Robolectric.buildActivity(SwapAndEditActivity.class, swap).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = slides.findViewById(R.id.rv_image);
        TestSupport.layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The slide opens the photo editor for a result, so the request is read from the
        // for-result record.
        Intent edit = shadowOf(slides).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());

        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        editor.findViewById(R.id.fabAddStickers).performClick();
        androidx.recyclerview.widget.RecyclerView stickers = editor.findViewById(R.id.rlStickers);
        TestSupport.layout(stickers);
        // Tapping the first sticker adds exactly one sticker view to the photo.
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, editor.stickerViews.size());
        editor.findViewById(R.id.imgBackSticker).performClick();
        editor.findViewById(R.id.ivDone).performClick();
        TestSupport.await(editor::isFinishing, 10000);
        // Result code 201 is the one the slide screen expects for an edited photo.
        assertEquals(201, shadowOf(editor).getResultCode());
        assertTrue(new File(SwapAndEditActivity.editedImagePath).length() > 0);

        // Robolectric does not route results between separately built activities, so the editor's
        // result is handed over directly; slide 0 must then point at editedImagePath.
        shadowOf(slides).receiveResult(edit, 201, shadowOf(editor).getResultIntent());
        assertEquals(SwapAndEditActivity.editedImagePath, slides.imageAdapter.getImagePaths().get(0));
    }

    @Test
    public void editorOptionsRestyleTheLyricsAndTheSlides() throws Exception {
        // Slides exist on disk so the editor has images to show.
        for (int i = 0; i < 8; i++) {
            TestSupport.photo(new File(MyApplication.imagesDirectory, i + ".jpg"), 720, 1280, Color.YELLOW);
        }
        org.robolectric.android.controller.ActivityController<VideoEditActivity> editing = Robolectric.buildActivity(VideoEditActivity.class).setup();
        VideoEditActivity editor = editing.get();
        // The flag is read first, so the check holds whichever way the button flips it.
        boolean capital = LyricViewFactory.uppercaseText;
        editor.findViewById(R.id.fabTextSmall).performClick();
        assertEquals(!capital, LyricViewFactory.uppercaseText);

        editor.findViewById(R.id.fabLyricsTheme).performClick();
        android.widget.GridView themes = editor.findViewById(R.id.theme_gridview);
        TestSupport.layout(themes);
        // The third theme cell is theme id 2, which also sets the lyric colour from its theme2text
        // resource.
        themes.getChildAt(2).performClick();
        TestSupport.await(() -> true, 100);
        assertEquals(2, VideoEditActivity.themeId);
        assertEquals(context.getColor(R.color.theme2text), MyApplication.textColor);

        editor.findViewById(R.id.fabAnimation).performClick();
        TestSupport.await(() -> true, 100);
        // The effect list lives in a dialog, so its ListView is found through the latest dialog.
        android.widget.ListView effects = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        TestSupport.layout(effects);
        effects.getChildAt(3).performClick();
        assertEquals(3, VideoEditActivity.effectIndex);

        editor.findViewById(R.id.fabTextColor).performClick();
        // The text colour keeps the picked colour unchanged.
        pickColor(Color.rgb(0x20, 0xFF, 0x40));
        assertEquals(Color.rgb(0x20, 0xFF, 0x40), MyApplication.textColor);
        editor.findViewById(R.id.fabThemeColor).performClick();
        pickColor(Color.rgb(0x33, 0x66, 0xFF));
        // The background colour gets alpha 0x80: picking 0x3366FF stores 0x803366FF, a
        // half-transparent blue.
        assertEquals(0x803366FF, MyApplication.backgroundColor);
        // One second of idling lets the lyric view take on the new colours before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 0 of the lyric container is the first lyric line.
        android.widget.TextView lyric = (android.widget.TextView) editor.linearLayout.getChildAt(0);
        assertEquals(Color.rgb(0x20, 0xFF, 0x40), lyric.getCurrentTextColor());
        assertEquals(0x803366FF, ((android.graphics.drawable.ColorDrawable) lyric.getBackground()).getColor());

        // The effect list, open while the screen is re-created, comes back and still sets the effect.
        editor.findViewById(R.id.fabAnimation).performClick();
        TestSupport.await(() -> true, 100);
        // The activity is rebuilt while the dialog is showing, so the latest dialog afterwards is
        // the restored one.
        editing.recreate();
        TestSupport.await(() -> true, 100);
        effects = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        TestSupport.layout(effects);
        // Row 5 must set effect 5, which proves the restored list still reaches the rebuilt
        // editor.
        effects.getChildAt(5).performClick();
        assertEquals(5, VideoEditActivity.effectIndex);
    }

    /** Picks a colour in the open colour dialog, as a touch on its palette does, and taps Done. */
    private static void pickColor(int color) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        com.skydoves.colorpickerview.ColorPickerView picker = dialog.findViewById(com.skydoves.colorpickerview.R.id.colorPickerView);
        // Idling lets the dialog finish setting up its views before a colour is set.
        shadowOf(Looper.getMainLooper()).idle();
        picker.setPureColor(color);
        // The true flag marks the colour as chosen by the user, so the dialog keeps it for Done.
        picker.fireColorListener(color, true);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGalleryTakesExactlyEightPhotosFromAFolder() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        // Nine photos in a single bucket, one more than the gallery accepts.
        for (int i = 0; i < 9; i++) {
            TestSupport.addImage(store, TestSupport.photo(new File(context.getExternalCacheDir(), "DCIM/Party/" + i + ".jpg"), 200, 200, Color.rgb(20 * i, 0, 0)), "Party", 1000 + i);
        }
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The first grid lists folders, so a count of one means the single Party folder has
        // loaded.
        TestSupport.await(() -> gallery.mImageGrid.getAdapter() != null && gallery.mImageGrid.getAdapter().getCount() == 1, 10000);
        TestSupport.layout(gallery.mImageGrid);
        gallery.mImageGrid.getChildAt(0).performClick();
        TestSupport.layout(gallery.mFolderImageGrid);
        // Seven picks are one short of eight, so Next must start nothing.
        for (int i = 0; i < 7; i++) {
            gallery.mFolderImageGrid.getChildAt(i).performClick();
        }
        gallery.findViewById(R.id.iv_next).performClick();
        TestSupport.await(() -> true, 100);
        assertEquals(null, shadowOf((Application) context).peekNextStartedActivity());
        // These are the eighth and ninth picks; the ninth is refused, so the selection stays at
        // eight.
        gallery.mFolderImageGrid.getChildAt(7).performClick();
        gallery.mFolderImageGrid.getChildAt(8).performClick();
        assertEquals(8, gallery.selections.size());
        gallery.findViewById(R.id.iv_next).performClick();
        TestSupport.await(() -> true, 100);
        // Read from the application record, which holds the slide screen's intent once Next
        // accepts eight photos.
        Intent swap = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(SwapAndEditActivity.class.getName(), swap.getComponent().getClassName());
        assertEquals(8, swap.getStringArrayListExtra("stringarray").size());
    }
}
