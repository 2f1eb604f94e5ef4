/*
 * Form screen that collects a name, an email address, and one image, song and video chosen through
 * the system content picker. Each picker is launched with its own request code, and
 * onActivityResult writes the returned path into the matching label, so the label text itself
 * records whether a file was chosen. Submitting validates the fields in a fixed order and shows a
 * toast for the first problem. When all checks pass, it opens a progress dialog and starts an
 * UploadCountdown, which later clears the form.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.io.File;

public class UploadSongActivity extends AppCompatActivity {

    /**
     * A new dialog is created on each successful submit and is dismissed by UploadCountdown or
     * onDestroy; it is public so the timer can reach it.
     */
    public AlertDialog progressDialog;
    public UploadCountdown uploadCountdown;
    public Typeface typeface;
    public Context context;
    public EditText userNameField;
    public EditText emailField;
    public TextView selectImageText;
    public TextView selectSongText;
    public TextView selectVideoText;
    /**
     * Request codes that let onActivityResult tell the three pickers' results apart, so they must
     * stay distinct.
     */
    public int imageRequestCode = 1;
    public int songRequestCode = 2;
    public int videoRequestCode = 3;
    public ImageView backImage;

    public TextView titleText;


    public TextView submitText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Matches the fade applied when the screen opens in onCreate.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.video_activity_upload_song);
        context = this;
        backImage = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.txtTitle);
        userNameField = findViewById(R.id.edtUserName);
        emailField = findViewById(R.id.edtEmailId);
        selectImageText = findViewById(R.id.txtSelectImage);
        selectSongText = findViewById(R.id.txtSelectSong);
        selectVideoText = findViewById(R.id.txtSelectVideo);

        submitText = findViewById(R.id.txtSubmit);

        AdManager.getInstance().loadBanner(this, (LinearLayout) findViewById(R.id.creation_banner));

        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.titleFontPath));

        typeface = Typeface.createFromAsset(getAssets(), MyApplication.bodyFontPath);

        // Style 0 is Typeface.NORMAL; only the submit label is drawn bold.
        userNameField.setTypeface(typeface, 0);
        emailField.setTypeface(typeface, 0);
        selectImageText.setTypeface(typeface, 0);
        selectSongText.setTypeface(typeface, 0);
        selectVideoText.setTypeface(typeface, 0);

        submitText.setTypeface(typeface, Typeface.BOLD);


        //listeners


        backImage.setOnClickListener(view -> goBack(view));

        selectImageText.setOnClickListener(view -> pickImage(view));
        selectSongText.setOnClickListener(view -> pickSong(view));

        selectVideoText.setOnClickListener(view -> pickVideo(view));


        submitText.setOnClickListener(view -> submitForm(view));


    }

    private void goBack(View view) {

        onBackPressed();
    }

    private void pickImage(View view) {


        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), imageRequestCode);

    }

    private void pickSong(View view) {


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(Intent.createChooser(intent, "Select Song"), songRequestCode);

    }


    private void pickVideo(View view) {


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "Select Video"),videoRequestCode);

    }

    private void submitForm(View view) {

        String message;
        // Checks run in this order and only the first failure is reported; for example, a blank
        // name with a bad email shows only the name prompt.
        if (userNameField.getText().toString().trim().equalsIgnoreCase("")) {
            message = getString(R.string.enter_your_name);

        } else if (emailField.getText().toString().trim().equalsIgnoreCase("")) {
            message = getString(R.string.enter_email_id);

        } else if (!isValidEmail(emailField.getText().toString().trim())) {
            message = getString(R.string.invalid_email_id);

        } else if (selectImageText.getText().toString().trim().equalsIgnoreCase(getString(R.string.select_image))) {
            message = getString(R.string.select_image);

        } else if (selectSongText.getText().toString().trim().equalsIgnoreCase(getString(R.string.select_song))) {
            message = getString(R.string.select_song);

        } else if (selectVideoText.getText().toString().trim().equalsIgnoreCase(getString(R.string.select_video))) {
            message = getString(R.string.select_video);

        } else {
            // All checks passed, so show the dialog and start a 5000 ms timer with a 1000 ms tick;
            // its finish dismisses the dialog and clears the form. The return skips the error
            // toast below.
            showProgressDialog();
            uploadCountdown = (UploadCountdown) new UploadCountdown(this, 5000, 1000).start();
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public boolean isValidEmail(CharSequence email) {
        // Empty input fails before the pattern is applied; otherwise the whole string must match
        // the platform email pattern.
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch needs its own request code plus a non-null result and URI, so a result
        // without data leaves the label unchanged.
        if (requestCode == imageRequestCode && data != null && data.getData() != null) {
            Uri fileUri = data.getData();
            // Only the URI's path component is kept, and wrapping it in File gives the absolute
            // form that is appended to the label.
            File file = new File(fileUri.getPath());

            //file.getAbsolutePath() return image path
            selectImageText.setText(getString(R.string.select_image)+ " : " + file.getAbsolutePath());
        }
        if (requestCode == songRequestCode && data != null && data.getData() != null) {
            Uri fileUri = data.getData();
            File file = new File(fileUri.getPath());

            //file.getAbsolutePath() return audio path
            selectSongText.setText(getString(R.string.select_song) + " : " +   file.getAbsolutePath());
        }
        if (requestCode == videoRequestCode && data != null && data.getData() != null) {
            Uri fileUri = data.getData();
            File file = new File(fileUri.getPath());

            //file.getAbsolutePath() return video path
            selectVideoText.setText(getString(R.string.select_video) + "  : " + file.getAbsolutePath());
        }
    }

    public void showProgressDialog() {

        // A new dialog is built on each call, so a second submit replaces the progressDialog
        // reference.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        builder.setView(inflater.inflate(R.layout.video_progressdialog, null));

        progressDialog = builder.create();
        // Touches outside the dialog do not close it.
        progressDialog.setCanceledOnTouchOutside(false);

        // Showing is skipped on a finishing activity, and any exception from show is only printed;
        // in both cases the countdown still starts in submitForm.
        if (!((Activity) context).isFinishing()) {
            try {
                // A transparent background leaves only the inflated layout visible.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                progressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown or dialog still running does not outlive the screen.
        if (uploadCountdown != null) {
            uploadCountdown.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }


}
