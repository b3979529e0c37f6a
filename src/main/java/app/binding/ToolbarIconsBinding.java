/*
 * Binds four image views, for bookmark, download, history and screen memo, found under a
 * ConstraintLayout root that the caller has already inflated. There is no inflate method, so bind
 * is the only entry point. It looks up the four ids in a fixed order and constructs the object
 * only when all are present. A missing one throws a NullPointerException naming the first absent
 * id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class ToolbarIconsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bookmarkImage;

  @NonNull
  public final ImageView downloadImage;

  @NonNull
  public final ImageView historyImage;

  @NonNull
  public final ImageView screenMemoImage;

  /**
   * Private; bind calls it only after each of the four image views has been found non-null.
   */
  private ToolbarIconsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bookmarkImage,
      @NonNull ImageView downloadImage, @NonNull ImageView historyImage,
      @NonNull ImageView screenMemoImage) {
    this.rootView = rootView;
    this.bookmarkImage = bookmarkImage;
    this.downloadImage = downloadImage;
    this.historyImage = historyImage;
    this.screenMemoImage = screenMemoImage;
  }

  /**
   * The view passed in must be a ConstraintLayout with all four ids below it.
   */
  @NonNull
  public static ToolbarIconsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the id that failed. A view of a
    // class other than ImageView under one of these ids throws ClassCastException instead.
    missingId: {
      id = R.id.image_bookmark;
      ImageView bookmarkImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bookmarkImage == null) {
        break missingId;
      }

      id = R.id.image_download;
      ImageView downloadImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (downloadImage == null) {
        break missingId;
      }

      id = R.id.image_history;
      ImageView historyImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (historyImage == null) {
        break missingId;
      }

      id = R.id.image_screen_memo;
      ImageView screenMemoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (screenMemoImage == null) {
        break missingId;
      }

      // Casting rootView here means a root of any other ViewGroup type fails with
      // ClassCastException, even when all four images exist.
      return new ToolbarIconsBinding((ConstraintLayout) rootView, bookmarkImage, downloadImage,
          historyImage, screenMemoImage);
    }
    // For example, if image_history is missing, the bookmark and download checks pass. id is left
    // on image_history, image_screen_memo is never searched, and the message ends with
    // id/image_history.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
