/*
 * Binds seventeen references from R.layout.fragment_search_bottom_sheet. Sixteen are found by id,
 * and one of those feeds a nested RelatedQueriesBinding. One more, rootContainer, is the root
 * itself a second time. inflate builds the tree and passes its root to bind, which walks the ids
 * in a fixed order and throws on the first one that is missing. A returned binding therefore has
 * every field set, and each field is final after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.taptosearch.FloatingBrowserWebView;

public final class SearchBottomSheetBinding {

    private final LinearLayout rootView;

    public final RelativeLayout header;

    public final ImageView balloonCloseImage;

    public final AppCompatImageView closeImage;

    /**
     * Typed as plain View, so only View methods are available here without a cast, whatever class
     * the layout declares for this id.
     */
    public final View headerShadow;

    public final AppCompatImageView logoImage;

    public final AppCompatImageView menuImage;

    public final ImageView triangleImage;

    public final AppCompatImageView handleImage;

    public final LinearLayout balloonLayout;

    /**
     * The same object as the private root, exposed as a public field; it is not a separate child.
     */
    public final LinearLayout rootContainer;

    public final ConstraintLayout translateSettingBalloonLayout;

    public final ConstraintLayout webViewAreaLayout;

    public final ProgressBar progressBar;

    /**
     * A nested binding rather than a view; the views of that section are reached through its own
     * fields.
     */
    public final RelatedQueriesBinding relatedQueriesTop;

    public final TextView subtitleText;

    public final TextView titleText;

    public final FloatingBrowserWebView webView;

    private SearchBottomSheetBinding(
            LinearLayout rootView,
            RelativeLayout header,
            ImageView balloonCloseImage,
            AppCompatImageView closeImage,
            View headerShadow,
            AppCompatImageView logoImage,
            AppCompatImageView menuImage,
            ImageView triangleImage,
            AppCompatImageView handleImage,
            LinearLayout balloonLayout,
            LinearLayout rootContainer,
            ConstraintLayout translateSettingBalloonLayout,
            ConstraintLayout webViewAreaLayout,
            ProgressBar progressBar,
            RelatedQueriesBinding relatedQueriesTop,
            TextView subtitleText,
            TextView titleText,
            FloatingBrowserWebView webView) {
        this.rootView = rootView;
        this.header = header;
        this.balloonCloseImage = balloonCloseImage;
        this.closeImage = closeImage;
        this.headerShadow = headerShadow;
        this.logoImage = logoImage;
        this.menuImage = menuImage;
        this.triangleImage = triangleImage;
        this.handleImage = handleImage;
        this.balloonLayout = balloonLayout;
        this.rootContainer = rootContainer;
        this.translateSettingBalloonLayout = translateSettingBalloonLayout;
        this.webViewAreaLayout = webViewAreaLayout;
        this.progressBar = progressBar;
        this.relatedQueriesTop = relatedQueriesTop;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.webView = webView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is left detached and gets no layout parameters from a
     * container.
     */
    public static SearchBottomSheetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is never told to attach; the view is added afterwards when asked, so the result
     * always wraps the layout's root and not parent. attachToParent true with a null parent throws
     * NullPointerException at addView.
     */
    public static SearchBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_search_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is assigned before each lookup and the labeled block is left on the first null. Example:
     * if header, image_balloon_close and image_close exist but image_header_shadow is absent, id
     * equals R.id.image_header_shadow at the break, and image_logo onward is never searched.
     */
    public static SearchBottomSheetBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.header;
            RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.image_balloon_close;
            ImageView balloonCloseImage = ViewBindings.findChildViewById(rootView, id);
            if (balloonCloseImage == null) {
                break missingId;
            }

            id = R.id.image_close;
            AppCompatImageView closeImage = ViewBindings.findChildViewById(rootView, id);
            if (closeImage == null) {
                break missingId;
            }

            id = R.id.image_header_shadow;
            View headerShadow = ViewBindings.findChildViewById(rootView, id);
            if (headerShadow == null) {
                break missingId;
            }

            id = R.id.image_logo;
            AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.image_menu;
            AppCompatImageView menuImage = ViewBindings.findChildViewById(rootView, id);
            if (menuImage == null) {
                break missingId;
            }

            id = R.id.image_triangle;
            ImageView triangleImage = ViewBindings.findChildViewById(rootView, id);
            if (triangleImage == null) {
                break missingId;
            }

            id = R.id.img_handle;
            AppCompatImageView handleImage = ViewBindings.findChildViewById(rootView, id);
            if (handleImage == null) {
                break missingId;
            }

            id = R.id.layout_balloon;
            LinearLayout balloonLayout = ViewBindings.findChildViewById(rootView, id);
            if (balloonLayout == null) {
                break missingId;
            }

            // There is no lookup here: the root is cast directly. This step cannot reach the
            // missing-view path and leaves id at R.id.layout_balloon. A root that is not a
            // LinearLayout throws ClassCastException here, before the remaining lookups.
            LinearLayout rootContainer = (LinearLayout) rootView;

            id = R.id.layout_translate_setting_balloon;
            ConstraintLayout translateSettingBalloonLayout = ViewBindings.findChildViewById(rootView, id);
            if (translateSettingBalloonLayout == null) {
                break missingId;
            }

            id = R.id.layout_web_view_area;
            ConstraintLayout webViewAreaLayout = ViewBindings.findChildViewById(rootView, id);
            if (webViewAreaLayout == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.scroll_related_queries_top;
            // Fetched as a plain View, because the nested binding takes a View and does its own
            // typing.
            View scrollRelatedQueriesTop = ViewBindings.findChildViewById(rootView, id);
            if (scrollRelatedQueriesTop == null) {
                break missingId;
            }
            // Runs only after the null check, so the nested bind always receives a view; any
            // exception it throws propagates directly rather than through the missing-id message
            // below.
            RelatedQueriesBinding relatedQueriesTop = RelatedQueriesBinding.bind(scrollRelatedQueriesTop);

            id = R.id.subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.web_view;
            // FloatingBrowserWebView is an app class; a view with this id of another class makes
            // the generic assignment throw ClassCastException.
            FloatingBrowserWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // rootView is cast again for the root field, so rootView and rootContainer refer to
            // one LinearLayout.
            return new SearchBottomSheetBinding((LinearLayout) rootView, header, balloonCloseImage,
                    closeImage, headerShadow, logoImage, menuImage, triangleImage, handleImage,
                    balloonLayout, rootContainer, translateSettingBalloonLayout, webViewAreaLayout,
                    progressBar, relatedQueriesTop, subtitleText, titleText, webView);
        }
        // getResourceName gives the "package:type/entry" form, for example
        // "jp.co.weltalin.android.ybrowser:id/header" when the header is absent. An exception is
        // thrown instead of returning a partial binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
