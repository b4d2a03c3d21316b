package com.fenreria.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.safedk.android.utils.Logger;

import java.util.List;

/**
 * Holds one Custom Tabs connection for the process, used to warm up, prefetch and open URLs.
 */
public class BrowserLauncher implements CustomTabsListener {
    private final static String TAG = "v";
    private CustomTabsSession session;
    private CustomTabsServiceConnection connection;
    private CustomTabsClient client;
    private String packageName;
    /**
     * init and getInstance take no lock, so the first call should come from a single thread.
     */
    private static BrowserLauncher instance;
    List<Bundle> prefetchExtras = null;
    private boolean warmedUp;
    private Uri pendingUri;


    static String getTag() {
        return TAG;
    }

    /**
     * Creates or retrieves an existing CustomTabsSession.
     *
     * @return the session, or null if no client is connected.
     */
    private CustomTabsSession getSession() {
        // Without a client the session is dropped, so a new one is made from the next connected
        // client.
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(new NavigationCallback());
            Checks.checkNotNull(session);
        }
        return session;
    }

    private static class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.w(BrowserLauncher.getTag(), "onNavigationEvent: Code = " + navigationEvent);
        }
    }

    private BrowserLauncher(Context context) {
        initPackageName(context);
    }

    /**
     * Binds only while no connection is held and a browser package was resolved. A failed bind
     * clears connection.
     */
    private void bindService(Context context) {
        if (client != null || connection != null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        connection = new CustomTabsConnection(this);
        // The application context keeps the binding independent of the caller's lifetime.
        boolean result = CustomTabsClient.bindCustomTabsService(context.getApplicationContext(),
                packageName, connection);
        if (!result) {
            connection = null;
        }

    }

    /**
     * Resolves the package again on every call, then tries to bind.
     */
    private void initPackageName(Context context) {
        packageName = ChromePackageResolver.resolve(context);
        bindService(context);
    }

    private void mayLaunchPrefetch() {
        CustomTabsSession session = getSession();
        if (client != null && session != null) {
            // prefetchExtras stays null unless something in the package assigns it.
            session.mayLaunchUrl(pendingUri, null, prefetchExtras);
        }
    }

    /**
     * Creates the single instance, which binds the custom tabs service.
     */
    public static void init(Context context) {
        if (instance != null) {
            return;
        }
        instance = new BrowserLauncher(context);
    }

    @Override
    public void onServiceDisconnected() {
        // With client null, getSession returns null. The binding stays, and the service connects
        // it again when it restarts.
        client = null;
    }

    /**
     * Service connected and warming up.
     * @param client A dynamically created CustomTabsClient.
     */
    @Override
    public void onServiceConnected(CustomTabsClient client) {
        this.client = client;
        if (client != null) {
            // Records whether warmup succeeded. prefetch does nothing until it has.
            warmedUp = client.warmup(0);
        }
    }

    /**
     * Prefetches the url if the service is connected and warmed up,
     * otherwise binds the service when no binding is held.
     */
    public void prefetch(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;

        // While unconnected or not warmed up, the URL is dropped rather than queued. Only a later
        // call can prefetch it.
        if (client == null || !warmedUp) {
            initPackageName(context);
            return;
        }
        // Surrounding whitespace is trimmed before parsing.
        pendingUri = Uri.parse(url.trim());
        mayLaunchPrefetch();
    }

    /**
     * Returns the single instance, creating it if needed.
     */
    public static BrowserLauncher getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Launches the given URL in a custom tab.
     *
     * @param context Context to start from; a new task is used if it is not an Activity
     * @param url     The string with the url to be opened
     */
    public void launchUrl(Context context, String url) {
        try {
            // Use a CustomTabsIntent.Builder to configure CustomTabsIntent.
            // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
            // and launch the desired Url with CustomTabsIntent.launchUrl()
            CustomTabsSession session = getSession();
            // A null session still builds a plain intent with no session attached.
            CustomTabsIntent intent = new CustomTabsIntent.Builder(session)
                    .build();
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or startActivity throws.
                intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Uri uri = Uri.parse(url.trim());
            BrowserLauncher.launchCustomTab(intent, context, uri);
        } catch (ActivityNotFoundException e) {
            // There's no suitable Activity for given intent.
            Toast.makeText(context, "Sorry, we couldn't find any browser app", Toast.LENGTH_SHORT).show();
        }
    }
    public static void launchCustomTab(CustomTabsIntent customTabsIntent, Context context, Uri uri) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        // A null uri opens nothing.
        if(uri == null)return;
        customTabsIntent.launchUrl(context, uri);
    }
}
