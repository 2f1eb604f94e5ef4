package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.content.Intent;

import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationSaveVideoActivity;

import java.util.ArrayList;

/** The saved-video tiles of the older creations screen; a tap opens the video on its play/share/delete screen. */
public class CreationsAdapter extends VideoListAdapter {

    public CreationsAdapter(Activity activity, ArrayList<String> videoPaths) {
        super(activity, videoPaths);
    }

    @Override
    protected void open(String path) {
        Intent intent = new Intent(activity, MyCreationSaveVideoActivity.class);
        intent.putExtra("videourl", path);
        activity.startActivity(intent);
    }
}
