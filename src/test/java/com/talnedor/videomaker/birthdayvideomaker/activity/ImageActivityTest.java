package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void albumsThenOnePhotoIsReturned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        TestMediaStore store = TestMediaStore.install();
        File pictures = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM");
        for (String path : new String[]{"Camera/a.jpg", "Party/b.jpg", "Camera/c.jpg"}) {
            File file = new File(pictures, path);
            file.getParentFile().mkdirs();
            file.createNewFile();
            TestSupport.addImage(store, file, file.getParentFile().getName(), 1000);
        }
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        TestSupport.await(() -> activity.albumAdapter != null, 10000);
        assertEquals("[Camera, Party]", activity.albumNames.toString());

        TestSupport.layout(activity.albumRecycler);
        activity.albumRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.await(() -> activity.showingImages, 10000);
        assertEquals(2, activity.imagePaths.size());
        assertEquals(View.VISIBLE, activity.imageRecycler.getVisibility());

        TestSupport.layout(activity.imageRecycler);
        activity.imageRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(activity.imagePaths.get(1))), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }
}
