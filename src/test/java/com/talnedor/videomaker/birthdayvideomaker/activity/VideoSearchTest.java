/*
 * Checks MainActivity's category tabs with their videos and SearchActivity's paged search against
 * the local test server, and the offline case where neither screen asks the server anything.
 * Search keeps its results in videos, with null entries as ad slots, tracks paging in page and a
 * busy flag in loading, and builds a new adapter on each refresh; the tests poll these fields to
 * know when a load has finished.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.talnedor.videomaker.birthdayvideomaker.model.CategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** The other version's video screens: categories with their videos, and search with paging. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {

    @Test
    public void categoriesShowTheirVideosAndATabSwitchesThem() throws Exception {
        TestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading is finished once the video list is visible; by then the progress layout is
        // hidden and blankimage.jpg has been written to the cache folder.
        TestSupport.await(() -> main.videoRecycler.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, main.progressLayout.getVisibility());
        assertTrue(new File(main.getCacheDir(), "blankimage.jpg").exists());
        assertEquals(2, main.categoryRecycler.getAdapter().getItemCount());
        // Two categories come back, and the first one's four videos fill the adapter.
        assertEquals(4, main.videoAdapter.getItemCount());

        TestSupport.layout(main.categoryRecycler);
        // Clicking the second tab sets selectedCategory to Kids and refills the adapter with that
        // category's videos.
        main.categoryRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Kids", main.selectedCategory);
        assertEquals("Kids Party", ((CategoryItem) main.categories.get(1)).getVideos().get(0).getTitle());
        assertEquals(main.categories.get(1).getVideos().size(), main.videoAdapter.getItemCount());
    }

    @Test
    public void offlineShowsTheAnimationAndAsksNothing() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network both screens show the animation view and make no request, so
        // search never creates an adapter.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.animationView.getVisibility());
        assertEquals(View.GONE, main.progressLayout.getVisibility());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, search.animationView.getVisibility());
        assertNull(search.adapter);
    }

    @Test
    public void searchPagesToTheEndWithAnAdSlotAfterEveryFifthVideo() throws Exception {
        TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("tag_search", " party ");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The term keeps its spaces in the title view; the first page gives seven entries, six
        // videos and a null at index 5, the ad slot after the fifth video.
        assertEquals(" party ", search.searchedTermView.getText().toString());
        TestSupport.await(() -> search.adapter != null, 10000);
        assertEquals(7, search.videos.size());
        assertNull(search.videos.get(5));

        // pulling to refresh asks for the same page again into a new list
        Object firstAdapter = search.adapter;
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection to trigger a refresh as a pull would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(search.refreshLayout)).onRefresh();
        // A refresh builds a new adapter, so a changed reference means the reload has finished.
        TestSupport.await(() -> search.adapter != firstAdapter, 10000);
        assertEquals(7, search.videos.size());

        // reaching the end asks for the next page after 100 ms; the page past the last ends it
        for (int page = 2; page <= 3; page++) {
            // Laying out with the list's end in view must leave page naming the page to ask for,
            // whose request runs 100 ms later; page 2 adds one video for eight items, and page 3
            // comes back empty, which ends paging with a toast and leaves page at 3.
            TestSupport.layout(search.videoList);
            assertEquals(page, search.page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TestSupport.await(() -> !search.loading || ShadowToast.getTextOfLatestToast() != null, 10000);
        }
        assertEquals("No More videos Found", ShadowToast.getTextOfLatestToast());
        assertEquals(3, search.page);
        assertEquals(8, search.adapter.getItemCount());
        assertEquals("Party Confetti", search.videos.get(7).getTitle());

        // pulling to refresh after paging starts again from the first page
        Object pagedAdapter = search.adapter;
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(search.refreshLayout)).onRefresh();
        // A refresh after paging must reset page to 1 and reload the same seven first-page
        // entries.
        TestSupport.await(() -> search.adapter != pagedAdapter, 10000);
        assertEquals(1, search.page);
        assertEquals(7, search.videos.size());
    }
}
