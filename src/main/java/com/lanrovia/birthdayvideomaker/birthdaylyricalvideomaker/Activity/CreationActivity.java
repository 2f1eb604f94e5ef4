/*
 * Builds a two-column gallery of everything in the app's video directory. onCreate wires the views
 * and calls loadCreations, which reads the directory through listFilesByDate and turns each file
 * into a VideoFile whose size text comes from formatFileSize and roundTwoDecimals. It then hands
 * the list to VideoAdapter. The activity's videoFiles field and the adapter hold the same list
 * object, so openVideo can index the activity's copy with an adapter position. Tapping a thumbnail
 * starts VideoViewActivity with that file's path, and loadBannerAd runs last to fill the ad
 * container.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Lists the files in MyApplication.videoDirectory as a two-column grid, newest first.
 * noDataLayout is shown instead when there is nothing to list.
 */
public class CreationActivity extends AppCompatActivity {
    public LinearLayout noDataLayout;
    public ImageView backButton;
    public RecyclerView recyclerView;
    /**
     * Replaced with a fresh list on each loadCreations call; the adapter receives that same
     * instance, so this field and the adapter's list stay one list.
     */
    public ArrayList<VideoFile> videoFiles = new ArrayList<>();
    public ArrayList<VideoFile> selectedFiles = new ArrayList<>();
    public VideoAdapter adapter;

    /**
     * One grid entry: the name shown under the thumbnail, the absolute path used by Glide and for
     * playback, and the size already formatted for display, e.g. "1.46MB".
     */
    public class VideoFile {
        public String fileName;
        public String filePath;
        public String fileSize;
    }

    /**
     * Binds VideoFile entries into adepter_video_creation cells; the list it is given is the
     * activity's videoFiles itself, not a copy.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<VideoFile> selectedItems = new ArrayList<>();
        public Context context;
        public ArrayList<VideoFile> videoFiles = new ArrayList<>();

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public TextView fileNameText;
            public TextView fileSizeText;
            public ImageView thumbnail;
            public RelativeLayout itemLayout;
            public RelativeLayout selectLayout;

            /**
             * Looks up the cell's views once so that binding only sets text and images.
             */
            public VideoViewHolder(View view) {
                super(view);
                this.itemLayout = (RelativeLayout) view.findViewById(R.id.ll_listitem);
                this.thumbnail = (ImageView) view.findViewById(R.id.squreimageview);
                this.selectLayout = (RelativeLayout) view.findViewById(R.id.ll_select);
                this.fileNameText = (TextView) view.findViewById(R.id.tv_filename);
                this.fileSizeText = (TextView) view.findViewById(R.id.tv_filesize);
            }
        }

        public VideoAdapter(Context context, ArrayList<VideoFile> videoFiles, ArrayList<VideoFile> selectedItems) {
            this.context = context;
            this.videoFiles = videoFiles;
            this.selectedItems = selectedItems;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the cell itself.
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_creation, parent, false));
        }

        /**
         * Reads the activity's videoFiles, which is the same list this adapter binds, so position
         * picks the tapped file; its path and a true FlagBoolean travel as extras.
         */
        private void openVideo(int position, View view) {
            Intent i = new Intent(CreationActivity.this.getApplicationContext(), VideoViewActivity.class);
            i.putExtra("VideoPath", CreationActivity.this.videoFiles.get(position).filePath);
            i.putExtra("FlagBoolean", true);
            CreationActivity.this.startActivity(i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoViewHolder myViewHolder = (VideoViewHolder) holder;
            // Copied into a final local so the click listener can capture the position this cell
            // was bound for.
            final int i = position;
            Glide.with(this.context).load(this.videoFiles.get(position).filePath).into(myViewHolder.thumbnail);
            myViewHolder.fileNameText.setText(this.videoFiles.get(position).fileName);
            myViewHolder.fileSizeText.setText(this.videoFiles.get(position).fileSize);
            // Only the thumbnail gets a listener, so taps on the name or size text do nothing.
            myViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoAdapter.this.openVideo(i, view);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.videoFiles.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        this.recyclerView = (RecyclerView) findViewById(R.id.gridview);
        this.backButton = (ImageView) findViewById(R.id.btnBack);
        this.noDataLayout = (LinearLayout) findViewById(R.id.tv_no_data);
        // Hidden at start; loadCreations decides whether it shows.
        this.noDataLayout.setVisibility(View.GONE);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreationActivity.this.onBackClicked(view);
            }
        });

        // Must come after the findViewById calls, since loadCreations uses noDataLayout and
        // recyclerView.
        loadCreations();
        loadBannerAd();
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns null when folder is not a directory, otherwise its entries by lastModified
     * descending, because compare puts file2 first: a file changed at time 200 sorts ahead of one
     * changed at 100.
     */
    public File[] listFilesByDate(File folder) {
        if (!folder.isDirectory()) {
            return null;
        }
        File[] files = folder.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                return Long.compare(file2.lastModified(), file.lastModified());
            }
        });
        return files;
    }

    /**
     * Creates the directory if absent, then fills videoFiles and attaches the adapter with a
     * two-column GridLayoutManager; noDataLayout ends VISIBLE when the directory cannot be listed
     * or holds no entries, and GONE otherwise.
     */
    public void loadCreations() {
        File folder = new File(MyApplication.videoDirectory);
        if (!folder.exists()) {
            folder.mkdirs();
            folder.mkdir();
        }
        // listFiles returns null when the path cannot be listed as a directory, which falls
        // through to the no-data view at the end.
        if (folder.listFiles() != null) {
            this.noDataLayout.setVisibility(View.GONE);
            File[] files = listFilesByDate(folder);
            this.videoFiles = new ArrayList<>();
            if (files != null) {
                // the index only advances after a file was read successfully
                for (int i = 0; i < files.length; ) {
                    try {
                        VideoFile video_file = new VideoFile();
                        video_file.fileName = files[i].getName();
                        video_file.filePath = files[i].getAbsolutePath();
                        video_file.fileSize = formatFileSize(files[i]);
                        this.videoFiles.add(video_file);
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.noDataLayout.setVisibility(View.VISIBLE);
            }
            // An empty directory still reaches here with an empty list, so the adapter is only
            // attached when there is at least one entry.
            if (this.videoFiles.size() != 0) {
                this.noDataLayout.setVisibility(View.GONE);
                CreationActivity creationActivity = this;
                this.adapter = new VideoAdapter(creationActivity, this.videoFiles, this.selectedFiles);
                this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                this.recyclerView.setAdapter(this.adapter);
                return;
            }
            this.noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the largest 1024-based unit that keeps the value at least 1, rounds it to two decimals
     * and appends the unit with no space. For example, 1,536,000 bytes is not below 1,048,576, so
     * it becomes 1536000 / 1048576 = 1.46484375, shown as "1.46MB". By contrast, 512 bytes gives
     * "512.0Bytes" because String.valueOf keeps the trailing .0. Directories and missing files
     * give "Unknown".
     */
    public String formatFileSize(File file) {
        if (!file.isFile()) {
            return "Unknown";
        }
        double fileSize = (double) file.length();
        String type;
        double in;
        if (fileSize < 1024.0d) {
            type = "Bytes";
            in = fileSize;
        } else if (fileSize < 1048576.0d) {
            type = "KB";
            in = fileSize / 1024.0d;
        } else if (fileSize < 1.073741824E9d) {
            type = "MB";
            in = fileSize / 1048576.0d;
        } else {
            type = "GB";
            in = fileSize / 1.073741824E9d;
        }
        return String.valueOf(roundTwoDecimals(in)) + type;
    }

    /**
     * Formats with pattern #.## and parses the text back into a double; Locale.US fixes the
     * decimal separator to a dot so Double.valueOf can read it whatever the device locale. Either
     * catch returns 1.0.
     */
    public double roundTwoDecimals(double d) {
        try {
            return Double.valueOf(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(d));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1.0;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 1.0;
        }
    }

    public void loadBannerAd() {
        // Emptied first so views left from an earlier call are gone before AdManager fills the
        // container.
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adBanner);
        adContainer.removeAllViews();
        AdManager.getInstance().loadBanner(this, adContainer);
    }
}
