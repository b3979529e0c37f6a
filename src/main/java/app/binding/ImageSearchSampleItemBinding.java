/*
 * Binds the image search sample item layout, a FrameLayout holding one image view. inflate builds
 * it and calls bind, which returns the binding when the image is found and otherwise throws with
 * the image's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class ImageSearchSampleItemBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * 画像
   */
  @NonNull
  public final ImageView imageItem;

  private ImageSearchSampleItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageItem) {
    this.rootView = rootView;
    this.imageItem = imageItem;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageSearchSampleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; it receives the root only when
    // attachToParent is true, and it must then be non-null.
    View root = inflater.inflate(R.layout.item_image_search_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageSearchSampleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_item;
      ImageView imageItem = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageItem == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view of another class throws
      // ClassCastException.
      return new ImageSearchSampleItemBinding((FrameLayout) rootView, imageItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
