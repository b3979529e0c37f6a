/*
 * Gives typed access to the image and four text views of the dialog_add_default_setting layout,
 * whose root must be a ConstraintLayout. Either inflate overload inflates that layout and passes
 * its root to bind. Callers with an already inflated view can call bind directly. bind finds each
 * child by id and reaches the private constructor only when every lookup succeeds, so a returned
 * instance never holds a null view.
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

public final class AddDefaultSettingDialogBinding {
  /**
   * Root of the inflated layout, kept private and handed out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView defaultSettingImage;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView goToSettingText;

  @NonNull
  public final TextView notSetText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way in, and bind passes only views it has already checked for
   * null.
   */
  private AddDefaultSettingDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView defaultSettingImage, @NonNull TextView contentText,
      @NonNull TextView goToSettingText, @NonNull TextView notSetText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.defaultSettingImage = defaultSettingImage;
    this.contentText = contentText;
    this.goToSettingText = goToSettingText;
    this.notSetText = notSetText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflater gives the root no container layout params and attaches it
   * nowhere.
   */
  @NonNull
  public static AddDefaultSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddDefaultSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a non-null parent supply layout params while the attach is done by hand
    // below. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_add_default_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddDefaultSettingDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the id that failed. Views are
    // checked in declaration order, and only the first missing one is reported. A view of the
    // wrong type fails the cast with ClassCastException instead.
    missingId: {
      id = R.id.image_default_setting;
      ImageView defaultSettingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (defaultSettingImage == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.text_go_to_setting;
      TextView goToSettingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (goToSettingText == null) {
        break missingId;
      }

      id = R.id.text_not_set;
      TextView notSetText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notSetText == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new AddDefaultSettingDialogBinding((ConstraintLayout) rootView, defaultSettingImage,
          contentText, goToSettingText, notSetText, titleText);
    }
    // For example, if text_content is absent, id still equals R.id.text_content here, and
    // getResourceName turns it into a name ending in id/text_content for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
