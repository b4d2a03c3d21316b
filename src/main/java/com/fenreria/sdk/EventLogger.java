package com.fenreria.sdk;

import android.app.Application;

import com.fenreria.sdk.tracker.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's event log. Events are kept and posted in batches to the provider's server URL, signed
 * over the request body. Until the provider has a URL (no config yet) events are kept for the next
 * batch; a failed post keeps them too.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";
    /** A batch is sent this long after its first event, or at once by flush. */
    static final long BATCH_DELAY_MS = 10000;

    private static final Gson gson = new Gson();
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private static final List<BaseRequest> queue = new ArrayList<>();
    private static Provider provider;
    private static Future<?> batchTimer;

    public interface Provider {
        boolean shouldSend(BaseRequest event);

        Map<String, Object> getCommonParams();

        Map<String, String> getHeaders(String key);

        /** The URL to post a body to, signed over key (the body); null while none is known. */
        String getServerUrl(String key);

        String getProcessName();
    }

    public static synchronized void init(Application application, Provider provider) {
        EventLogger.provider = provider;
    }

    /**
     * Keeps the event and starts a batch timer if none runs; this also resumes logging after pause.
     */
    static synchronized void log(BaseRequest event) {
        if (provider == null || !provider.shouldSend(event)) {
            return;
        }
        queue.add(event);
        if (batchTimer == null) {
            batchTimer = executor.schedule(EventLogger::send, BATCH_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Sends the kept events now. */
    public static synchronized void flush() {
        pause();
        executor.execute(EventLogger::send);
    }

    /** Stops the batch timer; the next event starts a new one. */
    public static synchronized void pause() {
        if (batchTimer != null) {
            batchTimer.cancel(false);
            batchTimer = null;
        }
    }

    private static void send() {
        List<BaseRequest> events;
        Provider p;
        synchronized (EventLogger.class) {
            batchTimer = null;
            p = provider;
            if (p == null || queue.isEmpty()) {
                return;
            }
            events = new ArrayList<>(queue);
            queue.clear();
        }
        JsonObject body = gson.toJsonTree(p.getCommonParams()).getAsJsonObject();
        body.addProperty("process", p.getProcessName());
        JsonArray list = new JsonArray();
        for (BaseRequest event : events) {
            JsonObject item = new JsonObject();
            item.addProperty("module", event.getModuleName());
            item.addProperty("event", event.getEventName());
            item.add("data", gson.toJsonTree(event));
            list.add(item);
        }
        body.add("events", list);
        String json = body.toString();
        String url = p.getServerUrl(json);
        boolean sent = false;
        if (url != null) {
            try {
                sent = HttpClient.execute("POST", url, json, p.getHeaders(json)).code == 200;
            } catch (Exception e) {
                Logger2.logError(TAG, "post failed: " + e.getMessage());
            }
        }
        if (!sent) {
            synchronized (EventLogger.class) {
                queue.addAll(0, events);
            }
        }
    }
}
