/*
 * Inflates or binds the new tab page setting layout: a ConstraintLayout root with ten required
 * children, namely three dividers, a LinearLayout row, two RadioButtons and five TextViews.
 * inflate builds the tree and passes the root to bind. bind searches for each id below the root
 * and casts the root and constructs the holder only when every one is found. A missing child makes
 * bind throw before any field is set, so a caller never sees a half-filled holder, and getRoot
 * returns the same ConstraintLayout for the holder's lifetime.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class NewTabSettingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three divider fields are typed as plain View, so their lookups accept a view of any class.
   */
  @NonNull
  public final View dividerFirst;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final View dividerZero;

  @NonNull
  public final LinearLayout layoutDependHomeSetting;

  @NonNull
  public final TextView message;

  /**
   * The two RadioButtons are separate fields, and nothing here groups them or ties either one to
   * its label TextView, so keeping only one checked is left to the layout or the caller.
   */
  @NonNull
  public final RadioButton radioBlankPage;

  @NonNull
  public final RadioButton radioDependHomeSetting;

  @NonNull
  public final TextView textBlankPage;

  @NonNull
  public final TextView textDependHomeSetting;

  @NonNull
  public final TextView textHomeSetting;

  private NewTabSettingBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerFirst,
      @NonNull View dividerSecond, @NonNull View dividerZero,
      @NonNull LinearLayout layoutDependHomeSetting, @NonNull TextView message,
      @NonNull RadioButton radioBlankPage, @NonNull RadioButton radioDependHomeSetting,
      @NonNull TextView textBlankPage, @NonNull TextView textDependHomeSetting,
      @NonNull TextView textHomeSetting) {
    this.rootView = rootView;
    this.dividerFirst = dividerFirst;
    this.dividerSecond = dividerSecond;
    this.dividerZero = dividerZero;
    this.layoutDependHomeSetting = layoutDependHomeSetting;
    this.message = message;
    this.radioBlankPage = radioBlankPage;
    this.radioDependHomeSetting = radioDependHomeSetting;
    this.textBlankPage = textBlankPage;
    this.textDependHomeSetting = textDependHomeSetting;
    this.textHomeSetting = textHomeSetting;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewTabSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewTabSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only supplies layout params. The explicit addView below
    // does the attaching, and it throws NullPointerException if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_setting_new_tab_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewTabSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // The ten lookups run in declared order from divider_first to text_home_setting, and the
    // labeled block exits at the first null with id pointing at it.
    missingId: {
      id = R.id.divider_first;
      View dividerFirst = ViewBindings.findChildViewById(rootView, id);
      if (dividerFirst == null) {
        break missingId;
      }

      id = R.id.divider_second;
      View dividerSecond = ViewBindings.findChildViewById(rootView, id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = R.id.divider_zero;
      View dividerZero = ViewBindings.findChildViewById(rootView, id);
      if (dividerZero == null) {
        break missingId;
      }

      id = R.id.layout_depend_home_setting;
      LinearLayout layoutDependHomeSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutDependHomeSetting == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.radio_blank_page;
      RadioButton radioBlankPage = ViewBindings.findChildViewById(rootView, id);
      if (radioBlankPage == null) {
        break missingId;
      }

      id = R.id.radio_depend_home_setting;
      RadioButton radioDependHomeSetting = ViewBindings.findChildViewById(rootView, id);
      if (radioDependHomeSetting == null) {
        break missingId;
      }

      id = R.id.text_blank_page;
      TextView textBlankPage = ViewBindings.findChildViewById(rootView, id);
      if (textBlankPage == null) {
        break missingId;
      }

      id = R.id.text_depend_home_setting;
      TextView textDependHomeSetting = ViewBindings.findChildViewById(rootView, id);
      if (textDependHomeSetting == null) {
        break missingId;
      }

      id = R.id.text_home_setting;
      TextView textHomeSetting = ViewBindings.findChildViewById(rootView, id);
      if (textHomeSetting == null) {
        break missingId;
      }

      return new NewTabSettingBinding((ConstraintLayout) rootView, dividerFirst, dividerSecond,
          dividerZero, layoutDependHomeSetting, message, radioBlankPage, radioDependHomeSetting,
          textBlankPage, textDependHomeSetting, textHomeSetting);
    }
    // Resolves the failed id to its resource name for the message, for example text_home_setting
    // when only that last lookup fails after nine successes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
