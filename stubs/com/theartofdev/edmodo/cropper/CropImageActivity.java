package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the crop library's crop screen: it crops the image to its centred square, writes
 * that into the cache folder and returns RESULT_OK with the file's Uri; RESULT_CANCELED where the
 * image can't be read.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crops at once to the centred square, with no screen or user input, unlike the real
        // library's interactive crop view, which lets the user choose the area.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int side = Math.min(image.getWidth(), image.getHeight());
            Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
            File cropped = new File(getCacheDir(), "cropped.png");
            try (FileOutputStream out = new FileOutputStream(cropped)) {
                square.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
