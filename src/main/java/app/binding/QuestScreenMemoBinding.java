/*
 * Binds the fragment_quest_screen_memo layout, whose root must be a NestedScrollView, to one
 * child: the title container. That container is wrapped in a QuestMessageBinding. The inflate
 * overloads build the tree from that layout and call bind. bind fails with a NullPointerException
 * naming layout_quest_title when that id is absent below the root.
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

public final class QuestScreenMemoBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A nested binding object rather than a view, produced by QuestMessageBinding.bind from the
   * layout_quest_title view.
   */
  @NonNull
  public final QuestMessageBinding questTitle;

  private QuestScreenMemoBinding(@NonNull NestedScrollView rootView,
      @NonNull QuestMessageBinding questTitle) {
    this.rootView = rootView;
    this.questTitle = questTitle;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container layout params apply and the view stays detached.
   */
  @NonNull
  public static QuestScreenMemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestScreenMemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here. Attaching is done by hand and needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_quest_screen_memo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestScreenMemoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the presence of this one id is checked here; the views inside the title are left to
      // QuestMessageBinding.bind.
      id = R.id.layout_quest_title;
      View questTitleView = ViewBindings.findChildViewById(rootView, id);
      if (questTitleView == null) {
        break missingId;
      }
      // The title is an included layout with its own binding.
      QuestMessageBinding questTitle = QuestMessageBinding.bind(questTitleView);

      // Throws ClassCastException if the layout root is not a NestedScrollView.
      return new QuestScreenMemoBinding((NestedScrollView) rootView, questTitle);
    }
    // Only reached when layout_quest_title is missing, so the message always ends with
    // id/layout_quest_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
