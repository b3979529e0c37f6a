/*
 * Binds the widget quest fragment layout, a NestedScrollView whose only bound child is the title
 * section. bind finds that view and wraps it with QuestMessageBinding.bind; inflate, with or
 * without a parent, ends in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class QuestWidgetFragmentBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * クエストタイトル
   */
  @NonNull
  public final QuestMessageBinding layoutQuestTitle;

  private QuestWidgetFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull QuestMessageBinding layoutQuestTitle) {
    this.rootView = rootView;
    this.layoutQuestTitle = layoutQuestTitle;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestWidgetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestWidgetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_quest_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestWidgetFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_quest_title;
      View layoutQuestTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestTitle == null) {
        break missingId;
      }
      // Called only after the null check, so QuestMessageBinding.bind always gets a non-null view.
      QuestMessageBinding binding_layoutQuestTitle = QuestMessageBinding.bind(layoutQuestTitle);

      // The root must be a NestedScrollView; otherwise the cast throws ClassCastException.
      return new QuestWidgetFragmentBinding((NestedScrollView) rootView, binding_layoutQuestTitle);
    }
    // Only one id is looked up, so this path always reports layout_quest_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
