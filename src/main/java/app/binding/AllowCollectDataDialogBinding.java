/*
 * Binds the six child views of the dialog_allow_collect_data layout, with a ConstraintLayout root,
 * to public final fields: four text views and two image views. inflate builds the view tree from
 * that layout, optionally adds it to a parent, and hands the root to bind. bind looks up each id
 * in a fixed order and builds the object only when all six are present. Otherwise it throws a
 * NullPointerException that names the first id it could not find.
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

public final class AllowCollectDataDialogBinding {
  /**
   * Root of the layout; the public fields are all descendants of it, found by bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allowButton;

  @NonNull
  public final ImageView allowImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView textDetailUpdateAllowCollectData;

  @NonNull
  public final TextView subDetailText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances only come from bind, which passes arguments in the same order as the
   * parameters. Swapping two TextView arguments would still compile but wire the wrong views.
   */
  private AllowCollectDataDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allowButton, @NonNull ImageView allowImage, @NonNull ImageView closeImage,
      @NonNull TextView textDetailUpdateAllowCollectData, @NonNull TextView subDetailText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.allowImage = allowImage;
    this.closeImage = closeImage;
    this.textDetailUpdateAllowCollectData = textDetailUpdateAllowCollectData;
    this.subDetailText = subDetailText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container layout params are applied and nothing is attached.
   */
  @NonNull
  public static AllowCollectDataDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllowCollectDataDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done here so bind always receives the layout's own
    // root. A true attachToParent needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_allow_collect_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllowCollectDataDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so breaking out leaves id on the failing view. A view
    // found under an id but of a different class makes its cast throw ClassCastException rather
    // than reaching the NullPointerException below.
    missingId: {
      id = R.id.button_update_allow_collect_data;
      TextView allowButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.image_update_allow_collect_data;
      ImageView allowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (allowImage == null) {
        break missingId;
      }

      id = R.id.text_close_update_allow_collect_data;
      ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.text_detail_update_allow_collect_data;
      TextView textDetailUpdateAllowCollectData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDetailUpdateAllowCollectData == null) {
        break missingId;
      }

      id = R.id.text_sub_detail_update_allow_collect_data;
      TextView subDetailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subDetailText == null) {
        break missingId;
      }

      id = R.id.text_title_update_allow_collect_data;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The rootView cast needs the layout's top element to be a ConstraintLayout; any other root
      // type throws ClassCastException here.
      return new AllowCollectDataDialogBinding((ConstraintLayout) rootView, allowButton, allowImage,
          closeImage, textDetailUpdateAllowCollectData, subDetailText, titleText);
    }
    // For example, if button_update_allow_collect_data is missing, the first check breaks with id
    // still on it. The message then ends with id/button_update_allow_collect_data, and the five
    // later ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
