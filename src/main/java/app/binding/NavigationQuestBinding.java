/*
 * Inflates or binds the activity_navigation_quest layout, rooted at a ConstraintLayout, and keeps
 * typed references to five children: an ImageButton, a divider View, a FragmentContainerView, a
 * TextView and a Toolbar. Both inflate methods pass the new root to bind. bind looks up the five
 * ids in order and throws NullPointerException naming the first id that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class NavigationQuestBinding {
  private final ConstraintLayout rootView;

  public final ImageButton buttonSettingsBack;

  public final View dividerToolbar;

  public final FragmentContainerView fragmentQuestNavHost;

  public final TextView textSettingsTitle;

  public final Toolbar toolbarSettings;

  private NavigationQuestBinding(ConstraintLayout rootView,
      ImageButton buttonSettingsBack, View dividerToolbar,
      FragmentContainerView fragmentQuestNavHost, TextView textSettingsTitle,
      Toolbar toolbarSettings) {
    this.rootView = rootView;
    this.buttonSettingsBack = buttonSettingsBack;
    this.dividerToolbar = dividerToolbar;
    this.fragmentQuestNavHost = fragmentQuestNavHost;
    this.textSettingsTitle = textSettingsTitle;
    this.toolbarSettings = toolbarSettings;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static NavigationQuestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NavigationQuestBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root get parent-based layout params while
    // inflate still returns the root. Adding it by hand afterward keeps bind working on the root
    // rather than on the parent.
    View root = inflater.inflate(R.layout.activity_navigation_quest, parent, false);
    // Passing true with a null parent fails on addView, so callers asking to attach must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NavigationQuestBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.button_settings_back;
      ImageButton buttonSettingsBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettingsBack == null) {
        break missingId;
      }

      id = R.id.divider_toolbar;
      View dividerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dividerToolbar == null) {
        break missingId;
      }

      // The container is found like any other child; bind only checks that it exists and does not
      // look at what it hosts.
      id = R.id.fragment_quest_nav_host;
      FragmentContainerView fragmentQuestNavHost = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQuestNavHost == null) {
        break missingId;
      }

      id = R.id.text_settings_title;
      TextView textSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSettingsTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_settings;
      Toolbar toolbarSettings = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSettings == null) {
        break missingId;
      }

      // Reached only when all five views were found; a root that is not a ConstraintLayout fails
      // at this cast.
      return new NavigationQuestBinding((ConstraintLayout) rootView, buttonSettingsBack,
          dividerToolbar, fragmentQuestNavHost, textSettingsTitle, toolbarSettings);
    }
    // id still holds the lookup that returned null, and getResourceName converts it to a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
