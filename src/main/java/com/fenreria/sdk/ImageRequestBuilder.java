/*
 * Gathers the URL, target size and callback for one image request, then hands them to a new
 * ImageLoadTask. load delivers the result only to the callback, and into also displays it in the
 * given view. Every call to load or into starts a separate task with the current values. Width and
 * height stay 0 unless they are set.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

public class ImageRequestBuilder<T> {
    private String url;

    private final Context context;

    private int width;

    private int height;

    private ResultCallback<T> callback;

    private final ImageCodec<T> codec;

    ImageRequestBuilder(Context context, ImageCodec<T> codec) {
        this.context = context;
        this.codec = codec;
    }

    public ImageRequestBuilder<T> setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageRequestBuilder<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageRequestBuilder<T> setCallback(ResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public ImageRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public LoadHandle load() {
        ImageLoadTask<T> task = new ImageLoadTask<>(context, url, width, height, codec);
        // The task holds the callback only weakly, so the caller must keep it reachable to get a
        // result.
        task.setCallback(callback);
        return task.start();
    }

    public LoadHandle into(final ImageView imageView) {
        ImageLoadTask<T> task = new ImageLoadTask<>(context, url, width, height, codec);
        task.setImageView(imageView);
        task.setCallback(callback);
        return task.start();
    }

}
