/*
 * Renders a real theme in VideoEditorActivity end to end: installs the Cake theme, seeds
 * SelectImageActivity's static slot lists as that screen would leave them, and opens the editor
 * once its Lottie composition has loaded. One test swaps a photo through ImageActivity and UCrop,
 * saves, and inspects the exported MP4 with the ffprobe and ffmpeg command-line tools, which must
 * be on the PATH. The other makes every song unreadable and checks that playback ends and the
 * export dialog closes with an error toast. Native graphics mode gives bitmaps real pixels for the
 * colour checks.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.talnedor.videomaker.birthdayvideomaker.model.SelectImageModel;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditorActivityTest {

    /**
     * Prints only the requested entries as bare CSV values; stderr is merged into the output so an
     * error appears in the returned text, and the process is awaited after all output is read. For
     * "stream=width,height" on a 180x320 video the first line is "180,320".
     */
    static String ffprobe(File video, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", video.getPath())
                .redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String text = out.lines().collect(Collectors.joining("\n"));
            process.waitFor();
            return text;
        }
    }

    /** The asset's colour, rounded to pure red, green or blue (JPEG shifts it a little). */
    private static int colourOf(VideoEditorActivity editor, String asset) {
        Bitmap bitmap = editor.lottieView.getComposition().getImages().get(asset).getBitmap();
        return rounded(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /**
     * Snaps each channel to 0 or 255 with a threshold above 128, so JPEG and encoder drift cannot
     * break equality; (200, 40, 90) becomes pure red.
     */
    private static int rounded(int pixel) {
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }

    /** The rounded colour at (x, y) of the video's first frame. */
    private static int frameColour(File video, int width, int x, int y) throws Exception {
        // Decodes only the first frame to raw RGB24 on stdout: three bytes per pixel, row by row,
        // with no padding.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = process.getInputStream().readAllBytes();
        // Byte offset of pixel (x, y) in a frame that is width pixels wide; (90, 90) at width 180
        // gives (90*180+90)*3 = 48870.
        int at = (y * width + x) * 3;
        // Masking with 255 turns Java's signed bytes back into channel values from 0 to 255.
        return rounded(Color.rgb(rgb[at] & 255, rgb[at + 1] & 255, rgb[at + 2] & 255));
    }

    private Activity context;
    private File theme;

    @Before
    public void installCake() throws Exception {
        // A plain, unstarted Activity is only used as the Context for installing files and reading
        // assets.
        context = Robolectric.buildActivity(Activity.class).get();
        theme = TestSupport.installTheme(context, "Cake");
        // Every media source reports a 3000 ms duration and no preparation delay, so the theme's
        // audio can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The editor opened on the theme. */
    private VideoEditorActivity openEditor() throws Exception {
        // Puts the bundled watermark into the app's .watermark folder, replacing any copy an
        // earlier test left.
        try (InputStream watermark = context.getAssets().open("watermark.png")) {
            Files.copy(watermark, new File(ActivityHelper.getFolderPath(context, ".watermark"), "watermark.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // what SelectImageActivity leaves: two filled slots, each photo cropped to its element's size
        SelectImageActivity.selectedModels = new ArrayList<>();
        SelectImageActivity.imagePaths = new ArrayList<>();
        int[] colours = {Color.RED, Color.GREEN};
        // The first photo is landscape 160x120 and the second portrait 120x160, each a solid
        // colour, so later colour checks show which photo landed in which asset.
        int[][] sizes = {{160, 120}, {120, 160}};
        for (int i = 0; i < 2; i++) {
            SelectImageModel slot = new SelectImageModel();
            slot.setPath(TestSupport.photo(new File(context.getCacheDir(), "slot" + i + ".jpg"), sizes[i][0], sizes[i][1], colours[i]).getPath());
            SelectImageActivity.selectedModels.add(slot);
            // Each slot is paired by index with the theme image file it replaces.
            SelectImageActivity.imagePaths.add(theme + "/res/images/img_" + i + ".png");
        }

        // The width and height in videoSize are the ones the exported video is later checked
        // against, and numbers_of_images matches the two slots.
        Intent start = new Intent(context, VideoEditorActivity.class).putExtra("filepath", theme.getParent())
                .putExtra("videoTitle", "Cake").putExtra("videoSize", "180,320,1").putExtra("numbers_of_images", "2");
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, start).setup().get();
        // The composition loads off the main thread, so it is polled for up to 20 seconds.
        TestSupport.await(() -> editor.lottieView.getComposition() != null, 20000);
        return editor;
    }

    @Test
    public void theThemePlaysWithThePhotosAndSavesAnMp4() throws Exception {
        VideoEditorActivity editor = openEditor();
        assertEquals(theme + "/audio.mp3", VideoEditorActivity.musicPath);
        editor.lottieView.getDrawable().draw(new Canvas(Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888)));
        // the reversed keys put each photo into the asset of its own aspect
        assertEquals(Color.RED, colourOf(editor, "image_0"));
        assertEquals(Color.GREEN, colourOf(editor, "image_1"));

        // replacing the first photo: picked in ImageActivity, cropped to its asset's size
        editor.imageList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        editor.imageList.layout(0, 0, 720, 200);
        editor.imageList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), pick.getComponent().getClassName());
        File blue = TestSupport.photo(new File(context.getCacheDir(), "blue.jpg"), 300, 300, Color.BLUE);
        // Handing the blue photo back as the picker's result must make the editor start
        // UCropActivity with it.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blue)));
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // UCropActivity is only created, and the result it has set is handed back to the editor as
        // a finished crop.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).create().get();
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // After the crop the editor's own path list points at the new file, no longer at the first
        // selected photo.
        assertNotEquals(SelectImageActivity.selectedModels.get(0).getPath(), VideoEditorActivity.imagePaths.get(0));
        assertEquals(Color.BLUE, colourOf(editor, "image_0"));

        editor.saveButton.performClick();
        // Encoding runs in the background, so the test polls up to two minutes for
        // SaveVideoActivity to be started.
        TestSupport.await(() -> shadowOf(editor).peekNextStartedActivity() != null, 120000);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        File video = new File(saved.getStringExtra("finalVideo"));
        assertEquals(new File(ActivityHelper.getOutputDir()), video.getParentFile());
        assertEquals("180,320", ffprobe(video, "stream=width,height").split("\n")[0]);
        assertTrue(ffprobe(video, "stream=codec_type").contains("audio"));
        // The duration is compared with a tolerance of 0.2 seconds to allow for encoder rounding.
        assertEquals(2.0, Double.parseDouble(ffprobe(video, "format=duration")), 0.2);
        // At width 180, point (90, 90) lies in the upper, landscape slot, now blue, and (90, 230)
        // in the lower, portrait slot, still green.
        assertEquals("the landscape slot", Color.BLUE, frameColour(video, 180, 90, 90));
        assertEquals("the portrait slot", Color.GREEN, frameColour(video, 180, 90, 230));
        assertEquals(editor.getString(R.string.saved_gallery), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongThatCannotPlayLeavesTheThemePlayingToItsEnd() throws Exception {
        VideoEditorActivity editor = openEditor();
        // from here no song can be read
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        editor.musicButton.performClick();
        Intent songs = shadowOf(editor).getNextStartedActivity();
        assertEquals(SongSelectActivity.class.getName(), songs.getComponent().getClassName());
        // SongSelectActivity is not run: the path it would leave is written to the static field,
        // and an empty OK result is sent back.
        VideoEditorActivity.musicPath = new File(context.getCacheDir(), "broken.mp3").getPath();
        shadowOf(editor).receiveResult(songs, Activity.RESULT_OK, new Intent());
        // Ten seconds of looper time let the theme run to its end, after which the play button
        // must show again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, editor.playButton.getVisibility());

        // the encode fails without the song, and the export dialog closes and says so
        editor.saveButton.performClick();
        assertTrue(editor.exportDialog.isShowing());
        // The export dialog shows at once, and the failing encode gets up to a minute before the
        // error toast is checked.
        TestSupport.await(() -> !editor.exportDialog.isShowing(), 60000);
        assertEquals(editor.getString(R.string.something_problem), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
