/*
 * Binds a scrollable bookmark screen whose root is a NestedScrollView. Its only required child,
 * found under layout_quest_title, is itself bound through QuestMessageBinding. inflate builds the
 * view tree from fragment_quest_bookmark and delegates to bind, which throws if that child is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/** The type Quest bookmark binding. */
public final class QuestBookmarkBinding {
  @androidx.annotation.NonNull private final NestedScrollView rootView;

  /**
   * Named questTitle, yet filled from the view with ID layout_quest_title.
   */
  @androidx.annotation.NonNull public final QuestMessageBinding questTitle;

  private QuestBookmarkBinding(
      @androidx.annotation.NonNull NestedScrollView rootView,
      @androidx.annotation.NonNull QuestMessageBinding questTitle) {
    this.rootView = rootView;
    this.questTitle = questTitle;
  }

  @androidx.annotation.NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static QuestBookmarkBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    // Short form: no parent for layout parameters and no attaching.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static QuestBookmarkBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's own root rather than parent;
    // addView below then attaches it when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_quest_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static QuestBookmarkBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_quest_title;
      View layoutQuestTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestTitle == null) {
        break missingId;
      }
      // QuestMessageBinding.bind resolves its own children under the found view and may throw for
      // IDs of its own.
      QuestMessageBinding binding____layoutquestTitle = QuestMessageBinding.bind(layoutQuestTitle);


      return new QuestBookmarkBinding((NestedScrollView) rootView, binding____layoutquestTitle
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
