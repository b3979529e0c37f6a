/*
 * Binds a scrollable fragment layout that holds a nested message block and a text view, either
 * from an existing root or by inflating the layout first. The inflate overloads build the view
 * tree and hand it to bind. bind finds the two children, wraps the included block in its own
 * binding and casts the root to NestedScrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/**
 * FragmentQuestReadingNews.
 */
public final class QuestReadingNewsBinding {

    private final NestedScrollView rootView;

    @NonNull
    public final QuestMessageBinding questTitle;
    @NonNull
    public final TextView textTryReadingNews;

    private QuestReadingNewsBinding(@NonNull NestedScrollView rootView,
                                    @NonNull QuestMessageBinding questTitle,
                                    @NonNull TextView textTryReadingNews) {
        this.rootView = rootView;
        this.questTitle = questTitle;
        this.textTryReadingNews = textTryReadingNews;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static QuestReadingNewsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.layout_quest_title;
            View layoutQuestTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuestTitle == null) {
                break missingId;
            }
            // The included view is bound through its own binding class before the next lookup, so
            // its inner views are reached through questTitle's fields.
            QuestMessageBinding questTitle = QuestMessageBinding.bind(layoutQuestTitle);

            id = R.id.text_try_reading_news;
            TextView textTryReadingNews = ViewBindings.findChildViewById(rootView, id);
            if (textTryReadingNews == null) {
                break missingId;
            }

            // The root cast runs only after both lookups succeed, so a root that is not a
            // NestedScrollView throws ClassCastException rather than the missing-view error.
            return new QuestReadingNewsBinding((NestedScrollView) rootView, questTitle,
                    textTryReadingNews);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static QuestReadingNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuestReadingNewsBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, so the layout's own root comes back rather
        // than the parent, while a given parent still supplies the root's layout params. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_quest_reading_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
