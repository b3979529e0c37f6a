/*
 * Binds the views of the fragment_setting_search layout: an address-bar ConstraintLayout with
 * title and subtitle text, a search-copy layout with its subtitle, a search-keyword layout and a
 * setting text. The inflate overloads inflate that layout and pass the root to bind, which
 * resolves each of the seven child views by ID in order. It returns an immutable binding only when
 * every view is found; the first missing view ends the lookup with a NullPointerException carrying
 * its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class FragmentSettingSearchBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout; it is a separate view from addressBar,
   * which is a child ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout addressBar;

  @NonNull
  public final LinearLayout searchCopyLayout;

  @NonNull
  public final LinearLayout searchKeywordLayout;

  @NonNull
  public final TextView addressBarSubTitle;

  @NonNull
  public final TextView addressBarTitle;

  @NonNull
  public final TextView searchCopySubTitle;

  @NonNull
  public final TextView settingText;

  private FragmentSettingSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addressBar, @NonNull LinearLayout searchCopyLayout,
      @NonNull LinearLayout searchKeywordLayout, @NonNull TextView addressBarSubTitle,
      @NonNull TextView addressBarTitle, @NonNull TextView searchCopySubTitle,
      @NonNull TextView settingText) {
    this.rootView = rootView;
    this.addressBar = addressBar;
    this.searchCopyLayout = searchCopyLayout;
    this.searchKeywordLayout = searchKeywordLayout;
    this.addressBarSubTitle = addressBarSubTitle;
    this.addressBarTitle = addressBarTitle;
    this.searchCopySubTitle = searchCopySubTitle;
    this.settingText = settingText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; adding
    // it is left to the attachToParent branch, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingSearchBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID of the lookup in progress, so after a break it names the view that came back
    // null; the seven lookups run top to bottom and stop at the first failure.
    missingId: {
      id = R.id.layout_address_bar;
      ConstraintLayout addressBar = ViewBindings.findChildViewById(rootView, R.id.layout_address_bar);
      if (addressBar == null) {
        break missingId;
      }

      id = R.id.layout_search_copy;
      LinearLayout searchCopyLayout = ViewBindings.findChildViewById(rootView, R.id.layout_search_copy);
      if (searchCopyLayout == null) {
        break missingId;
      }

      id = R.id.layout_search_keyword;
      LinearLayout searchKeywordLayout = ViewBindings.findChildViewById(rootView, R.id.layout_search_keyword);
      if (searchKeywordLayout == null) {
        break missingId;
      }

      id = R.id.text_address_bar_sub_title;
      TextView addressBarSubTitle = ViewBindings.findChildViewById(rootView, R.id.text_address_bar_sub_title);
      if (addressBarSubTitle == null) {
        break missingId;
      }

      id = R.id.text_address_bar_title;
      TextView addressBarTitle = ViewBindings.findChildViewById(rootView, R.id.text_address_bar_title);
      if (addressBarTitle == null) {
        break missingId;
      }

      id = R.id.text_search_copy_sub_title;
      TextView searchCopySubTitle = ViewBindings.findChildViewById(rootView, R.id.text_search_copy_sub_title);
      if (searchCopySubTitle == null) {
        break missingId;
      }

      id = R.id.text_setting;
      TextView settingText = ViewBindings.findChildViewById(rootView, R.id.text_setting);
      if (settingText == null) {
        break missingId;
      }

      return new FragmentSettingSearchBinding((ConstraintLayout) rootView, addressBar, searchCopyLayout,
          searchKeywordLayout, addressBarSubTitle, addressBarTitle, searchCopySubTitle, settingText);
    }
    // Reached only by a break; the numeric ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
