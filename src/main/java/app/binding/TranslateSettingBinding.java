/*
 * Holds a typed reference to each view of the fragment_setting_translation layout: a radio group
 * with four choices, three rows built from a shared included layout, guide texts and divider
 * views. inflate creates the tree, optionally attaches it, and passes it to bind, which looks up
 * each id in order. bind either returns a complete holder or throws naming the first missing id.
 * The three rows are wrapped in TranslateSiteBinding holders as they are found, so their inner
 * views are resolved in the same pass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/**
 * Immutable after construction; a holder exists only when every lookup in bind has succeeded, so
 * no public field is ever null.
 */
public final class TranslateSettingBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Each of the three site rows uses the same TranslateSiteBinding type, so their inner views
   * share field names and are told apart only by which of these fields holds them.
   */
  @NonNull
  public final TranslateSiteBinding layoutTranslateBing;

  @NonNull
  public final TranslateSiteBinding layoutTranslateDeepl;

  @NonNull
  public final TranslateSiteBinding layoutTranslateGoogle;

  /**
   * Three of the four radio buttons under radioGroupTranslateSetting; the fourth, radioNotSpecify,
   * is the choice for no particular site.
   */
  @NonNull
  public final AppCompatRadioButton radioBing;

  @NonNull
  public final AppCompatRadioButton radioDeepl;

  @NonNull
  public final AppCompatRadioButton radioGoogle;

  @NonNull
  public final RadioGroup radioGroupTranslateSetting;

  @NonNull
  public final AppCompatRadioButton radioNotSpecify;

  @NonNull
  public final TextView textSettingTranslateGuide;

  @NonNull
  public final TextView textSettingTranslateNotSpecify;

  @NonNull
  public final View viewBorderUnderBing;

  @NonNull
  public final View viewBorderUnderDeepl;

  @NonNull
  public final View viewBorderUnderGoogle;

  @NonNull
  public final View viewBorderUnderNotSpecify;

  /**
   * Plain assignment with no checks; bind supplies every argument already verified as non-null.
   */
  private TranslateSettingBinding(@NonNull ConstraintLayout root,
      @NonNull TranslateSiteBinding layoutTranslateBing,
      @NonNull TranslateSiteBinding layoutTranslateDeepl,
      @NonNull TranslateSiteBinding layoutTranslateGoogle,
      @NonNull AppCompatRadioButton radioBing, @NonNull AppCompatRadioButton radioDeepl,
      @NonNull AppCompatRadioButton radioGoogle, @NonNull RadioGroup radioGroupTranslateSetting,
      @NonNull AppCompatRadioButton radioNotSpecify, @NonNull TextView textSettingTranslateGuide,
      @NonNull TextView textSettingTranslateNotSpecify, @NonNull View viewBorderUnderBing,
      @NonNull View viewBorderUnderDeepl, @NonNull View viewBorderUnderGoogle,
      @NonNull View viewBorderUnderNotSpecify) {
    this.root = root;
    this.layoutTranslateBing = layoutTranslateBing;
    this.layoutTranslateDeepl = layoutTranslateDeepl;
    this.layoutTranslateGoogle = layoutTranslateGoogle;
    this.radioBing = radioBing;
    this.radioDeepl = radioDeepl;
    this.radioGoogle = radioGoogle;
    this.radioGroupTranslateSetting = radioGroupTranslateSetting;
    this.radioNotSpecify = radioNotSpecify;
    this.textSettingTranslateGuide = textSettingTranslateGuide;
    this.textSettingTranslateNotSpecify = textSettingTranslateNotSpecify;
    this.viewBorderUnderBing = viewBorderUnderBing;
    this.viewBorderUnderDeepl = viewBorderUnderDeepl;
    this.viewBorderUnderGoogle = viewBorderUnderGoogle;
    this.viewBorderUnderNotSpecify = viewBorderUnderNotSpecify;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Uses no parent and no attaching, so the root gets no layout params from a container.
   */
  @NonNull
  public static TranslateSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; parent, when given, only shapes the layout params,
    // and addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_setting_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslateSettingBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the code after the labeled block can report which id was
    // missing.
    int id;
    // A failed lookup breaks out of this block and skips the return, so leaving the block always
    // means a required view was missing; the order of lookups decides which id is reported first.
    missingId: {
      id = R.id.layout_translate_bing;
      // Searches below rootView, not rootView itself; a view found with the wrong class throws
      // ClassCastException at the assignment instead of taking the break.
      View layoutTranslateBing = ViewBindings.findChildViewById(rootView, id);
      if (layoutTranslateBing == null) {
        break missingId;
      }
      // The nested bind runs at once, so a row missing one of its own views throws here before the
      // radio buttons are looked up.
      TranslateSiteBinding binding_layoutTranslateBing = TranslateSiteBinding.bind(layoutTranslateBing);

      id = R.id.layout_translate_deepl;
      View layoutTranslateDeepl = ViewBindings.findChildViewById(rootView, id);
      if (layoutTranslateDeepl == null) {
        break missingId;
      }
      TranslateSiteBinding binding_layoutTranslateDeepl = TranslateSiteBinding.bind(layoutTranslateDeepl);

      id = R.id.layout_translate_google;
      View layoutTranslateGoogle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTranslateGoogle == null) {
        break missingId;
      }
      TranslateSiteBinding binding_layoutTranslateGoogle = TranslateSiteBinding.bind(layoutTranslateGoogle);

      id = R.id.radio_bing;
      AppCompatRadioButton radioBing = ViewBindings.findChildViewById(rootView, id);
      if (radioBing == null) {
        break missingId;
      }

      id = R.id.radio_deepl;
      AppCompatRadioButton radioDeepl = ViewBindings.findChildViewById(rootView, id);
      if (radioDeepl == null) {
        break missingId;
      }

      id = R.id.radio_google;
      AppCompatRadioButton radioGoogle = ViewBindings.findChildViewById(rootView, id);
      if (radioGoogle == null) {
        break missingId;
      }

      id = R.id.radio_group_translate_setting;
      RadioGroup radioGroupTranslateSetting = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupTranslateSetting == null) {
        break missingId;
      }

      id = R.id.radio_not_specify;
      AppCompatRadioButton radioNotSpecify = ViewBindings.findChildViewById(rootView, id);
      if (radioNotSpecify == null) {
        break missingId;
      }

      id = R.id.text_setting_translate_guide;
      TextView textSettingTranslateGuide = ViewBindings.findChildViewById(rootView, id);
      if (textSettingTranslateGuide == null) {
        break missingId;
      }

      id = R.id.text_setting_translate_not_specify;
      TextView textSettingTranslateNotSpecify = ViewBindings.findChildViewById(rootView, id);
      if (textSettingTranslateNotSpecify == null) {
        break missingId;
      }

      id = R.id.view_border_under_bing;
      View viewBorderUnderBing = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderUnderBing == null) {
        break missingId;
      }

      id = R.id.view_border_under_deepl;
      View viewBorderUnderDeepl = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderUnderDeepl == null) {
        break missingId;
      }

      id = R.id.view_border_under_google;
      View viewBorderUnderGoogle = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderUnderGoogle == null) {
        break missingId;
      }

      id = R.id.view_border_under_not_specify;
      View viewBorderUnderNotSpecify = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderUnderNotSpecify == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; rootView is cast to ConstraintLayout, so
      // a different root class fails with ClassCastException.
      return new TranslateSettingBinding((ConstraintLayout) rootView, binding_layoutTranslateBing,
          binding_layoutTranslateDeepl, binding_layoutTranslateGoogle, radioBing, radioDeepl,
          radioGoogle, radioGroupTranslateSetting, radioNotSpecify, textSettingTranslateGuide,
          textSettingTranslateNotSpecify, viewBorderUnderBing, viewBorderUnderDeepl,
          viewBorderUnderGoogle, viewBorderUnderNotSpecify);
    }
    // For example, if view_border_under_google were absent, id still holds that id and the message
    // ends with ":id/view_border_under_google".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
