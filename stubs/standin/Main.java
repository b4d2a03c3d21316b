/*
 * Shared by the third-party SDK stand-ins in stubs/: posting their callbacks to the main looper,
 * and their one rule for keys and unit ids (non-empty works, empty fails).
 */
package standin;

import android.os.Handler;
import android.os.Looper;

public final class Main {
    private static Handler handler;

    private Main() {
    }

    public static synchronized void post(Runnable r) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    public static boolean ok(String keyOrId) {
        return keyOrId != null && !keyOrId.isEmpty();
    }
}
