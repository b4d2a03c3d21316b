package com.fenreria.sdk;

import android.content.Context;

/**
 * The web view of an ad's landing page: a CloseableWebView that the page can close.
 */
public class AdWebView extends CloseableWebView {
    public AdWebView(Context context) {
        super(context);
    }
}
