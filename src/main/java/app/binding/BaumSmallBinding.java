/*
 * Binds the view_baum_small layout, a ConstraintLayout root with 39 named descendants, to one
 * object of public final fields. The descendants are four plain views, eighteen image views,
 * sixteen text views and one nested ConstraintLayout. The only inflate overload requires the
 * caller to state a parent and whether to attach. It inflates the layout and passes the root to
 * bind. bind checks every id in declaration order and stops at the first missing one, so a
 * returned instance has all fields non-null. The root is also exposed as baumContainer, so two
 * fields point at the same view.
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

public final class BaumSmallBinding {
  /**
   * Same object as baumContainer, since bind passes the root for both parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind applies no cast and any view class under this id is accepted; the
   * same holds for baumCore, baumInner and baumOuter.
   */
  @NonNull
  public final View baumCenter;

  @NonNull
  public final ImageView baumClose;

  @NonNull
  public final View baumCore;

  @NonNull
  public final View baumInner;

  /**
   * The root itself rather than a child. Setting properties on it affects the same view that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout baumContainer;

  @NonNull
  public final View baumOuter;

  @NonNull
  public final ImageView cameraNewIcon;

  @NonNull
  public final ImageView imageBaumCamera;

  @NonNull
  public final ImageView imageBaumCameraAlbum;

  /**
   * Numbered slots 0 through 5 come as image views here, text views under textBaumCustom0 to 5,
   * and badge text views under badge0Text to badge5Text, each found by its own id.
   */
  @NonNull
  public final ImageView imageBaumCustom0;

  @NonNull
  public final ImageView imageBaumCustom1;

  @NonNull
  public final ImageView imageBaumCustom2;

  @NonNull
  public final ImageView imageBaumCustom3;

  @NonNull
  public final ImageView imageBaumCustom4;

  @NonNull
  public final ImageView imageBaumCustom5;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final ImageView imageBaumEditBadge;

  @NonNull
  public final ImageView imageBaumQrCode;

  @NonNull
  public final ImageView imageBaumSearch;

  @NonNull
  public final ImageView imageBaumVoice;

  /**
   * A ConstraintLayout nested inside the root. Views placed inside it can still be found by bind,
   * because the lookup searches the whole subtree below the root.
   */
  @NonNull
  public final ConstraintLayout layoutEditContents;

  @NonNull
  public final TextView badge0Text;

  @NonNull
  public final TextView badge1Text;

  @NonNull
  public final TextView badge2Text;

  @NonNull
  public final TextView badge3Text;

  @NonNull
  public final TextView badge4Text;

  @NonNull
  public final TextView badge5Text;

  @NonNull
  public final TextView textBaumCamera;

  @NonNull
  public final TextView textBaumCameraAlbum;

  @NonNull
  public final TextView textBaumCustom0;

  @NonNull
  public final TextView textBaumCustom1;

  @NonNull
  public final TextView textBaumCustom2;

  @NonNull
  public final TextView textBaumCustom3;

  @NonNull
  public final TextView textBaumCustom4;

  @NonNull
  public final TextView textBaumCustom5;

  @NonNull
  public final TextView editText;

  @NonNull
  public final TextView textBaumQrCode;

  @NonNull
  public final TextView textBaumSearch;

  @NonNull
  public final TextView textBaumVoice;

  /**
   * Private and fed only by bind. Every one of the 40 arguments is already non-null, and their
   * order has to match this parameter list exactly.
   */
  private BaumSmallBinding(@NonNull ConstraintLayout rootView, @NonNull View baumCenter,
      @NonNull ImageView baumClose, @NonNull View baumCore, @NonNull View baumInner,
      @NonNull ConstraintLayout baumContainer, @NonNull View baumOuter,
      @NonNull ImageView cameraNewIcon, @NonNull ImageView imageBaumCamera,
      @NonNull ImageView imageBaumCameraAlbum, @NonNull ImageView imageBaumCustom0,
      @NonNull ImageView imageBaumCustom1, @NonNull ImageView imageBaumCustom2,
      @NonNull ImageView imageBaumCustom3, @NonNull ImageView imageBaumCustom4,
      @NonNull ImageView imageBaumCustom5, @NonNull ImageView editImage,
      @NonNull ImageView imageBaumEditBadge, @NonNull ImageView imageBaumQrCode,
      @NonNull ImageView imageBaumSearch, @NonNull ImageView imageBaumVoice,
      @NonNull ConstraintLayout layoutEditContents, @NonNull TextView badge0Text,
      @NonNull TextView badge1Text, @NonNull TextView badge2Text, @NonNull TextView badge3Text,
      @NonNull TextView badge4Text, @NonNull TextView badge5Text, @NonNull TextView textBaumCamera,
      @NonNull TextView textBaumCameraAlbum, @NonNull TextView textBaumCustom0,
      @NonNull TextView textBaumCustom1, @NonNull TextView textBaumCustom2, @NonNull TextView textBaumCustom3,
      @NonNull TextView textBaumCustom4, @NonNull TextView textBaumCustom5, @NonNull TextView editText,
      @NonNull TextView textBaumQrCode, @NonNull TextView textBaumSearch, @NonNull TextView textBaumVoice) {
    this.rootView = rootView;
    this.baumCenter = baumCenter;
    this.baumClose = baumClose;
    this.baumCore = baumCore;
    this.baumInner = baumInner;
    this.baumContainer = baumContainer;
    this.baumOuter = baumOuter;
    this.cameraNewIcon = cameraNewIcon;
    this.imageBaumCamera = imageBaumCamera;
    this.imageBaumCameraAlbum = imageBaumCameraAlbum;
    this.imageBaumCustom0 = imageBaumCustom0;
    this.imageBaumCustom1 = imageBaumCustom1;
    this.imageBaumCustom2 = imageBaumCustom2;
    this.imageBaumCustom3 = imageBaumCustom3;
    this.imageBaumCustom4 = imageBaumCustom4;
    this.imageBaumCustom5 = imageBaumCustom5;
    this.editImage = editImage;
    this.imageBaumEditBadge = imageBaumEditBadge;
    this.imageBaumQrCode = imageBaumQrCode;
    this.imageBaumSearch = imageBaumSearch;
    this.imageBaumVoice = imageBaumVoice;
    this.layoutEditContents = layoutEditContents;
    this.badge0Text = badge0Text;
    this.badge1Text = badge1Text;
    this.badge2Text = badge2Text;
    this.badge3Text = badge3Text;
    this.badge4Text = badge4Text;
    this.badge5Text = badge5Text;
    this.textBaumCamera = textBaumCamera;
    this.textBaumCameraAlbum = textBaumCameraAlbum;
    this.textBaumCustom0 = textBaumCustom0;
    this.textBaumCustom1 = textBaumCustom1;
    this.textBaumCustom2 = textBaumCustom2;
    this.textBaumCustom3 = textBaumCustom3;
    this.textBaumCustom4 = textBaumCustom4;
    this.textBaumCustom5 = textBaumCustom5;
    this.editText = editText;
    this.textBaumQrCode = textBaumQrCode;
    this.textBaumSearch = textBaumSearch;
    this.textBaumVoice = textBaumVoice;
  }

  /**
   * Returns the same view as baumContainer.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so a non-null parent only supplies layout params. It then
   * adds the root itself when asked, which requires parent to be non-null.
   */
  @NonNull
  public static BaumSmallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_baum_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id first, so a break leaves id on the view that was not found. Typed
   * lookups cast, and a view of another class throws ClassCastException instead.
   */
  @NonNull
  public static BaumSmallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No cast here, so only absence can fail this step.
      id = R.id.baum_center;
      View baumCenter = ViewBindings.findChildViewById(rootView, id);
      if (baumCenter == null) {
        break missingId;
      }

      id = R.id.baum_close;
      ImageView baumClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (baumClose == null) {
        break missingId;
      }

      id = R.id.baum_core;
      View baumCore = ViewBindings.findChildViewById(rootView, id);
      if (baumCore == null) {
        break missingId;
      }

      id = R.id.baum_inner;
      View baumInner = ViewBindings.findChildViewById(rootView, id);
      if (baumInner == null) {
        break missingId;
      }

      // Taken from the root directly instead of looked up: findChildViewById searches only below
      // rootView, so an id on the root itself would never match. This step sets no id and cannot
      // break.
      ConstraintLayout baumContainer = (ConstraintLayout) rootView;

      // A failure from here on reports baum_outer or a later id, never baum_container, since that
      // one is not searched.
      id = R.id.baum_outer;
      View baumOuter = ViewBindings.findChildViewById(rootView, id);
      if (baumOuter == null) {
        break missingId;
      }

      // The camera views are checked before the custom slots. If both image_baum_camera and
      // image_baum_custom_0 are missing, only the camera id is reported.
      id = R.id.icon_baum_camera_new;
      ImageView cameraNewIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cameraNewIcon == null) {
        break missingId;
      }

      id = R.id.image_baum_camera;
      ImageView imageBaumCamera = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCamera == null) {
        break missingId;
      }

      id = R.id.image_baum_camera_album;
      ImageView imageBaumCameraAlbum = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCameraAlbum == null) {
        break missingId;
      }

      // The six slot images are checked from 0 up. For example, if only image_baum_custom_3 is
      // missing, slots 0 to 2 pass, the break happens at 3, and slots 4 and 5 are never searched.
      id = R.id.image_baum_custom_0;
      ImageView imageBaumCustom0 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom0 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_1;
      ImageView imageBaumCustom1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom1 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_2;
      ImageView imageBaumCustom2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom2 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_3;
      ImageView imageBaumCustom3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom3 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_4;
      ImageView imageBaumCustom4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom4 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_5;
      ImageView imageBaumCustom5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom5 == null) {
        break missingId;
      }

      // The edit image and its badge image must both exist. A layout with the badge removed fails
      // here with image_baum_edit_badge.
      id = R.id.image_baum_edit;
      ImageView editImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (editImage == null) {
        break missingId;
      }

      id = R.id.image_baum_edit_badge;
      ImageView imageBaumEditBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumEditBadge == null) {
        break missingId;
      }

      id = R.id.image_baum_qr_code;
      ImageView imageBaumQrCode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumQrCode == null) {
        break missingId;
      }

      id = R.id.image_baum_search;
      ImageView imageBaumSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumSearch == null) {
        break missingId;
      }

      id = R.id.image_baum_voice;
      ImageView imageBaumVoice = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBaumVoice == null) {
        break missingId;
      }

      // Cast to ConstraintLayout, so changing this container to another ViewGroup type would throw
      // ClassCastException on every bind.
      id = R.id.layout_edit_contents;
      ConstraintLayout layoutEditContents =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutEditContents == null) {
        break missingId;
      }

      // Badge texts 0 to 5 follow the same first-missing-wins rule as the slot images above.
      id = R.id.text_baum_badge_0;
      TextView badge0Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badge0Text == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_1;
      TextView badge1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badge1Text == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_2;
      TextView badge2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badge2Text == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_3;
      TextView badge3Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badge3Text == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_4;
      TextView badge4Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badge4Text == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_5;
      TextView badge5Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badge5Text == null) {
        break missingId;
      }

      // Text labels start here. They are searched only after every image view has passed, so a
      // missing label is reported only when no image id is missing.
      id = R.id.text_baum_camera;
      TextView textBaumCamera = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumCamera == null) {
        break missingId;
      }

      id = R.id.text_baum_camera_album;
      TextView textBaumCameraAlbum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumCameraAlbum == null) {
        break missingId;
      }

      // Slot labels 0 to 5 run in ascending order. A missing text_baum_custom_2 is reported even
      // if text_baum_custom_5 is also gone.
      id = R.id.text_baum_custom_0;
      TextView textBaumCustom0 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom0 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_1;
      TextView textBaumCustom1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom1 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_2;
      TextView textBaumCustom2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom2 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_3;
      TextView textBaumCustom3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom3 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_4;
      TextView textBaumCustom4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom4 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_5;
      TextView textBaumCustom5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom5 == null) {
        break missingId;
      }

      // The last four lookups cover the edit, QR code, search and voice labels, checked in that
      // order.
      id = R.id.text_baum_edit;
      TextView editText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.text_baum_qr_code;
      TextView textBaumQrCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumQrCode == null) {
        break missingId;
      }

      id = R.id.text_baum_search;
      TextView textBaumSearch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumSearch == null) {
        break missingId;
      }

      id = R.id.text_baum_voice;
      TextView textBaumVoice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBaumVoice == null) {
        break missingId;
      }

      // rootView is cast once more for the rootView parameter and baumContainer carries the same
      // object, so both fields end up equal.
      return new BaumSmallBinding((ConstraintLayout) rootView, baumCenter, baumClose, baumCore,
          baumInner, baumContainer, baumOuter, cameraNewIcon, imageBaumCamera, imageBaumCameraAlbum,
          imageBaumCustom0, imageBaumCustom1, imageBaumCustom2, imageBaumCustom3, imageBaumCustom4, imageBaumCustom5,
          editImage, imageBaumEditBadge, imageBaumQrCode, imageBaumSearch, imageBaumVoice, layoutEditContents,
          badge0Text, badge1Text, badge2Text, badge3Text, badge4Text, badge5Text, textBaumCamera,
          textBaumCameraAlbum, textBaumCustom0, textBaumCustom1, textBaumCustom2, textBaumCustom3, textBaumCustom4,
          textBaumCustom5, editText, textBaumQrCode, textBaumSearch, textBaumVoice);
    }
    // For example, if text_baum_voice is the only missing id, all 38 earlier checks pass. id is
    // left on it, and the message ends with id/text_baum_voice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
