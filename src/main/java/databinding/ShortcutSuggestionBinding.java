/*
 * Wraps the inflated shortcut suggestion layout. It finds the create and close buttons once, at
 * inflate time, so callers can set click handlers without looking them up again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.ybrowser.R;

/**
 * The shortcut suggestion banner of the camera search result (shortcut_suggestion).
 */
public final class ShortcutSuggestionBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View createButton;

  @NonNull
  public final View closeButton;

  private ShortcutSuggestionBinding(@NonNull View rootView, @NonNull View createButton,
      @NonNull View closeButton) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.closeButton = closeButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout
    // parameters. The root is then added by hand below when the caller asks for it.
    View root = inflater.inflate(R.layout.shortcut_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ShortcutSuggestionBinding(root, root.findViewById(R.id.create_button),
        root.findViewById(R.id.close_button));
  }
}
