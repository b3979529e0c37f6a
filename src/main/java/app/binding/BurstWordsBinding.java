/*
 * Holds typed references to the views of the fragment_burst_words layout: a rank header with
 * image, title and update-time text, a campaign card with image, text and a LinearLayout, and a
 * RecyclerView. Callers either use an inflate overload, which inflates the layout and delegates to
 * bind, or pass an already inflated root to bind directly. bind finds every child by ID and builds
 * the immutable binding only when all of them are present; a missing view raises a
 * NullPointerException naming its ID. getRoot returns the ConstraintLayout that holds the other
 * views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class BurstWordsBinding {
  /**
   * Root of the inflated layout; bind casts the view it is given to ConstraintLayout, so a root of
   * any other type throws a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardCampaignInBaum;

  @NonNull
  public final ImageView rankImage;

  @NonNull
  public final ImageView imgCampaign;

  @NonNull
  public final LinearLayout layoutCampaignInBaum;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView campaignText;

  @NonNull
  public final TextView rankTitle;

  @NonNull
  public final TextView textRankUpdatedTime;

  private BurstWordsBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardCampaignInBaum,
      @NonNull ImageView rankImage, @NonNull ImageView imgCampaign,
      @NonNull LinearLayout layoutCampaignInBaum, @NonNull RecyclerView recyclerView,
      @NonNull TextView campaignText, @NonNull TextView rankTitle,
      @NonNull TextView textRankUpdatedTime) {
    this.rootView = rootView;
    this.cardCampaignInBaum = cardCampaignInBaum;
    this.rankImage = rankImage;
    this.imgCampaign = imgCampaign;
    this.layoutCampaignInBaum = layoutCampaignInBaum;
    this.recyclerView = recyclerView;
    this.campaignText = campaignText;
    this.rankTitle = rankTitle;
    this.textRankUpdatedTime = textRankUpdatedTime;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BurstWordsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BurstWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can take layout params from it
    // without adding the view; attaching is done separately below. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_burst_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BurstWordsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break out of this labeled block leaves
    // id naming the first missing view; lookups run in this fixed order and stop at the first
    // failure.
    missingId: {
      id = R.id.card_campaign_in_baum;
      CardView cardCampaignInBaum = ViewBindings.findChildViewById(rootView, R.id.card_campaign_in_baum);
      if (cardCampaignInBaum == null) {
        break missingId;
      }

      id = R.id.image_rank_title;
      ImageView rankImage = ViewBindings.findChildViewById(rootView, R.id.image_rank_title);
      if (rankImage == null) {
        break missingId;
      }

      id = R.id.img_campaign;
      ImageView imgCampaign = ViewBindings.findChildViewById(rootView, R.id.img_campaign);
      if (imgCampaign == null) {
        break missingId;
      }

      id = R.id.layout_campaign_in_baum;
      LinearLayout layoutCampaignInBaum = ViewBindings.findChildViewById(rootView, R.id.layout_campaign_in_baum);
      if (layoutCampaignInBaum == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_campaign_in_baum;
      TextView campaignText = ViewBindings.findChildViewById(rootView, R.id.text_campaign_in_baum);
      if (campaignText == null) {
        break missingId;
      }

      id = R.id.text_rank_title;
      TextView rankTitle = ViewBindings.findChildViewById(rootView, R.id.text_rank_title);
      if (rankTitle == null) {
        break missingId;
      }

      id = R.id.text_rank_updated_time;
      TextView textRankUpdatedTime = ViewBindings.findChildViewById(rootView, R.id.text_rank_updated_time);
      if (textRankUpdatedTime == null) {
        break missingId;
      }

      return new BurstWordsBinding((ConstraintLayout) rootView, cardCampaignInBaum, rankImage,
          imgCampaign, layoutCampaignInBaum, recyclerView, campaignText, rankTitle, textRankUpdatedTime);
    }
    // Reached only through a break; the resource name of the failing ID makes the exception
    // message point at the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
