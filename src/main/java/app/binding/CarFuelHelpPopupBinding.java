/*
 * Binds the views of the layout_car_fuel_consumption_help_popup layout: a close image, top and
 * bottom triangle images, and an inner ConstraintLayout. The inflate overloads inflate the layout
 * and pass its root to bind, which looks up each child by ID in a fixed order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class CarFuelHelpPopupBinding {
  /**
   * The FrameLayout passed to bind; it is a different view from rootContainer, which is the child
   * found under the root_view ID.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView imageTriangleBottom;

  @NonNull
  public final ImageView imageTriangleTop;

  /**
   * The ConstraintLayout with ID root_view, found inside the FrameLayout root rather than being
   * the root itself.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  private CarFuelHelpPopupBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeImage,
      @NonNull ImageView imageTriangleBottom, @NonNull ImageView imageTriangleTop,
      @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.imageTriangleBottom = imageTriangleBottom;
    this.imageTriangleTop = imageTriangleTop;
    this.rootContainer = rootContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarFuelHelpPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarFuelHelpPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets layout params come from it, while attaching is
    // left to the attachToParent flag; parent must be non-null when that flag is true.
    View root = inflater.inflate(R.layout.layout_car_fuel_consumption_help_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarFuelHelpPopupBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it holds the ID whose view was missing;
    // the binding is built only when all four views are found.
    missingId: {
      id = R.id.image_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, R.id.image_close);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.image_triangle_bottom;
      ImageView imageTriangleBottom = ViewBindings.findChildViewById(rootView, R.id.image_triangle_bottom);
      if (imageTriangleBottom == null) {
        break missingId;
      }

      id = R.id.image_triangle_top;
      ImageView imageTriangleTop = ViewBindings.findChildViewById(rootView, R.id.image_triangle_top);
      if (imageTriangleTop == null) {
        break missingId;
      }

      id = R.id.root_view;
      ConstraintLayout rootContainer = ViewBindings.findChildViewById(rootView, R.id.root_view);
      if (rootContainer == null) {
        break missingId;
      }

      return new CarFuelHelpPopupBinding((FrameLayout) rootView, closeImage, imageTriangleBottom,
          imageTriangleTop, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
