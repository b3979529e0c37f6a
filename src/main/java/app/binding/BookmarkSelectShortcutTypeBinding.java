/*
 * Inflates the dialog_bookmark_select_shortcut_type layout and binds nine required child views
 * under its ConstraintLayout root to typed fields. Both inflate overloads end in bind, which can
 * also be called on a view inflated elsewhere. bind checks ids in order, throws a
 * NullPointerException naming the first missing one, and otherwise builds the instance. getRoot
 * returns the root that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class BookmarkSelectShortcutTypeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgFolderIcon;

  @NonNull
  public final ImageView imgUrlIcon;

  @NonNull
  public final ConstraintLayout layoutFolderShortcut;

  @NonNull
  public final ConstraintLayout layoutUrlShortcut;

  @NonNull
  public final TextView textFolderShortcutDescription;

  @NonNull
  public final TextView textFolderShortcutTitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textUrlShortcutDescription;

  @NonNull
  public final TextView textUrlShortcutTitle;

  private BookmarkSelectShortcutTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgFolderIcon, @NonNull ImageView imgUrlIcon,
      @NonNull ConstraintLayout layoutFolderShortcut,
      @NonNull ConstraintLayout layoutUrlShortcut,
      @NonNull TextView textFolderShortcutDescription,
      @NonNull TextView textFolderShortcutTitle, @NonNull TextView textTitle,
      @NonNull TextView textUrlShortcutDescription,
      @NonNull TextView textUrlShortcutTitle) {
    this.rootView = rootView;
    this.imgFolderIcon = imgFolderIcon;
    this.imgUrlIcon = imgUrlIcon;
    this.layoutFolderShortcut = layoutFolderShortcut;
    this.layoutUrlShortcut = layoutUrlShortcut;
    this.textFolderShortcutDescription = textFolderShortcutDescription;
    this.textFolderShortcutTitle = textFolderShortcutTitle;
    this.textTitle = textTitle;
    this.textUrlShortcutDescription = textUrlShortcutDescription;
    this.textUrlShortcutTitle = textUrlShortcutTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkSelectShortcutTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no parent to build LayoutParams from, the root's own
    // layout_ attributes are not turned into params, and the returned root is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkSelectShortcutTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, LayoutInflater would return the parent instead
    // of the inflated root, and bind would then search and cast the wrong view. The parent is
    // still passed so the root gets LayoutParams of the parent's type.
    View root = inflater.inflate(R.layout.dialog_bookmark_select_shortcut_type, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null, addView is called on null and
      // throws. Adding happens before bind, so a root that bind then rejects has already been
      // added to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkSelectShortcutTypeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookup order decides which id is reported when several are missing, e.g. with img_url_icon
    // and text_title both absent the message names img_url_icon.
    missingId: {
      id = R.id.img_folder_icon;
      ImageView imgFolderIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgFolderIcon == null) {
        break missingId;
      }

      id = R.id.img_url_icon;
      ImageView imgUrlIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgUrlIcon == null) {
        break missingId;
      }

      id = R.id.layout_folder_shortcut;
      ConstraintLayout layoutFolderShortcut = ViewBindings.findChildViewById(rootView, id);
      if (layoutFolderShortcut == null) {
        break missingId;
      }

      id = R.id.layout_url_shortcut;
      ConstraintLayout layoutUrlShortcut = ViewBindings.findChildViewById(rootView, id);
      if (layoutUrlShortcut == null) {
        break missingId;
      }

      id = R.id.text_folder_shortcut_description;
      TextView textFolderShortcutDescription = ViewBindings.findChildViewById(rootView, id);
      if (textFolderShortcutDescription == null) {
        break missingId;
      }

      id = R.id.text_folder_shortcut_title;
      TextView textFolderShortcutTitle = ViewBindings.findChildViewById(rootView, id);
      if (textFolderShortcutTitle == null) {
        break missingId;
      }

      // text_title is also an id in SecurityReportBinding; findChildViewById searches only under
      // rootView, so another layout's view with that id cannot be picked up.
      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_url_shortcut_description;
      TextView textUrlShortcutDescription = ViewBindings.findChildViewById(rootView, id);
      if (textUrlShortcutDescription == null) {
        break missingId;
      }

      id = R.id.text_url_shortcut_title;
      TextView textUrlShortcutTitle = ViewBindings.findChildViewById(rootView, id);
      if (textUrlShortcutTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup succeeds; a root of another
      // class throws ClassCastException here.
      return new BookmarkSelectShortcutTypeBinding((ConstraintLayout) rootView, imgFolderIcon,
          imgUrlIcon, layoutFolderShortcut, layoutUrlShortcut, textFolderShortcutDescription,
          textFolderShortcutTitle, textTitle, textUrlShortcutDescription, textUrlShortcutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
