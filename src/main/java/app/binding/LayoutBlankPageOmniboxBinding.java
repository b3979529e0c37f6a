package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * Binds the root of layout_blank_page_omnibox, the layout that another binding includes; it binds no child views.
 */
public final class LayoutBlankPageOmniboxBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutBlankPageOmniboxBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** The root must be a LinearLayout, or this cast throws ClassCastException. */
  @NonNull
  public static LayoutBlankPageOmniboxBinding bind(@NonNull View rootView) {
    return new LayoutBlankPageOmniboxBinding((LinearLayout) rootView);
  }
}
