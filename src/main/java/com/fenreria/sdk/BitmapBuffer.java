package com.fenreria.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A decoded image and a list of bitmaps kept under a byte limit, for BitmapFileCache.
 */
class BitmapBuffer {
    private Bitmap image;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private int limit = Integer.MAX_VALUE;
    private int size;
    private int hits;
    private int misses;
    private int evictions;

    /** Reads length bytes and decodes them: 0 when done, 2 when they can't be read or decoded. */
    int load(InputStream in, int length) {
        try (InputStream input = in) {
            byte[] data = new byte[length];
            int read = 0;
            int n;
            while (read < length && (n = input.read(data, read, length - read)) != -1) {
                read += n;
            }
            image = BitmapFactory.decodeByteArray(data, 0, read);
        } catch (IOException e) {
            image = null;
        }
        return image != null ? 0 : 2;
    }

    int getWidth() {
        return image != null ? image.getWidth() : 0;
    }

    int getHeight() {
        return image != null ? image.getHeight() : 0;
    }

    boolean isValid() {
        return image != null && !image.isRecycled();
    }

    /** The bytes the kept bitmaps take. */
    int getSize() {
        return size;
    }

    int getHits() {
        return hits;
    }

    int getMisses() {
        return misses;
    }

    int getEvictions() {
        return evictions;
    }

    int getCapacity() {
        return limit;
    }

    void setLimit(int limit) {
        this.limit = limit;
    }

    /** A bitmap already kept counts a hit; a new one a miss, and it is kept. */
    void add(Bitmap bitmap) {
        if (bitmaps.contains(bitmap)) {
            hits++;
            return;
        }
        misses++;
        bitmaps.add(bitmap);
        size += bitmap.getByteCount();
    }

    /** Drops the oldest bitmaps until the kept ones fit the limit. */
    void compact() {
        while (size > limit && !bitmaps.isEmpty()) {
            size -= bitmaps.remove(0).getByteCount();
            evictions++;
        }
    }

    void clear() {
        bitmaps.clear();
        size = 0;
    }

    /** A key of the current contents: the count of kept bitmaps and their size. */
    long storeKey(int size) {
        return ((long) bitmaps.size() << 32) | (size & 0xffffffffL);
    }

    void recycle() {
        clear();
        if (image != null) {
            image.recycle();
            image = null;
        }
    }
}
