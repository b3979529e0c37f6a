/*
 * Holds typed references to the four text views of the similar car item layout, whose root is a
 * CardView. inflate builds the layout and passes the root to bind. bind finds each text view by id
 * in a fixed order and throws, naming the first missing id, before any instance is created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

/**
 * 類似車種アイテム
 */
public final class CarSimilarItemBinding {
  /**
   * Typed CardView because bind casts the root to that class; getRoot hands it back for use as the
   * item's view.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView textBarrier;

  /**
   * ブランド
   */
  @NonNull
  public final TextView textBrand;

  /**
   * ブランド
   */
  @NonNull
  public final TextView textBrandBarrier;

  /**
   * フルモデルチェンジ
   */
  @NonNull
  public final TextView textModelFullModelChange;

  private CarSimilarItemBinding(@NonNull CardView rootView, @NonNull TextView textBarrier,
      @NonNull TextView textBrand, @NonNull TextView textBrandBarrier,
      @NonNull TextView textModelFullModelChange) {
    this.rootView = rootView;
    this.textBarrier = textBarrier;
    this.textBrand = textBrand;
    this.textBrandBarrier = textBrandBarrier;
    this.textModelFullModelChange = textModelFullModelChange;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CarSimilarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the root is added to it below just when
    // attachToParent is true, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.item_car_similar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarSimilarItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a null result that breaks out of this block leaves id
    // naming the missing view. For example, a layout without text_brand fails on that id even if
    // later views are also absent.
    missingId: {
      id = R.id.text_barrier;
      TextView textBarrier = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBarrier == null) {
        break missingId;
      }

      id = R.id.text_brand;
      TextView textBrand = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBrand == null) {
        break missingId;
      }

      id = R.id.text_brand_barrier;
      TextView textBrandBarrier = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBrandBarrier == null) {
        break missingId;
      }

      id = R.id.text_model_full_model_change;
      TextView textModelFullModelChange = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textModelFullModelChange == null) {
        break missingId;
      }

      return new CarSimilarItemBinding((CardView) rootView, textBarrier, textBrand,
          textBrandBarrier, textModelFullModelChange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
