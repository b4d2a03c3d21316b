package com.fenreria.sdk;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Synchronized wrapper over a BitmapBuffer loaded from a file. Every accessor locks on this
 * instance.
 */
final class BitmapFileCache {
    private BitmapBuffer decoder;

    /**
     * Throws AdException code 1 when the file cannot be opened and code 2 when load returns 2.
     * Other load codes are accepted.
     */
    BitmapFileCache(String fileName) throws AdException {
        decoder = new BitmapBuffer();
        File file = new File(fileName);
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            // The long file length is narrowed to int before it is handed to load.
            int rc = decoder.load(fis, (int)file.length());
            if (rc == 2) {
                throw new AdException(2, "open error");
            }
        } catch (FileNotFoundException e) {
            throw new AdException(1, e.getMessage());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    synchronized int getWidth() {
        return decoder.getWidth();
    }

    synchronized int getHeight() {
        return decoder.getHeight();
    }

    synchronized boolean isReleased() {
        return decoder == null;
    }

    /**
     * Leaves decoder null, so isReleased returns true from then on.
     */
    synchronized void release() {
        if (decoder != null) {
            decoder.recycle();
        }
        decoder = null;
    }

    synchronized boolean isValid() {
        return decoder.isValid();
    }

    synchronized int getSize() {
        return decoder.getSize();
    }

    /**
     * compact runs before getSize, so the returned key is derived from the size after compaction.
     */
    synchronized long saveBitmap(Bitmap bmp) {
        decoder.add(bmp);
        decoder.compact();
        return decoder.storeKey(decoder.getSize());
    }


    synchronized void putBitmap(@IntRange(from = 0, to = Integer.MAX_VALUE) int byteCount,
                                Bitmap bitmap) {
        // The limit is set before the add, so the new bitmap is added under this byteCount.
        decoder.setLimit(byteCount);
        decoder.add(bitmap);
    }

    synchronized boolean flush() {
        decoder.clear();
        return true;
    }

    synchronized int getHits() {
        return decoder.getHits();
    }

    synchronized int getMisses() {
        return decoder.getMisses();
    }

    synchronized void trim() {

    }

    synchronized long getLimit() {
        return 0;
    }

    synchronized int getEvictions() {
        return decoder.getEvictions();
    }

    synchronized int getCapacity() {
        return decoder.getCapacity();
    }

    /**
     * Same value as getSize.
     */
    synchronized int getLength() {
        return decoder.getSize();
    }
}
