/*
 * Static factory that returns a new AdWebView for the given context.
 */
package com.fenreria.sdk;

import android.content.Context;

public class WebViewFactory {
    public static AdWebView create(Context context) {
        return new AdWebView(context);
    }
}
