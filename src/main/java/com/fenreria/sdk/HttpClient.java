package com.fenreria.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HTTP requests of the SDK. Calls block: run them off the main thread.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;

    public static class HttpResponse<T> {
        public int code;
        /** The body: a String, or an open InputStream that the reader closes. */
        public T body;

        HttpResponse(int code, T body) {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * Sends the request; body, when not null, is posted as JSON. The answer's stream stays open.
     */
    public static HttpResponse<InputStream> open(String method, String url, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestMethod(method);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        return new HttpResponse<>(code, in);
    }

    /**
     * Sends the request and reads the whole answer as text.
     */
    public static HttpResponse<String> execute(String method, String url, String body, Map<String, String> headers) throws IOException {
        HttpResponse<InputStream> response = open(method, url, body, headers);
        if (response.body == null) {
            return new HttpResponse<>(response.code, "");
        }
        try (InputStream in = response.body) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new HttpResponse<>(response.code, out.toString("UTF-8"));
        }
    }
}
