/*
 * Swaps a host for one taken from the hosts map. getEasylogHost looks up the fixed "easylog" key,
 * and getCustomHost looks up the host part of a given URL. Both return null in three cases: no map
 * is set, the shared config's publisherFlag prints as "0", or the mapped value has no dot or
 * starts with one.
 */
package com.fenreria.sdk.tracker;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

class CustomHostResolver {
    private Map<String, String> hosts;

    /**
     * Same publisherFlag and dot rules as getCustomHost, but keyed by the literal "easylog" rather
     * than by a URL's host.
     */
    public String getEasylogHost() {
        if (hosts == null) {
            return null;
        }
        if (SdkConfig.getInstance().publisherFlag != null) {
            if ("0".equals(SdkConfig.getInstance().publisherFlag.toString())) {
                Log.e("FenreRia", "invalid publisher, don't use custom host");
                return null;
            }
        }
        String host = hosts.get("easylog");
        // A value needs at least one dot and must not begin with one. For example, "log.example"
        // passes, while "localhost" and ".example" both give null.
        if (host != null && host.contains(".") && !host.startsWith(".")) {
            return host;
        }
        return null;
    }

    public String getCustomHost(String uri) {
        if (hosts == null) {
            return null;
        }
        if (SdkConfig.getInstance().publisherFlag != null) {
            if ("0".equals(SdkConfig.getInstance().publisherFlag.toString())) {
                Log.e("FenreRia", "invalid publisher, don't use custom host");
                return null;
            }
        }
        String host = null;
        try {
            host = new URL(uri).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (host == null) {
            return null;
        }
        String result = hosts.get(host);
        if (result != null && result.contains(".") && !result.startsWith(".")) {
            return result;
        }
        return null;
    }
}
