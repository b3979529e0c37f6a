/*
 * Wraps a notice banner's view tree by finding twenty-two child views by resource ID and holding
 * them in final public fields, so callers reach each one without repeated lookups. The private
 * constructor leaves the static bind method as the only way to build an instance. bind walks the
 * IDs in a fixed order and either returns a fully populated binding or throws. It keeps a single
 * int holding the ID it tried most recently, which lets the failure path name the view that was
 * absent. Nothing here inflates a layout, so the caller must supply an already inflated root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import jp.co.weltalin.android.ybrowser.R;

/**
 * Every view reference is final and set once in the constructor, so a binding stays tied to the
 * one view tree it was bound from; a fresh tree needs a new call to bind.
 */
public final class NoticeBannerBinding {

    /**
     * The root passed to bind, kept as a plain View because this binding never casts it, so any
     * view class can serve as the root.
     */
    private final View rootView;

    /**
     * Each public field is annotated non-null, and bind only constructs an instance after every
     * lookup has succeeded, so callers can use these fields without null checks.
     */
    @NonNull
    public final ImageView bgQuestSuggest;
    @NonNull
    public final ImageView bgSuggestQuestModule;
    @NonNull
    public final ImageView imageAnnounce;
    @NonNull
    public final ImageView imageAnnounceClose;
    @NonNull
    public final ImageView imageBackButton;
    @NonNull
    public final ImageView imageNextButton;
    @NonNull
    public final ImageView imageTrendingWord;
    @NonNull
    public final ImageView imageTrendingWordClose;
    /**
     * Declared as ProgressBar rather than ImageView, so the view with this ID must be a
     * ProgressBar or a subclass; otherwise the assignment in bind fails with a ClassCastException.
     */
    @NonNull
    public final ProgressBar imgQuestSuggestArrow;
    @NonNull
    public final ImageView imgQuestSuggestText;
    @NonNull
    public final ProgressBar imgSuggestQuestModuleArrow;
    @NonNull
    public final ImageView imgSuggestQuestModuleText;
    @NonNull
    public final LinearLayout layoutAnnouncement;
    @NonNull
    public final FrameLayout layoutNotice;
    @NonNull
    public final ConstraintLayout layoutQuestSuggest;
    @NonNull
    public final ConstraintLayout layoutSuggestQuestModule;
    @NonNull
    public final LinearLayout layoutTrendingWord;
    @NonNull
    public final ImageView questSuggestClose;
    @NonNull
    public final ImageView suggestQuestModuleClose;
    @NonNull
    public final TextView textAnnounce;
    @NonNull
    public final TextView textTimeUpdate;
    @NonNull
    public final ViewPager2 viewpagerRankItem;

    /**
     * Private, so every argument has already been null-checked by bind. The parameters are
     * positional and many neighbours share a type, so the argument order in bind's return must
     * match this list exactly, or a swap would compile without complaint.
     */
    private NoticeBannerBinding(@NonNull View rootView,
                                @NonNull ImageView bgQuestSuggest,
                                @NonNull ImageView bgSuggestQuestModule,
                                @NonNull ImageView imageAnnounce,
                                @NonNull ImageView imageAnnounceClose,
                                @NonNull ImageView imageBackButton,
                                @NonNull ImageView imageNextButton,
                                @NonNull ImageView imageTrendingWord,
                                @NonNull ImageView imageTrendingWordClose,
                                @NonNull ProgressBar imgQuestSuggestArrow,
                                @NonNull ImageView imgQuestSuggestText,
                                @NonNull ProgressBar imgSuggestQuestModuleArrow,
                                @NonNull ImageView imgSuggestQuestModuleText,
                                @NonNull LinearLayout layoutAnnouncement,
                                @NonNull FrameLayout layoutNotice,
                                @NonNull ConstraintLayout layoutQuestSuggest,
                                @NonNull ConstraintLayout layoutSuggestQuestModule,
                                @NonNull LinearLayout layoutTrendingWord,
                                @NonNull ImageView questSuggestClose,
                                @NonNull ImageView suggestQuestModuleClose,
                                @NonNull TextView textAnnounce,
                                @NonNull TextView textTimeUpdate,
                                @NonNull ViewPager2 viewpagerRankItem) {
        this.rootView = rootView;
        this.bgQuestSuggest = bgQuestSuggest;
        this.bgSuggestQuestModule = bgSuggestQuestModule;
        this.imageAnnounce = imageAnnounce;
        this.imageAnnounceClose = imageAnnounceClose;
        this.imageBackButton = imageBackButton;
        this.imageNextButton = imageNextButton;
        this.imageTrendingWord = imageTrendingWord;
        this.imageTrendingWordClose = imageTrendingWordClose;
        this.imgQuestSuggestArrow = imgQuestSuggestArrow;
        this.imgQuestSuggestText = imgQuestSuggestText;
        this.imgSuggestQuestModuleArrow = imgSuggestQuestModuleArrow;
        this.imgSuggestQuestModuleText = imgSuggestQuestModuleText;
        this.layoutAnnouncement = layoutAnnouncement;
        this.layoutNotice = layoutNotice;
        this.layoutQuestSuggest = layoutQuestSuggest;
        this.layoutSuggestQuestModule = layoutSuggestQuestModule;
        this.layoutTrendingWord = layoutTrendingWord;
        this.questSuggestClose = questSuggestClose;
        this.suggestQuestModuleClose = suggestQuestModuleClose;
        this.textAnnounce = textAnnounce;
        this.textTimeUpdate = textTimeUpdate;
        this.viewpagerRankItem = viewpagerRankItem;
    }

    /**
     * Looks up each required view beneath rootView in the declared field order and returns a
     * binding only when all twenty-two are present. The labeled block missingId is the single
     * failure exit: any null lookup breaks out of it, skips the return and falls through to the
     * throw below.
     */
    @NonNull
    public static NoticeBannerBinding bind(@NonNull View rootView) {
        // Assigned before each lookup, so after a break it still holds the ID of the view just
        // found missing.
        int id;
        missingId: {
            // Every step follows the same pattern: record the ID, search under the root for it,
            // and abort on null. Checking stops at the first missing view, so later IDs are never
            // tried once one fails.
            id = R.id.bg_quest_suggest;
            ImageView bgQuestSuggest = ViewBindings.findChildViewById(rootView, id);
            if (bgQuestSuggest == null) {
                break missingId;
            }

            id = R.id.bg_suggest_quest_module;
            ImageView bgSuggestQuestModule = ViewBindings.findChildViewById(rootView, id);
            if (bgSuggestQuestModule == null) {
                break missingId;
            }

            id = R.id.image_announce;
            ImageView imageAnnounce = ViewBindings.findChildViewById(rootView, id);
            if (imageAnnounce == null) {
                break missingId;
            }

            id = R.id.image_announce_close;
            ImageView imageAnnounceClose = ViewBindings.findChildViewById(rootView, id);
            if (imageAnnounceClose == null) {
                break missingId;
            }

            id = R.id.image_back_button;
            ImageView imageBackButton = ViewBindings.findChildViewById(rootView, id);
            if (imageBackButton == null) {
                break missingId;
            }

            id = R.id.image_next_button;
            ImageView imageNextButton = ViewBindings.findChildViewById(rootView, id);
            if (imageNextButton == null) {
                break missingId;
            }

            id = R.id.image_trending_word;
            ImageView imageTrendingWord = ViewBindings.findChildViewById(rootView, id);
            if (imageTrendingWord == null) {
                break missingId;
            }

            id = R.id.image_trending_word_close;
            ImageView imageTrendingWordClose = ViewBindings.findChildViewById(rootView, id);
            if (imageTrendingWordClose == null) {
                break missingId;
            }

            id = R.id.img_quest_suggest_arrow;
            // The generic lookup is cast to the variable's type at this assignment. If the layout
            // holds a view of another class under this ID, a ClassCastException is thrown here
            // instead of the missing-view error.
            ProgressBar imgQuestSuggestArrow = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestSuggestArrow == null) {
                break missingId;
            }

            id = R.id.img_quest_suggest_text;
            ImageView imgQuestSuggestText = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestSuggestText == null) {
                break missingId;
            }

            id = R.id.img_suggest_quest_module_arrow;
            ProgressBar imgSuggestQuestModuleArrow = ViewBindings.findChildViewById(rootView, id);
            if (imgSuggestQuestModuleArrow == null) {
                break missingId;
            }

            id = R.id.img_suggest_quest_module_text;
            ImageView imgSuggestQuestModuleText = ViewBindings.findChildViewById(rootView, id);
            if (imgSuggestQuestModuleText == null) {
                break missingId;
            }

            id = R.id.layout_announcement;
            LinearLayout layoutAnnouncement = ViewBindings.findChildViewById(rootView, id);
            if (layoutAnnouncement == null) {
                break missingId;
            }

            id = R.id.layout_notice;
            FrameLayout layoutNotice = ViewBindings.findChildViewById(rootView, id);
            if (layoutNotice == null) {
                break missingId;
            }

            id = R.id.layout_quest_suggest;
            ConstraintLayout layoutQuestSuggest = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuestSuggest == null) {
                break missingId;
            }

            id = R.id.layout_suggest_quest_module;
            ConstraintLayout layoutSuggestQuestModule = ViewBindings.findChildViewById(rootView, id);
            if (layoutSuggestQuestModule == null) {
                break missingId;
            }

            id = R.id.layout_trending_word;
            LinearLayout layoutTrendingWord = ViewBindings.findChildViewById(rootView, id);
            if (layoutTrendingWord == null) {
                break missingId;
            }

            id = R.id.quest_suggest_close;
            ImageView questSuggestClose = ViewBindings.findChildViewById(rootView, id);
            if (questSuggestClose == null) {
                break missingId;
            }

            id = R.id.suggest_quest_module_close;
            ImageView suggestQuestModuleClose = ViewBindings.findChildViewById(rootView, id);
            if (suggestQuestModuleClose == null) {
                break missingId;
            }

            id = R.id.text_announce;
            TextView textAnnounce = ViewBindings.findChildViewById(rootView, id);
            if (textAnnounce == null) {
                break missingId;
            }

            id = R.id.text_time_update;
            TextView textTimeUpdate = ViewBindings.findChildViewById(rootView, id);
            if (textTimeUpdate == null) {
                break missingId;
            }

            id = R.id.viewpager_rank_item;
            // Last lookup; reaching the return below means all twenty-two views exist under the
            // root.
            ViewPager2 viewpagerRankItem = ViewBindings.findChildViewById(rootView, id);
            if (viewpagerRankItem == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, and rootView is passed through
            // uncast.
            return new NoticeBannerBinding(rootView, bgQuestSuggest,
                    bgSuggestQuestModule, imageAnnounce, imageAnnounceClose, imageBackButton,
                    imageNextButton, imageTrendingWord, imageTrendingWordClose, imgQuestSuggestArrow,
                    imgQuestSuggestText, imgSuggestQuestModuleArrow, imgSuggestQuestModuleText,
                    layoutAnnouncement, layoutNotice, layoutQuestSuggest, layoutSuggestQuestModule,
                    layoutTrendingWord, questSuggestClose, suggestQuestModuleClose, textAnnounce,
                    textTimeUpdate, viewpagerRankItem);
        }
        // getResourceName turns the integer ID into its full package:type/entry name so the
        // message is readable. For example, if only image_announce were missing, the third check
        // breaks with id set to R.id.image_announce, and the message ends with id/image_announce.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view is signalled with a NullPointerException carrying the resolved name, so
        // code catching by type should expect this class here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
