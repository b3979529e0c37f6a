package jp.co.weltalin.android.commonbrowser.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Tells the URLs a page navigates to apart: pages the browser shows itself, and URLs that belong
 * to an app (Google Maps, Google Play, app links, and non-web schemes such as tel:, mailto: or
 * intent:). A match comes with the intent that opens the app.
 */
public class UrlClassifier {

    public enum Type {
        /** A web page that no app claims; the browser shows it. */
        WEB_URL,
        /** A web URL that an installed app claims (an app link). */
        APP_LINK,
        /** A URL of another scheme, for the app that handles it. */
        APP_SCHEME,
        WEB_URL_GOOGLE_MAPS,
        WEB_URL_GOOGLE_PLAY,
        /** market: or an intent: of an app that is not installed: its Play page. */
        GOOGLE_PLAY_FOR_INSTALL,
        /** Not a URL that can be opened (malformed, or a scheme only the WebView knows). */
        NONE,
    }

    public static class Classification {
        private final Type type;
        private final Intent intent;

        Classification(Type type, Intent intent) {
            this.type = type;
            this.intent = intent;
        }

        public Type getType() {
            return type;
        }

        /** The intent that opens the URL in its app; null when there is no match. */
        public Intent getIntent() {
            return intent;
        }

        /** True when the URL belongs to an app rather than to the browser. */
        public boolean isMatch() {
            return intent != null;
        }
    }

    private static final Set<String> WEBVIEW_SCHEMES = new HashSet<>(Arrays.asList(
            "file", "about", "javascript", "data", "blob", "content"));

    private final Context context;

    public UrlClassifier(Context context) {
        this.context = context;
    }

    public Classification classify(String url) {
        if (url == null) {
            return new Classification(Type.NONE, null);
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        switch (scheme) {
            case "http":
            case "https":
                return classifyWebUrl(uri);
            case "intent":
                return classifyIntentUrl(url);
            case "market":
                return new Classification(Type.GOOGLE_PLAY_FOR_INSTALL, viewIntent(uri));
            case "":
                return new Classification(Type.NONE, null);
            default:
                if (WEBVIEW_SCHEMES.contains(scheme)) {
                    return new Classification(Type.NONE, null);
                }
                return new Classification(Type.APP_SCHEME, viewIntent(uri));
        }
    }

    private Classification classifyWebUrl(Uri uri) {
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (host.equals("play.google.com") && path.startsWith("/store/apps")) {
            return appIfHandled(Type.WEB_URL_GOOGLE_PLAY, uri);
        }
        if (host.equals("maps.google.com") || host.equals("maps.app.goo.gl")
                || (host.matches("(www\\.)?google\\.[a-z.]+") && path.startsWith("/maps"))) {
            return appIfHandled(Type.WEB_URL_GOOGLE_MAPS, uri);
        }
        List<ResolveInfo> apps = appHandlers(viewIntent(uri));
        if (apps.isEmpty()) {
            return new Classification(Type.WEB_URL, null);
        }
        Intent intent = viewIntent(uri);
        if (apps.size() == 1) {
            intent.setPackage(apps.get(0).activityInfo.packageName);
        }
        return new Classification(Type.APP_LINK, intent);
    }

    private Classification appIfHandled(Type type, Uri uri) {
        Intent intent = viewIntent(uri);
        return appHandlers(intent).isEmpty() ? new Classification(Type.WEB_URL, null) : new Classification(type, intent);
    }

    private Classification classifyIntentUrl(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return new Classification(Type.NONE, null);
        }
        // A page may not aim at a given component of another app, only at what the intent says.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        String packageName = intent.getPackage();
        PackageManager pm = context.getPackageManager();
        if (packageName != null && ResolveInfoCompat.resolveActivity(pm, intent, 0) == null) {
            Intent market = viewIntent(Uri.parse("market://details?id=" + packageName));
            return new Classification(Type.GOOGLE_PLAY_FOR_INSTALL, market);
        }
        return new Classification(Type.APP_SCHEME, intent);
    }

    /**
     * Activities that open the intent's URL, leaving out this app and the browsers (the apps that
     * open any web page).
     */
    private List<ResolveInfo> appHandlers(Intent intent) {
        PackageManager pm = context.getPackageManager();
        Set<String> browsers = new HashSet<>();
        browsers.add(context.getPackageName());
        for (ResolveInfo info : ResolveInfoCompat.queryActivities(pm, viewIntent(Uri.parse("https://example.invalid/")), 0)) {
            if (info.activityInfo != null) {
                browsers.add(info.activityInfo.packageName);
            }
        }
        List<ResolveInfo> result = new ArrayList<>();
        for (ResolveInfo info : ResolveInfoCompat.queryActivities(pm, intent, 0)) {
            if (info.activityInfo != null && !browsers.contains(info.activityInfo.packageName)) {
                result.add(info);
            }
        }
        return result;
    }

    private static Intent viewIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }
}
