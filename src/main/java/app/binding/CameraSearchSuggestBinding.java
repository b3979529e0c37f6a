/*
 * Binds the item_camera_search_suggest layout, whose root is a ConstraintLayout, to typed fields,
 * inflating it first when inflate is used. bind checks required child ids in order and throws a
 * NullPointerException naming the first missing one. The container field is the root itself rather
 * than a looked-up child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class CameraSearchSuggestBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCreateSuggest;

  @NonNull
  public final ImageView icCameraSearchSuggest;

  @NonNull
  public final ImageView icClose;

  /**
   * Refers to the same object as rootView, both being the layout root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView textCameraSearchSuggest;

  private CameraSearchSuggestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCreateSuggest, @NonNull ImageView icCameraSearchSuggest,
      @NonNull ImageView icClose, @NonNull ConstraintLayout container,
      @NonNull TextView textCameraSearchSuggest) {
    this.rootView = rootView;
    this.btnCreateSuggest = btnCreateSuggest;
    this.icCameraSearchSuggest = icCameraSearchSuggest;
    this.icClose = icClose;
    this.container = container;
    this.textCameraSearchSuggest = textCameraSearchSuggest;
  }

  @NonNull
  public static CameraSearchSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item root rather than the parent;
    // parent, if given, only supplies LayoutParams, and addView below does the attaching. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_camera_search_suggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraSearchSuggestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_create_suggest;
      TextView btnCreateSuggest = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateSuggest == null) {
        break missingId;
      }

      id = R.id.ic_camera_search_suggest;
      ImageView icCameraSearchSuggest = ViewBindings.findChildViewById(rootView, id);
      if (icCameraSearchSuggest == null) {
        break missingId;
      }

      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      // The cast happens between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException before text_camera_search_suggest is checked, even if that view is
      // missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.text_camera_search_suggest;
      TextView textCameraSearchSuggest = ViewBindings.findChildViewById(rootView, id);
      if (textCameraSearchSuggest == null) {
        break missingId;
      }

      return new CameraSearchSuggestBinding((ConstraintLayout) rootView, btnCreateSuggest,
          icCameraSearchSuggest, icClose, container, textCameraSearchSuggest);
    }
    // Only reached by a break; id holds the id of the failed lookup, e.g. ic_close when that is
    // the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
