/*
 * Binds an already inflated translate site view: an image, a subtitle and a title under a
 * ConstraintLayout root. Only bind is offered, so callers pass an existing root. bind finds the
 * three children in order and throws, naming the first id not found.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class TranslateSiteBinding {
  /**
   * Set from the root passed to bind and returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageTranslateSite;

  /**
   * サブタイトル
   */
  @NonNull
  public final TextView subtitleTranslateSite;

  /**
   * タイトル
   */
  @NonNull
  public final TextView titleTranslateSite;

  private TranslateSiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageTranslateSite, @NonNull TextView subtitleTranslateSite,
      @NonNull TextView titleTranslateSite) {
    this.rootView = rootView;
    this.imageTranslateSite = imageTranslateSite;
    this.subtitleTranslateSite = subtitleTranslateSite;
    this.titleTranslateSite = titleTranslateSite;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslateSiteBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out on a null result leaves it holding the
    // missing view's id for the message below.
    missingId: {
      id = R.id.image_translate_site;
      ImageView imageTranslateSite = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTranslateSite == null) {
        break missingId;
      }

      id = R.id.subtitle_translate_site;
      TextView subtitleTranslateSite = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleTranslateSite == null) {
        break missingId;
      }

      id = R.id.title_translate_site;
      TextView titleTranslateSite = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTranslateSite == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other class makes this cast throw
      // ClassCastException.
      return new TranslateSiteBinding((ConstraintLayout) rootView, imageTranslateSite,
          subtitleTranslateSite, titleTranslateSite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
