/*
 * Wraps an already inflated layout rooted at a LinearLayout, holding typed references to a
 * RelativeLayout, a TrimmingLayout and two TextViews. bind is the only way to get an instance. It
 * checks four ids in order and throws NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.TrimmingLayout;

public final class SearchTrimmingBinding {
  private final LinearLayout rootView;

  public final RelativeLayout layoutSearchButtons;

  public final TrimmingLayout layoutTrimming;

  public final TextView textCancel;

  public final TextView textClipSearch;

  private SearchTrimmingBinding(LinearLayout rootView,
      RelativeLayout layoutSearchButtons, TrimmingLayout layoutTrimming,
      TextView textCancel, TextView textClipSearch) {
    this.rootView = rootView;
    this.layoutSearchButtons = layoutSearchButtons;
    this.layoutTrimming = layoutTrimming;
    this.textCancel = textCancel;
    this.textClipSearch = textClipSearch;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no inflate method, so the caller must inflate the layout first and pass its root
   * here.
   */
  public static SearchTrimmingBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.layout_search_buttons;
      RelativeLayout layoutSearchButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchButtons == null) {
        break missingId;
      }

      id = R.id.layout_trimming;
      // The found view is cast to TrimmingLayout at this assignment, so a view of another type
      // under layout_trimming throws ClassCastException.
      TrimmingLayout layoutTrimming = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrimming == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_clip_search;
      TextView textClipSearch = ViewBindings.findChildViewById(rootView, id);
      if (textClipSearch == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after all four lookups, so a wrong root type surfaces
      // only once every child was found.
      return new SearchTrimmingBinding((LinearLayout) rootView, layoutSearchButtons, layoutTrimming,
          textCancel, textClipSearch);
    }
    // id still holds the failed lookup, such as R.id.text_cancel if the third check broke out, so
    // the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
