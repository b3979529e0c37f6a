/*
 * Binds an already inflated view with a ConstraintLayout root to its car icon image, a
 * RecyclerView and a title text. No inflate method exists here, so callers must build the view
 * tree themselves and pass its root to bind. bind checks the three ids in order and throws on the
 * first one that is absent.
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

public final class CarSimilarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed ImageView, so bind throws ClassCastException if the view under image_car_icon is of
   * another class.
   */
  @NonNull
  public final ImageView carIcon;

  /**
   * Only the view reference is bound; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView similarRecycler;

  @NonNull
  public final TextView similarTitle;

  /**
   * Private; bind is the only caller, after all three views are found.
   */
  private CarSimilarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView carIcon,
      @NonNull RecyclerView similarRecycler, @NonNull TextView similarTitle) {
    this.rootView = rootView;
    this.carIcon = carIcon;
    this.similarRecycler = similarRecycler;
    this.similarTitle = similarTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Works on any view the caller passes, but that view's class must be ConstraintLayout for the
   * final cast to pass.
   */
  @NonNull
  public static CarSimilarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_car_icon;
      ImageView carIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (carIcon == null) {
        break missingId;
      }

      id = R.id.recycler_car_similar;
      RecyclerView similarRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (similarRecycler == null) {
        break missingId;
      }

      id = R.id.text_car_similar_title;
      TextView similarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (similarTitle == null) {
        break missingId;
      }

      return new CarSimilarBinding((ConstraintLayout) rootView, carIcon, similarRecycler,
          similarTitle);
    }
    // For example, a missing recycler_car_similar leaves id on it after the icon passed. The title
    // is then never searched, and the message ends with id/recycler_car_similar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
