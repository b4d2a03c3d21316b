/*
 * Turns an image file into a T and shows a T in a view.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

interface ImageCodec<T> {
    T decode(Context context, File file, int w, int h);
    void display(ImageView view, T t);
}
