/*
 * Robolectric test of LinkOpener.openByType with type 0. It registers a browser that both handles
 * web links and declares the Custom Tabs service, then checks that the link opens as a custom tab
 * after the launcher binds that service.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.fenreria.sdk.tracker.LinkOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * F5 custom tabs. A class of its own: the SDK's browser launcher is process-wide, and it binds
 * the browser's service only when it is made.
 */
@RunWith(RobolectricTestRunner.class)
public class FenreRiaCustomTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webLinkOpensCustomTabOfBrowserThatOffersTheService() {
        String browser = "com.browser.tabs";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = browser;
        info.activityInfo.name = browser + ".Main";
        // The browser is registered as a handler for a plain http view intent, so the launcher can
        // find a browser for web links.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, info);
        ComponentName service = new ComponentName(browser, browser + ".TabsService");
        // The service with the Custom Tabs action filter is what marks this browser as offering
        // the service.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));

        // With type 0 and a web link, openByType must report success.
        assertTrue(LinkOpener.openByType(app, "https://ads.example/offer", null, 0));
        // The launcher bound the browser's Custom Tabs service, then opened the tab.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://ads.example/offer"), tab.getData());
        // CustomTabsIntent puts EXTRA_SESSION into its launch intent, so its presence shows that
        // this activity start came from the custom-tab path and not from a plain view intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
