/*
 * Builds a test media store of four photos and walks the photo picker. Albums are grouped by
 * bucket name, tapping an album shows its photos, and tapping a photo returns its file Uri as the
 * result and finishes. A second picker, built after the storage permission is denied, must not ask
 * again once the refusal comes back.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.birthdayvideomaker.birthdaylyricalvideomaker.TestMediaStore;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void albumsThenOnePhotoIsReturned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        TestMediaStore store = TestMediaStore.install();
        File pictures = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM");
        // a.jpg and c.jpg share the Camera bucket, so the album list must hold Camera once, with 2
        // photos in that album.
        for (String path : new String[]{"Camera/a.jpg", "Party/b.jpg", "Camera/c.jpg"}) {
            File file = new File(pictures, path);
            file.getParentFile().mkdirs();
            file.createNewFile();
            TestSupport.addImage(store, file, file.getParentFile().getName(), 1000);
        }
        // a photo whose folder doesn't carry its bucket's name still makes an album
        File odd = new File(pictures, "Misc/d.jpg");
        odd.getParentFile().mkdirs();
        odd.createNewFile();
        TestSupport.addImage(store, odd, "Downloads", 1000);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        TestSupport.await(() -> activity.albumAdapter != null, 10000);
        // Albums appear in the order their buckets are first met, with duplicates folded: Camera,
        // Party, then Downloads.
        assertEquals("[Camera, Party, Downloads]", activity.albumNames.toString());

        TestSupport.layout(activity.albumRecycler);
        // Album 0 is Camera, so its photos are a.jpg and c.jpg.
        activity.albumRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.await(() -> activity.showingImages, 10000);
        assertEquals(2, activity.imagePaths.size());
        assertEquals(View.VISIBLE, activity.imageRecycler.getVisibility());

        TestSupport.layout(activity.imageRecycler);
        // Position 1 is the second Camera photo; the result data must be the file Uri of that same
        // path.
        activity.imageRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(activity.imagePaths.get(1))), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());

        // a refused permission is not asked for again
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ImageActivity refused = Robolectric.buildActivity(ImageActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        // Request code 1 with result -1 (PERMISSION_DENIED) answers the activity's request;
        // assertSame then checks that no new request replaced it.
        refused.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1});
        assertSame(asked, shadowOf(refused).getLastRequestedPermission());
    }
}
