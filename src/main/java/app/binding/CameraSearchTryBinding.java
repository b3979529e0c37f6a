/*
 * Inflates or binds the item_camera_search_try layout, a FrameLayout root holding a CardView and a
 * TopCropImageView, and exposes them as fields. bind looks for card_image and then image_item,
 * throwing a NullPointerException with the name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.screenshot_share.TopCropImageView;

public final class CameraSearchTryBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardImage;

  @NonNull
  public final TopCropImageView imageItem;

  private CameraSearchTryBinding(@NonNull FrameLayout rootView, @NonNull CardView cardImage,
      @NonNull TopCropImageView imageItem) {
    this.rootView = rootView;
    this.cardImage = cardImage;
    this.imageItem = imageItem;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraSearchTryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the item root that bind expects;
    // attaching, when requested, is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_camera_search_try, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraSearchTryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.card_image;
      CardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.image_item;
      TopCropImageView imageItem = ViewBindings.findChildViewById(rootView, id);
      if (imageItem == null) {
        break missingId;
      }

      // Casting the root to FrameLayout is left until both children are found, so a wrong root
      // class throws ClassCastException only when nothing is missing.
      return new CameraSearchTryBinding((FrameLayout) rootView, cardImage, imageItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
