package app.binding;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

/**
 * Binds the root of related_queries, the layout that another binding includes; it binds no child views.
 */
public final class RelatedQueriesBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  private RelatedQueriesBinding(@NonNull HorizontalScrollView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  /** The root must be a HorizontalScrollView, or this cast throws ClassCastException. */
  @NonNull
  public static RelatedQueriesBinding bind(@NonNull View rootView) {
    return new RelatedQueriesBinding((HorizontalScrollView) rootView);
  }
}
