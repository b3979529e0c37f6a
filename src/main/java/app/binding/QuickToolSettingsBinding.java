/*
 * Binds a quick-tool settings screen whose root is a LinearLayout, exposing a back ImageButton and
 * a Toolbar. inflate builds the tree from activity_settings_quick_tool and delegates to bind. bind
 * finds both children by ID before the private constructor stores them. If either child is
 * missing, bind throws a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/** The type Quick tool settings binding. */
public final class QuickToolSettingsBinding {
  @androidx.annotation.NonNull private final LinearLayout rootView;

  /**
   * Found by ID anywhere under the root, at any depth.
   */
  @androidx.annotation.NonNull public final ImageButton buttonSettingsBack;

  @androidx.annotation.NonNull public final Toolbar toolbarQuickToolSetting;

  private QuickToolSettingsBinding(
      @androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull ImageButton buttonSettingsBack,
      @androidx.annotation.NonNull Toolbar toolbarQuickToolSetting) {
    this.rootView = rootView;
    this.buttonSettingsBack = buttonSettingsBack;
    this.toolbarQuickToolSetting = toolbarQuickToolSetting;
  }

  /**
   * Returns the LinearLayout root, the view that inflate produced or that bind received.
   */
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static QuickToolSettingsBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the layout is built without parent layout parameters
    // and left unattached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static QuickToolSettingsBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that the inflater returns this layout's root rather than parent;
    // attaching, when requested, is done by addView.
    View root = inflater.inflate(R.layout.activity_settings_quick_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static QuickToolSettingsBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId:
    {
      // The button is checked first, so if both children are missing the error names
      // button_settings_back.
      id = R.id.button_settings_back;
      ImageButton buttonSettingsBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettingsBack == null) {
        break missingId;
      }

      id = R.id.toolbar_quick_tool_setting;
      Toolbar toolbarQuickToolSetting = ViewBindings.findChildViewById(rootView, id);
      if (toolbarQuickToolSetting == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a missing child is reported before a wrong root
      // type.
      return new QuickToolSettingsBinding(
          (LinearLayout) rootView, buttonSettingsBack, toolbarQuickToolSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
