/*
 * Holds typed references to the views of the fragment_quest_pin_tab layout, whose root is a
 * NestedScrollView. inflate builds the tree and passes it to bind, which finds each required child
 * by id and throws, naming the id, at the first one missing. One child is an included layout,
 * stored as its own QuestMessageBinding rather than as a raw view.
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

public final class QuestPinTabBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final QuestMessageBinding questTitleLayout;

  @NonNull
  public final TextView textOpenTabList;

  private QuestPinTabBinding(@NonNull NestedScrollView rootView,
      @NonNull QuestMessageBinding questTitleLayout, @NonNull TextView textOpenTabList) {
    this.rootView = rootView;
    this.questTitleLayout = questTitleLayout;
    this.textOpenTabList = textOpenTabList;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestPinTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestPinTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same attach pattern: parent only supplies layout params, and the view is added by hand when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_quest_pin_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestPinTabBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.layout_quest_title;
      View layoutQuestTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestTitle == null) {
        break missingId;
      }
      // Only the included layout's root is checked here; its inner views are resolved by
      // QuestMessageBinding.bind, and anything that call throws passes straight out of this method
      // rather than through the missing-view path below.
      QuestMessageBinding questTitleLayout = QuestMessageBinding.bind(layoutQuestTitle);

      id = R.id.text_open_tab_list;
      TextView textOpenTabList = ViewBindings.findChildViewById(rootView, id);
      if (textOpenTabList == null) {
        break missingId;
      }

      return new QuestPinTabBinding((NestedScrollView) rootView, questTitleLayout, textOpenTabList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
