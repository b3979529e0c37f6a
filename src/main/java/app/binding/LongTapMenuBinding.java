/*
 * Binds a LinearLayout root holding a divider view and seven TextViews used as menu entries and a
 * title. There is no inflate or getRoot here, so callers inflate the layout themselves, pass the
 * root to bind, and then use the public fields. bind resolves the ids in a fixed order and throws
 * on the first one that is absent, so a holder exists only when all eight children are present.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class LongTapMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so a view of any class under divider_long_tap_dialog satisfies this
   * lookup.
   */
  @NonNull
  public final View dividerLongTap;

  @NonNull
  public final TextView textCopy;

  @NonNull
  public final TextView textDelete;

  @NonNull
  public final TextView textEdit;

  @NonNull
  public final TextView textOpen;

  @NonNull
  public final TextView textOpenNewTab;

  @NonNull
  public final TextView textShare;

  @NonNull
  public final TextView textTitle;

  private LongTapMenuBinding(@NonNull LinearLayout rootView, @NonNull View dividerLongTap,
      @NonNull TextView textCopy, @NonNull TextView textDelete, @NonNull TextView textEdit,
      @NonNull TextView textOpen, @NonNull TextView textOpenNewTab, @NonNull TextView textShare,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.dividerLongTap = dividerLongTap;
    this.textCopy = textCopy;
    this.textDelete = textDelete;
    this.textEdit = textEdit;
    this.textOpen = textOpen;
    this.textOpenNewTab = textOpenNewTab;
    this.textShare = textShare;
    this.textTitle = textTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The lookup order decides the message. If both text_copy and text_share are missing, only
   * text_copy is reported, because the break happens at the first null.
   */
  @NonNull
  public static LongTapMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.divider_long_tap_dialog;
      View dividerLongTap = ViewBindings.findChildViewById(rootView, id);
      if (dividerLongTap == null) {
        break missingId;
      }

      id = R.id.text_copy;
      TextView textCopy = ViewBindings.findChildViewById(rootView, id);
      if (textCopy == null) {
        break missingId;
      }

      id = R.id.text_delete;
      TextView textDelete = ViewBindings.findChildViewById(rootView, id);
      if (textDelete == null) {
        break missingId;
      }

      id = R.id.text_edit;
      TextView textEdit = ViewBindings.findChildViewById(rootView, id);
      if (textEdit == null) {
        break missingId;
      }

      id = R.id.text_open;
      TextView textOpen = ViewBindings.findChildViewById(rootView, id);
      if (textOpen == null) {
        break missingId;
      }

      id = R.id.text_open_new_tab;
      TextView textOpenNewTab = ViewBindings.findChildViewById(rootView, id);
      if (textOpenNewTab == null) {
        break missingId;
      }

      id = R.id.text_share;
      TextView textShare = ViewBindings.findChildViewById(rootView, id);
      if (textShare == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a LinearLayout but has all its children
      // present fails with ClassCastException rather than with the missing-view error.
      return new LongTapMenuBinding((LinearLayout) rootView, dividerLongTap, textCopy, textDelete,
          textEdit, textOpen, textOpenNewTab, textShare, textTitle);
    }
    // id still holds the failed lookup's value here, because each step assigns it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
