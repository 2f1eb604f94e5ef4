/*
 * Lets the user pick eight device images and sends their paths to SwapAndEditActivity. onCreate
 * starts a CursorLoader over MediaStore images. onLoadFinished groups the rows by parent directory
 * into mImageFolderData, lists the folders through FolderAdapter and opens the first folder's
 * images through FolderImageAdapter. Tapping an image whose count is zero calls countadd on its
 * ImageData and appends a SelectionData with its folder index, image index and path to selections,
 * which ImageStripAdapter shows. Tapping a strip item calls countremove through those indices and
 * drops the entry. NextClickListener proceeds only when selections holds eight.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.FolderData;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.ImageData;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.SelectionData;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Adapter of the selected-images strip; the image click handler calls notifyDataSetChanged on
     * it after each addition.
     */
    public ImageStripAdapter basketsitemadapter;
    public ImageView iv_back;
    public RelativeLayout iv_next;
    public FolderImageAdapter mFolderImageAdapter;
    public FolderAdapter mImageFolderAdapter;
    public GridView mImageGrid;
    public GridView mFolderImageGrid;
    /**
     * Index into mImageFolderData of the folder whose row shows the highlight overlay; 0 matches
     * the folder onLoadFinished opens first.
     */
    public int selectedFolderPosition = 0;
    public RecyclerView selectedPhotos;
    public TextView tv_count;
    public TextView tv_title;
    /**
     * Selections in tap order; each entry's folder and file index point back into mImageFolderData
     * so its count can be undone from the strip.
     */
    public ArrayList<SelectionData> selections = new ArrayList<>();
    /**
     * Pixel gap between cells of mFolderImageGrid, applied in onCreate.
     */
    public int spacing = 5;
    /**
     * Result of the folder search in onLoadFinished, read right after that search to choose
     * between appending to an existing folder and creating a new one.
     */
    public Boolean found = Boolean.valueOf(false);
    /**
     * One entry per parent directory, each created with at least one image, so FolderAdapter can
     * always read image 0 of any folder.
     */
    public ArrayList<FolderData> mImageFolderData = new ArrayList<>();

    /**
     * When the folder list is visible, leaves the activity; otherwise hides the folder's image
     * grid and restores the title, the same rule onBackPressed applies.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (GalleryActivity.this.mImageGrid.getVisibility() == View.VISIBLE) {
                GalleryActivity.this.finish();
                return;
            }
            GalleryActivity.this.tv_title.setText("Gallery");
            GalleryActivity.this.mFolderImageGrid.setVisibility(View.GONE);
            GalleryActivity.this.mImageGrid.setVisibility(View.VISIBLE);
        }
    }

    class NextClickListener implements View.OnClickListener {
        NextClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Exactly eight is required; the image click handler stops adding at eight, so eight
            // is also the most selections can hold.
            if (GalleryActivity.this.selections.size() == 8) {
                // The next screen is started from the callback, so it opens only when AdManager
                // calls onComplete.
                AdManager.getInstance().showInterstitial(GalleryActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        // Paths are collected in selection order, which is also the order of the
                        // strip.
                        ArrayList<String> stringarray = new ArrayList<>();
                        for (int i = 0; i < GalleryActivity.this.selections.size(); i++) {
                            stringarray.add(GalleryActivity.this.selections.get(i).getFilepath());
                        }
                        Intent intent = new Intent(GalleryActivity.this.getApplicationContext(), SwapAndEditActivity.class);
                        intent.putExtra("stringarray", stringarray);
                        GalleryActivity.this.startActivity(intent);
                        if (GalleryActivity.this.selections.size() < 8) {
                            Toast.makeText(GalleryActivity.this, "Please select atleast 8 images", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(GalleryActivity.this, "Please select atleast 8 images", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lists one row per folder in mImageFolderData, with the folder's first image as cover, its
     * directory name and its image count.
     */
    public class FolderAdapter extends BaseAdapter {
        public SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
        public LayoutInflater mSyncInflater = LayoutInflater.from(GalleryActivity.this.getApplicationContext());

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the FolderData.
            return Integer.valueOf(i);
        }

        public FolderAdapter() {
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public int getCount() {
            return GalleryActivity.this.mImageFolderData.size();
        }

        /**
         * Reuses the FolderViewHolder stored in the view tag when the GridView recycles a row, so
         * findViewById runs only for newly inflated rows.
         */
        @Override
        public View getView(final int position, View view, ViewGroup root) {
            FolderViewHolder holder;
            if (view == null) {
                view = this.mSyncInflater.inflate(R.layout.adepter_folder, root, false);
                holder = new FolderViewHolder();
                holder.folderImage = (ImageView) view.findViewById(R.id.imageview);
                holder.selectImage = (ImageView) view.findViewById(R.id.imageviewHover);
                holder.folderNameText = (TextView) view.findViewById(R.id.tv_foldername);
                holder.countText = (TextView) view.findViewById(R.id.tv_count);
                view.setTag(holder);
            } else {
                holder = (FolderViewHolder) view.getTag();
            }
            // Image 0 is the folder's newest, since the cursor is sorted by date_added descending
            // and images are appended in cursor order.
            Glide.with(GalleryActivity.this.getApplicationContext()).load(GalleryActivity.this.mImageFolderData.get(position).getImageData().get(0).getImagePath()).into(holder.folderImage);
            GalleryActivity.this.mImageFolderData.get(position).getImageData().get(0).getImagePath();
            try {
                // Set on every bind because a recycled row keeps the overlay visibility of
                // whatever folder it showed last.
                if (GalleryActivity.this.selectedFolderPosition == position) {
                    holder.selectImage.setVisibility(View.VISIBLE);
                } else {
                    holder.selectImage.setVisibility(View.GONE);
                }
                // folderName holds an absolute path; getName keeps only its last segment for
                // display, e.g. /sdcard/DCIM/Camera shows as Camera.
                final File folder = new File(GalleryActivity.this.mImageFolderData.get(position).getFolderName());
                holder.folderNameText.setText(folder.getName());
                holder.countText.setText("" + GalleryActivity.this.mImageFolderData.get(position).getImageData().size());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Builds a new FolderImageAdapter for the tapped folder, shows its
                            // grid and redraws this list so the highlight moves to the tapped row.
                            GalleryActivity.this.selectedFolderPosition = position;
                            GalleryActivity.this.mFolderImageAdapter = new FolderImageAdapter(position);
                            GalleryActivity.this.tv_title.setText(folder.getName());
                            GalleryActivity.this.mFolderImageGrid.setAdapter(GalleryActivity.this.mFolderImageAdapter);
                            GalleryActivity.this.mFolderImageGrid.setVisibility(View.VISIBLE);
                            FolderAdapter.this.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        public class FolderViewHolder {
            public ImageView folderImage;
            public TextView folderNameText;
            public ImageView selectImage;
            public TextView countText;

            public FolderViewHolder() {
            }
        }
    }

    /**
     * Shows the images of one folder. folderIndex is that folder's index in mImageFolderData.
     */
    public class FolderImageAdapter extends BaseAdapter {
        public int folderIndex;
        public LayoutInflater mInflater;

        @Override
        public Object getItem(int position) {
            return GalleryActivity.this.mImageFolderData.get(this.folderIndex).getImageData().get(position);
        }

        @Override
        public int getCount() {
            return GalleryActivity.this.mImageFolderData.get(this.folderIndex).getImageData().size();
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        public int getFolderIndex() {
            return this.folderIndex;
        }

        public FolderImageAdapter(int position) {
            this.folderIndex = position;
            this.mInflater = LayoutInflater.from(GalleryActivity.this);
        }

        /**
         * Same holder reuse as FolderAdapter. A count of zero means the image is not selected, and
         * any other count shows the overlay with that number. Both cases are set on every bind
         * because cells are recycled.
         */
        @Override
        public View getView(final int position, View view, ViewGroup root) {
            ImageGridViewHolder holder;
            if (view == null) {
                view = this.mInflater.inflate(R.layout.adepter_image, root, false);
                holder = new ImageGridViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.imageview);
                holder.imageSelection = (ImageView) view.findViewById(R.id.lv_selected);
                holder.countText = (TextView) view.findViewById(R.id.tv_count);
                view.setTag(holder);
            } else {
                holder = (ImageGridViewHolder) view.getTag();
            }
            try {
                Glide.with(GalleryActivity.this).load(GalleryActivity.this.mImageFolderData.get(this.folderIndex).getImageData().get(position).getImagePath()).into(holder.imageView);
                if (GalleryActivity.this.mImageFolderData.get(this.folderIndex).getImageData().get(position).getCount() == 0) {
                    holder.imageSelection.setVisibility(View.GONE);
                } else {
                    holder.countText.setText("" + GalleryActivity.this.mImageFolderData.get(this.folderIndex).getImageData().get(position).getCount());
                    holder.imageSelection.setVisibility(View.VISIBLE);
                }
                // The listener captures this holder so it can update the tapped cell in place
                // without rebinding the whole grid.
                final ImageGridViewHolder imageGridViewHolder = holder;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An image that is already selected ignores taps here; it can only be
                            // removed from the strip.
                            if (GalleryActivity.this.mImageFolderData.get(FolderImageAdapter.this.folderIndex).getImageData().get(position).getCount() != 0) {
                                return;
                            }
                            // Cap of eight: a ninth tap only shows a toast and changes nothing.
                            if (GalleryActivity.this.selections.size() < 8) {
                                // countadd and the new SelectionData must happen together, since
                                // removal from the strip calls countremove through the stored
                                // folder and image indices.
                                GalleryActivity.this.mImageFolderData.get(FolderImageAdapter.this.folderIndex).getImageData().get(position).countadd();
                                GalleryActivity.this.selections.add(new SelectionData(FolderImageAdapter.this.folderIndex, position, GalleryActivity.this.mImageFolderData.get(FolderImageAdapter.this.folderIndex).getImageData().get(position).getImagePath()));
                                GalleryActivity.this.tv_count.setText("(" + GalleryActivity.this.selections.size() + ")");
                                imageGridViewHolder.imageSelection.setImageDrawable(GalleryActivity.this.getResources().getDrawable(R.drawable.ic_roundselect));
                                TextView textView = imageGridViewHolder.countText;
                                textView.setText("" + GalleryActivity.this.mImageFolderData.get(FolderImageAdapter.this.folderIndex).getImageData().get(position).getCount());
                                imageGridViewHolder.imageSelection.setVisibility(View.VISIBLE);
                                GalleryActivity.this.basketsitemadapter.notifyDataSetChanged();
                                // Scrolls toward the end of the strip, where the new selection was
                                // appended.
                                GalleryActivity.this.selectedPhotos.smoothScrollToPosition(GalleryActivity.this.selections.size());
                                return;
                            }
                            Toast.makeText(GalleryActivity.this.getApplicationContext(), "Select Only 8 Images ", 0).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        public class ImageGridViewHolder {
            public TextView countText;
            public ImageView imageSelection;
            public ImageView imageView;

            public ImageGridViewHolder() {
            }
        }
    }

    /**
     * Shows selections horizontally in tap order; tapping an item removes that selection.
     */
    public class ImageStripAdapter extends RecyclerView.Adapter<ImageStripAdapter.ImageStripViewHolder> {

        public class ImageStripViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageview;

            public ImageStripViewHolder(View itemView) {
                super(itemView);
                this.imageview = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }

        @Override
        public ImageStripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageStripViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_image_recycle, parent, false));
        }

        @Override
        public void onBindViewHolder(final ImageStripViewHolder holder, final int position) {
            try {
                // Loads the path stored in the SelectionData, not one read from mImageFolderData.
                Glide.with(GalleryActivity.this.getApplicationContext()).load(GalleryActivity.this.selections.get(position).getFilepath()).into(holder.imageview);
                holder.imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Finds the source ImageData through the stored folder and file
                            // indices and undoes its count, then refreshes the open folder grid
                            // only if it shows that same folder.
                            GalleryActivity.this.mImageFolderData.get(GalleryActivity.this.selections.get(position).getFolderIndex()).getImageData().get(GalleryActivity.this.selections.get(position).getFileIndex()).countremove();
                            if (GalleryActivity.this.mFolderImageAdapter.getFolderIndex() == GalleryActivity.this.selections.get(position).getFolderIndex()) {
                                GalleryActivity.this.mFolderImageAdapter.notifyDataSetChanged();
                            }
                            // The whole strip is rebound afterwards because each listener captured
                            // its bind-time position and later items shift down by one. For
                            // example, removing position 2 of 5 moves the old position 3 to index
                            // 2, and the rebind gives it a listener holding 2.
                            GalleryActivity.this.selections.remove(position);
                            GalleryActivity.this.tv_count.setText("(" + GalleryActivity.this.selections.size() + ")");
                            ImageStripAdapter.this.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return GalleryActivity.this.selections.size();
        }
    }

    /**
     * Adds the same margin on all four sides of every item, so neighbours end up twice the margin
     * apart: with the 3 px from onCreate, strip images sit 6 px apart.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int i = this.spacing;
            outRect.set(i, i, i, i);
        }
    }

    /**
     * Queries every column of external images with no filter, newest first by date_added. This
     * order makes folders appear in the order of their newest image and each folder's list run
     * from newest to oldest.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int index;
        int i = 0;
        this.mImageFolderData = new ArrayList<>();
        // Only the _data column, the file path, is read; getColumnIndexOrThrow throws if the
        // cursor lacks it.
        index = cursor.getColumnIndexOrThrow("_data");
        this.found = Boolean.valueOf(false);
        // A loader may hand back a cursor that was read before, so reading starts from the top.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            try {
                String filePath = cursor.getString(index);
                // The parent directory's absolute path is the grouping key.
                File parentFile = new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParentFile();
                // Linear search of the folders built so far: on a match, i stays at that folder
                // and found is true; otherwise found ends false. The list is empty only for the
                // first row, where found still holds the false set before the cursor loop.
                i = 0;
                while (true) {
                    if (i < this.mImageFolderData.size()) {
                        if (this.mImageFolderData.get(i).getFolderName().equals(parentFile.getAbsolutePath())) {
                            this.found = Boolean.valueOf(true);
                            break;
                        }
                        this.found = Boolean.valueOf(false);
                        i++;
                    } else {
                        break;
                    }
                }
                // The folder's list is copied, extended and set back rather than appended in
                // place.
                if (this.found.booleanValue()) {
                    ArrayList<ImageData> arrayList = new ArrayList<>();
                    ImageData imageData = new ImageData();
                    imageData.setImagePath(filePath);
                    imageData.setSelected(Boolean.valueOf(false));
                    imageData.setCount(0);
                    arrayList.addAll(this.mImageFolderData.get(i).getImageData());
                    arrayList.add(imageData);
                    this.mImageFolderData.get(i).setImageData(arrayList);
                } else {
                    // A new folder always starts with this one image, which keeps image 0 present
                    // for FolderAdapter.
                    ArrayList<ImageData> arrayList2 = new ArrayList<>();
                    ImageData imageData2 = new ImageData();
                    imageData2.setImagePath(filePath);
                    imageData2.setSelected(Boolean.valueOf(false));
                    imageData2.setCount(0);
                    arrayList2.add(imageData2);
                    FolderData fd = new FolderData();
                    fd.setFolderName(parentFile.getAbsolutePath());
                    fd.setImageData(arrayList2);
                    this.mImageFolderData.add(fd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Adapters are rebuilt after every load, so both grids read the freshly built
        // mImageFolderData.
        this.mImageFolderAdapter = new FolderAdapter();
        this.tv_title.setText("Gallery");
        this.mImageGrid.setAdapter(this.mImageFolderAdapter);
        // With at least one folder, the first folder's images open right away and the title takes
        // that folder's name; with none, only the empty folder grid is set.
        if (!this.mImageFolderData.isEmpty()) {
            this.mFolderImageAdapter = new FolderImageAdapter(0);
            this.tv_title.setText(new File(this.mImageFolderData.get(0).getFolderName()).getName());
            this.mFolderImageGrid.setAdapter(this.mFolderImageAdapter);
            this.mFolderImageGrid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        this.mImageGrid = (GridView) findViewById(R.id.gridview);
        this.mFolderImageGrid = (GridView) findViewById(R.id.gridview_sub);
        this.selectedPhotos = (RecyclerView) findViewById(R.id.recyclerView);
        this.selections = new ArrayList<>();
        this.mFolderImageGrid.setHorizontalSpacing(this.spacing);
        this.mFolderImageGrid.setVerticalSpacing(this.spacing);
        this.tv_count = (TextView) findViewById(R.id.tv_count);
        this.tv_count.setText("(" + this.selections.size() + ")");
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.iv_back = (ImageView) findViewById(R.id.iv_back);
        this.iv_next = (RelativeLayout) findViewById(R.id.iv_next);
        // Starts the asynchronous MediaStore query; its rows arrive later in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        // Orientation 0 is horizontal and not reversed, so the strip scrolls sideways in tap
        // order.
        this.selectedPhotos.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.selectedPhotos.addItemDecoration(new GridSpacingDecoration(3));
        this.basketsitemadapter = new ImageStripAdapter();
        this.selectedPhotos.setAdapter(this.basketsitemadapter);
        this.tv_title.setText("Gallery");
        this.iv_back.setOnClickListener(new BackClickListener());
        this.iv_next.setOnClickListener(new NextClickListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same rule as BackClickListener: from the folder list the activity closes, and from a
     * folder's images it returns to the list.
     */
    @Override
    public void onBackPressed() {
        if (this.mImageGrid.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            finish();
            return;
        }
        try {
            this.tv_title.setText("Gallery");
            this.mFolderImageGrid.setVisibility(View.GONE);
            this.mImageGrid.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
