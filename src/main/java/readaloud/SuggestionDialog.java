package readaloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands text to the voice assistant app that reads it aloud. When no activity of that app takes
 * the read-aloud action, the suggestion is shown instead: its positive button opens the app's
 * store page.
 */
class SuggestionDialog {
    private static final String ACTION_READALOUD = "jp.co.weltalin.android.vassist.ACTION_READALOUD_ACTIVITY";
    private static final String ASSISTANT_PACKAGE = "jp.co.weltalin.android.vassist";

    /** True when the assistant can read {@code text}; otherwise the suggestion is shown and false returned. */
    static boolean canShow(final Activity activity, ReadAloudSuggestion suggestion, String text) {
        if (new Intent(ACTION_READALOUD).resolveActivity(activity.getPackageManager()) != null) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setIcon(suggestion.icon)
                .setTitle(suggestion.title)
                .setMessage(suggestion.message)
                .setPositiveButton(suggestion.positiveLabel, (dialog, which) -> openStore(activity))
                .setNegativeButton(suggestion.negativeLabel, null)
                .show();
        return false;
    }

    /** Starts the assistant's read-aloud screen with {@code text}; {@code mode} says how it reads. */
    static void showDialog(Activity activity, String text, Bundle extras, int mode, int requestCode) {
        Intent intent = new Intent(ACTION_READALOUD)
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra("mode", mode);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // The assistant went away between the check and the start: nothing is read.
        }
    }

    private static void openStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ASSISTANT_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            // No store app: nothing can be opened.
        }
    }
}
