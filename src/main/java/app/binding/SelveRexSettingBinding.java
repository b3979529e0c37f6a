/*
 * Inflates or binds fragment_setting_quick_control, a LinearLayout root with eleven required
 * children: a divider, three ConstraintLayout rows, a SwitchCompat and six TextViews used as
 * titles and descriptions. The field names use SelveRex while the ids they are read from use
 * quick_control. bind is the only place that ties each field to its id. inflate builds the tree
 * and defers to bind, which either returns a holder with every field set or throws naming the
 * first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class SelveRexSettingBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Read from divider_gesture_navi and typed as View, so a view of any class there passes the
   * lookup.
   */
  @NonNull
  public final View dividerGestureNavi;

  @NonNull
  public final ConstraintLayout gestureNaviLayout;

  /**
   * Read from layout_setting_quick_control_customize; the layout under the matching _enabled id
   * goes to selveRexEnabledLayout instead.
   */
  @NonNull
  public final ConstraintLayout selveRexCustomizeLayout;

  @NonNull
  public final ConstraintLayout selveRexEnabledLayout;

  /**
   * Read from switch_quick_control_enabled. Only the SwitchCompat object is held; its checked
   * state is neither read nor set here.
   */
  @NonNull
  public final SwitchCompat selveRexSwitch;

  @NonNull
  public final TextView gestureNaviTitle;

  @NonNull
  public final TextView gestureNaviDescription;

  @NonNull
  public final TextView selveRexCustomizeTitle;

  @NonNull
  public final TextView selveRexCustomizeDescription;

  @NonNull
  public final TextView selveRexEnabledTitle;

  @NonNull
  public final TextView selveRexEnabledDescription;

  private SelveRexSettingBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerGestureNavi, @NonNull ConstraintLayout gestureNaviLayout,
      @NonNull ConstraintLayout selveRexCustomizeLayout,
      @NonNull ConstraintLayout selveRexEnabledLayout,
      @NonNull SwitchCompat selveRexSwitch, @NonNull TextView gestureNaviTitle,
      @NonNull TextView gestureNaviDescription, @NonNull TextView selveRexCustomizeTitle,
      @NonNull TextView selveRexCustomizeDescription,
      @NonNull TextView selveRexEnabledTitle,
      @NonNull TextView selveRexEnabledDescription) {
    this.rootView = rootView;
    this.dividerGestureNavi = dividerGestureNavi;
    this.gestureNaviLayout = gestureNaviLayout;
    this.selveRexCustomizeLayout = selveRexCustomizeLayout;
    this.selveRexEnabledLayout = selveRexEnabledLayout;
    this.selveRexSwitch = selveRexSwitch;
    this.gestureNaviTitle = gestureNaviTitle;
    this.gestureNaviDescription = gestureNaviDescription;
    this.selveRexCustomizeTitle = selveRexCustomizeTitle;
    this.selveRexCustomizeDescription = selveRexCustomizeDescription;
    this.selveRexEnabledTitle = selveRexEnabledTitle;
    this.selveRexEnabledDescription = selveRexEnabledDescription;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form, with no parent and no attachment.
   */
  @NonNull
  public static SelveRexSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelveRexSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root of this layout is a LinearLayout, and bind casts to match. attachToRoot stays
    // false, so the explicit addView below is the only attach step, and it throws
    // NullPointerException if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_setting_quick_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelveRexSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Eleven lookups run in field order. If any id is renamed in the layout without the matching
    // change here, every bind throws at that step.
    missingId: {
      id = R.id.divider_gesture_navi;
      View dividerGestureNavi = ViewBindings.findChildViewById(rootView, id);
      if (dividerGestureNavi == null) {
        break missingId;
      }

      id = R.id.layout_setting_gesture_navi;
      ConstraintLayout gestureNaviLayout = ViewBindings.findChildViewById(rootView, id);
      if (gestureNaviLayout == null) {
        break missingId;
      }

      id = R.id.layout_setting_quick_control_customize;
      ConstraintLayout selveRexCustomizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selveRexCustomizeLayout == null) {
        break missingId;
      }

      id = R.id.layout_setting_quick_control_enabled;
      ConstraintLayout selveRexEnabledLayout = ViewBindings.findChildViewById(rootView, id);
      if (selveRexEnabledLayout == null) {
        break missingId;
      }

      id = R.id.switch_quick_control_enabled;
      // Declared as SwitchCompat, so an android.widget.Switch under this id would fail with
      // ClassCastException at this assignment rather than take the missing-view path.
      SwitchCompat selveRexSwitch = ViewBindings.findChildViewById(rootView, id);
      if (selveRexSwitch == null) {
        break missingId;
      }

      id = R.id.text_gesture_navi;
      TextView gestureNaviTitle = ViewBindings.findChildViewById(rootView, id);
      if (gestureNaviTitle == null) {
        break missingId;
      }

      id = R.id.text_gesture_navi_description;
      TextView gestureNaviDescription = ViewBindings.findChildViewById(rootView, id);
      if (gestureNaviDescription == null) {
        break missingId;
      }

      id = R.id.text_quick_control_customize;
      TextView selveRexCustomizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (selveRexCustomizeTitle == null) {
        break missingId;
      }

      id = R.id.text_quick_control_customize_description;
      TextView selveRexCustomizeDescription = ViewBindings.findChildViewById(rootView, id);
      if (selveRexCustomizeDescription == null) {
        break missingId;
      }

      id = R.id.text_quick_control_enabled;
      TextView selveRexEnabledTitle = ViewBindings.findChildViewById(rootView, id);
      if (selveRexEnabledTitle == null) {
        break missingId;
      }

      id = R.id.text_quick_control_enabled_description;
      TextView selveRexEnabledDescription = ViewBindings.findChildViewById(rootView, id);
      if (selveRexEnabledDescription == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast to LinearLayout is the final
      // check.
      return new SelveRexSettingBinding((LinearLayout) rootView, dividerGestureNavi,
          gestureNaviLayout, selveRexCustomizeLayout, selveRexEnabledLayout,
          selveRexSwitch, gestureNaviTitle, gestureNaviDescription, selveRexCustomizeTitle,
          selveRexCustomizeDescription, selveRexEnabledTitle,
          selveRexEnabledDescription);
    }
    // For example, a missing text_quick_control_enabled_description, the last lookup, is reported
    // only after the ten before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
