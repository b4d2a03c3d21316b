package com.fenreria.sdk;

import android.content.Context;

import java.io.File;

/**
 * The image cache on disk: one file per URL, named by the URL's hash, in the app's cache folder.
 */
class DiskCache {
    private static DiskCache instance;
    private final File directory;

    private DiskCache(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new DiskCache(new File(context.getCacheDir(), "fenreria_images"));
        }
        return instance;
    }

    static String fileNameFor(String url) {
        return HashUtil.hash(url);
    }

    File getDirectory() {
        return directory;
    }

    /** The cached file of url, or null. */
    File get(String url) {
        File file = new File(directory, fileNameFor(url));
        return file.exists() ? file : null;
    }

    /** Moves a downloaded file to url's name. */
    void put(String url, File file) {
        File target = new File(directory, fileNameFor(url));
        if (!file.renameTo(target)) {
            file.delete();
        }
    }
}
