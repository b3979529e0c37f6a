/*
 * Maps a LinearLayout root to nine required descendant views, five LinearLayouts and four
 * FrameLayouts, found by resource id. The constructor is private, so the static bind method is the
 * only way to get a holder. bind resolves every id in a fixed order and casts the root to
 * LinearLayout only once all nine are found. The fields are final, so a holder stays tied to the
 * one view tree it was bound against, and another tree needs a fresh bind call.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class CameraSearch2Binding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout guideButton;

  @NonNull
  public final LinearLayout personButton;

  @NonNull
  public final LinearLayout productButton;

  @NonNull
  public final LinearLayout similarButton;

  @NonNull
  public final LinearLayout washingMarkButton;

  @NonNull
  public final FrameLayout buttonSimilarImage;

  @NonNull
  public final FrameLayout similarShootButton;

  @NonNull
  public final FrameLayout buttonWashingMarkSample;

  @NonNull
  public final FrameLayout washingMarkShootButton;

  /**
   * Private so that holders come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private CameraSearch2Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout guideButton,
      @NonNull LinearLayout personButton, @NonNull LinearLayout productButton,
      @NonNull LinearLayout similarButton, @NonNull LinearLayout washingMarkButton,
      @NonNull FrameLayout buttonSimilarImage, @NonNull FrameLayout similarShootButton,
      @NonNull FrameLayout buttonWashingMarkSample, @NonNull FrameLayout washingMarkShootButton) {
    this.rootView = rootView;
    this.guideButton = guideButton;
    this.personButton = personButton;
    this.productButton = productButton;
    this.similarButton = similarButton;
    this.washingMarkButton = washingMarkButton;
    this.buttonSimilarImage = buttonSimilarImage;
    this.similarShootButton = similarShootButton;
    this.buttonWashingMarkSample = buttonWashingMarkSample;
    this.washingMarkShootButton = washingMarkShootButton;
  }

  /**
   * Throws NullPointerException naming the first id not found below rootView. If every child is
   * present but rootView is not a LinearLayout, it throws ClassCastException instead.
   */
  @NonNull
  public static CameraSearch2Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the value that failed; on success the block ends in a return, so control never falls
    // out of it.
    missingId: {
      id = R.id.button_camera_search_guide;
      LinearLayout guideButton = ViewBindings.findChildViewById(rootView, id);
      if (guideButton == null) {
        break missingId;
      }

      id = R.id.button_camera_search_person;
      LinearLayout personButton = ViewBindings.findChildViewById(rootView, id);
      if (personButton == null) {
        break missingId;
      }

      id = R.id.button_camera_search_product;
      LinearLayout productButton = ViewBindings.findChildViewById(rootView, id);
      if (productButton == null) {
        break missingId;
      }

      id = R.id.button_camera_search_similar;
      LinearLayout similarButton = ViewBindings.findChildViewById(rootView, id);
      if (similarButton == null) {
        break missingId;
      }

      id = R.id.button_camera_search_washing_mark;
      LinearLayout washingMarkButton = ViewBindings.findChildViewById(rootView, id);
      if (washingMarkButton == null) {
        break missingId;
      }

      id = R.id.button_similar_image;
      FrameLayout buttonSimilarImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonSimilarImage == null) {
        break missingId;
      }

      id = R.id.button_similar_shoot;
      FrameLayout similarShootButton = ViewBindings.findChildViewById(rootView, id);
      if (similarShootButton == null) {
        break missingId;
      }

      id = R.id.button_washing_mark_sample;
      FrameLayout buttonWashingMarkSample = ViewBindings.findChildViewById(rootView, id);
      if (buttonWashingMarkSample == null) {
        break missingId;
      }

      id = R.id.button_washing_mark_shoot;
      FrameLayout washingMarkShootButton = ViewBindings.findChildViewById(rootView, id);
      if (washingMarkShootButton == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null, so the root cast is the last check
      // made.
      return new CameraSearch2Binding((LinearLayout) rootView, guideButton, personButton,
          productButton, similarButton, washingMarkButton, buttonSimilarImage, similarShootButton,
          buttonWashingMarkSample, washingMarkShootButton);
    }
    // getResourceName gives text in package:type/entry form, for example a name ending in
    // id/button_similar_shoot if that lookup failed. It throws Resources.NotFoundException instead
    // if the id has no name in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
