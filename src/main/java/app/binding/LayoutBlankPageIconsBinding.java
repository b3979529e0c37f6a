package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * Binds the root of layout_blank_page_icons, the layout that another binding includes; it binds no child views.
 */
public final class LayoutBlankPageIconsBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutBlankPageIconsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** The root must be a LinearLayout, or this cast throws ClassCastException. */
  @NonNull
  public static LayoutBlankPageIconsBinding bind(@NonNull View rootView) {
    return new LayoutBlankPageIconsBinding((LinearLayout) rootView);
  }
}
