/*
 * Inflates the setting navigation activity layout and holds typed references to its
 * ConstraintLayout root and five children: an ImageButton, a plain View divider, a
 * FragmentContainerView, a TextView and an AppCompat Toolbar. Both inflate overloads end in bind,
 * which resolves the five child ids in order and throws on the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class SettingNavigationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Typed only as View, so any view class may carry divider_toolbar in the layout.
   */
  @NonNull
  public final View toolbarDivider;

  /**
   * Bound from fragment_setting_nav_host. SettingSearchBinding fills a field of the same name from
   * setting_nav_host_fragment, so one binding's bind cannot be used on the other's layout.
   */
  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  private SettingNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull View toolbarDivider,
      @NonNull FragmentContainerView navHostFragment, @NonNull TextView titleText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbarDivider = toolbarDivider;
    this.navHostFragment = navHostFragment;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards keeps the returned root the layout's
    // own view; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_setting_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingNavigationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // On failure the block is left with id set to the id whose lookup returned null; on success
    // the code after the block never runs.
    missingId: {
      id = R.id.button_settings_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.divider_toolbar;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.fragment_setting_nav_host;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.text_settings_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar_settings;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens last, after every child has been found.
      return new SettingNavigationBinding((ConstraintLayout) rootView, backButton, toolbarDivider,
          navHostFragment, titleText, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
