/*
 * Binds the washing mark quest fragment layout: a NestedScrollView with one text view and a title
 * section that is wrapped in its own QuestMessageBinding. inflate creates the layout and calls
 * bind. bind finds the title view, binds it through QuestMessageBinding.bind, then finds the text
 * view, throwing with the first missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class QuestWashingMarkFragmentBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * クエストタイトル
   */
  @NonNull
  public final QuestMessageBinding layoutQuestTitle;

  @NonNull
  public final TextView textTryWashingMark;

  private QuestWashingMarkFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull QuestMessageBinding layoutQuestTitle, @NonNull TextView textTryWashingMark) {
    this.rootView = rootView;
    this.layoutQuestTitle = layoutQuestTitle;
    this.textTryWashingMark = textTryWashingMark;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestWashingMarkFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the returned root is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestWashingMarkFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_quest_washing_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestWashingMarkFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_quest_title;
      View layoutQuestTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestTitle == null) {
        break missingId;
      }
      // The nested binding is built only after the title view is known to be non-null, and before
      // text_try_washing_mark is looked up, so this step has already run when that later check
      // fails.
      QuestMessageBinding binding_layoutQuestTitle = QuestMessageBinding.bind(layoutQuestTitle);

      id = R.id.text_try_washing_mark;
      TextView textTryWashingMark = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTryWashingMark == null) {
        break missingId;
      }

      return new QuestWashingMarkFragmentBinding((NestedScrollView) rootView,
          binding_layoutQuestTitle, textTryWashingMark);
    }
    // id still holds the last lookup made, so the message names whichever of the two ids came back
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
