package com.fenreria.sdk.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.fenreria.sdk.AdContent;
import com.fenreria.sdk.AdItem;
import com.fenreria.sdk.BrowserLauncher;
import com.fenreria.sdk.R;
import com.fenreria.sdk.core.activity.WebViewActivity;

public class LinkOpener {

    /**
     * Passes tryBrowser false, so the intent always goes to IntentLauncher and never to
     * BrowserLauncher.
     */
    public static boolean openUrl(Context context, String url) {
        return openUri(context, url, false);
    }

    public static Intent buildIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("intent://")) {
            try {
                // URI_INTENT_SCHEME reads the action, package and extras encoded in the link.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component and selector means only activities
                // that accept browsable links can receive it, not a specific class named in the
                // link.
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= 15) {
                    intent.setSelector(null);
                }
                PackageManager packageManager = context.getPackageManager();
                // Returns the intent only when at least one activity resolves it; otherwise
                // control falls through to null.
                if (packageManager.queryIntentActivities(intent, 0).size() > 0) {
                    return intent;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // illegal format, or no app installed to handle the intent
            return null;
        }
        // Plain URLs are not checked for a handler here; a missing handler shows up only when
        // launching.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void openAd(Context context, AdItem ad) {
        // throws on a null ad
        ad.toString();
        // Returns silently when the context, the content or the creative is missing.
        if (context == null || ad.getContent() == null || ad.getContent().getCreative() == null) {
            return;
        }
        AdContent.Creative creative = ad.getContent().getCreative();
        openByType(context, creative.getUrl(), creative.getMarketUrl(), creative.getLinkType());
    }

    public static boolean openWithApp(Context context, String pkg, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // An empty package leaves the intent open to any app that handles the URL.
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        // When the launch fails, a short toast with fenreria_app_no_install_tips is shown and false
        // is returned.
        boolean canJump = IntentLauncher.launch(context, intent);
        if (!canJump) {
            Toast.makeText(context, R.string.fenreria_app_no_install_tips, Toast.LENGTH_SHORT).show();
        }
        return canJump;
    }

    public static boolean openByType(Context context, String storeUrl, String appMarketUrl, int linkJumpType) {
        if (linkJumpType == 0) {
            // Type 0 sends http and https links to BrowserLauncher and anything else, such as a
            // custom scheme, through openUrl.
            if (!URLUtil.isHttpUrl(storeUrl) && !URLUtil.isHttpsUrl(storeUrl)) {
                return openUrl(context, storeUrl);
            }
            BrowserLauncher.getInstance(context).launchUrl(context, storeUrl);
            return true;
        }
        
        if (linkJumpType == 2) {
            // Type 2 targets the Google Play Store app with the market URL; the store URL is
            // ignored.
            return openWithApp(context, "com.android.vending", appMarketUrl);
            
        }
        if (linkJumpType == 1) {
            return IntentLauncher.launch(context,
                    WebViewActivity.createIntent(context, storeUrl, false));
        }

        // Any other link type, for example 3 or -1, falls back to openUrl with the store URL.
        return openUrl(context, storeUrl);
    }


    
    public static boolean openUri(Context context, String url, boolean tryBrowser) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (context == null) {
            return false;
        }
        Intent intent = buildIntent(context, url);
        if (intent == null) {
            return false;
        }
        if (tryBrowser 
            && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            PackageManager pm = context.getPackageManager();
            // BrowserLauncher is used only when more than one activity matches the view intent;
            // with a single match the intent is launched directly.
            if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 1) {
                BrowserLauncher.getInstance(context).launchUrl(context, url);
                return true;
            }
        }

        return IntentLauncher.launch(context, intent);
    }
}
