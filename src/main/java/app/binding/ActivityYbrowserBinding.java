/*
 * Gives typed access to the views of the activity_ybrowser layout. inflate builds the layout and
 * hands its root to bind. bind looks up each required child by id, stops at the first one not
 * found and throws. Otherwise it passes every view to the private constructor. Three children are
 * wrapped in their own binding classes instead of being kept as raw views. Callers reach the
 * layout root through getRoot and the children through public final fields, which are set once in
 * the constructor and not reassigned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import jp.co.weltalin.android.ybrowser.HorizontalPrioritySwipeRefreshLayout;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.browser.BrowserCoordinatorLayout;
import jp.co.weltalin.android.ybrowser.browser.FindInPageView;
import jp.co.weltalin.android.ybrowser.browser.FooterView;
import jp.co.weltalin.android.ybrowser.browser.HeaderView;
import jp.co.weltalin.android.ybrowser.browser.security.BannerBraraLiaView;
import jp.co.weltalin.android.ybrowser.notification.announcement.view.CameraSearchSuggestView;
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarCoachingLayout;
import jp.co.weltalin.android.ybrowser.tab_list.ScreenshotView;

public final class ActivityYbrowserBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same View that bind received, cast to
   * FrameLayout, so the layout's top element must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final BannerBraraLiaView bannerBraraLiaView;

  @NonNull
  public final CameraSearchSuggestView bannerSuggestView;

  /**
   * Holds the ViewStub itself. Once ViewStub.inflate runs, the stub removes itself from the
   * hierarchy, so this field, like stubLoading, does not point to the inflated content.
   */
  @NonNull
  public final ViewStub browserSearchLinkBottom;

  @NonNull
  public final SuggestAddressBarCoachingLayout coachingTarget;

  @NonNull
  public final LinearLayout expandButton;

  @NonNull
  public final BrowserCoordinatorLayout frameRoot;

  @NonNull
  public final ScreenshotView imageScreenshot;

  /**
   * Holds a nested binding built from the view with id layout_blank_page, not the view itself.
   * layoutCameraSearchButtons and layoutFindInPageList are built the same way.
   */
  @NonNull
  public final BuzzTweetBinding layoutBlankPage;

  @NonNull
  public final CameraSearch2Binding layoutCameraSearchButtons;

  @NonNull
  public final LinearLayout layoutCampaignEntryButton;

  @NonNull
  public final FindInPageBinding layoutFindInPageList;

  @NonNull
  public final FrameLayout layoutProgressLoading;

  @NonNull
  public final LinearLayout linearFooterArea;

  @NonNull
  public final CoordinatorLayout snackbarPlace;

  @NonNull
  public final ViewStub stubLoading;

  @NonNull
  public final HorizontalPrioritySwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView textCameraSearchLaunch;

  @NonNull
  public final TextView textCampaignEntryButton;

  @NonNull
  public final CollapsingToolbarLayout toolbar;

  @NonNull
  public final FindInPageView viewFindInPage;

  /**
   * A second FindInPageView found under its own id, separate from viewFindInPage.
   * viewFooterAddressBar and viewHeader share HeaderView in the same way, as do the two
   * ProgressBar fields.
   */
  @NonNull
  public final FindInPageView viewFindInPageFooter;

  @NonNull
  public final FooterView viewFooter;

  @NonNull
  public final HeaderView viewFooterAddressBar;

  @NonNull
  public final HeaderView viewHeader;

  @NonNull
  public final ProgressBar viewHeaderProgressNew;

  @NonNull
  public final ProgressBar viewHeaderProgressNewFooter;

  @NonNull
  public final FrameLayout webViewArea;

  @NonNull
  public final FrameLayout webViewContainer;

  /**
   * The class's own code calls this only from bind, after every lookup succeeded, so each argument
   * is non-null there. The constructor only stores the arguments.
   */
  private ActivityYbrowserBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull BannerBraraLiaView bannerBraraLiaView,
      @NonNull CameraSearchSuggestView bannerSuggestView,
      @NonNull ViewStub browserSearchLinkBottom,
      @NonNull SuggestAddressBarCoachingLayout coachingTarget, @NonNull LinearLayout expandButton,
      @NonNull BrowserCoordinatorLayout frameRoot, @NonNull ScreenshotView imageScreenshot,
      @NonNull BuzzTweetBinding layoutBlankPage,
      @NonNull CameraSearch2Binding layoutCameraSearchButtons,
      @NonNull LinearLayout layoutCampaignEntryButton,
      @NonNull FindInPageBinding layoutFindInPageList, @NonNull FrameLayout layoutProgressLoading,
      @NonNull LinearLayout linearFooterArea, @NonNull CoordinatorLayout snackbarPlace,
      @NonNull ViewStub stubLoading, @NonNull HorizontalPrioritySwipeRefreshLayout swipeContainer,
      @NonNull TextView textCameraSearchLaunch, @NonNull TextView textCampaignEntryButton,
      @NonNull CollapsingToolbarLayout toolbar, @NonNull FindInPageView viewFindInPage,
      @NonNull FindInPageView viewFindInPageFooter, @NonNull FooterView viewFooter,
      @NonNull HeaderView viewFooterAddressBar, @NonNull HeaderView viewHeader,
      @NonNull ProgressBar viewHeaderProgressNew,
      @NonNull ProgressBar viewHeaderProgressNewFooter, @NonNull FrameLayout webViewArea,
      @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bannerBraraLiaView = bannerBraraLiaView;
    this.bannerSuggestView = bannerSuggestView;
    this.browserSearchLinkBottom = browserSearchLinkBottom;
    this.coachingTarget = coachingTarget;
    this.expandButton = expandButton;
    this.frameRoot = frameRoot;
    this.imageScreenshot = imageScreenshot;
    this.layoutBlankPage = layoutBlankPage;
    this.layoutCameraSearchButtons = layoutCameraSearchButtons;
    this.layoutCampaignEntryButton = layoutCampaignEntryButton;
    this.layoutFindInPageList = layoutFindInPageList;
    this.layoutProgressLoading = layoutProgressLoading;
    this.linearFooterArea = linearFooterArea;
    this.snackbarPlace = snackbarPlace;
    this.stubLoading = stubLoading;
    this.swipeContainer = swipeContainer;
    this.textCameraSearchLaunch = textCameraSearchLaunch;
    this.textCampaignEntryButton = textCampaignEntryButton;
    this.toolbar = toolbar;
    this.viewFindInPage = viewFindInPage;
    this.viewFindInPageFooter = viewFindInPageFooter;
    this.viewFooter = viewFooter;
    this.viewFooterAddressBar = viewFooterAddressBar;
    this.viewHeader = viewHeader;
    this.viewHeaderProgressNew = viewHeaderProgressNew;
    this.viewHeaderProgressNewFooter = viewHeaderProgressNewFooter;
    this.webViewArea = webViewArea;
    this.webViewContainer = webViewContainer;
  }

  /**
   * Returns the top view of the layout, the one to put on screen or add to a parent.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). With no parent, the root gets no layout params
   * from a parent and is not attached anywhere.
   */
  @NonNull
  public static ActivityYbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the call returns the
    // layout's own root rather than the parent. A non-null parent still supplies layout params for
    // that root, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_ybrowser, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up children under rootView in a fixed order, here alphabetical by id name. The first
   * missing id decides the error. For example, if both toolbar and web_view_area were absent, only
   * toolbar would be named, because it is checked earlier. rootView must also be a FrameLayout, or
   * the final cast throws ClassCastException after all lookups pass.
   */
  @NonNull
  public static ActivityYbrowserBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any break out of this labeled block skips the return at its end and lands on the exception
    // below. That return is the only normal way out.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The field name differs from the id here; the lookup goes by banner_access_domain_view.
      id = R.id.banner_access_domain_view;
      BannerBraraLiaView bannerBraraLiaView = ViewBindings.findChildViewById(rootView, id);
      if (bannerBraraLiaView == null) {
        break missingId;
      }

      id = R.id.banner_suggest_view;
      CameraSearchSuggestView bannerSuggestView = ViewBindings.findChildViewById(rootView, id);
      if (bannerSuggestView == null) {
        break missingId;
      }

      id = R.id.browser_search_link_bottom;
      ViewStub browserSearchLinkBottom = ViewBindings.findChildViewById(rootView, id);
      if (browserSearchLinkBottom == null) {
        break missingId;
      }

      id = R.id.coaching_target;
      SuggestAddressBarCoachingLayout coachingTarget = ViewBindings.findChildViewById(rootView, id);
      if (coachingTarget == null) {
        break missingId;
      }

      id = R.id.expand_button;
      LinearLayout expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.frame_root;
      BrowserCoordinatorLayout frameRoot = ViewBindings.findChildViewById(rootView, id);
      if (frameRoot == null) {
        break missingId;
      }

      id = R.id.image_screenshot;
      ScreenshotView imageScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (imageScreenshot == null) {
        break missingId;
      }

      id = R.id.layout_blank_page;
      // Found as a plain View because only its wrapper binding is stored. The view goes to
      // BuzzTweetBinding.bind only once it is known to be present.
      View layoutBlankPage = ViewBindings.findChildViewById(rootView, id);
      if (layoutBlankPage == null) {
        break missingId;
      }
      // Runs before the remaining lookups of this method, so it happens even if a later id turns
      // out to be missing and the whole bind throws.
      BuzzTweetBinding binding_layoutBlankPage = BuzzTweetBinding.bind(layoutBlankPage);

      id = R.id.layout_camera_search_buttons;
      View layoutCameraSearchButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutCameraSearchButtons == null) {
        break missingId;
      }
      CameraSearch2Binding binding_layoutCameraSearchButtons = CameraSearch2Binding.bind(layoutCameraSearchButtons);

      id = R.id.layout_campaign_entry_button;
      LinearLayout layoutCampaignEntryButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutCampaignEntryButton == null) {
        break missingId;
      }

      id = R.id.layout_find_in_page_list;
      View layoutFindInPageList = ViewBindings.findChildViewById(rootView, id);
      if (layoutFindInPageList == null) {
        break missingId;
      }
      FindInPageBinding binding_layoutFindInPageList = FindInPageBinding.bind(layoutFindInPageList);

      id = R.id.layout_progress_loading;
      FrameLayout layoutProgressLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgressLoading == null) {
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

      id = R.id.stub_loading;
      ViewStub stubLoading = ViewBindings.findChildViewById(rootView, id);
      if (stubLoading == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      HorizontalPrioritySwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.text_camera_search_launch;
      TextView textCameraSearchLaunch = ViewBindings.findChildViewById(rootView, id);
      if (textCameraSearchLaunch == null) {
        break missingId;
      }

      id = R.id.text_campaign_entry_button;
      TextView textCampaignEntryButton = ViewBindings.findChildViewById(rootView, id);
      if (textCampaignEntryButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CollapsingToolbarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_find_in_page;
      FindInPageView viewFindInPage = ViewBindings.findChildViewById(rootView, id);
      if (viewFindInPage == null) {
        break missingId;
      }

      id = R.id.view_find_in_page_footer;
      FindInPageView viewFindInPageFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewFindInPageFooter == null) {
        break missingId;
      }

      id = R.id.view_footer;
      FooterView viewFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewFooter == null) {
        break missingId;
      }

      id = R.id.view_footer_address_bar;
      HeaderView viewFooterAddressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewFooterAddressBar == null) {
        break missingId;
      }

      id = R.id.view_header;
      HeaderView viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }

      id = R.id.view_header_progress_new;
      ProgressBar viewHeaderProgressNew = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderProgressNew == null) {
        break missingId;
      }

      id = R.id.view_header_progress_new_footer;
      ProgressBar viewHeaderProgressNewFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderProgressNewFooter == null) {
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

      // Reached only when every lookup above returned non-null. The three nested bindings are
      // passed in place of their raw views.
      return new ActivityYbrowserBinding((FrameLayout) rootView, appBar, bannerBraraLiaView,
          bannerSuggestView, browserSearchLinkBottom, coachingTarget, expandButton, frameRoot,
          imageScreenshot, binding_layoutBlankPage, binding_layoutCameraSearchButtons,
          layoutCampaignEntryButton, binding_layoutFindInPageList, layoutProgressLoading,
          linearFooterArea, snackbarPlace, stubLoading, swipeContainer, textCameraSearchLaunch,
          textCampaignEntryButton, toolbar, viewFindInPage, viewFindInPageFooter, viewFooter,
          viewFooterAddressBar, viewHeader, viewHeaderProgressNew, viewHeaderProgressNewFooter,
          webViewArea, webViewContainer);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // shows which view is absent. id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so any binding that is
    // returned has every field set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
