/*
 * Holds a typed reference to each view of the fragment_camera_search_ocr layout, so callers look
 * each id up once instead of at every use. inflate builds the view tree without attaching it, adds
 * it to the parent only when asked, and hands the root to bind. bind resolves every id in a fixed
 * order and either builds the holder or throws naming the first id it could not find. Two entries
 * are nested holders built by OcrResultBinding.bind and ToolbarBinding.bind on the child that was
 * found, so their views are resolved in the same pass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.ExpansionOcrPreviewLayout;
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.OcrPreviewLayout;
import jp.co.weltalin.android.ybrowser.search_by_camera.skeleton.SkeletonView;

/**
 * Immutable once built, and every public field is non-null, because bind is the only caller of the
 * private constructor and returns nothing when a lookup fails.
 */
public final class CameraSearchOcrBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the view it is given to FrameLayout, so a
   * root of another class fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final Button btnTryPersonSearch;

  @NonNull
  public final NestedScrollView edtOcrResult;

  @NonNull
  public final EditText edtSelectText;

  @NonNull
  public final FrameLayout expansionOcrPreview;

  @NonNull
  public final ExpansionOcrPreviewLayout expansionOcrPreviewImage;

  @NonNull
  public final ImageView imgBackExpansion;

  @NonNull
  public final ImageView imgPersonAppeal;

  /**
   * A nested holder rather than a raw view; the views inside that included layout are reached
   * through its own fields.
   */
  @NonNull
  public final OcrResultBinding layoutOcrKeywords;

  @NonNull
  public final LinearLayout layoutOcrSelected;

  @NonNull
  public final LinearLayout layoutOcrSelectedHeader;

  @NonNull
  public final FrameLayout layoutParent;

  @NonNull
  public final FrameLayout layoutSelectTextArea;

  @NonNull
  public final ImageView ocrBtnFullscreen;

  @NonNull
  public final ImageView ocrBtnSelect;

  @NonNull
  public final ImageView ocrBtnSelectExpansion;

  @NonNull
  public final NestedScrollView ocrResult;

  @NonNull
  public final TextView ocrSelectionGuideText;

  @NonNull
  public final ConstraintLayout previewOcrParent;

  @NonNull
  public final OcrPreviewLayout previewOcrThumbnail;

  @NonNull
  public final FrameLayout previewOcrThumbnailParent;

  @NonNull
  public final SkeletonView skeletonOcrSelectedText;

  @NonNull
  public final TextView textOcrSelectedHeader;

  @NonNull
  public final TextView textPersonDescription;

  @NonNull
  public final TextView textReadAloud;

  @NonNull
  public final TextView textTipsPerson;

  /**
   * Also a nested holder; the toolbar's inner views are read through it, not through this class.
   */
  @NonNull
  public final ToolbarBinding toolbarCameraSearchOcrToolbar;

  @NonNull
  public final View toolbarShadowFake;

  @NonNull
  public final View viewOverlay;

  /**
   * Only assigns its arguments and checks nothing; it relies on bind having rejected every null
   * before the call.
   */
  private CameraSearchOcrBinding(@NonNull FrameLayout root, @NonNull Button btnTryPersonSearch,
      @NonNull NestedScrollView edtOcrResult, @NonNull EditText edtSelectText,
      @NonNull FrameLayout expansionOcrPreview,
      @NonNull ExpansionOcrPreviewLayout expansionOcrPreviewImage,
      @NonNull ImageView imgBackExpansion, @NonNull ImageView imgPersonAppeal,
      @NonNull OcrResultBinding layoutOcrKeywords, @NonNull LinearLayout layoutOcrSelected,
      @NonNull LinearLayout layoutOcrSelectedHeader, @NonNull FrameLayout layoutParent,
      @NonNull FrameLayout layoutSelectTextArea, @NonNull ImageView ocrBtnFullscreen,
      @NonNull ImageView ocrBtnSelect, @NonNull ImageView ocrBtnSelectExpansion,
      @NonNull NestedScrollView ocrResult, @NonNull TextView ocrSelectionGuideText,
      @NonNull ConstraintLayout previewOcrParent, @NonNull OcrPreviewLayout previewOcrThumbnail,
      @NonNull FrameLayout previewOcrThumbnailParent,
      @NonNull SkeletonView skeletonOcrSelectedText, @NonNull TextView textOcrSelectedHeader,
      @NonNull TextView textPersonDescription, @NonNull TextView textReadAloud,
      @NonNull TextView textTipsPerson, @NonNull ToolbarBinding toolbarCameraSearchOcrToolbar,
      @NonNull View toolbarShadowFake, @NonNull View viewOverlay) {
    this.root = root;
    this.btnTryPersonSearch = btnTryPersonSearch;
    this.edtOcrResult = edtOcrResult;
    this.edtSelectText = edtSelectText;
    this.expansionOcrPreview = expansionOcrPreview;
    this.expansionOcrPreviewImage = expansionOcrPreviewImage;
    this.imgBackExpansion = imgBackExpansion;
    this.imgPersonAppeal = imgPersonAppeal;
    this.layoutOcrKeywords = layoutOcrKeywords;
    this.layoutOcrSelected = layoutOcrSelected;
    this.layoutOcrSelectedHeader = layoutOcrSelectedHeader;
    this.layoutParent = layoutParent;
    this.layoutSelectTextArea = layoutSelectTextArea;
    this.ocrBtnFullscreen = ocrBtnFullscreen;
    this.ocrBtnSelect = ocrBtnSelect;
    this.ocrBtnSelectExpansion = ocrBtnSelectExpansion;
    this.ocrResult = ocrResult;
    this.ocrSelectionGuideText = ocrSelectionGuideText;
    this.previewOcrParent = previewOcrParent;
    this.previewOcrThumbnail = previewOcrThumbnail;
    this.previewOcrThumbnailParent = previewOcrThumbnailParent;
    this.skeletonOcrSelectedText = skeletonOcrSelectedText;
    this.textOcrSelectedHeader = textOcrSelectedHeader;
    this.textPersonDescription = textPersonDescription;
    this.textReadAloud = textReadAloud;
    this.textTipsPerson = textTipsPerson;
    this.toolbarCameraSearchOcrToolbar = toolbarCameraSearchOcrToolbar;
    this.toolbarShadowFake = toolbarShadowFake;
    this.viewOverlay = viewOverlay;
  }

  /**
   * Returns the same view object that was passed to bind, or that inflate created, typed as its
   * layout class.
   */
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static CameraSearchOcrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while still using parent, when it
    // is non-null, to build the root's layout params; attaching is done explicitly on the next
    // lines, only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_camera_search_ocr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraSearchOcrBinding bind(@NonNull View rootView) {
    // Set to each id just before its lookup, so after a break the code below the block knows
    // exactly which id was missing.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the return, so falling out of
    // the block always means failure. Lookups stop at the first missing view, so only that one id
    // is reported even if several are absent.
    missingId: {
      id = R.id.btn_try_person_search;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing carries the id. The result is cast to the declared type, so a view that has
      // the id but is of another class throws ClassCastException instead of taking the break.
      Button btnTryPersonSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnTryPersonSearch == null) {
        break missingId;
      }

      id = R.id.edt_ocr_result;
      NestedScrollView edtOcrResult = ViewBindings.findChildViewById(rootView, id);
      if (edtOcrResult == null) {
        break missingId;
      }

      id = R.id.edt_select_text;
      EditText edtSelectText = ViewBindings.findChildViewById(rootView, id);
      if (edtSelectText == null) {
        break missingId;
      }

      id = R.id.expansion_ocr_preview;
      FrameLayout expansionOcrPreview = ViewBindings.findChildViewById(rootView, id);
      if (expansionOcrPreview == null) {
        break missingId;
      }

      id = R.id.expansion_ocr_preview_image;
      ExpansionOcrPreviewLayout expansionOcrPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (expansionOcrPreviewImage == null) {
        break missingId;
      }

      id = R.id.img_back_expansion;
      ImageView imgBackExpansion = ViewBindings.findChildViewById(rootView, id);
      if (imgBackExpansion == null) {
        break missingId;
      }

      id = R.id.img_person_appeal;
      ImageView imgPersonAppeal = ViewBindings.findChildViewById(rootView, id);
      if (imgPersonAppeal == null) {
        break missingId;
      }

      id = R.id.layout_ocr_keywords;
      // Looked up as a plain View because only its subtree matters; the nested holder is built
      // from it right after the null check.
      View layoutOcrKeywords = ViewBindings.findChildViewById(rootView, id);
      if (layoutOcrKeywords == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so if the included layout lacks one of its own required
      // views, that nested bind throws first and the views below are never searched.
      OcrResultBinding binding_layoutOcrKeywords = OcrResultBinding.bind(layoutOcrKeywords);

      id = R.id.layout_ocr_selected;
      LinearLayout layoutOcrSelected = ViewBindings.findChildViewById(rootView, id);
      if (layoutOcrSelected == null) {
        break missingId;
      }

      id = R.id.layout_ocr_selected_header;
      LinearLayout layoutOcrSelectedHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutOcrSelectedHeader == null) {
        break missingId;
      }

      id = R.id.layout_parent;
      FrameLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.layout_select_text_area;
      FrameLayout layoutSelectTextArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectTextArea == null) {
        break missingId;
      }

      id = R.id.ocr_btn_fullscreen;
      ImageView ocrBtnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ocrBtnFullscreen == null) {
        break missingId;
      }

      id = R.id.ocr_btn_select;
      ImageView ocrBtnSelect = ViewBindings.findChildViewById(rootView, id);
      if (ocrBtnSelect == null) {
        break missingId;
      }

      id = R.id.ocr_btn_select_expansion;
      ImageView ocrBtnSelectExpansion = ViewBindings.findChildViewById(rootView, id);
      if (ocrBtnSelectExpansion == null) {
        break missingId;
      }

      id = R.id.ocr_result;
      NestedScrollView ocrResult = ViewBindings.findChildViewById(rootView, id);
      if (ocrResult == null) {
        break missingId;
      }

      id = R.id.ocr_selection_guide_text;
      TextView ocrSelectionGuideText = ViewBindings.findChildViewById(rootView, id);
      if (ocrSelectionGuideText == null) {
        break missingId;
      }

      id = R.id.preview_ocr_parent;
      ConstraintLayout previewOcrParent = ViewBindings.findChildViewById(rootView, id);
      if (previewOcrParent == null) {
        break missingId;
      }

      id = R.id.preview_ocr_thumbnail;
      OcrPreviewLayout previewOcrThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (previewOcrThumbnail == null) {
        break missingId;
      }

      id = R.id.preview_ocr_thumbnail_parent;
      FrameLayout previewOcrThumbnailParent = ViewBindings.findChildViewById(rootView, id);
      if (previewOcrThumbnailParent == null) {
        break missingId;
      }

      id = R.id.skeleton_ocr_selected_text;
      SkeletonView skeletonOcrSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (skeletonOcrSelectedText == null) {
        break missingId;
      }

      id = R.id.text_ocr_selected_header;
      TextView textOcrSelectedHeader = ViewBindings.findChildViewById(rootView, id);
      if (textOcrSelectedHeader == null) {
        break missingId;
      }

      id = R.id.text_person_description;
      TextView textPersonDescription = ViewBindings.findChildViewById(rootView, id);
      if (textPersonDescription == null) {
        break missingId;
      }

      id = R.id.text_read_aloud;
      TextView textReadAloud = ViewBindings.findChildViewById(rootView, id);
      if (textReadAloud == null) {
        break missingId;
      }

      id = R.id.text_tips_person;
      TextView textTipsPerson = ViewBindings.findChildViewById(rootView, id);
      if (textTipsPerson == null) {
        break missingId;
      }

      id = R.id.toolbar_camera_search_ocr_toolbar;
      View toolbarCameraSearchOcrToolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCameraSearchOcrToolbar == null) {
        break missingId;
      }
      // Same pattern as the keyword holder: the toolbar's own lookups run here, between this
      // screen's lookups.
      ToolbarBinding binding_toolbarCameraSearchOcrToolbar = ToolbarBinding.bind(toolbarCameraSearchOcrToolbar);

      id = R.id.toolbar_shadow_fake;
      // Declared as View, so any view class placed at this id is accepted without a cast failure.
      View toolbarShadowFake = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadowFake == null) {
        break missingId;
      }

      id = R.id.view_overlay;
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // Reached only after all 28 lookups succeeded; the argument order must match the
      // constructor's parameter order exactly, since several neighbours share a type and a swap
      // would still compile.
      return new CameraSearchOcrBinding((FrameLayout) rootView, btnTryPersonSearch, edtOcrResult,
          edtSelectText, expansionOcrPreview, expansionOcrPreviewImage, imgBackExpansion,
          imgPersonAppeal, binding_layoutOcrKeywords, layoutOcrSelected, layoutOcrSelectedHeader,
          layoutParent, layoutSelectTextArea, ocrBtnFullscreen, ocrBtnSelect, ocrBtnSelectExpansion,
          ocrResult, ocrSelectionGuideText, previewOcrParent, previewOcrThumbnail,
          previewOcrThumbnailParent, skeletonOcrSelectedText, textOcrSelectedHeader,
          textPersonDescription, textReadAloud, textTipsPerson,
          binding_toolbarCameraSearchOcrToolbar, toolbarShadowFake, viewOverlay);
    }
    // getResourceName gives the full "package:type/entry" name; for example, if the layout_parent
    // view were absent, id still holds R.id.layout_parent and the message ends with
    // ":id/layout_parent".
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException with the resource name, rather than a null field, so the failure
    // shows up at bind time instead of at the first use of the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
