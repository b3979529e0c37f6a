/*
 * Binds an already-inflated search box header, whose root is a MaterialCardView, to typed fields;
 * the caller inflates it and passes the root to bind. card is the root itself. The remaining five
 * fields come from lookups that stop at the first missing id and throw a NullPointerException
 * naming it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import jp.co.weltalin.android.ybrowser.R;

public final class HeaderSearchBoxBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView imgCameraIcon;

  @NonNull
  public final ImageView imgVoiceIcon;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ConstraintLayout searchBox;

  @NonNull
  public final TextView textHeaderUrl;

  private HeaderSearchBoxBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView card, @NonNull ImageView imgCameraIcon,
      @NonNull ImageView imgVoiceIcon, @NonNull ImageView imgSearch,
      @NonNull ConstraintLayout searchBox, @NonNull TextView textHeaderUrl) {
    this.rootView = rootView;
    this.card = card;
    this.imgCameraIcon = imgCameraIcon;
    this.imgVoiceIcon = imgVoiceIcon;
    this.imgSearch = imgSearch;
    this.searchBox = searchBox;
    this.textHeaderUrl = textHeaderUrl;
  }

  @NonNull
  public static HeaderSearchBoxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a MaterialCardView throws ClassCastException
      // at once, even if child views are also missing.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.image_header_camera_icon;
      ImageView imgCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgCameraIcon == null) {
        break missingId;
      }

      id = R.id.image_header_voice_icon;
      ImageView imgVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgVoiceIcon == null) {
        break missingId;
      }

      id = R.id.image_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      // Field names and ids differ here and nearby: searchBox comes from searchbox, textHeaderUrl
      // from view_header_url, and the img fields from image_header_ and image_ ids, so search by
      // id when renaming.
      id = R.id.searchbox;
      ConstraintLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.view_header_url;
      TextView textHeaderUrl = ViewBindings.findChildViewById(rootView, id);
      if (textHeaderUrl == null) {
        break missingId;
      }

      return new HeaderSearchBoxBinding((MaterialCardView) rootView, card, imgCameraIcon,
          imgVoiceIcon, imgSearch, searchBox, textHeaderUrl);
    }
    // Reached only by a break, with id still holding the failed lookup's id, e.g. searchbox when
    // that view is the first absent one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
