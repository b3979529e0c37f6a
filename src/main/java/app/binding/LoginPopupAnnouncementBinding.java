/*
 * Binds the login prompt announcement view: a nested container, a divider, a new-mark image and
 * three text views under a ConstraintLayout root. inflate creates the layout and hands the root to
 * bind. bind looks up the six children in field order and throws, naming the first missing id.
 * Callers holding a binding can therefore use every field without null checks.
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

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

/**
 * ログイン促しアナウンスView
 */
public final class LoginPopupAnnouncementBinding {
  /**
   * The outer root; announcementContainer is a separate ConstraintLayout found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * アナウンスコンテナ
   */
  @NonNull
  public final ConstraintLayout announcementContainer;

  /**
   * 区切り線
   */
  @NonNull
  public final View dividerAnnouncement;

  /**
   * Newマーク
   */
  @NonNull
  public final ImageView imageNew;

  /**
   * アナウンステキスト
   */
  @NonNull
  public final TextView textAnnouncement;

  /**
   * アナウンスラベルテキスト
   */
  @NonNull
  public final TextView textAnnouncementLabel;

  /**
   * お知らせなし表示テキスト
   */
  @NonNull
  public final TextView textNoAnnouncement;

  private LoginPopupAnnouncementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout announcementContainer, @NonNull View dividerAnnouncement,
      @NonNull ImageView imageNew, @NonNull TextView textAnnouncement,
      @NonNull TextView textAnnouncementLabel, @NonNull TextView textNoAnnouncement) {
    this.rootView = rootView;
    this.announcementContainer = announcementContainer;
    this.dividerAnnouncement = dividerAnnouncement;
    this.imageNew = imageNew;
    this.textAnnouncement = textAnnouncement;
    this.textAnnouncementLabel = textAnnouncementLabel;
    this.textNoAnnouncement = textNoAnnouncement;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPopupAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; the root is added to it below only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_login_popup_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPopupAnnouncementBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the view that was missing. With
    // divider_announcement absent, the exception names that id even though the container was
    // found.
    missingId: {
      id = R.id.announcement_container;
      ConstraintLayout announcementContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (announcementContainer == null) {
        break missingId;
      }

      id = R.id.divider_announcement;
      // The divider stays a plain View with no cast, so any view class carrying this id is
      // accepted.
      View dividerAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (dividerAnnouncement == null) {
        break missingId;
      }

      id = R.id.image_new;
      ImageView imageNew = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageNew == null) {
        break missingId;
      }

      id = R.id.text_announcement;
      TextView textAnnouncement = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textAnnouncement == null) {
        break missingId;
      }

      id = R.id.text_announcement_label;
      TextView textAnnouncementLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textAnnouncementLabel == null) {
        break missingId;
      }

      id = R.id.text_no_announcement;
      TextView textNoAnnouncement = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textNoAnnouncement == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null; casting the root to ConstraintLayout
      // throws ClassCastException for a root of another class.
      return new LoginPopupAnnouncementBinding((ConstraintLayout) rootView, announcementContainer,
          dividerAnnouncement, imageNew, textAnnouncement, textAnnouncementLabel,
          textNoAnnouncement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
