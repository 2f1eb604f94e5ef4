/*
 * Fills the output folder with mp4 files of several sizes plus a text file. It checks that the
 * creations list shows only mp4s longer than 1024 bytes, in the reverse of listFiles order.
 * Opening the first one leads to the viewer, which plays it, shares it through the app's file
 * provider, and deletes it after confirmation before closing. An empty folder leaves the list
 * without an adapter and shows a toast.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestMediaStore;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCreationVideoActivityTest {

    /**
     * Writes size zero bytes to a new file in folder; only the file's name and length are used by
     * the checks.
     */
    private static File write(File folder, String name, int size) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void listsTheSavedMp4sAndOpensOneToPlayShareAndDelete() throws Exception {
        TestMediaStore.install();
        File folder = new File(ActivityHelper.getOutputDir());
        write(folder, "first.mp4", 2048);
        write(folder, "second.mp4", 4096);
        // broken.mp4 is only 100 bytes and notes.txt is not an mp4, so only first.mp4 and
        // second.mp4 should be listed.
        write(folder, "broken.mp4", 100);
        write(folder, "notes.txt", 4096);
        List<String> expected = new ArrayList<>();
        // Expected paths use the same filter and the same listFiles order, then are reversed, so
        // the check does not depend on a fixed file order.
        for (File file : folder.listFiles()) {
            if (file.getName().endsWith(".mp4") && file.length() > 1024) {
                expected.add(file.getPath());
            }
        }
        Collections.reverse(expected);

        MyCreationVideoActivity list = Robolectric.buildActivity(MyCreationVideoActivity.class).setup().get();
        RecyclerView videos = list.findViewById(R.id.video_list);
        assertEquals(expected, list.videoPaths);
        assertEquals(2, videos.getAdapter().getItemCount());
        // A measure and a 720 x 1280 layout give the list real children, so getChildAt(0) is the
        // first row.
        videos.measure(0, 0);
        videos.layout(0, 0, 720, 1280);
        videos.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MyCreationViewVideoActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row's path travels to the viewer in the "finalVideo" extra.
        assertEquals(expected.get(0), open.getStringExtra("finalVideo"));

        MyCreationViewVideoActivity viewer = Robolectric.buildActivity(MyCreationViewVideoActivity.class, open).setup().get();
        assertEquals(expected.get(0), shadowOf(viewer.videoView).getVideoURIString());
        viewer.more.performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(viewer.getPackageName() + ".provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        viewer.delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Showing the confirmation must not delete anything yet; the file goes only after the
        // positive button and a main-looper idle.
        assertTrue(new File(expected.get(0)).exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(expected.get(0)).exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsItsMessage() {
        MyCreationVideoActivity list = Robolectric.buildActivity(MyCreationVideoActivity.class).setup().get();
        // With no creations, the list gets no adapter at all rather than an empty one.
        assertNull(((RecyclerView) list.findViewById(R.id.video_list)).getAdapter());
        assertEquals(list.getString(R.string.no_any_creation_found), ShadowToast.getTextOfLatestToast());
    }
}
