/*
 * Binds the fragment_quest_baum_ring layout, a NestedScrollView root, to a single nested
 * QuestMessageBinding for its title block. inflate creates the view tree and hands it to bind,
 * which throws if the title block is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class BaumRingFragmentBinding {
    private final NestedScrollView rootView;
    public final QuestMessageBinding questTitle;

    private BaumRingFragmentBinding(NestedScrollView rootView, QuestMessageBinding questTitle) {
        this.rootView = rootView;
        this.questTitle = questTitle;
    }

    public NestedScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent, so the root is inflated unattached and without a parent to build its
     * layout parameters from.
     */
    public static BaumRingFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BaumRingFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_quest_baum_ring, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BaumRingFragmentBinding bind(View rootView) {
        int id = R.id.layout_quest_title;
        // findChildViewById searches the root's descendants, not the root itself, so the title
        // block must sit below the scroll view.
        View layoutQuestTitle = ViewBindings.findChildViewById(rootView, id);
        if (layoutQuestTitle != null) {
            QuestMessageBinding questTitle = QuestMessageBinding.bind(layoutQuestTitle);
            return new BaumRingFragmentBinding((NestedScrollView) rootView, questTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
