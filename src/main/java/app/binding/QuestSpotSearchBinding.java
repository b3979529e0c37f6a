/*
 * Inflates or binds the fragment_quest_spot_search layout, whose NestedScrollView root contains a
 * section under id layout_quest_title. bind wraps that section in a QuestMessageBinding and stores
 * it as questTitle.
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

public final class QuestSpotSearchBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final QuestMessageBinding questTitle;

  private QuestSpotSearchBinding(@NonNull NestedScrollView rootView,
      @NonNull QuestMessageBinding questTitle) {
    this.rootView = rootView;
    this.questTitle = questTitle;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestSpotSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestSpotSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, reaches bind; parent only supplies
    // LayoutParams and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_quest_spot_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestSpotSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    View questTitle;
    int id;
    missingId: {
      id = R.id.layout_quest_title;
      questTitle = ViewBindings.findChildViewById(rootView, id);
      if (questTitle == null) {
        break missingId;
      }
      QuestMessageBinding binding_questTitle = QuestMessageBinding.bind(questTitle);

      // The NestedScrollView cast runs after the nested binding is built, so a root of another
      // class fails here with ClassCastException.
      return new QuestSpotSearchBinding((NestedScrollView) rootView, binding_questTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
