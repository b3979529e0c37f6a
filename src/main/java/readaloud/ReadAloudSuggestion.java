package readaloud;

import android.graphics.drawable.Drawable;

/** What the read-aloud suggestion shows: an icon (may be null), a title, a message and two button labels. */
class ReadAloudSuggestion {
    final Drawable icon;
    final String title;
    final String message;
    final String positiveLabel;
    final String negativeLabel;

    ReadAloudSuggestion(Drawable icon, String title, String message, String positiveLabel, String negativeLabel) {
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
    }
}
