/*
 * Inflates or binds the dark mode setting bottom-sheet layout, whose ConstraintLayout root holds
 * three required TextViews. Both inflate overloads funnel into bind, which checks each child in
 * order and either builds the holder or throws naming the missing id. getRoot hands back that same
 * root, for example to use as a content view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class DarkModeSettingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textBack;

  @NonNull
  public final TextView textButtonOk;

  @NonNull
  public final TextView textTop;

  private DarkModeSettingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textBack,
      @NonNull TextView textButtonOk, @NonNull TextView textTop) {
    this.rootView = rootView;
    this.textBack = textBack;
    this.textButtonOk = textButtonOk;
    this.textTop = textTop;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DarkModeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DarkModeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while leaving attachment to the step below. If attachToParent is true and parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_dark_mode_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DarkModeSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.text_back;
      TextView textBack = ViewBindings.findChildViewById(rootView, id);
      if (textBack == null) {
        break missingId;
      }

      id = R.id.text_button_ok;
      TextView textButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (textButtonOk == null) {
        break missingId;
      }

      id = R.id.text_top;
      TextView textTop = ViewBindings.findChildViewById(rootView, id);
      if (textTop == null) {
        break missingId;
      }

      return new DarkModeSettingBinding((ConstraintLayout) rootView, textBack, textButtonOk,
          textTop);
    }
    // Reached only through a break, so id is the lookup that failed; a missing text_button_ok, for
    // example, gives a message ending in id/text_button_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
