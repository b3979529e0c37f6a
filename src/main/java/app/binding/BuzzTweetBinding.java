/*
 * Maps an already existing view tree with a FrameLayout root onto typed references; no inflate
 * method is provided, so callers build the tree themselves and pass it to bind. bind resolves
 * fifteen child IDs in a fixed order. Three of those IDs are containers that are bound again
 * through their own binding classes, LayoutBlankPageIconsBinding, LayoutBlankPageOmniboxBinding
 * and LayoutBlankPageSecurityBinding, and the resulting nested bindings are stored instead of raw
 * views. The first ID that cannot be found ends bind with an exception naming it.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;

/**
 * Created only through bind via the private constructor. Every field, including the three nested
 * bindings, is set from views found under the root.
 */
public final class BuzzTweetBinding {
    /**
     * getRoot() hands back this FrameLayout, which is the same view given to bind.
     */
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final RecyclerView buzzTweetRecyclerView;

    @NonNull
    public final FrameLayout frameHeaderLoginButton;

    @NonNull
    public final ImageView imageBlankPageSetting;

    @NonNull
    public final ImageView imageHeaderLogin;

    @NonNull
    public final ImageView imageHeaderLoginNotify;

    @NonNull
    public final ImageView imageRankTitle;

    @NonNull
    public final ImageView imageYlogo;

    @NonNull
    public final LinearLayout layoutBlankPageBuzzTweetHeader;

    /**
     * The three LayoutBlankPage fields hold binding objects rather than views. They come from
     * passing each container view found by ID to the matching class's bind method.
     */
    @NonNull
    public final LayoutBlankPageIconsBinding layoutBlankPageIcons;

    @NonNull
    public final LayoutBlankPageOmniboxBinding layoutBlankPageOmnibox;

    @NonNull
    public final LayoutBlankPageSecurityBinding layoutBlankPageSecurity;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView textUpdatedTime;

    /**
     * Typed as View, so bind accepts any view class under view_shadow_footer without a cast.
     */
    @NonNull
    public final View viewShadowFooter;

    private BuzzTweetBinding(@NonNull FrameLayout root, @NonNull RecyclerView buzzTweetRecyclerView,
                             @NonNull FrameLayout frameHeaderLoginButton,
                             @NonNull ImageView imageBlankPageSetting,
                             @NonNull ImageView imageHeaderLogin,
                             @NonNull ImageView imageHeaderLoginNotify,
                             @NonNull ImageView imageRankTitle, @NonNull ImageView imageYlogo,
                             @NonNull LinearLayout layoutBlankPageBuzzTweetHeader,
                             @NonNull LayoutBlankPageIconsBinding layoutBlankPageIcons,
                             @NonNull LayoutBlankPageOmniboxBinding layoutBlankPageOmnibox,
                             @NonNull LayoutBlankPageSecurityBinding layoutBlankPageSecurity,
                             @NonNull NestedScrollView scrollView, @NonNull TextView textUpdatedTime,
                             @NonNull View viewShadowFooter) {
        // Stores the references as given. All absence checks have already happened in bind.
        this.root = root;
        this.buzzTweetRecyclerView = buzzTweetRecyclerView;
        this.frameHeaderLoginButton = frameHeaderLoginButton;
        this.imageBlankPageSetting = imageBlankPageSetting;
        this.imageHeaderLogin = imageHeaderLogin;
        this.imageHeaderLoginNotify = imageHeaderLoginNotify;
        this.imageRankTitle = imageRankTitle;
        this.imageYlogo = imageYlogo;
        this.layoutBlankPageBuzzTweetHeader = layoutBlankPageBuzzTweetHeader;
        this.layoutBlankPageIcons = layoutBlankPageIcons;
        this.layoutBlankPageOmnibox = layoutBlankPageOmnibox;
        this.layoutBlankPageSecurity = layoutBlankPageSecurity;
        this.scrollView = scrollView;
        this.textUpdatedTime = textUpdatedTime;
        this.viewShadowFooter = viewShadowFooter;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * The only way to build this binding. rootView must already contain every required ID and must
     * be a FrameLayout.
     */
    @NonNull
    public static BuzzTweetBinding bind(@NonNull View rootView) {
        // Look up each required child view; the first one missing is reported by its resource name.
        int id;
        // Each step sets id, searches, and breaks out of this labeled block on null. Control then
        // lands after the block, where id still names the failed view.
        missingId:
        {
            id = R.id.buzz_tweet_recycler_view;
            RecyclerView buzzTweetRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (buzzTweetRecyclerView == null) {
                break missingId;
            }

            id = R.id.frame_header_login_button;
            FrameLayout frameHeaderLoginButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameHeaderLoginButton == null) {
                break missingId;
            }

            id = R.id.image_blank_page_setting;
            ImageView imageBlankPageSetting = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBlankPageSetting == null) {
                break missingId;
            }

            id = R.id.image_header_login;
            ImageView imageHeaderLogin = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageHeaderLogin == null) {
                break missingId;
            }

            id = R.id.image_header_login_notify;
            ImageView imageHeaderLoginNotify = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageHeaderLoginNotify == null) {
                break missingId;
            }

            id = R.id.image_rank_title;
            ImageView imageRankTitle = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageRankTitle == null) {
                break missingId;
            }

            id = R.id.image_ylogo;
            ImageView imageYlogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageYlogo == null) {
                break missingId;
            }

            id = R.id.layout_blank_page_buzz_tweet_header;
            LinearLayout layoutBlankPageBuzzTweetHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutBlankPageBuzzTweetHeader == null) {
                break missingId;
            }

            id = R.id.layout_blank_page_icons;
            // An included container is first found as a plain View. The null check reports its own
            // ID if it is absent, before any nested binding is attempted.
            View layoutBlankPageIcons = ViewBindings.findChildViewById(rootView, id);
            if (layoutBlankPageIcons == null) {
                break missingId;
            }
            // The nested bind runs immediately, before the remaining lookups. Nothing here catches
            // its exceptions, so any failure it raises leaves this method directly without passing
            // through the missingId path.
            LayoutBlankPageIconsBinding binding_layoutBlankPageIcons = LayoutBlankPageIconsBinding.bind(layoutBlankPageIcons);

            id = R.id.layout_blank_page_omnibox;
            View layoutBlankPageOmnibox = ViewBindings.findChildViewById(rootView, id);
            if (layoutBlankPageOmnibox == null) {
                break missingId;
            }
            LayoutBlankPageOmniboxBinding binding_layoutBlankPageOmnibox = LayoutBlankPageOmniboxBinding.bind(layoutBlankPageOmnibox);

            id = R.id.layout_blank_page_security;
            View layoutBlankPageSecurity = ViewBindings.findChildViewById(rootView, id);
            if (layoutBlankPageSecurity == null) {
                break missingId;
            }
            LayoutBlankPageSecurityBinding binding_layoutBlankPageSecurity = LayoutBlankPageSecurityBinding.bind(layoutBlankPageSecurity);

            id = R.id.scroll_view;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.text_updated_time;
            TextView textUpdatedTime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textUpdatedTime == null) {
                break missingId;
            }

            id = R.id.view_shadow_footer;
            // This last lookup needs no cast, since the field is typed as plain View.
            View viewShadowFooter = ViewBindings.findChildViewById(rootView, id);
            if (viewShadowFooter == null) {
                break missingId;
            }

            // The root cast runs after all lookups and nested binds succeed. A root of another
            // class fails here with ClassCastException.
            return new BuzzTweetBinding((FrameLayout) rootView, buzzTweetRecyclerView,
                    frameHeaderLoginButton, imageBlankPageSetting, imageHeaderLogin,
                    imageHeaderLoginNotify, imageRankTitle, imageYlogo,
                    layoutBlankPageBuzzTweetHeader, binding_layoutBlankPageIcons,
                    binding_layoutBlankPageOmnibox, binding_layoutBlankPageSecurity, scrollView,
                    textUpdatedTime, viewShadowFooter);
        }
        // Example: if text_updated_time is missing, twelve lookups and all three nested binds have
        // already run. The thirteenth lookup breaks, and the message ends with the resource name
        // ending in id/text_updated_time.
        String missingId = rootView.getResources().getResourceName(id);
        // Raised as a NullPointerException, so no binding object is returned for an incomplete
        // tree.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
