/*
 * Robolectric tests of BitmapImageCodec. A first load downloads a 16-pixel-wide image from a local
 * FenreRiaServer and fills the disk cache. A second load of the same url is served without a
 * second request. A failed download ends in onComplete with no bitmap.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FenreRiaServer;
import testutil.Wait;

/**
 * F7 image loading: downloaded once from the stand-in FenreRia server, then read from the disk cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records what the codec's callback delivers; the tests poll these fields from the test
     * thread.
     */
    static class Result implements ResultCallback<Bitmap> {
        Bitmap bitmap;
        boolean completed;

        @Override
        public void onComplete() {
            completed = true;
        }

        @Override
        public void onResult(Bitmap result) {
            bitmap = result;
        }
    }

    @Test
    public void imageIsDownloadedCachedThenReadFromCache() throws Exception {
        String url = "http://127.0.0.1/images/ad.png";
        FenreRiaServer server = new FenreRiaServer();
        try {
            Result first = new Result();
            BitmapImageCodec.with(app).setUrl(url).setCallback(first).load();
            Wait.until(() -> first.bitmap != null, 10000);
            assertEquals(16, first.bitmap.getWidth());
            // The second load starts only once the disk cache holds the url, so it can find the
            // image there.
            Wait.until(() -> DiskCache.getInstance(app).get(url) != null, 5000);

            Result second = new Result();
            BitmapImageCodec.with(app).setUrl(url).setCallback(second).load();
            Wait.until(() -> second.bitmap != null, 10000);
            // One request under /images/ for two loads shows that the second image came from the
            // cache.
            assertEquals(1, server.requests("/images/").size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedDownloadEndsInOnComplete() {
        Result result = new Result();
        // No server is started in this test, so this download fails.
        BitmapImageCodec.with(app).setUrl("http://127.0.0.1/images/none.png").setCallback(result).load();
        Wait.until(() -> result.completed, 10000);
        // onComplete ran without onResult ever giving a bitmap.
        assertTrue(result.bitmap == null);
    }
}
