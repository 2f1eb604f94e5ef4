package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

/**
 * The report screen of a template preview: how to report a template, and back.
 */
public class InfoActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_info);
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
    }
}
