/*
 * Drives the more-apps screen against the stub server. It waits for the adapter and checks the
 * three listed apps, then lays out the list so the first two rows get view holders. Finally it
 * taps one row's button and checks both the store page that opens and the tap count the server
 * records.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    @Test
    public void listsTheServersAppsWithOpenOrInstallAndCountsATap() throws Exception {
        TestSupport.startServer();
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // Waiting, up to 10 s, for a non-null adapter is what lets the appList assertions below
        // run after the server's reply.
        TestSupport.await(() -> activity.adapter != null, 10000);
        assertEquals(3, activity.appList.size());
        assertEquals("Name Art", activity.appList.get(0).getApplication());
        assertEquals("com.example.nameart", activity.appList.get(0).getApp_link());

        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the list
        // must be laid out before either row is read.
        TestSupport.layout(activity.recyclerView);
        MoreAppsActivity.MoreAppsAdapter.AppViewHolder nameArt = (MoreAppsActivity.MoreAppsAdapter.AppViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);
        MoreAppsActivity.MoreAppsAdapter.AppViewHolder self = (MoreAppsActivity.MoreAppsAdapter.AppViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("INSTALL", nameArt.btnAction.getText().toString());
        assertEquals("OPEN", self.btnAction.getText().toString());

        nameArt.btnAction.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.nameart", store.getDataString());
        TestSupport.await(() -> StubServer.timesCounted("app:9") == 1, 10000);
    }
}
