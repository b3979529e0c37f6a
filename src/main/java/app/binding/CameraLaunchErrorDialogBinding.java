/*
 * Wraps the views of the camera launch error dialog layout in typed fields, so callers reach them
 * without repeated lookups. Callers get an instance only through inflate, which builds the layout
 * and passes its root to bind, or through bind on a root already inflated from that layout. bind
 * looks up six child views in a fixed order and stops at the first one it cannot find, turning
 * that view's id into an exception message. A returned object therefore holds all six views and
 * the root.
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
 * カメラ起動エラーダイアログ
 */
public final class CameraLaunchErrorDialogBinding {
  /**
   * Typed ConstraintLayout because bind casts the supplied root to that class; a root of any other
   * class makes bind throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 画像選択ボタン
   */
  @NonNull
  public final Button buttonSelectImage;

  /**
   * カメラ検索時のエラーアイコン
   */
  @NonNull
  public final ImageView imageErrorSearchByCamera;

  /**
   * 戻るボタン
   */
  @NonNull
  public final ImageView imgBack;

  /**
   * 閉じる
   */
  @NonNull
  public final TextView textClose;

  /**
   * サブテキスト
   */
  @NonNull
  public final TextView textSubtext;

  /**
   * タイトル
   */
  @NonNull
  public final TextView textTitle;

  private CameraLaunchErrorDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonSelectImage, @NonNull ImageView imageErrorSearchByCamera,
      @NonNull ImageView imgBack, @NonNull TextView textClose, @NonNull TextView textSubtext,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonSelectImage = buttonSelectImage;
    this.imageErrorSearchByCamera = imageErrorSearchByCamera;
    this.imgBack = imgBack;
    this.textClose = textClose;
    this.textSubtext = textSubtext;
    this.textTitle = textTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraLaunchErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attaching set to false lets the inflater read layout parameters from the
    // parent without adding the view to it. Attaching is done separately below, and with
    // attachToParent true the parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_camera_launch_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraLaunchErrorDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a lookup returns null and breaks out, id still
    // names the missing view; the first missing view in this order is the one reported.
    missingId: {
      id = R.id.button_select_image;
      Button buttonSelectImage = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonSelectImage == null) {
        break missingId;
      }

      id = R.id.image_error_search_by_camera;
      ImageView imageErrorSearchByCamera = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageErrorSearchByCamera == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.text_close;
      TextView textClose = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textClose == null) {
        break missingId;
      }

      id = R.id.text_subtext;
      TextView textSubtext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSubtext == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new CameraLaunchErrorDialogBinding((ConstraintLayout) rootView, buttonSelectImage,
          imageErrorSearchByCamera, imgBack, textClose, textSubtext, textTitle);
    }
    // Turns the numeric id into its resource name, so the message shows a name rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
