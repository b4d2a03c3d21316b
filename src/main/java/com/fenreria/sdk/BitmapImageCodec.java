package com.fenreria.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Decodes cached image files to bitmaps, scaled down by a power of two to about w by h.
 */
public class BitmapImageCodec implements ImageCodec<Bitmap> {
    private static final BitmapImageCodec INSTANCE = new BitmapImageCodec();

    /** Starts an image request whose result is a Bitmap. */
    public static ImageRequestBuilder<Bitmap> with(Context context) {
        return new ImageRequestBuilder<>(context, INSTANCE);
    }

    @Override
    public Bitmap decode(Context context, File file, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (w > 0 && h > 0 && options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    @Override
    public void display(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
