package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ApiClient;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DatabaseHelper;
import com.talnedor.videomaker.birthdayvideomaker.network.response.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewTemplateTest {

    /**
     * Every extra is a string, the numbers included. The video and thumb URLs use the lowercased
     * name while the zip URL keeps the name as given, so "Balloons" gives videos/balloons.mp4 but
     * zips/Balloons.zip.
     */
    private static Intent preview(String name, int id) {
        String base = "http://127.0.0.1:8765/template/";
        return new Intent(RuntimeEnvironment.getApplication(), PreviewTemplate.class)
                .putExtra("id", String.valueOf(id)).putExtra("userName", "Studio").putExtra("views", "10").putExtra("creates", "3")
                .putExtra("videoTitle", name).putExtra("numbers_of_images", "2").putExtra("videoSize", "180,320,1")
                .putExtra("video_link", base + "videos/" + name.toLowerCase() + ".mp4").putExtra("zip_link", base + "zips/" + name + ".zip")
                .putExtra("thumbLink", base + "thumbs/" + name.toLowerCase() + ".png").putExtra("favourite", "");
    }

    /**
     * Fetches page "1","0" of the theme list and returns the theme whose id matches. It fails with
     * an AssertionError carrying the id when that page lacks it. Each call asks the server again,
     * so counters read after the create reflect its updates.
     */
    static Theme theme(int id) throws Exception {
        for (Theme theme : ApiClient.getInstance().getApiService().getThemes("1", "0").execute().body().data) {
            if (theme.id == id) {
                return theme;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void createDownloadsAndUnpacksTheThemeThenOpensThePhotoPicker() throws Exception {
        TestSupport.startServer();
        // Both counters are read before the screen opens, so the +1 checks below compare against
        // the server's state at the start.
        int views = theme(102).views;
        int created = theme(102).created;
        PreviewTemplate activity = Robolectric.buildActivity(PreviewTemplate.class, preview("Balloons", 102)).setup().get();
        assertEquals("Balloons", activity.titleText.getText().toString());
        assertEquals(Uri.parse("http://127.0.0.1:8765/template/videos/balloons.mp4"), activity.player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(activity.player.getPlayWhenReady());
        File folder = new File(ActivityHelper.getFolderPath(activity, "ae"), "Balloons");
        // The folder must be absent so that the click takes the download path rather than the
        // shortcut tested at the end.
        assertTrue(!folder.exists());

        activity.createButton.performClick();
        assertTrue(activity.downloadDialog.isShowing());
        // Download and unpack finish asynchronously, so the test polls for up to 15 s until the
        // picker has been started.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), pick.getComponent().getClassName());
        // filepath is the parent of the theme folder, the "ae" folder itself, and the picker gets
        // the title separately.
        assertEquals(folder.getParent(), pick.getStringExtra("filepath"));
        assertEquals("Balloons", pick.getStringExtra("videoTitle"));
        assertEquals("180,320,1", pick.getStringExtra("videoSize"));
        assertTrue(new File(folder, "template.json").exists());
        assertTrue(new File(folder, "res/data.json").exists());
        assertTrue(new File(ActivityHelper.getFolderPath(activity, ".watermark"), "watermark.png").length() > 0);
        // The counters are checked only after activity.downloaded turns true, which is polled for
        // a further second after the picker opens.
        TestSupport.await(() -> activity.downloaded, 1000);
        assertEquals(views + 1, theme(102).views);
        assertEquals(created + 1, theme(102).created);

        // on disk now: the picker opens without another download
        PreviewTemplate again = Robolectric.buildActivity(PreviewTemplate.class, preview("Balloons", 102)).setup().get();
        again.createButton.performClick();
        // A null downloadDialog shows that no dialog was ever made: with the folder on disk,
        // create goes straight to the picker.
        assertNull(again.downloadDialog);
        assertEquals(SelectImageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareHandsTheVideoToOtherAppsAndReportOpensTheReportScreen() throws Exception {
        TestSupport.startServer();
        PreviewTemplate activity = Robolectric.buildActivity(PreviewTemplate.class, preview("Cake", 101)).setup().get();
        activity.shareButton.performClick();
        // The video is fetched before the share sheet starts, so this also polls for up to 15 s.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000);
        // The started activity is a chooser, and the send intent it wraps is read from
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri video = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", video.getAuthority());
        // The shared content Uri ends with the lowercased file name taken from video_link.
        assertTrue(video.getPath().endsWith("cake.mp4"));

        activity.reportButton.performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
