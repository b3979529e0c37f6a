/*
 * Binds the fragment_quest_similar_person layout, whose root must be a NestedScrollView, to its
 * title container. That container is wrapped in a QuestMessageBinding. Either inflate overload
 * builds the tree from that layout and hands the root to bind. bind requires layout_quest_title to
 * exist below the root and throws a NullPointerException naming it otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class QuestSimilarPersonBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Holds the nested binding built from the layout_quest_title view, not the view itself.
   */
  @NonNull
  public final QuestMessageBinding questTitle;

  private QuestSimilarPersonBinding(@NonNull NestedScrollView rootView,
      @NonNull QuestMessageBinding questTitle) {
    this.rootView = rootView;
    this.questTitle = questTitle;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root gets no container layout params and is not attached.
   */
  @NonNull
  public static QuestSimilarPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestSimilarPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a supplied parent only shapes layout params. A true
    // attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_quest_similar_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestSimilarPersonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only this container id is looked up here; checking the views inside it is left to
      // QuestMessageBinding.bind.
      id = R.id.layout_quest_title;
      View questTitleView = ViewBindings.findChildViewById(rootView, id);
      if (questTitleView == null) {
        break missingId;
      }
      // The title is an included layout with its own binding.
      QuestMessageBinding questTitle = QuestMessageBinding.bind(questTitleView);

      // The cast needs the fragment layout's root to be a NestedScrollView, or ClassCastException
      // is thrown.
      return new QuestSimilarPersonBinding((NestedScrollView) rootView, questTitle);
    }
    // The only id that can fail in this method is layout_quest_title, so the message always names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
