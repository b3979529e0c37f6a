/*
 * Binds the item layout for image context menu entries, giving typed access to its divider and its
 * label text. inflate creates the layout and delegates to bind, which fails at once with the
 * resource name of the first missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class ContextMenuImageItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 区切り線
   */
  @NonNull
  public final View groupLine;

  /**
   * メニュー名テキスト
   */
  @NonNull
  public final TextView tvText;

  private ContextMenuImageItemBinding(@NonNull LinearLayout rootView, @NonNull View groupLine,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.groupLine = groupLine;
    this.tvText = tvText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextMenuImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only shapes layout parameters; with attachToParent
    // true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_context_menu_image_n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextMenuImageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_line;
      // The divider is kept as a plain View and is not cast, so any view class with this id is
      // accepted.
      View groupLine = ViewBindings.findChildViewById(rootView, id);
      if (groupLine == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another class throws ClassCastException.
      return new ContextMenuImageItemBinding((LinearLayout) rootView, groupLine, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
