/*
 * Binds the custom tabs activity layout, either by inflating it or from an existing tree, and
 * collects fourteen views into public final fields: thirteen found by ID and one that is the root
 * itself. Both inflate overloads end in bind, which checks each ID in a fixed order and throws a
 * NullPointerException naming the first one absent. The root must be a BrowserCoordinatorLayout,
 * and it is exposed twice, through getRoot and through browserCoordinator.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.browser.BrowserCoordinatorLayout;
import jp.co.weltalin.android.ybrowser.browser.FindInPageView;
import jp.co.weltalin.android.ybrowser.chrome_custom_tabs.CustomTabsHeaderView;

public final class CustomTabsBinding {
    /**
     * Same object as browserCoordinator; both come from casting the view passed to bind.
     */
    private final BrowserCoordinatorLayout rootView;

    public final AppBarLayout appBar;

    public final BrowserCoordinatorLayout browserCoordinator;

    public final ImageView imageCustomTabsSearchCamera;

    public final ImageView imageCustomTabsSearchVoice;

    public final LinearLayout linearFooterArea;

    public final CoordinatorLayout snackbarPlace;

    public final ViewStub stubLoading;

    public final TextView textCustomTabsSearchBox;

    public final FindInPageView viewFindInPage;

    public final CustomTabsHeaderView viewHeader;

    public final ProgressBar viewHeaderProgressNew;

    public final ConstraintLayout viewHeaderUrlBg;

    public final FrameLayout webViewArea;

    public final FrameLayout webViewContainer;

    private CustomTabsBinding(BrowserCoordinatorLayout rootView, AppBarLayout appBar,
            BrowserCoordinatorLayout browserCoordinator, ImageView imageCustomTabsSearchCamera,
            ImageView imageCustomTabsSearchVoice, LinearLayout linearFooterArea,
            CoordinatorLayout snackbarPlace, ViewStub stubLoading, TextView textCustomTabsSearchBox,
            FindInPageView viewFindInPage, CustomTabsHeaderView viewHeader,
            ProgressBar viewHeaderProgressNew, ConstraintLayout viewHeaderUrlBg,
            FrameLayout webViewArea, FrameLayout webViewContainer) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.browserCoordinator = browserCoordinator;
        this.imageCustomTabsSearchCamera = imageCustomTabsSearchCamera;
        this.imageCustomTabsSearchVoice = imageCustomTabsSearchVoice;
        this.linearFooterArea = linearFooterArea;
        this.snackbarPlace = snackbarPlace;
        this.stubLoading = stubLoading;
        this.textCustomTabsSearchBox = textCustomTabsSearchBox;
        this.viewFindInPage = viewFindInPage;
        this.viewHeader = viewHeader;
        this.viewHeaderProgressNew = viewHeaderProgressNew;
        this.viewHeaderUrlBg = viewHeaderUrlBg;
        this.webViewArea = webViewArea;
        this.webViewContainer = webViewContainer;
    }

    public BrowserCoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent, so the inflater builds no layout params from a container and
     * the root is left detached for the caller to place.
     */
    public static CustomTabsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null when attachToParent is true, or addView throws.
     * Passing parent to inflate while attachToRoot is false still lets the inflater build layout
     * params from it without adding the view yet.
     */
    public static CustomTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_custom_tabs, parent, false);
        // Adding happens before bind, so if bind then throws, the root is already inside parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CustomTabsBinding bind(View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        // The order of lookups below decides which ID is reported when several are missing:
        // app_bar is tried first and web_view_container last.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // The coordinator is the root itself, not a child found by ID. This cast runs after
            // only app_bar is checked, so a root of another type throws ClassCastException before
            // the remaining IDs are tried.
            BrowserCoordinatorLayout browserCoordinator = (BrowserCoordinatorLayout) rootView;

            id = R.id.image_custom_tabs_search_camera;
            ImageView imageCustomTabsSearchCamera = ViewBindings.findChildViewById(rootView, id);
            if (imageCustomTabsSearchCamera == null) {
                break missingId;
            }

            id = R.id.image_custom_tabs_search_voice;
            ImageView imageCustomTabsSearchVoice = ViewBindings.findChildViewById(rootView, id);
            if (imageCustomTabsSearchVoice == null) {
                break missingId;
            }

            id = R.id.linear_footer_area;
            LinearLayout linearFooterArea = ViewBindings.findChildViewById(rootView, id);
            if (linearFooterArea == null) {
                break missingId;
            }

            id = R.id.snackbar_place;
            CoordinatorLayout snackbarPlace = ViewBindings.findChildViewById(rootView, id);
            if (snackbarPlace == null) {
                break missingId;
            }

            // A ViewStub removes itself from its parent once inflated, so binding a tree whose
            // stub was already inflated stops here with stub_loading reported missing.
            id = R.id.stub_loading;
            ViewStub stubLoading = ViewBindings.findChildViewById(rootView, id);
            if (stubLoading == null) {
                break missingId;
            }

            id = R.id.text_custom_tabs_search_box;
            TextView textCustomTabsSearchBox = ViewBindings.findChildViewById(rootView, id);
            if (textCustomTabsSearchBox == null) {
                break missingId;
            }

            id = R.id.view_find_in_page;
            FindInPageView viewFindInPage = ViewBindings.findChildViewById(rootView, id);
            if (viewFindInPage == null) {
                break missingId;
            }

            id = R.id.view_header;
            CustomTabsHeaderView viewHeader = ViewBindings.findChildViewById(rootView, id);
            if (viewHeader == null) {
                break missingId;
            }

            id = R.id.view_header_progress_new;
            ProgressBar viewHeaderProgressNew = ViewBindings.findChildViewById(rootView, id);
            if (viewHeaderProgressNew == null) {
                break missingId;
            }

            id = R.id.view_header_url_bg;
            ConstraintLayout viewHeaderUrlBg = ViewBindings.findChildViewById(rootView, id);
            if (viewHeaderUrlBg == null) {
                break missingId;
            }

            id = R.id.web_view_area;
            FrameLayout webViewArea = ViewBindings.findChildViewById(rootView, id);
            if (webViewArea == null) {
                break missingId;
            }

            id = R.id.web_view_container;
            FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (webViewContainer == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded, so all thirteen looked-up fields are
            // non-null in any returned binding.
            return new CustomTabsBinding((BrowserCoordinatorLayout) rootView, appBar,
                    browserCoordinator, imageCustomTabsSearchCamera, imageCustomTabsSearchVoice,
                    linearFooterArea, snackbarPlace, stubLoading, textCustomTabsSearchBox,
                    viewFindInPage, viewHeader, viewHeaderProgressNew, viewHeaderUrlBg,
                    webViewArea, webViewContainer);
        }
        // id still holds the last assigned constant, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
