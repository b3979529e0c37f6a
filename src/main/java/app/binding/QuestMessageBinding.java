/*
 * Binds a view tree with a LinearLayout root to a message container and two TextViews, the title
 * and the message text. It has only bind, and the quest fragment bindings call it on their
 * included title block, so its lookups run inside theirs.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class QuestMessageBinding {
    public final LinearLayout layoutQuestMsg;
    private final LinearLayout rootView;
    public final TextView textQuestMsg;
    public final TextView textQuestTitle;

    private QuestMessageBinding(LinearLayout rootView, LinearLayout layoutQuestMsg, TextView textQuestMsg, TextView textQuestTitle) {
        this.rootView = rootView;
        this.layoutQuestMsg = layoutQuestMsg;
        this.textQuestMsg = textQuestMsg;
        this.textQuestTitle = textQuestTitle;
    }

    /**
     * rootView must be a LinearLayout or the cast at construction throws; a missing child throws
     * NullPointerException whose text comes from getResourceName, in package:id/name form.
     */
    public static QuestMessageBinding bind(View rootView) {
        int id = R.id.layout_quest_msg;
        LinearLayout layoutQuestMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutQuestMsg != null) {
            id = R.id.text_quest_msg;
            TextView textQuestMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textQuestMsg != null) {
                id = R.id.text_quest_title;
                TextView textQuestTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (textQuestTitle != null) {
                    return new QuestMessageBinding((LinearLayout) rootView, layoutQuestMsg, textQuestMsg, textQuestTitle);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
