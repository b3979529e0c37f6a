/*
 * Binds the fragment_quest_camera layout, whose root is a NestedScrollView holding a nested
 * quest-title binding and a TextView. inflate creates the layout without attaching it, optionally
 * adds it to parent by hand, then calls bind. bind finds each child by id, wraps
 * layout_quest_title with QuestMessageBinding, and throws naming the first missing id.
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

public final class QuestCameraBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final QuestMessageBinding layoutQuestTitle;

  @NonNull
  public final TextView textTryCamera;

  private QuestCameraBinding(@NonNull NestedScrollView rootView,
      @NonNull QuestMessageBinding layoutQuestTitle, @NonNull TextView textTryCamera) {
    this.rootView = rootView;
    this.layoutQuestTitle = layoutQuestTitle;
    this.textTryCamera = textTryCamera;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned and bound. parent may
    // still supply layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_quest_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestCameraBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.layout_quest_title;
      View layoutQuestTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestTitle == null) {
        break missingId;
      }
      // QuestMessageBinding.bind runs before text_try_camera is checked, so it is invoked even
      // when bind later throws for that id.
      QuestMessageBinding binding_layoutQuestTitle = QuestMessageBinding.bind(layoutQuestTitle);

      id = R.id.text_try_camera;
      TextView textTryCamera = ViewBindings.findChildViewById(rootView, id);
      if (textTryCamera == null) {
        break missingId;
      }

      return new QuestCameraBinding((NestedScrollView) rootView, binding_layoutQuestTitle,
          textTryCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
