/*
 * Lets the user pick photos from the device gallery. An album list fragment is shown first, and
 * tapping an album swaps in a grid fragment of that album's images. Tapping grid images toggles
 * them into a horizontal strip of picked images. selectedImages is the single selection state, and
 * the strip adapter holds that same list object, so each change to it is followed by
 * notifyDataSetChanged and a counter update. Each image's clicked flag is set or cleared alongside
 * membership, and the grid is refreshed after each flag change. Back and the title step from grid
 * to album list and then leave; next passes the picked file paths on after an interstitial.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.Album;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.Image;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ImageRepository;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DialogHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AlbumSource;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ImageGridFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AlbumListFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityTransitions;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PickedImageAdapter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.util.ArrayList;

/**
 * Receives view clicks, album taps and image taps; each fragment callback passes a position into
 * the list that view shows (albums, the open album's images, or the picks).
 */
public class ImagePickerActivity extends AppCompatActivity implements View.OnClickListener, PickedImageAdapter.PickedImageListener, AlbumSource.AlbumSelectedListener, DialogHelper.ResultListener {
    /**
     * Strip adapter built on the selectedImages list itself, so it only redraws after
     * notifyDataSetChanged.
     */
    public PickedImageAdapter pickedImageAdapter;
    public ImageRepository imageRepository;
    public ImageGridFragment imageGridFragment;
    public AlbumListFragment albumListFragment;
    public TextView tvCountSelected;
    /**
     * Images of the album currently open in the grid; null until the first album tap, and the same
     * list object handed to the grid fragment.
     */
    public ArrayList<Image> albumImages;
    public TextView tvNext;
    public TextView tvTitle;
    public ImageView ivBack;
    public ImageView ivNext;
    public ImageView btnClear;
    public RecyclerView rvPickedImage;
    /**
     * Every image from the repository; clicked flags are cleared on these entries when a pick is
     * removed or the strip is cleared.
     */
    public ArrayList<Image> allImages;
    /**
     * Current picks in tap order; membership is tested by reference in isSelected.
     */
    public ArrayList<Image> selectedImages;
    public ArrayList<String> folderNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        initViews();
        loadBannerAd();
    }

    @Override
    public void onImageClicked(int position) {
        // At the cap MyApplication.maxImages a tap may only deselect: with a cap of 30 and 30
        // picked, tapping a new image shows the toast and changes nothing, while tapping a picked
        // one removes it.
        if (this.selectedImages.size() >= MyApplication.maxImages) {
            try {
                if (isSelected(this.albumImages.get(position)).booleanValue()) {
                    try {
                        this.selectedImages.remove(this.albumImages.get(position));
                        this.albumImages.get(position).setClicked(false);
                        this.imageGridFragment.refreshImages(this.albumImages);
                        this.pickedImageAdapter.notifyDataSetChanged();
                        this.tvCountSelected.setText("Selected Images " + this.selectedImages.size());
                        // Keeps the strip scrolled to its newest entry after each change.
                        this.rvPickedImage.smoothScrollToPosition(this.selectedImages.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Toast duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(getApplicationContext(), "Select maximum " + MyApplication.maxImages + " photos", 0).show();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            try {
                // Below the cap a tap toggles: a picked image is removed and unflagged, any other
                // is appended and flagged, then the grid, strip and counter are refreshed in that
                // order.
                if (isSelected(this.albumImages.get(position)).booleanValue()) {
                    try {
                        this.selectedImages.remove(this.albumImages.get(position));
                        this.albumImages.get(position).setClicked(false);
                        this.imageGridFragment.refreshImages(this.albumImages);
                        this.pickedImageAdapter.notifyDataSetChanged();
                        this.tvCountSelected.setText("Selected Images " + this.selectedImages.size());
                        this.rvPickedImage.smoothScrollToPosition(this.selectedImages.size() - 1);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } else {
                    try {
                        this.selectedImages.add(this.albumImages.get(position));
                        this.albumImages.get(position).setClicked(true);
                        this.imageGridFragment.refreshImages(this.albumImages);
                        this.pickedImageAdapter.notifyDataSetChanged();
                        this.tvCountSelected.setText("Selected Images " + this.selectedImages.size());
                        this.rvPickedImage.smoothScrollToPosition(this.selectedImages.size() - 1);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    @Override
    public void onPickedImageRemoved(int position) {
        // The flag is cleared on the matching entry of allImages (found with indexOf, so equals
        // decides) and the grid redrawn before the pick leaves selectedImages; if indexOf finds
        // nothing, get(-1) throws and the catch leaves the selection unchanged.
        try {
            this.allImages.get(this.allImages.indexOf(this.selectedImages.get(position))).setClicked(false);
            this.imageGridFragment.refreshImages(this.albumImages);
            this.selectedImages.remove(this.selectedImages.get(position));
            this.pickedImageAdapter.notifyDataSetChanged();
            this.tvCountSelected.setText("Selected Images " + this.selectedImages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reference comparison, not equals: an Image counts as picked only if that exact object is in
     * selectedImages. Returns boxed Booleans, hence booleanValue() at the call sites.
     */
    public Boolean isSelected(Image imageModel) {
        for (int i = 0; i < this.selectedImages.size(); i++) {
            try {
                if (this.selectedImages.get(i) == imageModel) {
                    return Boolean.TRUE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public void onAlbumClicked(int position) {
        // A fresh grid fragment is built for each album tap and replaces whatever the frame holds;
        // albumImages points at the same list so later image taps index into what the grid shows.
        try {
            ((TextView) findViewById(R.id.title)).setText("Picture");
            ArrayList<Image> arrImage = this.albumListFragment.getAlbums().get(position).getArrImage();
            this.albumImages = arrImage;
            this.imageGridFragment = new ImageGridFragment();
            this.imageGridFragment.setImages(arrImage);
            this.imageGridFragment.setListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_image_picker, this.imageGridFragment);
            transaction.commit();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From the grid, back returns to the album list and keeps the activity open; from the
        // album list, it finishes.
        try {
            // isVisible on a still-null field throws here, which sends control to the
            // NullPointerException handler below.
            if (this.imageGridFragment.isVisible()) {
                if (this.imageGridFragment != null) {
                    try {
                        ((TextView) findViewById(R.id.title)).setText("Gallery");
                        // Replaces only when the album list is not already attached; either way
                        // the method returns without finishing.
                        if (!this.albumListFragment.isAdded()) {
                            try {
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame_image_picker, this.albumListFragment);
                                transaction.commit();
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
            }
        } catch (NullPointerException exc) {
            // no album has been opened yet
            finish();
            ActivityTransitions.apply(this);
            return;
        }
        // Reached when the grid exists but is not visible, that is, while the album list is
        // showing.
        try {
            finish();
            ActivityTransitions.apply(this);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Must run after setContentView: binds views, creates the empty selection and its strip
     * adapter, loads every image from the repository and shows the album list as the first
     * fragment.
     */
    public final void initViews() {
        this.tvCountSelected = (TextView) findViewById(R.id.tv_count_selected_img);
        this.tvNext = (TextView) findViewById(R.id.tv_next);
        this.tvTitle = (TextView) findViewById(R.id.title);
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        this.ivNext = (ImageView) findViewById(R.id.iv_next);
        this.ivNext.setVisibility(View.VISIBLE);
        this.ivBack.setOnClickListener(this);
        this.ivNext.setOnClickListener(this);
        this.tvNext.setOnClickListener(this);
        this.tvTitle.setOnClickListener(this);
        this.btnClear = (ImageView) findViewById(R.id.btn_clear);
        this.btnClear.setOnClickListener(this);
        this.rvPickedImage = (RecyclerView) findViewById(R.id.rv_picked_image);
        this.rvPickedImage.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.selectedImages = new ArrayList<>();
        this.pickedImageAdapter = new PickedImageAdapter(this.selectedImages, this, this);
        // Stable ids let the RecyclerView match items across notifyDataSetChanged calls, using the
        // adapter's getItemId.
        this.pickedImageAdapter.setHasStableIds(true);
        this.rvPickedImage.setAdapter(this.pickedImageAdapter);
        ((TextView) findViewById(R.id.title)).setText("Gallery");
        this.imageRepository = new ImageRepository(this);
        this.allImages = this.imageRepository.getImages();
        this.folderNames = this.imageRepository.getFolderNames();
        this.albumListFragment = new AlbumListFragment();
        this.albumListFragment.setListener(this);
        this.albumListFragment.setImages(this.allImages);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_image_picker, this.albumListFragment);
        transaction.commit();
    }

    /**
     * Empties the adBanner container before handing it to AdManager to fill.
     */
    public void loadBannerAd() {
        LinearLayout ll_banner_layout = (LinearLayout) findViewById(R.id.adBanner);
        ll_banner_layout.removeAllViews();
        AdManager.getInstance().loadBanner(this, ll_banner_layout);
    }

    @Override
    public void onClick(View v) {
        // The back and title ids break out of the switch to the navigation code after it; clear,
        // next and unknown ids return from inside.
        switch (v.getId()) {
            case R.id.btn_clear:
                // Unflags every pick in allImages before the list is cleared; if one is missing,
                // get(-1) throws and the method returns with the selection untouched.
                for (int i = 0; i < this.selectedImages.size(); i++) {
                    try {
                        this.allImages.get(this.allImages.indexOf(this.selectedImages.get(i))).setClicked(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // The grid is null until an album has been opened, so it is refreshed only when it
                // exists.
                if (this.imageGridFragment != null) {
                    this.imageGridFragment.refreshImages(this.albumImages);
                }
                this.selectedImages.clear();
                this.pickedImageAdapter.notifyDataSetChanged();
                this.tvCountSelected.setText(getString(R.string.selected_0_image_s));
                return;
            case R.id.iv_back:
            case R.id.titleappbar:
            case R.id.title:
                break;
            case R.id.iv_next:
            case R.id.tv_next:
                if (this.selectedImages.size() == 0) {
                    Toast.makeText(getApplicationContext(), "please select photos ", 0).show();
                    return;
                }
                try {
                    // Only file paths go on to the next screen, in pick order.
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < this.selectedImages.size(); i++) {
                        arrayList.add(this.selectedImages.get(i).getPath());
                    }
                    // The next screen opens from the interstitial's callback, so navigation waits
                    // until AdManager runs it.
                    AdManager.getInstance().showInterstitial(this, () -> startSwapActivity(arrayList));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            default:
                return;
        }
        try {
            // Same rule as onBackPressed: a null grid throws and the outer catch finishes, an
            // invisible grid also finishes, and a visible one goes back to the album list.
            if (!this.imageGridFragment.isVisible() || this.imageGridFragment == null) {
                finish();
                ActivityTransitions.apply(this);
                return;
            }
            try {
                ((TextView) findViewById(R.id.title)).setText("Gallery");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_image_picker, this.albumListFragment);
                transaction.commit();
            } catch (Exception e3) {
                try {
                    e3.printStackTrace();
                } catch (NullPointerException e4) {
                    finish();
                    ActivityTransitions.apply(this);
                }
            }
        } catch (NullPointerException exc) {
            finish();
            ActivityTransitions.apply(this);
        }
    }

    /**
     * Sends the path list under the key stringarray and applies the shared transition; this
     * activity is not finished, so it stays on the stack.
     */
    private void startSwapActivity(ArrayList<String> selectedImages) {
        Intent intent = new Intent(this, SwapAndEditActivity.class);
        intent.putExtra("stringarray", selectedImages);
        startActivity(intent);
        ActivityTransitions.apply(this);
    }
}
