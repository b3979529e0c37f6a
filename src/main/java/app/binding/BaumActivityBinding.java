/*
 * Inflates or wraps the layout for the Baum screen and exposes its views as typed final fields.
 * Inflating builds the tree from R.layout.activity_baum and passes it to bind. bind looks up each
 * required child id under the root and casts it to the expected class. It then either builds a
 * binding or throws naming the first missing id. The root is a ConstraintLayout that is also
 * stored a second time as rootConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.baum.BaumView;
import jp.co.weltalin.android.ybrowser.custom_view.BaumCoachingLayout;

public final class BaumActivityBinding {
  private final ConstraintLayout rootView;

  public final ImageView baumSettingImage;

  public final BaumCoachingLayout coachingTarget;

  public final ConstraintLayout constraintBaumRanking;

  public final ConstraintLayout constraintNewEntryV1RankingSearch;

  public final Barrier coronaLogoBarrier;

  public final ImageView imageSearchBox;

  public final ImageView imageLogo;

  public final TabLayout layoutIndicator;

  /**
   * Same object as rootView: bind sets it by casting the root rather than by an id lookup, so it
   * can never be the view reported missing.
   */
  public final ConstraintLayout rootConstraintLayout;

  public final LinearLayout searchBoxLayout;

  public final TextView coronaText;

  public final TextView searchBoxHintText;

  /**
   * A custom view class; bind casts the found view to BaumView, so the layout must declare that
   * class or a subclass under view_baum.
   */
  public final BaumView baumView;

  private BaumActivityBinding(ConstraintLayout rootView, ImageView baumSettingImage,
      BaumCoachingLayout coachingTarget, ConstraintLayout constraintBaumRanking,
      ConstraintLayout constraintNewEntryV1RankingSearch, Barrier coronaLogoBarrier,
      ImageView imageSearchBox, ImageView imageLogo, TabLayout layoutIndicator,
      ConstraintLayout rootConstraintLayout, LinearLayout searchBoxLayout, TextView coronaText,
      TextView searchBoxHintText, BaumView baumView) {
    this.rootView = rootView;
    this.baumSettingImage = baumSettingImage;
    this.coachingTarget = coachingTarget;
    this.constraintBaumRanking = constraintBaumRanking;
    this.constraintNewEntryV1RankingSearch = constraintNewEntryV1RankingSearch;
    this.coronaLogoBarrier = coronaLogoBarrier;
    this.imageSearchBox = imageSearchBox;
    this.imageLogo = imageLogo;
    this.layoutIndicator = layoutIndicator;
    this.rootConstraintLayout = rootConstraintLayout;
    this.searchBoxLayout = searchBoxLayout;
    this.coronaText = coronaText;
    this.searchBoxHintText = searchBoxHintText;
    this.baumView = baumView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout params and stays detached
   * until the caller attaches it.
   */
  public static BaumActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root afterwards, so parent only supplies
   * layout params during inflation; passing attachToParent true with a null parent fails at
   * addView with a NullPointerException.
   */
  public static BaumActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_baum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing id still throws with the root already added to
    // parent.
    return bind(root);
  }

  public static BaumActivityBinding bind(View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Every lookup breaks out of this block on null; only a full pass reaches the return below.
    missingId: {
      id = R.id.baum_setting;
      ImageView baumSettingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (baumSettingImage == null) {
        break missingId;
      }

      id = R.id.coaching_target;
      BaumCoachingLayout coachingTarget = (BaumCoachingLayout) ViewBindings.findChildViewById(rootView, id);
      if (coachingTarget == null) {
        break missingId;
      }

      id = R.id.constraint_baum_ranking;
      ConstraintLayout constraintBaumRanking =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintBaumRanking == null) {
        break missingId;
      }

      id = R.id.constraint_new_entry_v1_ranking_search;
      ConstraintLayout constraintNewEntryV1RankingSearch =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintNewEntryV1RankingSearch == null) {
        break missingId;
      }

      id = R.id.corona_logo_barrier;
      Barrier coronaLogoBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (coronaLogoBarrier == null) {
        break missingId;
      }

      id = R.id.image_search_box;
      ImageView imageSearchBox = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageSearchBox == null) {
        break missingId;
      }

      id = R.id.image_yahoo_logo;
      ImageView imageLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.layout_indicator;
      TabLayout layoutIndicator = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutIndicator == null) {
        break missingId;
      }

      // No lookup and no null check here; a root that is not a ConstraintLayout fails with
      // ClassCastException at this point, before the remaining lookups run.
      ConstraintLayout rootConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.layout_search_box;
      LinearLayout searchBoxLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchBoxLayout == null) {
        break missingId;
      }

      id = R.id.text_corona;
      TextView coronaText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (coronaText == null) {
        break missingId;
      }

      id = R.id.text_search_box_hint;
      TextView searchBoxHintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchBoxHintText == null) {
        break missingId;
      }

      id = R.id.view_baum;
      BaumView baumView = (BaumView) ViewBindings.findChildViewById(rootView, id);
      if (baumView == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field; it already passed the same cast
      // above, so this cannot fail.
      return new BaumActivityBinding((ConstraintLayout) rootView, baumSettingImage, coachingTarget,
          constraintBaumRanking, constraintNewEntryV1RankingSearch, coronaLogoBarrier,
          imageSearchBox, imageLogo, layoutIndicator, rootConstraintLayout, searchBoxLayout,
          coronaText, searchBoxHintText, baumView);
    }
    // Only reached through a break; the message carries the resource name of the first absent id,
    // so a tree without the BaumView but with every other view reports view_baum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
