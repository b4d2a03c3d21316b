package com.fenreria.sdk;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Lazy HTTP reads: nothing is sent until the returned Callable is called.
 */
public class ValueSource {
    public static Callable<HttpClient.HttpResponse<InputStream>> of(String url) {
        return () -> HttpClient.open("GET", url, null, null);
    }

    public static Callable<HttpClient.HttpResponse<String>> get(String url, Map<String, String> headers) {
        return () -> HttpClient.execute("GET", url, null, headers);
    }
}
