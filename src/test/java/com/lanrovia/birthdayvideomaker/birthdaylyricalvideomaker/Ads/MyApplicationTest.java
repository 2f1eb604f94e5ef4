/*
 * Checks the Application class itself: its Volley request queue, the folders and disk cache set up
 * at creation, temp-image cleanup and recursive deletion, and the small settings saved in shared
 * preferences. The request test starts the stub server and waits up to 15 s for whichever of the
 * request's listener or error listener fires.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void requestQueueSendsRemoteAddressesToTheServerSetting() throws Exception {
        TestSupport.startServer();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.example/BirthdayApp/service/applist/formate/json/", body::set, error::set);
        // An empty tag is passed; the next assertion shows that addToRequestQueue then tags the
        // request with MyApplication.TAG.
        app.addToRequestQueue(request, "");
        assertEquals(MyApplication.TAG, request.getTag());
        TestSupport.await(() -> body.get() != null || error.get() != null, 15000);

        assertEquals(null, error.get());
        JSONObject json = new JSONObject(body.get());
        // The image base URL in the JSON must point at the stub server, and data must hold exactly
        // 3 apps, the same count the more-apps screen lists.
        assertEquals("http://127.0.0.1:8765/images/", json.getString("imageurl"));
        assertEquals(3, json.getJSONArray("data").length());
    }

    @Test
    public void onCreateMakesTheAppFoldersAndClearTempImagesEmptiesOnlyItsFiles() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        for (String folder : new String[]{MyApplication.tempImagesDirectory, MyApplication.lyricsDirectory,
                MyApplication.imagesDirectory, MyApplication.songsDirectory, MyApplication.videoDirectory}) {
            assertTrue(folder, new File(folder).isDirectory());
        }
        assertNotNull(MyApplication.diskCache);

        File temp = new File(MyApplication.tempImagesDirectory);
        assertTrue(new File(temp, "frame_0.jpg").createNewFile());
        File keptFolder = new File(temp, "sub");
        assertTrue(new File(keptFolder, "x.jpg").getParentFile().mkdirs());
        assertTrue(new File(keptFolder, "x.jpg").createNewFile());
        // clearTempImages must delete the plain file frame_0.jpg while leaving the subfolder sub
        // and its file in place.
        MyApplication.clearTempImages();
        assertFalse(new File(temp, "frame_0.jpg").exists());
        assertTrue("a non-empty folder is not deleted", new File(keptFolder, "x.jpg").exists());

        // deleteDir removes a folder together with its contents and reports true; on a path that
        // does not exist it reports false.
        assertTrue(app.deleteDir(keptFolder));
        assertFalse(keptFolder.exists());
        assertFalse(app.deleteDir(new File(temp, "missing")));
    }

    @Test
    public void savedSettingsAreReadBackUnderTheirKeys() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A fresh preferences store gives a rate status of true, which saveRateStatus(false) then
        // flips.
        assertTrue(MyApplication.getRateStatus(activity));
        MyApplication.saveRateStatus(activity, false);
        assertFalse(MyApplication.getRateStatus(activity));

        MyApplication.saveLanguage(activity, 4);
        // Language and color are read straight from their own preference files and keys, so these
        // checks pin the storage names ("Language"/"setlanguage", "Color"/"setcolor") as well as
        // the values.
        assertEquals(4, activity.getSharedPreferences("Language", Activity.MODE_PRIVATE).getInt("setlanguage", 0));
        MyApplication.saveColor(activity, 0xFF00FF00);
        assertEquals(0xFF00FF00, activity.getSharedPreferences("Color", Activity.MODE_PRIVATE).getInt("setcolor", 0));
    }
}
