package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * Binds the root of layout_blank_page_security, the layout that another binding includes; it binds no child views.
 */
public final class LayoutBlankPageSecurityBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutBlankPageSecurityBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** The root must be a LinearLayout, or this cast throws ClassCastException. */
  @NonNull
  public static LayoutBlankPageSecurityBinding bind(@NonNull View rootView) {
    return new LayoutBlankPageSecurityBinding((LinearLayout) rootView);
  }
}
