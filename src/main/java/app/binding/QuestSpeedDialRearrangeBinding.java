/*
 * Inflates or binds the fragment_quest_speed_dial_rearrange layout, a NestedScrollView root that
 * includes one nested section. bind finds that section by layout_quest_title and hands it to
 * QuestMessageBinding.bind, storing the nested binding instead of the raw view.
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

public final class QuestSpeedDialRearrangeBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final QuestMessageBinding questTitle;

  private QuestSpeedDialRearrangeBinding(@NonNull NestedScrollView rootView,
      @NonNull QuestMessageBinding questTitle) {
    this.rootView = rootView;
    this.questTitle = questTitle;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestSpeedDialRearrangeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no LayoutParams from one and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestSpeedDialRearrangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_quest_speed_dial_rearrange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestSpeedDialRearrangeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    View questTitle;
    int id;
    missingId: {
      id = R.id.layout_quest_title;
      questTitle = ViewBindings.findChildViewById(rootView, id);
      if (questTitle == null) {
        break missingId;
      }
      // Called only after the null check, since the nested bind is given the found view as its
      // root. Any exception it throws propagates out of this method before the NestedScrollView
      // cast is reached.
      QuestMessageBinding binding_questTitle = QuestMessageBinding.bind(questTitle);

      return new QuestSpeedDialRearrangeBinding((NestedScrollView) rootView, binding_questTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
