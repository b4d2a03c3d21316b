/*
 * Wraps one BitmapBuffer loaded from a file and hands each call on to it under the object's lock,
 * so calls from several threads reach the buffer one at a time. The constructor loads the file,
 * and a failed open is turned into an AdException. release drops the buffer, and finalize calls it
 * when the object is collected. Methods other than release and isReleased use the buffer directly,
 * so they expect it not to have been released.
 */
package com.fenreria.sdk;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

final class BitmapFileCache {
    private BitmapBuffer buffer;

    /**
     * A missing file becomes AdException code 1 with the exception's message. A load result of 2
     * becomes AdException code 2. The file length is cast to int before it is passed to load.
     */
    BitmapFileCache(String fileName) throws AdException {
        buffer = new BitmapBuffer();
        File file = new File(fileName);
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            int rc = buffer.load(fis, (int)file.length());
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
            // The finally block runs the superclass finalizer even if release throws.
            release();
        } finally {
            super.finalize();
        }
    }

    synchronized int getWidth() {
        return buffer.getWidth();
    }

    synchronized int getHeight() {
        return buffer.getHeight();
    }

    synchronized boolean isReleased() {
        return buffer == null;
    }

    /**
     * Leaves buffer null, so isReleased returns true from then on.
     */
    synchronized void release() {
        if (buffer != null) {
            buffer.recycle();
        }
        buffer = null;
    }

    synchronized boolean isValid() {
        return buffer.isValid();
    }

    synchronized int getSize() {
        return buffer.getSize();
    }

    /**
     * The bitmap is added and the buffer compacted before the key is taken, so storeKey receives
     * the size after compaction.
     */
    synchronized long saveBitmap(Bitmap bmp) {
        buffer.add(bmp);
        buffer.compact();
        return buffer.storeKey(buffer.getSize());
    }


    synchronized void putBitmap(@IntRange(from = 0, to = Integer.MAX_VALUE) int byteCount,
                                Bitmap bitmap) {
        // The limit is set before the add, so that add is checked against the new byteCount.
        buffer.setLimit(byteCount);
        buffer.add(bitmap);
    }

    synchronized boolean flush() {
        buffer.clear();
        // The result is true whatever clear did.
        return true;
    }

    synchronized int getHits() {
        return buffer.getHits();
    }

    synchronized int getMisses() {
        return buffer.getMisses();
    }

    synchronized void trim() {

    }

    synchronized long getLimit() {
        return 0;
    }

    synchronized int getEvictions() {
        return buffer.getEvictions();
    }

    synchronized int getCapacity() {
        return buffer.getCapacity();
    }

    /**
     * Returns the same value as getSize.
     */
    synchronized int getLength() {
        return buffer.getSize();
    }
}
