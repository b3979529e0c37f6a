package filechooser;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import jp.co.weltalin.android.commonbrowser.TabEventListener;

/**
 * Builds the intents of a page's file upload (input type=file) and hands the picked files back
 * to the page's callback when the chooser returns.
 */
public class FileChooserHelper {

    /** Which chooser the page gets. */
    public enum ChooserType {
        /** A content picker of the accepted type, with a plain document picker as the fallback. */
        CONTENT,
    }

    /** Takes the chooser's activity result. */
    public interface ChooserLauncher {
        void onActivityResult(Context context, int resultCode, Intent data);
    }

    private ValueCallback<Uri[]> pendingCallback;

    /** The listener is the tab's, told of permission results; this helper asks for none. */
    public FileChooserHelper(TabEventListener listener) {
    }

    public ChooserType getChooserType() {
        return ChooserType.CONTENT;
    }

    /**
     * Keeps the page's callback for the result and returns a picker of the accepted type.
     */
    public Intent createInitialIntent(ValueCallback<Uri[]> callback, String acceptType) {
        // A callback still waiting gets an empty answer, so its page is not left blocked.
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
        }
        pendingCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        return Intent.createChooser(intent, null);
    }

    /** The fallback when nothing handles the first intent: any openable document. */
    public Intent createPassThroughIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }

    /** The files an ACTION_GET_CONTENT / OPEN_DOCUMENT result names: one data Uri or a clip of several. */
    private static Uri[] chosenUris(Intent data) {
        if (data == null) {
            return null;
        }
        ClipData clip = data.getClipData();
        if (clip != null && clip.getItemCount() > 0) {
            Uri[] uris = new Uri[clip.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clip.getItemAt(i).getUri();
            }
            return uris;
        }
        return data.getData() == null ? null : new Uri[]{data.getData()};
    }

    /** Hands the chosen files (none when cancelled) to the waiting page once. */
    public ChooserLauncher getResultHandler() {
        return (context, resultCode, data) -> {
            ValueCallback<Uri[]> callback = pendingCallback;
            pendingCallback = null;
            if (callback == null) {
                return;
            }
            callback.onReceiveValue(resultCode == Activity.RESULT_OK ? chosenUris(data) : null);
        };
    }
}
