/*
 * Binds the fragment_quest_adjust_text_size layout to typed fields: a nested QuestMessageBinding
 * for the title block and one TextView. Both inflate overloads end in bind, which either returns a
 * fully populated instance or throws, so callers never receive a binding with missing views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class AdjustTextSizeFragmentBinding {
    private final NestedScrollView rootView;
    public final QuestMessageBinding questTitle;
    public final TextView textTryAdjustTextsize;

    private AdjustTextSizeFragmentBinding(NestedScrollView rootView, QuestMessageBinding questTitle, TextView textTryAdjustTextsize) {
        this.rootView = rootView;
        this.questTitle = questTitle;
        this.textTryAdjustTextsize = textTryAdjustTextsize;
    }

    public NestedScrollView getRoot() {
        return this.rootView;
    }

    public static AdjustTextSizeFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, and the root is added here instead, so parent
     * must be non-null whenever attachToParent is true.
     */
    public static AdjustTextSizeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_quest_adjust_text_size, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdjustTextSizeFragmentBinding bind(View rootView) {
        int id = R.id.layout_quest_title;
        View layoutQuestTitle = ViewBindings.findChildViewById(rootView, id);
        if (layoutQuestTitle != null) {
            // The title block is bound by its own binding, so a child missing inside it throws
            // from QuestMessageBinding.bind with that inner id rather than reaching the throw
            // below.
            QuestMessageBinding questTitle = QuestMessageBinding.bind(layoutQuestTitle);
            id = R.id.text_try_adjust_textsize;
            TextView textTryAdjustTextsize = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTryAdjustTextsize != null) {
                return new AdjustTextSizeFragmentBinding((NestedScrollView) rootView, questTitle, textTryAdjustTextsize);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
