package support;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URLs for which the browser shows no certificate warning: those without a host that the
 * warning could name.
 */
public final class UrlBlockChecker {
    private UrlBlockChecker() {
    }

    public static boolean isBlocked(String url) {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(Uri.parse(url).getHost());
    }
}
