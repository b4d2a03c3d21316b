/*
 * Picks the package of a browser that can serve Custom Tabs, or null when none can. Every app that
 * opens a plain http link counts as a browser, and only those that also resolve the Custom Tabs
 * connection service are candidates.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsService;

import java.util.List;

/**
 * Finds the package of a browser that offers the Custom Tabs service: Chrome when it does, else the
 * default browser when it does, else the first one that does.
 */
public class ChromePackageResolver {
    private static final String CHROME = "com.android.chrome";

    public static String resolve(Context context) {
        PackageManager pm = context.getPackageManager();
        // The example http address only serves to ask the package manager which apps handle web
        // links.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultInfo = pm.resolveActivity(view, 0);
        String defaultBrowser = defaultInfo != null && defaultInfo.activityInfo != null ? defaultInfo.activityInfo.packageName : null;
        String first = null;
        boolean defaultSupports = false;
        List<ResolveInfo> browsers = pm.queryIntentActivities(view, 0);
        for (ResolveInfo info : browsers) {
            String pkg = info.activityInfo.packageName;
            Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg);
            // Browsers without the Custom Tabs service are skipped entirely.
            if (pm.resolveService(service, 0) == null) {
                continue;
            }
            if (CHROME.equals(pkg)) {
                return pkg;
            }
            if (pkg.equals(defaultBrowser)) {
                defaultSupports = true;
            }
            if (first == null) {
                first = pkg;
            }
        }
        // Example: with browsers [B default with service, C with service], B is returned. With [C
        // with service, D default without service], C is returned. A Chrome with the service wins
        // at once, wherever it is in the list.
        return defaultSupports ? defaultBrowser : first;
    }
}
