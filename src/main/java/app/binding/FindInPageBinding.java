/*
 * Wraps a layout that the caller has already inflated, whose root must be a FrameLayout, and finds
 * its single RecyclerView by id. Unlike the other bindings there is no inflate method, so callers
 * inflate the layout first and pass its root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class FindInPageBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  private FindInPageBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FindInPageBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported.
    int id;
    // Only a failed lookup leaves this labeled block, because success returns from inside it.
    missingId: {
      id = R.id.recycler_find_in_page_query;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new FindInPageBinding((FrameLayout) rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
