/*
 * Builds the texts and optional icon for a read-aloud suggestion and decides whether to show the
 * dialog. showWithBundle resolves a ReadAloudSuggestion from the caller's Bundle, or from built-in
 * defaults when the Bundle is null, then asks SuggestionDialog.canShow and, only if that returns
 * true, calls SuggestionDialog.showDialog. show is the same path with no Bundle.
 */
package readaloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

public class ReadAloudSuggest {

    /**
     * Has no icon, and its four strings are the same literals used as fallbacks in
     * suggestionFromBundle, so the two paths agree whenever a key is absent.
     */
    private static ReadAloudSuggestion defaultSuggestion() {
        return new ReadAloudSuggestion(null,
                "\u8aad\u307f\u4e0a\u3052\u6a5f\u80fd",
                "\u8aad\u307f\u4e0a\u3052\u6a5f\u80fd\u3092\u5229\u7528\u3059\u308b\u306b\u306f\u3001\u6700\u65b0\u7248\u306e\u300c\u97f3\u58f0\u30a2\u30b7\u30b9\u30c8\u300d\u3092\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3059\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002\n\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3059\u308b\u3068\u3001\u6b21\u56de\u304b\u3089\u97f3\u58f0\u30a2\u30b7\u30b9\u30c8\u304c\u30a6\u30a7\u30d6\u30da\u30fc\u30b8\u3092\u97f3\u58f0\u3067\u8aad\u307f\u4e0a\u3052\u3066\u304f\u308c\u307e\u3059\u3002",
                "\u8a73\u3057\u304f\u306f\u3053\u3061\u3089",
                "\u5229\u7528\u3057\u306a\u3044");
    }

    /**
     * A null Bundle gives the defaults; a non-null but empty Bundle goes through
     * suggestionFromBundle, where every lookup falls back to the same literals, giving matching
     * texts.
     */
    static ReadAloudSuggestion resolveSuggestion(Activity activity, Bundle data) {
        return (data != null)
                ? suggestionFromBundle(activity, data) : defaultSuggestion();
    }

    static ReadAloudSuggestion suggestionFromBundle(Activity activity, Bundle data) {
        // Null when the key is absent, and then the icon stays null, as in the default suggestion.
        Bitmap iconBitmap = data.getParcelable("key_suggest_icon");
        BitmapDrawable icon = (iconBitmap != null)
                ? new BitmapDrawable(activity.getResources(), iconBitmap) : null;

        // Each getString uses its fallback only when the key is absent or its value is null; an
        // empty string stored under a key is used as given.
        return new ReadAloudSuggestion(icon,
                data.getString("key_suggest_title",
                        "\u8aad\u307f\u4e0a\u3052\u6a5f\u80fd"),
                data.getString("key_suggest_message",
                        "\u8aad\u307f\u4e0a\u3052\u6a5f\u80fd\u3092\u5229\u7528\u3059\u308b\u306b\u306f\u3001\u6700\u65b0\u7248\u306e\u300c\u97f3\u58f0\u30a2\u30b7\u30b9\u30c8\u300d\u3092\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3059\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002\n\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3059\u308b\u3068\u3001\u6b21\u56de\u304b\u3089\u97f3\u58f0\u30a2\u30b7\u30b9\u30c8\u304c\u30a6\u30a7\u30d6\u30da\u30fc\u30b8\u3092\u97f3\u58f0\u3067\u8aad\u307f\u4e0a\u3052\u3066\u304f\u308c\u307e\u3059\u3002"),
                data.getString("key_suggest_btn_ok",
                        "\u8a73\u3057\u304f\u306f\u3053\u3061\u3089"),
                data.getString("key_suggest_btn_cancel",
                        "\u5229\u7528\u3057\u306a\u3044")
        );
    }

    public static void show(String fragmentTag, Activity activity, int requestCode) {
        showWithBundle(fragmentTag, activity, null, requestCode);
    }

    public static void showWithBundle(String fragmentTag, Activity activity, Bundle data, int requestCode) {
        ReadAloudSuggestion suggestion = resolveSuggestion(activity, data);
        // The suggestion is built before this check and handed to canShow with the tag, so the
        // dialog is shown only when that call returns true.
        if (SuggestionDialog.canShow(activity, suggestion, fragmentTag)) {
            SuggestionDialog.showDialog(activity, fragmentTag,
                    null,
                    2, requestCode);
        }
    }
}
