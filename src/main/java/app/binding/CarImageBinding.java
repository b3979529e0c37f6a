/*
 * Binds the item_car_image layout, a CardView root with one required ImageView, and can inflate it
 * first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class CarImageBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imageCarThumb;

  private CarImageBinding(@NonNull CardView rootView, @NonNull ImageView imageCarThumb) {
    this.rootView = rootView;
    this.imageCarThumb = imageCarThumb;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CarImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_car_image, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarImageBinding bind(@NonNull View rootView) {
    // With a single lookup there is no labeled block; the id constant is repeated in the error
    // path instead of kept in a variable.
    ImageView imageCarThumb =
        ViewBindings.findChildViewById(rootView, R.id.image_car_thumb);
    if (imageCarThumb == null) {
      String missingId = rootView.getResources().getResourceName(R.id.image_car_thumb);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The CardView cast runs only after image_car_thumb was found, so a root of another class
    // throws ClassCastException here.
    return new CarImageBinding((CardView) rootView, imageCarThumb);
  }
}
