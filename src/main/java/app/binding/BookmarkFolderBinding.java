/*
 * Holds typed references to the views of the content_bookmark_folder layout, whose root is a
 * FrameLayout. Either inflate creates the view tree and hands it to bind, or a caller with an
 * existing tree calls bind directly. bind looks up each child by id and throws, naming the id, at
 * the first one absent. The root is exposed through getRoot and also as the container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.bfolder.BookmarkFolderIndicator;

public final class BookmarkFolderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout contentsArea;

  @NonNull
  public final View dividerBookmarkFolder;

  @NonNull
  public final ViewPager2 folderBookmarkGridPager;

  @NonNull
  public final BookmarkFolderIndicator folderBookmarkGridPagerIndicator;

  @NonNull
  public final ImageView folderOpenInAppIcon;

  @NonNull
  public final TextView folderTitleText;

  private BookmarkFolderBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull LinearLayout contentsArea, @NonNull View dividerBookmarkFolder,
      @NonNull ViewPager2 folderBookmarkGridPager,
      @NonNull BookmarkFolderIndicator folderBookmarkGridPagerIndicator,
      @NonNull ImageView folderOpenInAppIcon, @NonNull TextView folderTitleText) {
    this.rootView = rootView;
    this.container = container;
    this.contentsArea = contentsArea;
    this.dividerBookmarkFolder = dividerBookmarkFolder;
    this.folderBookmarkGridPager = folderBookmarkGridPager;
    this.folderBookmarkGridPagerIndicator = folderBookmarkGridPagerIndicator;
    this.folderOpenInAppIcon = folderOpenInAppIcon;
    this.folderTitleText = folderTitleText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. Adding is therefore done by hand below, and the returned root is
    // always the inflated layout, not parent. attachToParent true needs a non-null parent, since
    // parent.addView is called on it.
    View root = inflater.inflate(R.layout.content_bookmark_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkFolderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // container is the root itself, so it needs no lookup and cannot trigger the missing-view
      // path; a root that is not a FrameLayout throws ClassCastException here before any child is
      // checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.contents_area;
      LinearLayout contentsArea = ViewBindings.findChildViewById(rootView, id);
      if (contentsArea == null) {
        break missingId;
      }

      id = R.id.divider_bookmark_folder;
      View dividerBookmarkFolder = ViewBindings.findChildViewById(rootView, id);
      if (dividerBookmarkFolder == null) {
        break missingId;
      }

      id = R.id.folder_bookmark_grid_pager;
      ViewPager2 folderBookmarkGridPager = ViewBindings.findChildViewById(rootView, id);
      if (folderBookmarkGridPager == null) {
        break missingId;
      }

      // The indicator is a custom view class; a view with this id of any other class fails with
      // ClassCastException on assignment rather than the missing-view error.
      id = R.id.folder_bookmark_grid_pager_indicator;
      BookmarkFolderIndicator folderBookmarkGridPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (folderBookmarkGridPagerIndicator == null) {
        break missingId;
      }

      id = R.id.folder_open_in_app_icon;
      ImageView folderOpenInAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (folderOpenInAppIcon == null) {
        break missingId;
      }

      id = R.id.folder_title_text;
      TextView folderTitleText = ViewBindings.findChildViewById(rootView, id);
      if (folderTitleText == null) {
        break missingId;
      }

      return new BookmarkFolderBinding((FrameLayout) rootView, container, contentsArea,
          dividerBookmarkFolder, folderBookmarkGridPager, folderBookmarkGridPagerIndicator,
          folderOpenInAppIcon, folderTitleText);
    }
    // id is the one set just before the failing lookup; for example, if contents_area is found but
    // divider_bookmark_folder is not, the message names divider_bookmark_folder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
