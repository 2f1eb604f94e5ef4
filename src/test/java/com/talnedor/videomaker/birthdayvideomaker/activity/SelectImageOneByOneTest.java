/*
 * Robolectric test of SelectImageOneByOne, the single-photo picker. Three images in two folders
 * give the albums All, Camera and Party. Picking Camera from the drawer narrows the grid to two,
 * and tapping its first photo returns that file's Uri with RESULT_OK and closes the screen.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.birthdayvideomaker.birthdaylyricalvideomaker.TestMediaStore;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelectImageOneByOneTest {

    @Test
    public void anAlbumFromTheDrawerThenOnePhotoIsReturned() {
        TestMediaStore store = TestMediaStore.install();
        File pictures = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM");
        // The dates go 1000, 1001 and 1002 in the order the files are added, so c.jpg is the
        // newest and b.jpg sits alone in Party.
        long taken = 1000;
        for (String path : new String[]{"Camera/a.jpg", "Party/b.jpg", "Camera/c.jpg"}) {
            File file = new File(pictures, path);
            TestSupport.addImage(store, file, file.getParentFile().getName(), taken++);
        }
        SelectImageOneByOne activity = Robolectric.buildActivity(SelectImageOneByOne.class).setup().get();
        assertEquals(3, activity.albums.size());
        assertEquals("All", activity.albums.get(0).getStr_folder());
        assertEquals(3, activity.gridAdapter.getItemCount());

        activity.hamburgerIcon.performClick();
        TestSupport.layout(activity.albumRecycler);
        // Position 0 is All, so position 1 is the first folder, Camera.
        activity.albumRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Camera", activity.selectedFolderNameView.getText().toString());
        assertEquals(2, activity.gridAdapter.getItemCount());

        TestSupport.layout(activity.imageGrid);
        activity.imageGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // c.jpg is first even though it was added last, because the grid lists the latest date
        // first.
        assertEquals(Uri.fromFile(new File(pictures, "Camera/c.jpg")), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }
}
