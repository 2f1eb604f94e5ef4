package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talnedor.videomaker.birthdayvideomaker.model.ModelImages;

import java.io.File;
import java.util.ArrayList;

/** The photos of one album with no slots to fill: a tap returns that photo to the caller as a file Uri. */
public class FolderImageGridAdapter extends ImageGridAdapter {

    public FolderImageGridAdapter(Activity activity, ArrayList<ModelImages> albums) {
        super(activity, albums, null);
    }

    @Override
    protected void onPhotoClick(String path) {
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        activity.finish();
    }
}
