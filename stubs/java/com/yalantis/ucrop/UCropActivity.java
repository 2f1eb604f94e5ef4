/* Stand-in for uCrop (not served here): UCropActivity crops the picked image to the requested aspect
 * ratio, centred, writes it to the output Uri and returns that Uri; it shows no cropping screen. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the largest centred part of the image with the requested ratio: a 4000x3000 image at 1:1
 * keeps 3000x3000 from x=500. Any failure gives RESULT_CANCELED with no error extra, where the
 * library answers UCrop.RESULT_ERROR.
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = getContentResolver().openOutputStream(output)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int width = image.getWidth();
            int height = image.getHeight();
            if (x > 0 && y > 0) {
                if (width * y > height * x) {
                    width = Math.round(height * x / y);
                } else {
                    height = Math.round(width * y / x);
                }
            }
            Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
