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

/**
 * Holds typed references to every view of the view_baum_small layout, looked up once so callers
 * never search by ID again. All forty fields are final and non-null once construction finishes,
 * because a binding is only produced when every required view was found.
 */
public final class BaumSmallBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View baumCenter;

  @NonNull
  public final ImageView baumClose;

  @NonNull
  public final View baumCore;

  @NonNull
  public final View baumInner;

  /**
   * This is the root view itself, not a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout baumContainer;

  @NonNull
  public final View baumOuter;

  @NonNull
  public final ImageView cameraNewIcon;

  @NonNull
  public final ImageView cameraImage;

  @NonNull
  public final ImageView cameraAlbumImage;

  @NonNull
  public final ImageView customImage0;

  @NonNull
  public final ImageView customImage1;

  @NonNull
  public final ImageView customImage2;

  @NonNull
  public final ImageView customImage3;

  @NonNull
  public final ImageView customImage4;

  @NonNull
  public final ImageView customImage5;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final ImageView editBadgeImage;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final ImageView searchImage;

  @NonNull
  public final ImageView voiceImage;

  @NonNull
  public final ConstraintLayout editContentsLayout;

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
  public final TextView cameraText;

  @NonNull
  public final TextView cameraAlbumText;

  @NonNull
  public final TextView customText0;

  @NonNull
  public final TextView customText1;

  @NonNull
  public final TextView customText2;

  @NonNull
  public final TextView customText3;

  @NonNull
  public final TextView customText4;

  @NonNull
  public final TextView customText5;

  @NonNull
  public final TextView editText;

  @NonNull
  public final TextView qrCodeText;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final TextView voiceText;

  /**
   * Only bind calls this constructor, and only after every lookup succeeded. That is what upholds
   * the non-null contract of the fields.
   */
  private BaumSmallBinding(@NonNull ConstraintLayout rootView, @NonNull View baumCenter,
      @NonNull ImageView baumClose, @NonNull View baumCore, @NonNull View baumInner,
      @NonNull ConstraintLayout baumContainer, @NonNull View baumOuter,
      @NonNull ImageView cameraNewIcon, @NonNull ImageView cameraImage,
      @NonNull ImageView cameraAlbumImage, @NonNull ImageView customImage0,
      @NonNull ImageView customImage1, @NonNull ImageView customImage2,
      @NonNull ImageView customImage3, @NonNull ImageView customImage4,
      @NonNull ImageView customImage5, @NonNull ImageView editImage,
      @NonNull ImageView editBadgeImage, @NonNull ImageView qrCodeImage,
      @NonNull ImageView searchImage, @NonNull ImageView voiceImage,
      @NonNull ConstraintLayout editContentsLayout, @NonNull TextView badge0Text,
      @NonNull TextView badge1Text, @NonNull TextView badge2Text, @NonNull TextView badge3Text,
      @NonNull TextView badge4Text, @NonNull TextView badge5Text, @NonNull TextView cameraText,
      @NonNull TextView cameraAlbumText, @NonNull TextView customText0,
      @NonNull TextView customText1, @NonNull TextView customText2, @NonNull TextView customText3,
      @NonNull TextView customText4, @NonNull TextView customText5, @NonNull TextView editText,
      @NonNull TextView qrCodeText, @NonNull TextView searchText, @NonNull TextView voiceText) {
    this.rootView = rootView;
    this.baumCenter = baumCenter;
    this.baumClose = baumClose;
    this.baumCore = baumCore;
    this.baumInner = baumInner;
    this.baumContainer = baumContainer;
    this.baumOuter = baumOuter;
    this.cameraNewIcon = cameraNewIcon;
    this.cameraImage = cameraImage;
    this.cameraAlbumImage = cameraAlbumImage;
    this.customImage0 = customImage0;
    this.customImage1 = customImage1;
    this.customImage2 = customImage2;
    this.customImage3 = customImage3;
    this.customImage4 = customImage4;
    this.customImage5 = customImage5;
    this.editImage = editImage;
    this.editBadgeImage = editBadgeImage;
    this.qrCodeImage = qrCodeImage;
    this.searchImage = searchImage;
    this.voiceImage = voiceImage;
    this.editContentsLayout = editContentsLayout;
    this.badge0Text = badge0Text;
    this.badge1Text = badge1Text;
    this.badge2Text = badge2Text;
    this.badge3Text = badge3Text;
    this.badge4Text = badge4Text;
    this.badge5Text = badge5Text;
    this.cameraText = cameraText;
    this.cameraAlbumText = cameraAlbumText;
    this.customText0 = customText0;
    this.customText1 = customText1;
    this.customText2 = customText2;
    this.customText3 = customText3;
    this.customText4 = customText4;
    this.customText5 = customText5;
    this.editText = editText;
    this.qrCodeText = qrCodeText;
    this.searchText = searchText;
    this.voiceText = voiceText;
  }

  /**
   * Returns the view that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates view_baum_small and binds it. When attachToParent is true, parent must be non-null,
   * otherwise parent.addView throws a NullPointerException after inflation has already happened.
   */
  @NonNull
  public static BaumSmallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false and adding the view by hand means the inflater returns the layout root itself
    // rather than the parent, which is what bind needs. The parent still supplies the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.view_baum_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child by ID in a fixed order and throws on the first one that is
   * absent. The root must be a ConstraintLayout and each child must have the expected class. A
   * wrong type fails with an uncaught ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static BaumSmallBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // Any null lookup breaks out of this block to the error path below. Reaching the code after
    // the block always means a view was missing, because the block itself ends with a return.
    missingId: {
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

      // The container is taken from the root rather than looked up, so it can never be missing.
      // This cast runs after the first four lookups, so a root of the wrong type only surfaces
      // once those four views exist.
      ConstraintLayout baumContainer = (ConstraintLayout) rootView;

      id = R.id.baum_outer;
      View baumOuter = ViewBindings.findChildViewById(rootView, id);
      if (baumOuter == null) {
        break missingId;
      }

      id = R.id.icon_baum_camera_new;
      ImageView cameraNewIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cameraNewIcon == null) {
        break missingId;
      }

      id = R.id.image_baum_camera;
      ImageView cameraImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cameraImage == null) {
        break missingId;
      }

      id = R.id.image_baum_camera_album;
      ImageView cameraAlbumImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cameraAlbumImage == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_0;
      ImageView customImage0 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (customImage0 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_1;
      ImageView customImage1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (customImage1 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_2;
      ImageView customImage2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (customImage2 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_3;
      ImageView customImage3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (customImage3 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_4;
      ImageView customImage4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (customImage4 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_5;
      ImageView customImage5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (customImage5 == null) {
        break missingId;
      }

      id = R.id.image_baum_edit;
      ImageView editImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (editImage == null) {
        break missingId;
      }

      id = R.id.image_baum_edit_badge;
      ImageView editBadgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (editBadgeImage == null) {
        break missingId;
      }

      id = R.id.image_baum_qr_code;
      ImageView qrCodeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.image_baum_search;
      ImageView searchImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchImage == null) {
        break missingId;
      }

      id = R.id.image_baum_voice;
      ImageView voiceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (voiceImage == null) {
        break missingId;
      }

      id = R.id.layout_edit_contents;
      ConstraintLayout editContentsLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (editContentsLayout == null) {
        break missingId;
      }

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

      id = R.id.text_baum_camera;
      TextView cameraText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cameraText == null) {
        break missingId;
      }

      id = R.id.text_baum_camera_album;
      TextView cameraAlbumText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cameraAlbumText == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_0;
      TextView customText0 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customText0 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_1;
      TextView customText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customText1 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_2;
      TextView customText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customText2 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_3;
      TextView customText3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customText3 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_4;
      TextView customText4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customText4 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_5;
      TextView customText5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customText5 == null) {
        break missingId;
      }

      id = R.id.text_baum_edit;
      TextView editText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.text_baum_qr_code;
      TextView qrCodeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (qrCodeText == null) {
        break missingId;
      }

      id = R.id.text_baum_search;
      TextView searchText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.text_baum_voice;
      TextView voiceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceText == null) {
        break missingId;
      }

      // The root is cast again here and is the same object as baumContainer.
      return new BaumSmallBinding((ConstraintLayout) rootView, baumCenter, baumClose, baumCore,
          baumInner, baumContainer, baumOuter, cameraNewIcon, cameraImage, cameraAlbumImage,
          customImage0, customImage1, customImage2, customImage3, customImage4, customImage5,
          editImage, editBadgeImage, qrCodeImage, searchImage, voiceImage, editContentsLayout,
          badge0Text, badge1Text, badge2Text, badge3Text, badge4Text, badge5Text, cameraText,
          cameraAlbumText, customText0, customText1, customText2, customText3, customText4,
          customText5, editText, qrCodeText, searchText, voiceText);
    }
    // Turns the numeric ID into its resource name, in the form package:id/entry, so the message
    // identifies the layout child.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, never as a
    // null field in a returned binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
