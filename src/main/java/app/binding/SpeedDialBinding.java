/*
 * Binds the speed dial fragment layout: a ConstraintLayout root holding a RecyclerView, a rank
 * title image and label, and a campaign card with its image, layout and label. inflate builds the
 * tree and passes it to bind, which finds the seven children in a fixed order and throws a
 * NullPointerException naming the first missing ID. Every field of a returned binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class SpeedDialBinding {
    /**
     * Returned by getRoot; set from the cast at the end of bind.
     */
    private final ConstraintLayout rootView;

    public final CardView cardCampaignInBaum;

    public final ImageView imageRankTitle;

    public final ImageView imgCampaign;

    public final LinearLayout layoutCampaignInBaum;

    public final RecyclerView recyclerView;

    public final TextView textCampaignInBaum;

    public final TextView textRankTitle;

    private SpeedDialBinding(ConstraintLayout rootView, CardView cardCampaignInBaum,
            ImageView imageRankTitle, ImageView imgCampaign, LinearLayout layoutCampaignInBaum,
            RecyclerView recyclerView, TextView textCampaignInBaum, TextView textRankTitle) {
        this.rootView = rootView;
        this.cardCampaignInBaum = cardCampaignInBaum;
        this.imageRankTitle = imageRankTitle;
        this.imgCampaign = imgCampaign;
        this.layoutCampaignInBaum = layoutCampaignInBaum;
        this.recyclerView = recyclerView;
        this.textCampaignInBaum = textCampaignInBaum;
        this.textRankTitle = textRankTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The card is checked first and the rank label last. For example, if img_campaign and
     * recycler_view are both absent, img_campaign is reported because its lookup comes earlier.
     */
    public static SpeedDialBinding bind(View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.card_campaign_in_baum;
            CardView cardCampaignInBaum = ViewBindings.findChildViewById(rootView, id);
            if (cardCampaignInBaum == null) {
                break missingId;
            }

            id = R.id.image_rank_title;
            ImageView imageRankTitle = ViewBindings.findChildViewById(rootView, id);
            if (imageRankTitle == null) {
                break missingId;
            }

            id = R.id.img_campaign;
            ImageView imgCampaign = ViewBindings.findChildViewById(rootView, id);
            if (imgCampaign == null) {
                break missingId;
            }

            id = R.id.layout_campaign_in_baum;
            LinearLayout layoutCampaignInBaum = ViewBindings.findChildViewById(rootView, id);
            if (layoutCampaignInBaum == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.text_campaign_in_baum;
            TextView textCampaignInBaum = ViewBindings.findChildViewById(rootView, id);
            if (textCampaignInBaum == null) {
                break missingId;
            }

            id = R.id.text_rank_title;
            TextView textRankTitle = ViewBindings.findChildViewById(rootView, id);
            if (textRankTitle == null) {
                break missingId;
            }

            // The root cast comes after all seven lookups, so a wrong root type shows up as
            // ClassCastException only when every child exists.
            return new SpeedDialBinding((ConstraintLayout) rootView, cardCampaignInBaum,
                    imageRankTitle, imgCampaign, layoutCampaignInBaum, recyclerView,
                    textCampaignInBaum, textRankTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflation itself never attaches the view. Attachment happens only through the explicit
     * addView below, which needs a non-null parent.
     */
    public static SpeedDialBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_speed_dial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the new root whether or not it was attached, and searches only the
        // inflated tree beneath it.
        return bind(root);
    }
}
