/*
 * Gives code typed, direct access to the children of an already-inflated view tree whose root is a
 * ConstraintLayout. The static bind method is the only way to build an instance. It looks up each
 * required child by id in a fixed order, casts the root, and passes everything to the private
 * constructor, which only stores the references. Lookup stops at the first id that yields no view,
 * and bind then throws a NullPointerException naming that id, so a returned binding never has a
 * null field. There is no inflate method here, so the caller must inflate the matching layout
 * before calling bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/**
 * Instances are fixed snapshots: every field is final and set once, so views added, removed or
 * replaced in the tree after bind are not reflected here; bind again to pick up a changed tree.
 */
public final class BaumLayoutBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; bind also passes this same object as
   * container, so both fields refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, like baumCore, baumInner and baumOuter below, so bind accepts any widget
   * class under these ids and callers needing a specific widget API must cast.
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
   * Not found by id: bind fills it with the root view itself, so it is the same object as rootView
   * rather than a nested layout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View baumOuter;

  @NonNull
  public final ImageView iconBaumCameraNew;

  @NonNull
  public final ImageView imageBaumCamera;

  @NonNull
  public final ImageView imageBaumCameraAlbum;

  /**
   * The numbered slots run from 0 to 5, and each index appears in three fields bound from ids with
   * the same suffix; for index 2, image_baum_custom_2, text_baum_custom_2 and text_baum_badge_2
   * feed imageBaumCustom2, textBaumCustom2 and textBaumBadge2.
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
  public final ImageView imageBaumEdit;

  @NonNull
  public final ImageView imageBaumEditBadge;

  @NonNull
  public final ImageView imageBaumQrCode;

  @NonNull
  public final ImageView imageBaumSearch;

  @NonNull
  public final ImageView imageBaumVoice;

  /**
   * Found by its own id, so unlike container it is a child ConstraintLayout, not the root.
   */
  @NonNull
  public final ConstraintLayout layoutEditContents;

  @NonNull
  public final TextView textBaumBadge0;

  @NonNull
  public final TextView textBaumBadge1;

  @NonNull
  public final TextView textBaumBadge2;

  @NonNull
  public final TextView textBaumBadge3;

  @NonNull
  public final TextView textBaumBadge4;

  @NonNull
  public final TextView textBaumBadge5;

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
  public final TextView textBaumEdit;

  @NonNull
  public final TextView textBaumQrCode;

  @NonNull
  public final TextView textBaumSearch;

  @NonNull
  public final TextView textBaumVoice;

  /**
   * Performs no checks and only copies its arguments, relying on bind to have rejected missing
   * views first. Many parameters share a type, so the argument order in bind's return statement
   * must match this list exactly; swapping two ImageView arguments would still compile but wire
   * fields to the wrong views.
   */
  private BaumLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View baumCenter,
      @NonNull ImageView baumClose, @NonNull View baumCore, @NonNull View baumInner,
      @NonNull ConstraintLayout container, @NonNull View baumOuter,
      @NonNull ImageView iconBaumCameraNew, @NonNull ImageView imageBaumCamera,
      @NonNull ImageView imageBaumCameraAlbum, @NonNull ImageView imageBaumCustom0,
      @NonNull ImageView imageBaumCustom1, @NonNull ImageView imageBaumCustom2,
      @NonNull ImageView imageBaumCustom3, @NonNull ImageView imageBaumCustom4,
      @NonNull ImageView imageBaumCustom5, @NonNull ImageView imageBaumEdit,
      @NonNull ImageView imageBaumEditBadge, @NonNull ImageView imageBaumQrCode,
      @NonNull ImageView imageBaumSearch, @NonNull ImageView imageBaumVoice,
      @NonNull ConstraintLayout layoutEditContents, @NonNull TextView textBaumBadge0,
      @NonNull TextView textBaumBadge1, @NonNull TextView textBaumBadge2,
      @NonNull TextView textBaumBadge3, @NonNull TextView textBaumBadge4,
      @NonNull TextView textBaumBadge5, @NonNull TextView textBaumCamera,
      @NonNull TextView textBaumCameraAlbum, @NonNull TextView textBaumCustom0,
      @NonNull TextView textBaumCustom1, @NonNull TextView textBaumCustom2,
      @NonNull TextView textBaumCustom3, @NonNull TextView textBaumCustom4,
      @NonNull TextView textBaumCustom5, @NonNull TextView textBaumEdit,
      @NonNull TextView textBaumQrCode, @NonNull TextView textBaumSearch,
      @NonNull TextView textBaumVoice) {
    this.rootView = rootView;
    this.baumCenter = baumCenter;
    this.baumClose = baumClose;
    this.baumCore = baumCore;
    this.baumInner = baumInner;
    this.container = container;
    this.baumOuter = baumOuter;
    this.iconBaumCameraNew = iconBaumCameraNew;
    this.imageBaumCamera = imageBaumCamera;
    this.imageBaumCameraAlbum = imageBaumCameraAlbum;
    this.imageBaumCustom0 = imageBaumCustom0;
    this.imageBaumCustom1 = imageBaumCustom1;
    this.imageBaumCustom2 = imageBaumCustom2;
    this.imageBaumCustom3 = imageBaumCustom3;
    this.imageBaumCustom4 = imageBaumCustom4;
    this.imageBaumCustom5 = imageBaumCustom5;
    this.imageBaumEdit = imageBaumEdit;
    this.imageBaumEditBadge = imageBaumEditBadge;
    this.imageBaumQrCode = imageBaumQrCode;
    this.imageBaumSearch = imageBaumSearch;
    this.imageBaumVoice = imageBaumVoice;
    this.layoutEditContents = layoutEditContents;
    this.textBaumBadge0 = textBaumBadge0;
    this.textBaumBadge1 = textBaumBadge1;
    this.textBaumBadge2 = textBaumBadge2;
    this.textBaumBadge3 = textBaumBadge3;
    this.textBaumBadge4 = textBaumBadge4;
    this.textBaumBadge5 = textBaumBadge5;
    this.textBaumCamera = textBaumCamera;
    this.textBaumCameraAlbum = textBaumCameraAlbum;
    this.textBaumCustom0 = textBaumCustom0;
    this.textBaumCustom1 = textBaumCustom1;
    this.textBaumCustom2 = textBaumCustom2;
    this.textBaumCustom3 = textBaumCustom3;
    this.textBaumCustom4 = textBaumCustom4;
    this.textBaumCustom5 = textBaumCustom5;
    this.textBaumEdit = textBaumEdit;
    this.textBaumQrCode = textBaumQrCode;
    this.textBaumSearch = textBaumSearch;
    this.textBaumVoice = textBaumVoice;
  }

  /**
   * Resolves every required child of rootView and returns a populated binding, or throws.
   * ViewBindings.findChildViewById searches the root's descendants, not the root itself. Its
   * generic result is cast to the variable's type on assignment, so a view with the right id but
   * the wrong class fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static BaumLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Labeled block used as a single failure exit: each break skips the return at the end and
    // lands on the error code below. The block always ends in that return, so the code after it
    // runs only when a view is missing.
    missingId: {
      // Lookups run in this fixed order and stop at the first failure, so if both baum_center and
      // baum_close are absent, only baum_center is reported and no later id is checked.
      id = R.id.baum_center;
      View baumCenter = ViewBindings.findChildViewById(rootView, id);
      if (baumCenter == null) {
        break missingId;
      }

      id = R.id.baum_close;
      ImageView baumClose = ViewBindings.findChildViewById(rootView, id);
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

      // The root is cast, not looked up, so this step cannot reach the missing-view exit; a root
      // of another class throws ClassCastException here, but only after the four lookups above
      // have succeeded.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.baum_outer;
      View baumOuter = ViewBindings.findChildViewById(rootView, id);
      if (baumOuter == null) {
        break missingId;
      }

      id = R.id.icon_baum_camera_new;
      ImageView iconBaumCameraNew = ViewBindings.findChildViewById(rootView, id);
      if (iconBaumCameraNew == null) {
        break missingId;
      }

      id = R.id.image_baum_camera;
      ImageView imageBaumCamera = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCamera == null) {
        break missingId;
      }

      id = R.id.image_baum_camera_album;
      ImageView imageBaumCameraAlbum = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCameraAlbum == null) {
        break missingId;
      }

      // Each numbered id from 0 to 5 is required; a tree that lacks any one of them cannot be
      // bound, even if the others are all present.
      id = R.id.image_baum_custom_0;
      ImageView imageBaumCustom0 = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom0 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_1;
      ImageView imageBaumCustom1 = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom1 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_2;
      ImageView imageBaumCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom2 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_3;
      ImageView imageBaumCustom3 = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom3 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_4;
      ImageView imageBaumCustom4 = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom4 == null) {
        break missingId;
      }

      id = R.id.image_baum_custom_5;
      ImageView imageBaumCustom5 = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumCustom5 == null) {
        break missingId;
      }

      id = R.id.image_baum_edit;
      ImageView imageBaumEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumEdit == null) {
        break missingId;
      }

      // The edit badge is a single ImageView under its own id, separate from the six numbered text
      // badges looked up further down.
      id = R.id.image_baum_edit_badge;
      ImageView imageBaumEditBadge = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumEditBadge == null) {
        break missingId;
      }

      id = R.id.image_baum_qr_code;
      ImageView imageBaumQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumQrCode == null) {
        break missingId;
      }

      id = R.id.image_baum_search;
      ImageView imageBaumSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumSearch == null) {
        break missingId;
      }

      id = R.id.image_baum_voice;
      ImageView imageBaumVoice = ViewBindings.findChildViewById(rootView, id);
      if (imageBaumVoice == null) {
        break missingId;
      }

      id = R.id.layout_edit_contents;
      ConstraintLayout layoutEditContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditContents == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_0;
      TextView textBaumBadge0 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumBadge0 == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_1;
      TextView textBaumBadge1 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumBadge1 == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_2;
      TextView textBaumBadge2 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumBadge2 == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_3;
      TextView textBaumBadge3 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumBadge3 == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_4;
      TextView textBaumBadge4 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumBadge4 == null) {
        break missingId;
      }

      id = R.id.text_baum_badge_5;
      TextView textBaumBadge5 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumBadge5 == null) {
        break missingId;
      }

      id = R.id.text_baum_camera;
      TextView textBaumCamera = ViewBindings.findChildViewById(rootView, id);
      if (textBaumCamera == null) {
        break missingId;
      }

      id = R.id.text_baum_camera_album;
      TextView textBaumCameraAlbum = ViewBindings.findChildViewById(rootView, id);
      if (textBaumCameraAlbum == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_0;
      TextView textBaumCustom0 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom0 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_1;
      TextView textBaumCustom1 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom1 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_2;
      TextView textBaumCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom2 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_3;
      TextView textBaumCustom3 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom3 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_4;
      TextView textBaumCustom4 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom4 == null) {
        break missingId;
      }

      id = R.id.text_baum_custom_5;
      TextView textBaumCustom5 = ViewBindings.findChildViewById(rootView, id);
      if (textBaumCustom5 == null) {
        break missingId;
      }

      id = R.id.text_baum_edit;
      TextView textBaumEdit = ViewBindings.findChildViewById(rootView, id);
      if (textBaumEdit == null) {
        break missingId;
      }

      id = R.id.text_baum_qr_code;
      TextView textBaumQrCode = ViewBindings.findChildViewById(rootView, id);
      if (textBaumQrCode == null) {
        break missingId;
      }

      id = R.id.text_baum_search;
      TextView textBaumSearch = ViewBindings.findChildViewById(rootView, id);
      if (textBaumSearch == null) {
        break missingId;
      }

      id = R.id.text_baum_voice;
      TextView textBaumVoice = ViewBindings.findChildViewById(rootView, id);
      if (textBaumVoice == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The root is cast again for the first
      // argument, giving the same object already held in container.
      return new BaumLayoutBinding((ConstraintLayout) rootView, baumCenter, baumClose, baumCore,
          baumInner, container, baumOuter, iconBaumCameraNew, imageBaumCamera, imageBaumCameraAlbum,
          imageBaumCustom0, imageBaumCustom1, imageBaumCustom2, imageBaumCustom3, imageBaumCustom4,
          imageBaumCustom5, imageBaumEdit, imageBaumEditBadge, imageBaumQrCode, imageBaumSearch,
          imageBaumVoice, layoutEditContents, textBaumBadge0, textBaumBadge1, textBaumBadge2,
          textBaumBadge3, textBaumBadge4, textBaumBadge5, textBaumCamera, textBaumCameraAlbum,
          textBaumCustom0, textBaumCustom1, textBaumCustom2, textBaumCustom3, textBaumCustom4,
          textBaumCustom5, textBaumEdit, textBaumQrCode, textBaumSearch, textBaumVoice);
    }
    // id still holds the value assigned just before the failing lookup, because each break follows
    // directly after its own assignment. getResourceName turns that integer into the full resource
    // name, in the form package:type/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning a partly filled binding lets callers rely on every field
    // being non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
