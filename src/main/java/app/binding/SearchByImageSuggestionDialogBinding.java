/*
 * Binds the image search suggestion dialog layout: an OK button, an icon and a guidance text under
 * a ConstraintLayout root. The one-argument inflate supplies no parent, and the three-argument
 * form may attach to one. Both pass the root to bind, which checks the three views in order and
 * throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

/**
 * 画像検索案内ダイアログ
 */
public final class SearchByImageSuggestionDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * OKボタン
   */
  @NonNull
  public final Button btnOk;

  /**
   * 画像認識検索アイコン
   */
  @NonNull
  public final ImageView imageSearchByCameraSuggestion;

  /**
   * 画像認識検索案内テキスト
   */
  @NonNull
  public final TextView textSearchByCameraSuggestion;

  private SearchByImageSuggestionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOk, @NonNull ImageView imageSearchByCameraSuggestion,
      @NonNull TextView textSearchByCameraSuggestion) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.imageSearchByCameraSuggestion = imageSearchByCameraSuggestion;
    this.textSearchByCameraSuggestion = textSearchByCameraSuggestion;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchByImageSuggestionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling inflate with a null parent and no attaching: no parent for layout
    // parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchByImageSuggestionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_search_by_image_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchByImageSuggestionDialogBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break leaves it on the view that was missing; if
    // btn_ok is missing, the icon and text are never looked up.
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.image_search_by_camera_suggestion;
      ImageView imageSearchByCameraSuggestion = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageSearchByCameraSuggestion == null) {
        break missingId;
      }

      id = R.id.text_search_by_camera_suggestion;
      TextView textSearchByCameraSuggestion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSearchByCameraSuggestion == null) {
        break missingId;
      }

      // Reached only when all three views were found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new SearchByImageSuggestionDialogBinding((ConstraintLayout) rootView, btnOk,
          imageSearchByCameraSuggestion, textSearchByCameraSuggestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
