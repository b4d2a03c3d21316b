package com.fenreria.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import io.reactivex.u1464.u63f.u14e0;
import io.reactivex.u1466_2;
import io.reactivex.u1654_2;
import io.reactivex.u1740.u1c66_2;
import io.reactivex.u1983;
import io.reactivex.u1bba_2;
import io.reactivex.u9b2;
import io.reactivex.ud0e.u63f;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads an image from the disk cache and from the network. Each decoded result goes to a weakly
 * held view and callback.
 */
final class ImageLoadTask<T> {
    /**
     * One thread shared by every task instance.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String url;
    private final int width;
    private final int height;
    private final ImageCodec<T> loader;
    /**
     * Weak references let the view and callback be collected during a load. Results for a
     * collected target are dropped.
     */
    private WeakReference<ResultCallback<T>> callbackRef;
    private WeakReference<ImageView> viewRef;
    private final Context context;
    private static int sequence;

    public ImageLoadTask(Context context, String url, int width, int height,
                         ImageCodec<T> loader) {
        // The application context is kept so the task does not hold an Activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.loader = loader;
    }

    private u9b2 decodeFromFile(File file) {
        return u1654_2.ᓠ(createDecodeSource(context, file, width, height));
    }

    private u1654_2<T> downloadImage(String url) {
        DiskCache cache = DiskCache.getInstance(context);
        String suffix;
        int x;
        synchronized (ImageLoadTask.class) {
            // sequence is static and shared by all tasks, so it is only incremented under the
            // class lock.
            x = ++sequence;
        }
        // rolling suffix keeps temporary files of parallel downloads apart
        x = x % 100;
        // Sequence 7 gives ".07.tmp" and 123 gives ".23.tmp". Only 100 suffixes exist, so names
        // repeat every 100 downloads.
        suffix = String.format(Locale.ENGLISH,".%02d.tmp", x);
        String fileName = DiskCache.fileNameFor(url) + suffix;
        File file = new File(cache.getDirectory(), fileName);
        final String filepath = file.getAbsolutePath();
        return u1983.ᓠ(ValueSource.of(this.url)).ؿ(u63f.ؿ())
                .ؿ().ᓠ(response -> decodeStream(filepath, response))
                .ᓠ(file1 -> decodeFromFile(file1))
                .ᓠ(u63f.ᓠ(executor))
                .ᓠ((u1c66_2<Object>) o
                        -> cacheDownloaded(filepath, cache, o));
    }

    /**
     * Errors are printed, and the callback gets onComplete instead of onResult.
     */
    private void onError(Throwable throwable) {
        throwable.printStackTrace();
        if (callbackRef != null) {
            ResultCallback<T> callback = callbackRef.get();
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private u9b2 decodeFromCache(File file) {
        return u1654_2.ᓠ(createDecodeSource(context, file, width, height));
    }

    /**
     * Only a 200 response is written to filepath and decoded. Any other status yields u1654_2.ᘛ()
     * and no image.
     */
    private static u9b2 decodeStream(String filepath, HttpClient.HttpResponse response) {
        if (response.statusCode == 200) {
            return u1983.ᓠ(
                    StreamBitmapDecoder.decode((InputStream) response.stream, filepath)
            ).ؿ(u63f.ؿ()).ؿ();
        }
        return u1654_2.ᘛ();
    }

    private static u9b2 emptyOnError(Throwable e) {
        return  u1654_2.ᘛ();
    }

    /**
     * A null decode emits nothing but still completes.
     */
    private u1466_2<T> createDecodeSource(final Context context,
                                            final File file, final int w, final int h) {
        return new u1466_2<T>() {
            @Override
            public void ᓠ(u1bba_2<T> emitter) {
                T t = ImageLoadTask.this.loader.decode(context, file, w, h);
                if (t != null) {
                    emitter.onNext(t);
                }
                emitter.onComplete();
            }
        };
    }

    private u1654_2<T> readCachedImage(String url) {
        return u1654_2.ᓠ((u1466_2<File>) emitter -> findCachedFile(url, emitter))
                .ᓠ(file -> decodeFromCache(file))
                .ؿ(u63f.ؿ());
    }

    /**
     * The view is updated before the callback. Each is skipped when unset or already collected.
     */
    private void deliverResult(T t) {
        if (viewRef != null) {
            final ImageView view = viewRef.get();
            if (view != null) {
                loader.display(view, t);
            }
        }
        if (callbackRef != null) {
            final ResultCallback<T> callback = callbackRef.get();
            if (callback != null) {
                callback.onResult(t);
            }
        }
    }

    /**
     * Does nothing if the temporary file is missing. A cached file of equal length wins over the
     * new download.
     */
    private void cacheDownloaded(String filepath, DiskCache cache, Object o) {
        final File source = new File(filepath);
        if (!source.exists()) {
            return;
        }
        File file = cache.get(url);
        if (file != null && file.length() == source.length()) {
            // a cached file of the same length exists, drop the temporary one
            Log.w("FenreRia", "save image, already exists.");
            source.delete();
        } else {
            cache.put(url, new File(filepath));
        }
    }

    /**
     * Looks up the name without the ".NN.tmp" suffix. Emits the file only if it exists, and
     * completes either way.
     */
    private void findCachedFile(String url, u1bba_2 emitter) {
        DiskCache cache = DiskCache.getInstance(context);
        String fileName = DiskCache.fileNameFor(url);
        File file = new File(cache.getDirectory(), fileName);
        if (file.exists()) {
            emitter.onNext(file);
        }
        emitter.onComplete();
    }

    public LoadHandle start() {
        // Cached read, with its errors passed to emptyOnError, is combined with the download.
        // Results go to deliverResult and errors to onError.
        io.reactivex.u1685.u63f disposable = u1654_2.ᓠ(readCachedImage(url).ؿ(e
                -> emptyOnError(e)), downloadImage(url)
        ).ᓠ().ᓠ(u14e0.ᓠ())
                .ᓠ(t -> deliverResult(t),
                        e -> onError(e));
        return new ReactiveAdapter(disposable);
    }

    /**
     * Must be set before start so deliverResult can see it.
     */
    public void setImageView(ImageView imageView) {
        viewRef = new WeakReference<>(imageView);
    }

    public void setCallback(ResultCallback<T> callback) {
        callbackRef = new WeakReference<>(callback);
    }

}
