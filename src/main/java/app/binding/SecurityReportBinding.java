/*
 * Binds an already-inflated security report view, whose root is a LinearLayout, to eight required
 * child views. The caller inflates the layout and passes its root to bind. bind checks ids in a
 * fixed order, throws a NullPointerException naming the first missing one, and otherwise builds an
 * instance through the private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class SecurityReportBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBlankPageSuggestDefault;

  @NonNull
  public final LinearLayout layoutSecurityReport;

  @NonNull
  public final TextView textBlockCount;

  @NonNull
  public final TextView textDefaultBrowserDone;

  @NonNull
  public final TextView textGoToSetting;

  @NonNull
  public final TextView textScanCount;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitleDate;

  /**
   * Stores the arguments as given; several share the TextView type, so their order must match the
   * call in bind, or values land in the wrong fields without a compile error.
   */
  private SecurityReportBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBlankPageSuggestDefault,
      @NonNull LinearLayout layoutSecurityReport, @NonNull TextView textBlockCount,
      @NonNull TextView textDefaultBrowserDone, @NonNull TextView textGoToSetting,
      @NonNull TextView textScanCount, @NonNull TextView textTitle,
      @NonNull TextView textTitleDate) {
    this.rootView = rootView;
    this.layoutBlankPageSuggestDefault = layoutBlankPageSuggestDefault;
    this.layoutSecurityReport = layoutSecurityReport;
    this.textBlockCount = textBlockCount;
    this.textDefaultBrowserDone = textDefaultBrowserDone;
    this.textGoToSetting = textGoToSetting;
    this.textScanCount = textScanCount;
    this.textTitle = textTitle;
    this.textTitleDate = textTitleDate;
  }

  @NonNull
  public static SecurityReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first failed lookup wins: if layout_blank_page_suggest_default and text_title_date are
      // both absent, the message names layout_blank_page_suggest_default.
      id = R.id.layout_blank_page_suggest_default;
      LinearLayout layoutBlankPageSuggestDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutBlankPageSuggestDefault == null) {
        break missingId;
      }

      id = R.id.layout_security_report;
      LinearLayout layoutSecurityReport = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecurityReport == null) {
        break missingId;
      }

      id = R.id.text_block_count;
      TextView textBlockCount = ViewBindings.findChildViewById(rootView, id);
      if (textBlockCount == null) {
        break missingId;
      }

      id = R.id.text_default_browser_done;
      TextView textDefaultBrowserDone = ViewBindings.findChildViewById(rootView, id);
      if (textDefaultBrowserDone == null) {
        break missingId;
      }

      id = R.id.text_go_to_setting;
      TextView textGoToSetting = ViewBindings.findChildViewById(rootView, id);
      if (textGoToSetting == null) {
        break missingId;
      }

      id = R.id.text_scan_count;
      TextView textScanCount = ViewBindings.findChildViewById(rootView, id);
      if (textScanCount == null) {
        break missingId;
      }

      // text_title is an id shared with other layouts; the lookup searches only below rootView, so
      // it finds this layout's title.
      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_title_date;
      TextView textTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (textTitleDate == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eight views are found; a root of another
      // class then throws ClassCastException.
      return new SecurityReportBinding((LinearLayout) rootView, layoutBlankPageSuggestDefault,
          layoutSecurityReport, textBlockCount, textDefaultBrowserDone, textGoToSetting,
          textScanCount, textTitle, textTitleDate);
    }
    // getResourceName yields the full resource name, of the form package:id/entry, e.g. a name
    // ending in id/text_scan_count when that view is the first missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
