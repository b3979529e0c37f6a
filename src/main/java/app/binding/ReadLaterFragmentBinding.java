/*
 * Binds the read-later fragment layout under a ConstraintLayout root: a progress bar, the bottom
 * menu with select-all and delete controls, the empty-state area, a sort header, the list, a
 * snackbar anchor, a WebView, and their texts. Callers use inflate, which creates the layout and
 * passes its root to bind, or call bind directly on an existing root. bind looks up the eighteen
 * children in field order, and the first null result aborts with an exception naming that id. A
 * binding is therefore returned only with all eighteen views present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class ReadLaterFragmentBinding {
  /**
   * Typed ConstraintLayout because bind casts the root to that class; layoutBottomMenu and
   * layoutReadLaterNone are further ConstraintLayouts found beneath it, not this one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Named exactly as the resource id ProgressBarReadLater, including its capital first letter.
   */
  @NonNull
  public final ProgressBar ProgressBarReadLater;

  /**
   * 全選択アイコン
   */
  @NonNull
  public final ImageView imageCheckAll;

  /**
   * 削除アイコン
   */
  @NonNull
  public final ImageView imageDelete;

  /**
   * 下部ボタンエリア
   */
  @NonNull
  public final ConstraintLayout layoutBottomMenu;

  /**
   * 全選択ボタン
   */
  @NonNull
  public final FrameLayout layoutCheckAll;

  /**
   * 削除ボタン
   */
  @NonNull
  public final FrameLayout layoutDelete;

  /**
   * あとで読むなし
   */
  @NonNull
  public final ConstraintLayout layoutReadLaterNone;

  /**
   * 並び替えヘッダー
   */
  @NonNull
  public final LinearLayout layoutSortHeader;

  /**
   * 並び替え
   */
  @NonNull
  public final LinearLayout layoutSortOrder;

  /**
   * リストビュー
   */
  @NonNull
  public final RecyclerView recyclerReadLater;

  /**
   * スナックバー表示位置
   */
  @NonNull
  public final CoordinatorLayout snackbarReadLaterPlace;

  /**
   * 全選択テキスト
   */
  @NonNull
  public final TextView textCheckAll;

  /**
   * 削除テキスト
   */
  @NonNull
  public final TextView textDelete;

  /**
   * あとで読むなしテキスト
   */
  @NonNull
  public final TextView textReadLaterNone;

  /**
   * 並び替え（左）テキスト
   */
  @NonNull
  public final TextView textSortOrderByLeft;

  /**
   * 並び替え（右）テキスト
   */
  @NonNull
  public final TextView textSortOrderByRight;

  /**
   * 並び替え種別テキスト
   */
  @NonNull
  public final TextView textSortType;

  /**
   * Found and cast like the other children; bind fails with ClassCastException if the view with id
   * web_view is not a WebView.
   */
  @NonNull
  public final WebView webView;

  /**
   * Takes the root and the eighteen children in the same order as the fields. It is private, so
   * bind is its only caller and every argument has passed its null check.
   */
  private ReadLaterFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar ProgressBarReadLater, @NonNull ImageView imageCheckAll,
      @NonNull ImageView imageDelete, @NonNull ConstraintLayout layoutBottomMenu,
      @NonNull FrameLayout layoutCheckAll, @NonNull FrameLayout layoutDelete,
      @NonNull ConstraintLayout layoutReadLaterNone, @NonNull LinearLayout layoutSortHeader,
      @NonNull LinearLayout layoutSortOrder, @NonNull RecyclerView recyclerReadLater,
      @NonNull CoordinatorLayout snackbarReadLaterPlace, @NonNull TextView textCheckAll,
      @NonNull TextView textDelete, @NonNull TextView textReadLaterNone,
      @NonNull TextView textSortOrderByLeft, @NonNull TextView textSortOrderByRight,
      @NonNull TextView textSortType, @NonNull WebView webView) {
    this.rootView = rootView;
    this.ProgressBarReadLater = ProgressBarReadLater;
    this.imageCheckAll = imageCheckAll;
    this.imageDelete = imageDelete;
    this.layoutBottomMenu = layoutBottomMenu;
    this.layoutCheckAll = layoutCheckAll;
    this.layoutDelete = layoutDelete;
    this.layoutReadLaterNone = layoutReadLaterNone;
    this.layoutSortHeader = layoutSortHeader;
    this.layoutSortOrder = layoutSortOrder;
    this.recyclerReadLater = recyclerReadLater;
    this.snackbarReadLaterPlace = snackbarReadLaterPlace;
    this.textCheckAll = textCheckAll;
    this.textDelete = textDelete;
    this.textReadLaterNone = textReadLaterNone;
    this.textSortOrderByLeft = textSortOrderByLeft;
    this.textSortOrderByRight = textSortOrderByRight;
    this.textSortType = textSortType;
    this.webView = webView;
  }

  /**
   * Returns the root reference stored in the constructor; the views held in the fields were all
   * found beneath it.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadLaterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root comes back unattached, and the inflater has no parent
    // to build its layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadLaterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly; the
    // inflate call itself never attaches.
    View root = inflater.inflate(R.layout.fragment_read_later, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadLaterFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID name ProgressBarReadLater differs in case from the field ProgressBarReadLater.
      // Renaming the ID must update this reference.
      id = R.id.ProgressBarReadLater;
      ProgressBar ProgressBarReadLater = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (ProgressBarReadLater == null) {
        break missingId;
      }

      // From here each step repeats one pattern: store the id, look the view up beneath the root,
      // and break out if it is null. This way id names the missing view when the throw below runs.
      id = R.id.image_check_all;
      ImageView imageCheckAll = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageCheckAll == null) {
        break missingId;
      }

      id = R.id.image_delete;
      ImageView imageDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.layout_bottom_menu;
      ConstraintLayout layoutBottomMenu = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomMenu == null) {
        break missingId;
      }

      id = R.id.layout_check_all;
      FrameLayout layoutCheckAll = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckAll == null) {
        break missingId;
      }

      id = R.id.layout_delete;
      FrameLayout layoutDelete = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDelete == null) {
        break missingId;
      }

      // layout_read_later_none is required like every other view here, so the empty-state area
      // must exist in the layout whatever its visibility.
      id = R.id.layout_read_later_none;
      ConstraintLayout layoutReadLaterNone = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutReadLaterNone == null) {
        break missingId;
      }

      id = R.id.layout_sort_header;
      LinearLayout layoutSortHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSortHeader == null) {
        break missingId;
      }

      id = R.id.layout_sort_order;
      LinearLayout layoutSortOrder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSortOrder == null) {
        break missingId;
      }

      // recyclerReadLater must be a RecyclerView and snackbarReadLaterPlace a CoordinatorLayout. A
      // view of another class under either id makes the cast throw ClassCastException instead of
      // the missing-view exception.
      id = R.id.recycler_read_later;
      RecyclerView recyclerReadLater = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerReadLater == null) {
        break missingId;
      }

      id = R.id.snackbar_read_later_place;
      CoordinatorLayout snackbarReadLaterPlace = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (snackbarReadLaterPlace == null) {
        break missingId;
      }

      id = R.id.text_check_all;
      TextView textCheckAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCheckAll == null) {
        break missingId;
      }

      id = R.id.text_delete;
      TextView textDelete = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDelete == null) {
        break missingId;
      }

      id = R.id.text_read_later_none;
      TextView textReadLaterNone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textReadLaterNone == null) {
        break missingId;
      }

      id = R.id.text_sort_order_by_left;
      TextView textSortOrderByLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSortOrderByLeft == null) {
        break missingId;
      }

      id = R.id.text_sort_order_by_right;
      TextView textSortOrderByRight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSortOrderByRight == null) {
        break missingId;
      }

      id = R.id.text_sort_type;
      TextView textSortType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSortType == null) {
        break missingId;
      }

      // The last lookup: a missing WebView alone is enough to fail the whole bind, even when every
      // view above was found.
      id = R.id.web_view;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the root itself is cast to
      // ConstraintLayout here.
      return new ReadLaterFragmentBinding((ConstraintLayout) rootView, ProgressBarReadLater,
          imageCheckAll, imageDelete, layoutBottomMenu, layoutCheckAll, layoutDelete,
          layoutReadLaterNone, layoutSortHeader, layoutSortOrder, recyclerReadLater,
          snackbarReadLaterPlace, textCheckAll, textDelete, textReadLaterNone, textSortOrderByLeft,
          textSortOrderByRight, textSortType, webView);
    }
    // If, for example, layout_sort_header and text_delete were both absent, the break at
    // layout_sort_header leaves id on that view, so only its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
