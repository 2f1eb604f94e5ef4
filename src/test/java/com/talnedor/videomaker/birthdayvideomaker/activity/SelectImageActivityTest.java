/*
 * Robolectric test of SelectImageActivity from the first photo pick to the hand-off to the editor.
 * It uses a Cake theme installed by TestSupport and three photos registered in a TestMediaStore.
 * Native graphics mode makes bitmaps real, so the cropped file's height can be measured. tap lays
 * a list out and clicks one row, and crop runs the UCrop screen that the tap started and feeds its
 * result back. The test shows that done refuses to continue while slots are empty, stays hidden
 * until both slots are cropped, then opens VideoEditorActivity and finishes; a theme that cannot
 * be read closes the screen.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestMediaStore;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageActivityTest {

    /**
     * The list is measured and laid out at a fixed 720x1280, because
     * findViewHolderForAdapterPosition returns null for rows that have not been laid out.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the crop screen that the tap started and hands its result back. */
    private static File crop(SelectImageActivity activity) {
        Intent cropIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The crop screen is only created, not resumed; the assertion below expects it to have set
        // RESULT_OK and its output already.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Hands UCrop's result intent to the picker as if the crop screen had returned, and the
        // output Uri from that intent names the cropped file.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        return new File(com.yalantis.ucrop.UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath());
    }

    @Test
    public void eachTemplateSlotIsFilledWithACroppedPhotoThenTheEditorOpens() throws Exception {
        // A bare Activity that serves as the context for the cache paths and the start Intent.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        File theme = TestSupport.installTheme(RuntimeEnvironment.getApplication(), "Cake");
        TestMediaStore store = TestMediaStore.install();
        File pictures = new File(context.getExternalCacheDir(), "DCIM");
        // The last argument orders the grid from largest to smallest, so position 0 of All is
        // a.jpg, the 400x400 red photo (3000 is the largest).
        TestSupport.addImage(store, TestSupport.photo(new File(pictures, "Camera/a.jpg"), 400, 400, Color.RED), "Camera", 3000);
        TestSupport.addImage(store, TestSupport.photo(new File(pictures, "Party/b.jpg"), 300, 600, Color.GREEN), "Party", 2000);
        TestSupport.addImage(store, TestSupport.photo(new File(pictures, "Camera/c.jpg"), 500, 200, Color.BLUE), "Camera", 1000);

        Intent start = new Intent(context, SelectImageActivity.class)
                .putExtra("filepath", theme.getParent()).putExtra("videoTitle", "Cake")
                .putExtra("videoSize", "180,320,1").putExtra("numbers_of_images", "2");
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class, start).setup().get();
        // Two slots to fill, so two picks and crops are needed before done appears.
        assertEquals(2, activity.replaceAdapter.getItemCount());
        // "All" always sits first, followed by the folders; Camera holds a.jpg and c.jpg and Party
        // holds b.jpg.
        assertEquals("All, Camera, Party", activity.albums.get(0).getStr_folder() + ", "
                + activity.albums.get(1).getStr_folder() + ", " + activity.albums.get(2).getStr_folder());
        assertEquals(3, activity.gridAdapter.getItemCount());

        activity.doneButton.performClick();
        // Done with no photo picked only shows please_select_images and starts nothing.
        assertEquals(activity.getString(R.string.please_select_images), ShadowToast.getTextOfLatestToast());

        tap(activity.imageGrid, 0);
        File first = crop(activity);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(first.getPath(), size);
        // a.jpg is 400 wide and the crop keeps the slot's 160:120 shape, so the height is 400 *
        // 120 / 160 = 300.
        assertEquals("cropped to the slot's 160:120", 400 * 120 / 160, size.outHeight);
        // selectedModels is static, so it outlives this screen instance; slot 0 now holds the path
        // of the cropped file.
        assertEquals(first.getPath(), SelectImageActivity.selectedModels.get(0).getPath());
        assertEquals(View.GONE, activity.doneButton.getVisibility());

        // In the album list, 0 is All, 1 is Camera and 2 is Party, so the grid then shows b.jpg
        // alone at position 0.
        tap((RecyclerView) activity.findViewById(R.id.rv_gallery_album), 2);
        assertEquals("Party", activity.selectedFolderNameView.getText().toString());
        tap(activity.imageGrid, 0);
        crop(activity);
        assertEquals(View.VISIBLE, activity.doneButton.getVisibility());

        activity.doneButton.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(theme.getParent(), editor.getStringExtra("filepath"));
        assertEquals("Cake", editor.getStringExtra("videoTitle"));
        assertEquals("180,320,1", editor.getStringExtra("videoSize"));
        // The picker closes itself once it has started the editor.
        assertTrue(activity.isFinishing());

        // A template that can't be read closes the screen with a message.
        SelectImageActivity missing = Robolectric.buildActivity(SelectImageActivity.class, new Intent(start).putExtra("videoTitle", "Gone")).setup().get();
        // The unreadable "Gone" theme makes the screen finish during setup and show
        // something_problem.
        assertTrue(missing.isFinishing());
        assertEquals(activity.getString(R.string.something_problem), ShadowToast.getTextOfLatestToast());
    }
}
