package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that extend it.
 */
public class BaseActivity extends AppCompatActivity {
}
