/*
 * Robolectric tests of LinkOpener's link types and of the ad web view's JavaScript bridge. Type 1
 * opens WebViewActivity, and its page can close that activity through the bridge. Bridge calls
 * with an unknown method or namespace are ignored. A store link with no store app shows a toast.
 * An intent: link is rebuilt without its explicit component. The post helper drives the bridge by
 * reflection, and findWebView digs the web view out of the activity's view tree.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.bylbyjcsc.luckymarket.R;
import com.fenreria.sdk.core.activity.WebViewActivity;
import com.fenreria.sdk.tracker.LinkOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * F4 ad links and F6 the ad web view with its JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class FenreRiaLinksAndWebViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void inAppLinkOpensWebViewActivityWhosePageCanCloseIt() throws Exception {
        assertTrue(LinkOpener.openByType(app, "https://ads.example/landing", null, 1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        // setup takes the activity through create, start and resume, so that it builds its web
        // view and loads the page.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        CloseableWebView webView = findWebView(activity.getWindow().getDecorView());
        assertEquals("https://ads.example/landing", shadowOf((WebView) webView).getLastLoadedUrl());

        // The page's JavaScript calls the bridge: the close handler answers {} and closes.
        post(webView, "{\"namespace\":\"xblocal\",\"method\":\"close\",\"callbackId\":\"7\"}");
        // The reply runs as JavaScript that names the same callbackId "7" and passes an empty
        // object as its result.
        assertEquals("window.fenreriaBridgeCallback && window.fenreriaBridgeCallback(\"7\",{})",
                shadowOf((WebView) webView).getLastEvaluatedJavascript());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownBridgeCallIsDropped() throws Exception {
        CloseableWebView webView = new CloseableWebView(app);
        boolean[] closed = {false};
        webView.setListener(() -> closed[0] = true);
        // Only the bridge and the close listener matter here, so init is given nulls.
        webView.init(null, null, null);
        // The first call names a method other than close in the xblocal namespace. The second
        // names close in another namespace. Neither may close the view or answer.
        post(webView, "{\"namespace\":\"xblocal\",\"method\":\"open\",\"callbackId\":\"1\"}");
        post(webView, "{\"namespace\":\"other\",\"method\":\"close\",\"callbackId\":\"2\"}");
        assertFalse(closed[0]);
        // No JavaScript was evaluated, so neither call got a callback reply.
        assertNull(shadowOf((WebView) webView).getLastEvaluatedJavascript());
    }

    /** Calls the web view's JS bridge as the page's JavaScript does. */
    private static void post(WebView webView, String message) throws Exception {
        // Gets the object that the web view registered as its JavaScript interface under
        // BaseWebView.BRIDGE_NAME.
        Object bridge = shadowOf(webView).getJavascriptInterface(BaseWebView.BRIDGE_NAME);
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets reflection call postMessage even when the bridge class is not public.
        post.setAccessible(true);
        post.invoke(bridge, message);
        // Idling the main looper runs anything the call posted there before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void storeLinkWithoutStoreShowsNotInstalledToast() {
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // as on a device without a store app.
        shadowOf(app).checkActivities(true);
        // Type 2 with only a market link: openByType reports failure and shows the not-installed
        // tip as a toast.
        assertFalse(LinkOpener.openByType(app, null, "market://details?id=com.game", 2));
        assertEquals(app.getString(R.string.fenreria_app_no_install_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intentLinkLosesItsExplicitTarget() {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.example/x"));
        target.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.any.browser";
        info.activityInfo.name = "com.any.browser.Main";
        // A browsable https view intent has a registered handler, so buildIntent can resolve the
        // link it rebuilds.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(target, info);

        // The link names a component, yet the built intent must carry none and must have the
        // browsable category. So any activity that accepts browsable links can take it, not the
        // named one.
        Intent built = LinkOpener.buildIntent(app,
                "intent://ads.example/x#Intent;scheme=https;action=android.intent.action.VIEW;component=com.evil/.Steal;end");
        assertNotNull(built);
        assertNull(built.getComponent());
        assertTrue(built.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A link with a scheme that no activity handles gives null.
        assertNull(LinkOpener.buildIntent(app, "intent://nothing#Intent;scheme=zzz;end"));
    }

    /**
     * Depth-first search of the view tree for the first CloseableWebView, returning null when
     * there is none.
     */
    private static CloseableWebView findWebView(android.view.View view) {
        if (view instanceof CloseableWebView) {
            return (CloseableWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CloseableWebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
