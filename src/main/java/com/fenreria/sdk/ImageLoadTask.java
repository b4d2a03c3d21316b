/*
 * Loads one image for a URL, first from the disk cache and then, if the cache yields nothing, by
 * download. start joins the two sources with concat and takes the first decoded value. Because
 * concat subscribes to them in order, the download is only subscribed when the cache read
 * completes empty. Downloads are written to a numbered temporary file, decoded with the codec, and
 * moved into the cache on a single-thread executor. Results reach the view and callback through
 * weak references on the main thread, so a collected view or callback simply misses the result.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ImageLoadTask<T> {
    /**
     * A single thread runs every cacheDownloaded call, across all tasks, one after another.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String url;
    private final int width;
    private final int height;
    private final ImageCodec<T> codec;
    private WeakReference<ResultCallback<T>> callbackRef;
    private WeakReference<ImageView> viewRef;
    private final Context context;
    /**
     * Shared by every task and incremented under the class lock so that each download gets its own
     * number.
     */
    private static int sequence;

    public ImageLoadTask(Context context, String url, int width, int height,
                         ImageCodec<T> codec) {
        // Only the application context is kept, so a task does not hold the caller's activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.codec = codec;
    }

    private ObservableSource<T> decodeFromFile(File file) {
        return Observable.create(createDecodeSource(context, file, width, height));
    }

    private Observable<T> downloadImage(String url) {
        DiskCache cache = DiskCache.getInstance(context);
        String suffix;
        int x;
        synchronized (ImageLoadTask.class) {
            // start builds the download chain eagerly, so this counter advances even when the
            // cache later hits.
            x = ++sequence;
        }
        // rolling suffix keeps temporary files of parallel downloads apart
        x = x % 100;
        suffix = String.format(Locale.ENGLISH,".%02d.tmp", x);
        String fileName = DiskCache.fileNameFor(url) + suffix;
        File file = new File(cache.getDirectory(), fileName);
        final String filepath = file.getAbsolutePath();
        // Runs the request on the io scheduler, writes a 200 body to the temporary file and
        // decodes it. It then switches to the shared executor to move the file into the cache
        // before the value goes on.
        return Single.fromCallable(ValueSource.of(this.url)).subscribeOn(Schedulers.io())
                .toObservable().flatMap(response -> decodeStream(filepath, response))
                .flatMap(file1 -> decodeFromFile(file1))
                .observeOn(Schedulers.from(executor))
                .doOnNext(o
                        -> cacheDownloaded(filepath, cache, o));
    }

    private void onError(Throwable throwable) {
        throwable.printStackTrace();
        // A failed load ends with onComplete rather than onResult, and only if the callback is
        // still reachable.
        if (callbackRef != null) {
            ResultCallback<T> callback = callbackRef.get();
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private ObservableSource<T> decodeFromCache(File file) {
        return Observable.create(createDecodeSource(context, file, width, height));
    }

    /**
     * Only a 200 response is written to filepath and decoded. Any other status yields Observable.empty()
     * and no image.
     */
    private static ObservableSource<File> decodeStream(String filepath, HttpClient.HttpResponse<InputStream> response) {
        if (response.code == 200) {
            return Single.fromCallable(
                    StreamBitmapDecoder.decode(response.body, filepath)
            ).subscribeOn(Schedulers.io()).toObservable();
        }
        return Observable.empty();
    }

    /**
     * Drops the error so that a failed cache read falls through to the download.
     */
    private static <R> ObservableSource<R> emptyOnError(Throwable e) {
        return  Observable.empty();
    }

    private ObservableOnSubscribe<T> createDecodeSource(final Context context,
                                            final File file, final int w, final int h) {
        return new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                // A null decode emits nothing and just completes, so a bad cached file lets concat
                // go on to the download.
                T t = codec.decode(context, file, w, h);
                if (t != null) {
                    emitter.onNext(t);
                }
                emitter.onComplete();
            }
        };
    }

    private Observable<T> readCachedImage(String url) {
        return Observable.create((ObservableOnSubscribe<File>) emitter -> findCachedFile(url, emitter))
                .flatMap(file -> decodeFromCache(file))
                .subscribeOn(Schedulers.io());
    }

    private void deliverResult(T t) {
        if (viewRef != null) {
            final ImageView view = viewRef.get();
            if (view != null) {
                codec.display(view, t);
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
     * Runs after decoding succeeded. If a cached file of the same length exists, the temporary
     * file is deleted; otherwise it is stored under the URL.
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

    private void findCachedFile(String url, ObservableEmitter<File> emitter) {
        DiskCache cache = DiskCache.getInstance(context);
        String fileName = DiskCache.fileNameFor(url);
        // The temporary files carry a ".NN.tmp" suffix, so they never match this name.
        File file = new File(cache.getDirectory(), fileName);
        if (file.exists()) {
            emitter.onNext(file);
        }
        // Completes whether or not the file exists, which is what lets concat go on to the
        // download.
        emitter.onComplete();
    }

    public LoadHandle start() {
        // If neither source emits, firstElement completes empty and neither deliverResult nor
        // onError runs.
        Disposable disposable = Observable.concat(readCachedImage(url).onErrorResumeNext((Throwable e)
                -> emptyOnError(e)), downloadImage(url)
        ).firstElement().observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> deliverResult(t),
                        e -> onError(e));
        // The handle wraps the subscription's Disposable.
        return new ReactiveAdapter(disposable);
    }

    public void setImageView(ImageView imageView) {
        viewRef = new WeakReference<>(imageView);
    }

    public void setCallback(ResultCallback<T> callback) {
        callbackRef = new WeakReference<>(callback);
    }

}
