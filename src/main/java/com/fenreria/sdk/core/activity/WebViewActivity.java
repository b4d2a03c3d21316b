/*
 * Builds its layout in code: an optional close bar, a horizontal progress bar and an AdWebView
 * filling the rest. It then sets the view up, wires its close listener to finish and loads the URL
 * from the intent extras.
 */
package com.fenreria.sdk.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenreria.sdk.AdWebView;
import com.fenreria.sdk.WebViewFactory;

/**
 * The in-app landing page: shows a URL in the SDK's web view, which the page can close.
 */
public class WebViewActivity extends Activity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_SHOW_TOP_BAR = "show_top_bar";

    private AdWebView webView;

    /**
     * showTopBar adds a bar with a close button above the page.
     */
    public static Intent createIntent(Context context, String url, boolean showTopBar) {
        return new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_SHOW_TOP_BAR, showTopBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // top stays null without the bar extra, and init accepts a null top.
        Button top = null;
        if (getIntent().getBooleanExtra(EXTRA_SHOW_TOP_BAR, false)) {
            top = new Button(this);
            top.setText(android.R.string.cancel);
            top.setOnClickListener(v -> finish());
            root.addView(top);
        }
        // The horizontal style draws the 0 to 100 progress that init's chrome client sets and
        // hides at 100.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progressBar);
        webView = WebViewFactory.create(this);
        // Height 0 with weight 1 gives the web view all the height left below the bars.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // init must run before setUrl, so JavaScript and the bridge are on before the page starts
        // loading. Setting the listener lets a page close call finish.
        webView.init(this, top, progressBar);
        webView.setListener(this::finish);
        webView.setUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Destroying the web view before super releases its resources while the activity is still
        // valid.
        webView.destroy();
        super.onDestroy();
    }
}
