/*
 * Binds a titled list of words: bind finds a RecyclerView and a title TextView under the root,
 * casts the root to ConstraintLayout and exposes it through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class RelationalWordsBinding {

    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerRelationalWords;
    @NonNull
    public final TextView textTitle;

    private RelationalWordsBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull RecyclerView recyclerRelationalWords,
                                   @NonNull TextView textTitle) {
        this.rootView = rootView;
        this.recyclerRelationalWords = recyclerRelationalWords;
        this.textTitle = textTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RelationalWordsBinding bind(@NonNull View rootView) {
        // Two lookups in order. If the RecyclerView is missing, the title is never checked and the
        // message names recycler_relational_words.
        int id;
        missingId: {
            id = R.id.recycler_relational_words;
            RecyclerView recyclerRelationalWords = ViewBindings.findChildViewById(rootView, id);
            if (recyclerRelationalWords == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // The cast happens last, after both lookups, so a root that is not a ConstraintLayout
            // fails here with ClassCastException.
            return new RelationalWordsBinding((ConstraintLayout) rootView, recyclerRelationalWords,
                    textTitle);
        }
        // Resolves the failing ID to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
