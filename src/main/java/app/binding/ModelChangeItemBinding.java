/*
 * Wraps an existing view tree with a ConstraintLayout root, exposing its three required child
 * views as typed final fields. bind is the only way to create one: it finds each child by id, in
 * order, and throws a NullPointerException naming the first id it cannot find. There is no inflate
 * method, so the caller must inflate the layout itself.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class ModelChangeItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageMaybeName;

  @NonNull
  public final TextView textFullModelChange;

  @NonNull
  public final TextView textMaybeName;

  private ModelChangeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageMaybeName, @NonNull TextView textFullModelChange,
      @NonNull TextView textMaybeName) {
    this.rootView = rootView;
    this.imageMaybeName = imageMaybeName;
    this.textFullModelChange = textFullModelChange;
    this.textMaybeName = textMaybeName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelChangeItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.image_maybe_name;
      ImageView imageMaybeName = ViewBindings.findChildViewById(rootView, id);
      if (imageMaybeName == null) {
        break missingId;
      }

      id = R.id.text_full_model_change;
      TextView textFullModelChange = ViewBindings.findChildViewById(rootView, id);
      if (textFullModelChange == null) {
        break missingId;
      }

      id = R.id.text_maybe_name;
      TextView textMaybeName = ViewBindings.findChildViewById(rootView, id);
      if (textMaybeName == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups succeed, so a root of another class
      // that has all three children fails with ClassCastException at this point.
      return new ModelChangeItemBinding((ConstraintLayout) rootView, imageMaybeName,
          textFullModelChange, textMaybeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
