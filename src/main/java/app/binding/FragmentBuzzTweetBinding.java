/*
 * Gives typed access to the views of the fragment_buzz_tweet layout: a rank header image with
 * title and update-time text, a campaign card holding an image, text and a LinearLayout, and a
 * RecyclerView. It looks up the same eight view IDs as BurstWordsBinding under different field
 * names, so this layout must define each of them as well. inflate creates the view tree and
 * delegates to bind; bind finds every child by ID and either returns the filled binding or throws
 * a NullPointerException naming the first missing ID.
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

public final class FragmentBuzzTweetBinding {
  /**
   * Root of the layout; bind casts its argument to ConstraintLayout, so any other root type throws
   * a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView campaignCard;

  @NonNull
  public final ImageView rankImage;

  @NonNull
  public final ImageView campaignImage;

  @NonNull
  public final LinearLayout campaignLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView campaignText;

  @NonNull
  public final TextView rankTitle;

  @NonNull
  public final TextView rankUpdatedTime;

  private FragmentBuzzTweetBinding(@NonNull ConstraintLayout rootView, @NonNull CardView campaignCard,
      @NonNull ImageView rankImage, @NonNull ImageView campaignImage,
      @NonNull LinearLayout campaignLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView campaignText, @NonNull TextView rankTitle,
      @NonNull TextView rankUpdatedTime) {
    this.rootView = rootView;
    this.campaignCard = campaignCard;
    this.rankImage = rankImage;
    this.campaignImage = campaignImage;
    this.campaignLayout = campaignLayout;
    this.recyclerView = recyclerView;
    this.campaignText = campaignText;
    this.rankTitle = rankTitle;
    this.rankUpdatedTime = rankUpdatedTime;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuzzTweetBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload that inflates with no parent and leaves the new view tree unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuzzTweetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; attaching happens just below and only when
    // attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_buzz_tweet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuzzTweetBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its ID in id, so breaking out of this block on the first null
    // result leaves id pointing at that view, and the views after it are not searched.
    missingId: {
      id = R.id.card_campaign_in_baum;
      CardView campaignCard = ViewBindings.findChildViewById(rootView, R.id.card_campaign_in_baum);
      if (campaignCard == null) {
        break missingId;
      }

      id = R.id.image_rank_title;
      ImageView rankImage = ViewBindings.findChildViewById(rootView, R.id.image_rank_title);
      if (rankImage == null) {
        break missingId;
      }

      id = R.id.img_campaign;
      ImageView campaignImage = ViewBindings.findChildViewById(rootView, R.id.img_campaign);
      if (campaignImage == null) {
        break missingId;
      }

      id = R.id.layout_campaign_in_baum;
      LinearLayout campaignLayout = ViewBindings.findChildViewById(rootView, R.id.layout_campaign_in_baum);
      if (campaignLayout == null) {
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
      TextView rankUpdatedTime = ViewBindings.findChildViewById(rootView, R.id.text_rank_updated_time);
      if (rankUpdatedTime == null) {
        break missingId;
      }

      return new FragmentBuzzTweetBinding((ConstraintLayout) rootView, campaignCard, rankImage,
          campaignImage, campaignLayout, recyclerView, campaignText, rankTitle, rankUpdatedTime);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
