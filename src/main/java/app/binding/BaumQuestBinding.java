/*
 * Gives typed access to the views of the quest screen layout, so callers use fields instead of
 * repeated id lookups. Both inflate overloads build the tree from R.layout.fragment_baum_quest and
 * pass its root to bind. bind looks up twenty-three required children by id in a fixed order. It
 * returns a binding only when all of them are found, and throws on the first one that is absent.
 * Each public field is final and set once by the private constructor, so a binding never changes
 * which views it refers to. The root view stays private and is reached through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;

/**
 * Instances come only from bind, because the constructor is private; each inflate overload ends by
 * calling bind.
 */
public final class BaumQuestBinding {

    /**
     * bind casts the root to ConstraintLayout, so a layout whose top-level element is another
     * class fails there with ClassCastException, even when every child id is present.
     */
    private final ConstraintLayout rootView;

    public final CardView cardCampaignInBaum;

    public final ImageView imageKensaku;

    public final ImageView imageKensakuComplete;

    /**
     * Found under image_quest_title; the field name and the id differ, so search the layout by the
     * id when renaming.
     */
    public final ImageView questTitleImage;

    public final ImageView imgCampaign;

    public final LinearLayout layoutCampaignInBaum;

    /**
     * Filled from layout_complete_count; completeCountInnerLayout below comes from
     * layout_complete_count_inner, a separate id.
     */
    public final FrameLayout completeCountLayout;

    public final ConstraintLayout completeCountInnerLayout;

    public final LinearLayout questListLayout;

    public final RecyclerView recyclerQuestList;

    /**
     * Filled from text_campaign_in_baum, not from an id that matches the field name.
     */
    public final TextView campaignText;

    public final TextView textCountQuestCompleted;

    public final TextView textNotExist;

    public final TextView textNumberOfQuests;

    public final TextView textProgressBottomComplete;

    public final TextView textProgressBottomNumber;

    public final TextView textProgressTopComplete;

    public final TextView textProgressTopQuest;

    public final TextView questMsgText;

    public final TextView questSubTitleText;

    public final TextView questTitleText;

    public final TextView whatQuestText;

    /**
     * Found under view_quest_main; this name differs most from its field, so look up that id when
     * editing the layout.
     */
    public final NestedScrollView questScrollView;

    /**
     * Only stores references; bind checks every child for null before calling this, so every
     * argument here is non-null.
     */
    private BaumQuestBinding(
            ConstraintLayout rootView,
            CardView cardCampaignInBaum,
            ImageView imageKensaku,
            ImageView imageKensakuComplete,
            ImageView questTitleImage,
            ImageView imgCampaign,
            LinearLayout layoutCampaignInBaum,
            FrameLayout completeCountLayout,
            ConstraintLayout completeCountInnerLayout,
            LinearLayout questListLayout,
            RecyclerView recyclerQuestList,
            TextView campaignText,
            TextView textCountQuestCompleted,
            TextView textNotExist,
            TextView textNumberOfQuests,
            TextView textProgressBottomComplete,
            TextView textProgressBottomNumber,
            TextView textProgressTopComplete,
            TextView textProgressTopQuest,
            TextView questMsgText,
            TextView questSubTitleText,
            TextView questTitleText,
            TextView whatQuestText,
            NestedScrollView questScrollView) {
        this.rootView = rootView;
        this.cardCampaignInBaum = cardCampaignInBaum;
        this.imageKensaku = imageKensaku;
        this.imageKensakuComplete = imageKensakuComplete;
        this.questTitleImage = questTitleImage;
        this.imgCampaign = imgCampaign;
        this.layoutCampaignInBaum = layoutCampaignInBaum;
        this.completeCountLayout = completeCountLayout;
        this.completeCountInnerLayout = completeCountInnerLayout;
        this.questListLayout = questListLayout;
        this.recyclerQuestList = recyclerQuestList;
        this.campaignText = campaignText;
        this.textCountQuestCompleted = textCountQuestCompleted;
        this.textNotExist = textNotExist;
        this.textNumberOfQuests = textNumberOfQuests;
        this.textProgressBottomComplete = textProgressBottomComplete;
        this.textProgressBottomNumber = textProgressBottomNumber;
        this.textProgressTopComplete = textProgressTopComplete;
        this.textProgressTopQuest = textProgressTopQuest;
        this.questMsgText = questMsgText;
        this.questSubTitleText = questSubTitleText;
        this.questTitleText = questTitleText;
        this.whatQuestText = whatQuestText;
        this.questScrollView = questScrollView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root gets no layout parameters from a container and is left
     * detached.
     */
    public static BaumQuestBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, and the view is added afterwards when asked, so
     * the returned root is the layout's own root rather than parent. A non-null parent still lets
     * the inflater build layout parameters. Passing attachToParent true with a null parent fails
     * with NullPointerException at addView.
     */
    public static BaumQuestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_baum_quest, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing view is reported only after root is already inside
        // parent.
        return bind(root);
    }

    /**
     * Inside the labeled block, each lookup breaks out on null, skipping every later lookup.
     * Example: if the campaign card is found but image_kensaku is absent, id holds
     * R.id.image_kensaku at the break, and that name goes into the exception message.
     */
    public static BaumQuestBinding bind(View rootView) {
        int id;
        missingId: {
            // id is assigned before each lookup rather than after, so at a break it already names
            // the view that was not found.
            id = R.id.card_campaign_in_baum;
            // ViewBindings.findChildViewById searches the children of rootView and their subtrees,
            // and returns null instead of throwing when no view has the id.
            CardView cardCampaignInBaum = ViewBindings.findChildViewById(rootView, id);
            if (cardCampaignInBaum == null) {
                break missingId;
            }

            id = R.id.image_kensaku;
            ImageView imageKensaku = ViewBindings.findChildViewById(rootView, id);
            if (imageKensaku == null) {
                break missingId;
            }

            id = R.id.image_kensaku_complete;
            ImageView imageKensakuComplete = ViewBindings.findChildViewById(rootView, id);
            if (imageKensakuComplete == null) {
                break missingId;
            }

            // The lookups follow alphabetical order of the id names, which decides which absent
            // view is reported first when several are missing.
            id = R.id.image_quest_title;
            ImageView questTitleImage = ViewBindings.findChildViewById(rootView, id);
            if (questTitleImage == null) {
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

            id = R.id.layout_complete_count;
            FrameLayout completeCountLayout = ViewBindings.findChildViewById(rootView, id);
            if (completeCountLayout == null) {
                break missingId;
            }

            id = R.id.layout_complete_count_inner;
            ConstraintLayout completeCountInnerLayout = ViewBindings.findChildViewById(rootView, id);
            if (completeCountInnerLayout == null) {
                break missingId;
            }

            id = R.id.layout_quest_list;
            LinearLayout questListLayout = ViewBindings.findChildViewById(rootView, id);
            if (questListLayout == null) {
                break missingId;
            }

            id = R.id.recycler_quest_list;
            RecyclerView recyclerQuestList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerQuestList == null) {
                break missingId;
            }

            id = R.id.text_campaign_in_baum;
            TextView campaignText = ViewBindings.findChildViewById(rootView, id);
            if (campaignText == null) {
                break missingId;
            }

            id = R.id.text_count_quest_completed;
            TextView textCountQuestCompleted = ViewBindings.findChildViewById(rootView, id);
            if (textCountQuestCompleted == null) {
                break missingId;
            }

            id = R.id.text_not_exist;
            TextView textNotExist = ViewBindings.findChildViewById(rootView, id);
            if (textNotExist == null) {
                break missingId;
            }

            id = R.id.text_number_of_quests;
            TextView textNumberOfQuests = ViewBindings.findChildViewById(rootView, id);
            if (textNumberOfQuests == null) {
                break missingId;
            }

            id = R.id.text_progress_bottom_complete;
            TextView textProgressBottomComplete = ViewBindings.findChildViewById(rootView, id);
            if (textProgressBottomComplete == null) {
                break missingId;
            }

            id = R.id.text_progress_bottom_number;
            TextView textProgressBottomNumber = ViewBindings.findChildViewById(rootView, id);
            if (textProgressBottomNumber == null) {
                break missingId;
            }

            id = R.id.text_progress_top_complete;
            TextView textProgressTopComplete = ViewBindings.findChildViewById(rootView, id);
            if (textProgressTopComplete == null) {
                break missingId;
            }

            id = R.id.text_progress_top_quest;
            TextView textProgressTopQuest = ViewBindings.findChildViewById(rootView, id);
            if (textProgressTopQuest == null) {
                break missingId;
            }

            id = R.id.text_quest_msg;
            TextView questMsgText = ViewBindings.findChildViewById(rootView, id);
            if (questMsgText == null) {
                break missingId;
            }

            id = R.id.text_quest_sub_title;
            TextView questSubTitleText = ViewBindings.findChildViewById(rootView, id);
            if (questSubTitleText == null) {
                break missingId;
            }

            id = R.id.text_quest_title;
            TextView questTitleText = ViewBindings.findChildViewById(rootView, id);
            if (questTitleText == null) {
                break missingId;
            }

            id = R.id.text_what_quest;
            TextView whatQuestText = ViewBindings.findChildViewById(rootView, id);
            if (whatQuestText == null) {
                break missingId;
            }

            id = R.id.view_quest_main;
            NestedScrollView questScrollView = ViewBindings.findChildViewById(rootView, id);
            if (questScrollView == null) {
                break missingId;
            }

            // Reached only when all twenty-three lookups returned a view; the ConstraintLayout
            // cast here is the last step that can still fail.
            return new BaumQuestBinding((ConstraintLayout) rootView, cardCampaignInBaum, imageKensaku,
                    imageKensakuComplete, questTitleImage, imgCampaign, layoutCampaignInBaum,
                    completeCountLayout, completeCountInnerLayout, questListLayout, recyclerQuestList,
                    campaignText, textCountQuestCompleted, textNotExist, textNumberOfQuests,
                    textProgressBottomComplete, textProgressBottomNumber, textProgressTopComplete, textProgressTopQuest,
                    questMsgText, questSubTitleText, questTitleText, whatQuestText,
                    questScrollView);
        }
        // getResourceName gives the "package:type/entry" form, for example
        // "jp.co.weltalin.android.ybrowser:id/card_campaign_in_baum" when the campaign card is
        // absent. The binding is never returned with a null field.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first absent view in lookup order is named; any other absent views are reported
        // one at a time, as each earlier one is restored.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
