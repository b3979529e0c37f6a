/*
 * Binds a result-item layout whose root is a LinearLayout, combining five nested bindings with six
 * plain views. inflate builds the view tree from item_camera_search_result_car and hands the root
 * to bind. bind finds each child by ID, and for the first five it passes the found view to the
 * nested type's own bind so that the child's inner views are resolved as well. The private
 * constructor stores the results only when every lookup succeeds. getRoot returns the root so that
 * the caller can place it on a screen or in a list.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/** The type Camera search result car binding. */
public final class CameraSearchResultCarBinding {
  @androidx.annotation.NonNull private final LinearLayout rootView;

  /**
   * Nested bindings rather than views: each one wraps a child layout and exposes its inner views,
   * so callers reach them as, for example, layoutCarBasicInfo.textCapacity.
   */
  @androidx.annotation.NonNull public final CarSpecificationsBinding layoutCarBasicInfo;

  @androidx.annotation.NonNull public final CarviewBinding layoutCarGrade;

  @androidx.annotation.NonNull public final RelationalWordsBinding layoutCarRelationWords;

  @androidx.annotation.NonNull public final ModelChangeItemBinding layoutName;

  @androidx.annotation.NonNull public final CarSimilarBinding layoutSimilar;

  @androidx.annotation.NonNull public final RecyclerView recyclerCarImages;

  @androidx.annotation.NonNull public final TextView textButtonSearchWebFmc;

  @androidx.annotation.NonNull public final TextView textButtonSearchWebNewest;

  @androidx.annotation.NonNull public final TextView textSeeMoreCarImages;

  @androidx.annotation.NonNull public final LinearLayout viewButtonSearchWebFmc;

  @androidx.annotation.NonNull public final LinearLayout viewButtonSearchWebNewest;

  /**
   * Parameter names differ from field names (carBasicInfo fills layoutCarBasicInfo, similarCars
   * fills layoutSimilar), so the position of each argument in bind's call decides which field it
   * fills.
   */
  private CameraSearchResultCarBinding(
      @androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull CarSpecificationsBinding carBasicInfo,
      @androidx.annotation.NonNull CarviewBinding carGrade,
      @androidx.annotation.NonNull RelationalWordsBinding carRelationWords,
      @androidx.annotation.NonNull ModelChangeItemBinding carName,
      @androidx.annotation.NonNull CarSimilarBinding similarCars,
      @androidx.annotation.NonNull RecyclerView recyclerCarImages,
      @androidx.annotation.NonNull TextView textButtonSearchWebFmc,
      @androidx.annotation.NonNull TextView textButtonSearchWebNewest,
      @androidx.annotation.NonNull TextView textSeeMoreCarImages,
      @androidx.annotation.NonNull LinearLayout viewButtonSearchWebFmc,
      @androidx.annotation.NonNull LinearLayout viewButtonSearchWebNewest) {
    this.rootView = rootView;
    this.layoutCarBasicInfo = carBasicInfo;
    this.layoutCarGrade = carGrade;
    this.layoutCarRelationWords = carRelationWords;
    this.layoutName = carName;
    this.layoutSimilar = similarCars;
    this.recyclerCarImages = recyclerCarImages;
    this.textButtonSearchWebFmc = textButtonSearchWebFmc;
    this.textButtonSearchWebNewest = textButtonSearchWebNewest;
    this.textSeeMoreCarImages = textSeeMoreCarImages;
    this.viewButtonSearchWebFmc = viewButtonSearchWebFmc;
    this.viewButtonSearchWebNewest = viewButtonSearchWebNewest;
  }

  /**
   * Returns the root, which is the view passed to bind or the one created by inflate.
   */
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so that parent only supplies layout parameters, then adds the
   * root to parent when attachToParent is true; parent is dereferenced only in that case, and bind
   * runs on the root either way.
   */
  @androidx.annotation.NonNull
  public static CameraSearchResultCarBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_camera_search_result_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each nested child is bound right after it is found, so a nested bind that throws stops this
   * method before the later lookups run.
   */
  @androidx.annotation.NonNull
  public static CameraSearchResultCarBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_car_basic_info;
      // Found as a plain View; its type is checked by CarSpecificationsBinding.bind, which casts
      // it to ConstraintLayout.
      View layoutCarBasicInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutCarBasicInfo == null) {
        break missingId;
      }
      // The nested bind looks up its own children under this view, not under rootView.
      CarSpecificationsBinding binding____layoutcarBasicInfo = CarSpecificationsBinding.bind(layoutCarBasicInfo);

      id = R.id.layout_car_grade;
      View layoutCarGrade = ViewBindings.findChildViewById(rootView, id);
      if (layoutCarGrade == null) {
        break missingId;
      }
      CarviewBinding binding____layoutcarGrade = CarviewBinding.bind(layoutCarGrade);

      id = R.id.layout_car_relation_words;
      View layoutCarRelationWords = ViewBindings.findChildViewById(rootView, id);
      if (layoutCarRelationWords == null) {
        break missingId;
      }
      RelationalWordsBinding binding____layoutcarRelationWords = RelationalWordsBinding.bind(layoutCarRelationWords);

      id = R.id.layout_name;
      View layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }
      ModelChangeItemBinding binding____layoutname = ModelChangeItemBinding.bind(layoutName);

      id = R.id.layout_similar;
      View layoutSimilar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimilar == null) {
        break missingId;
      }
      CarSimilarBinding binding____layoutsimilar = CarSimilarBinding.bind(layoutSimilar);

      // From here on the lookups return concrete widgets directly, with no nested binding.
      id = R.id.recycler_car_images;
      RecyclerView recyclerCarImages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCarImages == null) {
        break missingId;
      }

      id = R.id.text_button_search_web_fmc;
      TextView textButtonSearchWebFmc = ViewBindings.findChildViewById(rootView, id);
      if (textButtonSearchWebFmc == null) {
        break missingId;
      }

      id = R.id.text_button_search_web_newest;
      TextView textButtonSearchWebNewest = ViewBindings.findChildViewById(rootView, id);
      if (textButtonSearchWebNewest == null) {
        break missingId;
      }

      id = R.id.text_see_more_car_images;
      TextView textSeeMoreCarImages = ViewBindings.findChildViewById(rootView, id);
      if (textSeeMoreCarImages == null) {
        break missingId;
      }

      id = R.id.view_button_search_web_fmc;
      LinearLayout viewButtonSearchWebFmc = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonSearchWebFmc == null) {
        break missingId;
      }

      id = R.id.view_button_search_web_newest;
      LinearLayout viewButtonSearchWebNewest = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonSearchWebNewest == null) {
        break missingId;
      }

      // Casts rootView only after every lookup has succeeded.
      return new CameraSearchResultCarBinding((LinearLayout) rootView, binding____layoutcarBasicInfo,
          binding____layoutcarGrade, binding____layoutcarRelationWords, binding____layoutname,
          binding____layoutsimilar, recyclerCarImages, textButtonSearchWebFmc,
          textButtonSearchWebNewest, textSeeMoreCarImages, viewButtonSearchWebFmc,
          viewButtonSearchWebNewest);
    }
    // id holds the outer ID whose lookup returned null; a nested bind that fails throws its own
    // error naming an inner ID instead, and never reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
