/*
 * Wraps an already inflated view in typed fields for its five required children: two ImageViews, a
 * RecyclerView and two TextViews. bind looks each one up by id in order and throws
 * NullPointerException naming the first one not found. Otherwise it builds the binding with
 * rootView cast to ConstraintLayout. There is no inflate method here, so the caller supplies a
 * view that already holds these ids.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class CarviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgCarviewIcon;

  @NonNull
  public final ImageView imgDivider;

  @NonNull
  public final RecyclerView listGrade;

  @NonNull
  public final TextView textCarviewTitle;

  @NonNull
  public final TextView textGradeTitle;

  private CarviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgCarviewIcon,
      @NonNull ImageView imgDivider, @NonNull RecyclerView listGrade,
      @NonNull TextView textCarviewTitle, @NonNull TextView textGradeTitle) {
    this.rootView = rootView;
    this.imgCarviewIcon = imgCarviewIcon;
    this.imgDivider = imgDivider;
    this.listGrade = listGrade;
    this.textCarviewTitle = textCarviewTitle;
    this.textGradeTitle = textGradeTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The lookup order is img_carview_icon, img_divider, list_grade, text_carview_title,
   * text_grade_title. If img_divider and list_grade were both missing, the message would name
   * img_divider. A rootView that is not a ConstraintLayout can pass every lookup and then fail at
   * the cast.
   */
  @NonNull
  public static CarviewBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.img_carview_icon;
      ImageView imgCarviewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgCarviewIcon == null) {
        break missingId;
      }

      id = R.id.img_divider;
      ImageView imgDivider = ViewBindings.findChildViewById(rootView, id);
      if (imgDivider == null) {
        break missingId;
      }

      id = R.id.list_grade;
      RecyclerView listGrade = ViewBindings.findChildViewById(rootView, id);
      if (listGrade == null) {
        break missingId;
      }

      id = R.id.text_carview_title;
      TextView textCarviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCarviewTitle == null) {
        break missingId;
      }

      id = R.id.text_grade_title;
      TextView textGradeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textGradeTitle == null) {
        break missingId;
      }

      return new CarviewBinding((ConstraintLayout) rootView, imgCarviewIcon, imgDivider, listGrade,
          textCarviewTitle, textGradeTitle);
    }
    // id still holds the id of the lookup that returned null, so its resource name identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
