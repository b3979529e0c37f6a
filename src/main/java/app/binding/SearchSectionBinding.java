/*
 * Binds a LinearLayout search-section root whose children are an image, a title TextView, a
 * HorizontalScrollView and nine included query items. Each query item is found by its
 * layout_query_N id and then handed to QueryItemBinding.bind, so the holder keeps nested bindings
 * for those nine rows rather than raw views. bind works through the ids in order and stops at the
 * first missing one. There is no inflate or getRoot here, so callers supply an inflated root
 * themselves.
 */
package app.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class SearchSectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageSection;

  /**
   * query1 through query9 come from layout_query_1 through layout_query_9 in order. They are
   * separate fields, not an array, so code that walks all nine has to name each one.
   */
  @NonNull
  public final QueryItemBinding query1;

  @NonNull
  public final QueryItemBinding query2;

  @NonNull
  public final QueryItemBinding query3;

  @NonNull
  public final QueryItemBinding query4;

  @NonNull
  public final QueryItemBinding query5;

  @NonNull
  public final QueryItemBinding query6;

  @NonNull
  public final QueryItemBinding query7;

  @NonNull
  public final QueryItemBinding query8;

  @NonNull
  public final QueryItemBinding query9;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final TextView textSection;

  private SearchSectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageSection,
      @NonNull QueryItemBinding query1, @NonNull QueryItemBinding query2,
      @NonNull QueryItemBinding query3, @NonNull QueryItemBinding query4,
      @NonNull QueryItemBinding query5, @NonNull QueryItemBinding query6,
      @NonNull QueryItemBinding query7, @NonNull QueryItemBinding query8,
      @NonNull QueryItemBinding query9, @NonNull HorizontalScrollView scrollView,
      @NonNull TextView textSection) {
    this.rootView = rootView;
    this.imageSection = imageSection;
    this.query1 = query1;
    this.query2 = query2;
    this.query3 = query3;
    this.query4 = query4;
    this.query5 = query5;
    this.query6 = query6;
    this.query7 = query7;
    this.query8 = query8;
    this.query9 = query9;
    this.scrollView = scrollView;
    this.textSection = textSection;
  }

  @NonNull
  public static SearchSectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Each query step does two things: it finds the included root under this section, then binds
    // it. A null find breaks out with id set to that layout_query_N. A failure inside the nested
    // bind instead leaves this method with whatever that call throws.
    missingId: {
      id = R.id.image_section;
      ImageView imageSection = ViewBindings.findChildViewById(rootView, id);
      if (imageSection == null) {
        break missingId;
      }

      id = R.id.layout_query_1;
      View layoutQuery1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuery1 == null) {
        break missingId;
      }
      // This runs before layout_query_2 is even looked up, so the nested binds happen one at a
      // time as the walk proceeds. For example, with layout_query_5 missing, items one to four are
      // bound and then dropped when the exception is thrown.
      QueryItemBinding query1 = QueryItemBinding.bind(layoutQuery1);

      id = R.id.layout_query_2;
      View layoutQuery2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuery2 == null) {
        break missingId;
      }
      QueryItemBinding query2 = QueryItemBinding.bind(layoutQuery2);

      id = R.id.layout_query_3;
      View layoutQuery3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuery3 == null) {
        break missingId;
      }
      QueryItemBinding query3 = QueryItemBinding.bind(layoutQuery3);

      id = R.id.layout_query_4;
      View layoutQuery4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuery4 == null) {
        break missingId;
      }
      QueryItemBinding query4 = QueryItemBinding.bind(layoutQuery4);

      id = R.id.layout_query_5;
      View layoutQuery5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuery5 == null) {
        break missingId;
      }
      QueryItemBinding query5 = QueryItemBinding.bind(layoutQuery5);

      id = R.id.layout_query_6;
      View layoutQuery6 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuery6 == null) {
        break missingId;
      }
      QueryItemBinding query6 = QueryItemBinding.bind(layoutQuery6);

      id = R.id.layout_query_7;
      View layoutQuery7 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuery7 == null) {
        break missingId;
      }
      QueryItemBinding query7 = QueryItemBinding.bind(layoutQuery7);

      id = R.id.layout_query_8;
      View layoutQuery8 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuery8 == null) {
        break missingId;
      }
      QueryItemBinding query8 = QueryItemBinding.bind(layoutQuery8);

      id = R.id.layout_query_9;
      View layoutQuery9 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuery9 == null) {
        break missingId;
      }
      QueryItemBinding query9 = QueryItemBinding.bind(layoutQuery9);

      // scroll_view and text_section are checked after all nine items, so a missing title is
      // reported only once every query item has been found and bound.
      id = R.id.scroll_view;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_section;
      TextView textSection = ViewBindings.findChildViewById(rootView, id);
      if (textSection == null) {
        break missingId;
      }

      return new SearchSectionBinding((LinearLayout) rootView, imageSection, query1, query2, query3,
          query4, query5, query6, query7, query8, query9, scrollView, textSection);
    }
    // Reports, for example, a name ending in id/layout_query_5 when that include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
