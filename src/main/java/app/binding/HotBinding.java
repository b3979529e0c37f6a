/*
 * Inflates the hot list layout and keeps typed references to its ConstraintLayout root and seven
 * children: a ConstraintLayout, a ProgressBar, a RecyclerView, a CoordinatorLayout and three
 * TextViews. Callers either use one of two inflate overloads, both of which end in bind, or call
 * bind on a view they inflated themselves. bind resolves every id before constructing anything, so
 * a binding never holds a partial set of views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class HotBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout editLayout;

  @NonNull
  public final ProgressBar progressHot;

  /**
   * Bound from recycler_hot_list; the field name differs from the id, so search by the id when
   * renaming either.
   */
  @NonNull
  public final RecyclerView hotList;

  @NonNull
  public final CoordinatorLayout snackbarPlace;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final TextView selectAllText;

  private HotBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout editLayout,
      @NonNull ProgressBar progressHot, @NonNull RecyclerView hotList,
      @NonNull CoordinatorLayout snackbarPlace, @NonNull TextView deleteText,
      @NonNull TextView noItemText, @NonNull TextView selectAllText) {
    this.rootView = rootView;
    this.editLayout = editLayout;
    this.progressHot = progressHot;
    this.hotList = hotList;
    this.snackbarPlace = snackbarPlace;
    this.deleteText = deleteText;
    this.noItemText = noItemText;
    this.selectAllText = selectAllText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the root gets no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for LayoutParams, and attaching is left to addView below so that
    // root is the inflated layout, not the parent; attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_hot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Checks run in the order of the assignments below and stop at the first null. The failing id
    // is then turned into its package-qualified resource name, for example one ending in
    // id/text_hot_no_item, for the exception message.
    missingId: {
      id = R.id.layout_edit;
      ConstraintLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.progress_hot;
      ProgressBar progressHot = ViewBindings.findChildViewById(rootView, id);
      if (progressHot == null) {
        break missingId;
      }

      id = R.id.recycler_hot_list;
      RecyclerView hotList = ViewBindings.findChildViewById(rootView, id);
      if (hotList == null) {
        break missingId;
      }

      id = R.id.snackbar_place_hot;
      CoordinatorLayout snackbarPlace = ViewBindings.findChildViewById(rootView, id);
      if (snackbarPlace == null) {
        break missingId;
      }

      id = R.id.text_delete;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.text_hot_no_item;
      TextView noItemText = ViewBindings.findChildViewById(rootView, id);
      if (noItemText == null) {
        break missingId;
      }

      id = R.id.text_select_all;
      TextView selectAllText = ViewBindings.findChildViewById(rootView, id);
      if (selectAllText == null) {
        break missingId;
      }

      // The cast is reached only after all seven lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view error.
      return new HotBinding((ConstraintLayout) rootView, editLayout, progressHot, hotList,
          snackbarPlace, deleteText, noItemText, selectAllText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
