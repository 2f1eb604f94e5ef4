/*
 * Lets the user fill each image slot of a video template and then hands off to the editor.
 * onCreate reads template.json from the folder named by the "filepath" and "videoTitle" extras and
 * builds one empty slot per "elements" entry. It then groups the device's MediaStore images by
 * folder into albums, with an "All" album first, and shows them in a grid and a drawer list. Each
 * crop result returned under UCrop's request code fills the slot at currentImageIndex and moves to
 * the next slot. Done checks that every slot has a path, shows an interstitial, then opens
 * VideoEditorActivity. The slot lists and index are static and are reset in onCreate.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.videomaker.birthdayvideomaker.model.ModelImages;
import com.talnedor.videomaker.birthdayvideomaker.model.SelectImageModel;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ImageGridAdapter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AlbumListAdapter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ReplaceImageAdapter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectImageActivity extends AppCompatActivity {

    public DrawerLayout drawerLayout;
    public ImageView backButton;
    public LinearLayout contentLayout;
    public RecyclerView replaceRecycler;
    public RecyclerView imageGrid;
    public RecyclerView albumRecycler;
    public CardView hamburgerIcon;

    public ImageGridAdapter gridAdapter;
    public ReplaceImageAdapter replaceAdapter;
    public TextView selectedFolderNameView;

    public static int selectedPosition = 0;
    /**
     * Slot that the next crop result fills. It starts at 0 in onCreate, rises by one per crop and
     * stops at the last slot.
     */
    public static int currentImageIndex = 0;
    /**
     * Rebuilt on every loadImages call; after a rebuild, index 0 always holds the "All" album.
     */
    public   static ArrayList<ModelImages> albums = new ArrayList<>();

    /**
     * One entry per template element, in element order and parallel to selectedModels, holding the
     * template folder path joined with the element's "image" value.
     */
    public static ArrayList<String> imagePaths;
    /**
     * One slot per template element; an empty path marks a slot not yet filled.
     */
    public static ArrayList<SelectImageModel> selectedModels;
    /**
     * Set by the folder search in loadImages and read straight after it to choose between
     * appending to an album and creating one.
     */
    public boolean boolean_folder;
    public AlbumListAdapter albumAdapter;
    public TextView doneButton;

    /**
     * Number of template elements, used as the upper bound for currentImageIndex.
     */
    public int imageCount;
    public String templateJson;

    public String videoSize;
    /**
     * Distinct slot indexes that have received at least one crop; Done is shown once this count
     * equals the slot count.
     */
    public ArrayList<Integer> replacedIndexes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_select_image);
        // Views must be bound before the listeners, loadImages and the adapters below use them.
        initViews();

        backButton.setOnClickListener(this::onBackClicked);
        // The static lists outlive any one instance, so they are replaced here so a new screen
        // never sees an earlier screen's slots.
        selectedModels = new ArrayList<>();
        imagePaths = new ArrayList<>();
        currentImageIndex = 0;

        hamburgerIcon.setOnClickListener(this::onMenuClicked);

        // Not used here; it is passed on unchanged to the editor.
        videoSize = getIntent().getStringExtra("videoSize");

        try {
            // With filepath "/data/t" and videoTitle "Cake", the file read is
            // "/data/t/Cake/template.json".
            templateJson = readTextFile(getIntent().getStringExtra("filepath")+"/"+getIntent().getStringExtra("videoTitle")+"/template.json");
        } catch (Exception e) {
            e.printStackTrace();
            // Without its template the screen has no slots to fill: it closes and says so.
            ToastUtil.makeToast(this, getString(R.string.something_problem), 1, true).show();
            finish();
            return;
        }
        // If the JSON is malformed the error is only printed, so the screen can continue with
        // fewer slots than elements, or none.
        try {
            imagePaths.clear();
            selectedModels.clear();
            JSONArray jsonArray = new JSONObject(templateJson).getJSONArray("elements");
            imageCount = jsonArray.length();
            for (int i = 0; i < imageCount; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray sizeArray = jsonObject.getJSONArray("size");
                SelectImageModel selectImageModel = new SelectImageModel();
                // Sizes may be stored as decimal text; "720.5" parses to 720.5 and the cast
                // truncates it to 720.
                selectImageModel.setWidth((int) Float.parseFloat(sizeArray.get(0).toString()));
                selectImageModel.setHeight((int) Float.parseFloat(sizeArray.get(1).toString()));
                selectImageModel.setPath("");
                String src = jsonObject.getString("image");
                imagePaths.add(getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("videoTitle") + "/" + src);
                selectedModels.add(selectImageModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Albums are loaded before the slot strip is built; both adapters read the same
        // selectedModels list.
        loadImages();

        // The current index is passed as an int value, so the adapter gets 0 here and is not tied
        // to later changes of the field.
        replaceAdapter = new ReplaceImageAdapter(getApplicationContext(), selectedModels, currentImageIndex);
        replaceRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        replaceRecycler.setAdapter(replaceAdapter);

        doneButton.setOnClickListener(this::onDoneClicked);
    }


    /**
     * Builds one album per MediaStore folder name by scanning the album list linearly for each
     * image row, then puts an "All" album first and attaches both adapters. Rows come newest
     * first, so each album lists its images newest first; rows A/1, B/2, A/3 give albums A:[1,3]
     * and B:[2], and then [All, A, B] after the insert.
     */
    public ArrayList<ModelImages> loadImages() {
        albums.clear();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_TAKEN};
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN + " DESC");

        // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the column.
        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int columnIndexFolderName = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);

        int index = 0;
        while (cursor.moveToNext()) {
            String imagePath = cursor.getString(columnIndexData);
            // Look for an existing album with this image's folder name
            for (int i = 0; i < albums.size(); i++) {
                try {
                    // An exception while comparing names, such as a null stored folder name, is
                    // printed and the search moves on to the next album.
                    if (albums.get(i).getStr_folder().equals(cursor.getString(columnIndexFolderName))) {
                        boolean_folder = true;
                        index = i;
                        break;
                    } else {
                        boolean_folder = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (boolean_folder) {
                // Appending copies the album's current list into a new one and stores that back.
                ArrayList<String> images = new ArrayList<>();
                images.addAll(albums.get(index).getAlImagepath());
                images.add(imagePath);
                albums.get(index).setAlImagepath(images);

            } else {
                ArrayList<String> al_path = new ArrayList<>();
                al_path.add(imagePath);
                ModelImages obj_model = new ModelImages();
                obj_model.setStr_folder(cursor.getString(columnIndexFolderName));
                obj_model.setAlImagepath(al_path);
                albums.add(obj_model);
            }
        }
        cursor.close();

        // A second query with the same ordering, so "All" lists every image path newest first.
        ArrayList<String> allImages = getAllImagePaths(this);
        albums.add(0, new ModelImages("All", allImages));

        // Set up grid adapter
        gridAdapter = new ImageGridAdapter(this, albums, selectedModels);
        imageGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageGrid.setAdapter(gridAdapter);

        // Set up album adapter
        albumAdapter = new AlbumListAdapter(getApplicationContext(), albums, gridAdapter,drawerLayout,selectedFolderNameView);
        albumRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        albumRecycler.setAdapter(albumAdapter);

        return albums;
    }

    /**
     * Returns every image's DATA path, ordered newest first by DATE_TAKEN; only the DATA column is
     * read, although three columns are requested.
     */
    public final ArrayList<String> getAllImagePaths(Activity activity) {
        ArrayList<String> imagePaths = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};

        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            imagePaths.add(cursor.getString(columnIndex));
        }
        cursor.close();

        return imagePaths;
    }

    public final void initViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        contentLayout = findViewById(R.id.content);
        hamburgerIcon = findViewById(R.id.ham_burger_icon);
        imageGrid = findViewById(R.id.rv_gallery_images);
        albumRecycler = findViewById(R.id.rv_gallery_album);
        selectedFolderNameView = findViewById(R.id.selectedFoldername);
        replaceRecycler = findViewById(R.id.replaceImage);
        doneButton = findViewById(R.id.txDone);
        backButton = findViewById(R.id.imgBack);

        TextView titleTextView = findViewById(R.id.txtTitle);
        // Font files come from asset paths held in MyApplication; a missing asset makes
        // createFromAsset throw.
        titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.titleFontPath));
        doneButton.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        selectedFolderNameView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));

        loadAdBanner();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onMenuClicked(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Any slot with an empty path blocks the hand-off and shows a toast; otherwise the editor
     * opens from the interstitial's callback.
     */
    private void onDoneClicked(View view) {
        boolean showToast = false;
        for (int i = 0; i < selectedModels.size(); i++) {
            if (selectedModels.get(i).getPath().equalsIgnoreCase("")) {
                showToast = true;
            }
        }
        if (showToast) {
            ToastUtil.makeToast(this, getString(R.string.please_select_images), Toast.LENGTH_LONG, true).show();
        } else {
            AdManager.getInstance().showInterstitial(this,() -> openVideoEditor());
        }
    }

    private void openVideoEditor() {
        Intent intent = new Intent(this, VideoEditorActivity.class);
        // The editor's filepath comes from ActivityHelper for "ae", not from this screen's
        // incoming filepath; videoTitle and numbers_of_images are passed on as received.
        intent.putExtra("filepath", ActivityHelper.getFolderPath(this,"ae"));
        intent.putExtra("videoTitle", getIntent().getStringExtra("videoTitle"));
        intent.putExtra("videoSize", videoSize);
        intent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
        startActivity(intent);
        // finish removes this screen, so going back from the editor does not return here.
        finish();
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Maps a Uri to a file path. For an external-storage document with id "primary:DCIM/a.jpg", it
     * returns the external storage directory plus "/DCIM/a.jpg"; other volumes fall through to
     * null. A downloads id is parsed as a long and appended to the public downloads Uri. A media
     * id "image:42" queries the Images table with _id=42. Other content Uris query _data directly,
     * a file Uri returns its path, and anything else returns null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // Long.valueOf throws NumberFormatException if the document id is not numeric.
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(documentId)), null, null);
            } else if (isMediaDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                return queryDataColumn(
                        context,
                        "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                                "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                                        "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null,
                        "_id=?",
                        new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    public void loadAdBanner() {
        LinearLayout adBannerLayout = findViewById(R.id.adBanner);
        adBannerLayout.removeAllViews();
        AdManager.getInstance().loadBanner(SelectImageActivity.this, adBannerLayout);
    }

    /**
     * Returns the "_data" value of the first matching row, or null when the query gives no cursor
     * or no rows; the finally block closes the cursor on both return and exception.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Joins the file's lines without separators, so "a\nb" becomes "ab"; JSON whitespace between
     * tokens is unaffected. The reader is closed even if reading throws.
     */
    public static String readTextFile(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(path));
        try {
            String readLine = bufferedReader.readLine();
            while (true) {
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                readLine = bufferedReader.readLine();
            }
            return sb.toString();
        } finally {
            bufferedReader.close();
        }
    }

    // Stores the cropped image for the current slot and moves on to the next slot
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only UCrop's request with RESULT_OK is handled. A cancelled crop leaves the slot
        // unchanged.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // The cropped output Uri is turned into a file path and stored in the current slot.
            selectedModels.get(currentImageIndex).setPath(getFilePathFromUri(this, UCrop.getOutput(intent)));
            // The contains check keeps indexes distinct, so cropping the same slot again does not
            // count twice toward showing Done.
            if (!replacedIndexes.contains(currentImageIndex)) {
                replacedIndexes.add(currentImageIndex);
            }
            if (replacedIndexes.size() == selectedModels.size()) {
                doneButton.setVisibility(View.VISIBLE);
            }
            // With three slots the index goes 0, 1, 2 and then stays at 2, so later crops
            // overwrite the last slot.
            if (currentImageIndex < imageCount - 1) {
                currentImageIndex++;
            }
            // Refreshes the slot strip so the new image appears.
            replaceAdapter.notifyDataSetChanged();
        }
    }
}
