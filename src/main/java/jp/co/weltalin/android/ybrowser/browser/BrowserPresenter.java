/*
 * Coordinates a tabbed WebView browser screen around a CommonBrowser tab manager, reflecting page
 * events in the active top or bottom header, the footer buttons, the error view and dialogs.
 * Package-private callbacks such as onPageStarted, updateProgress, onPageLoaded, onReceivedError,
 * onSslError, onHttpAuthRequest and onCreateNewWindow carry each tab's load through per-tab flags
 * in tabStates. URLs can be handed to other apps through classification, stored app-link choices
 * and intents; the tab that triggered a hand-off may then be stepped back or closed on the main
 * handler. Tab opening, closing, selection, locked-tab restoration and state-file save and restore
 * run here, with a debounced save after each web view swap in showTabContent. Instances come from
 * the Builder, and the Context must be a FragmentActivity.
 */
package jp.co.weltalin.android.ybrowser.browser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import jp.co.weltalin.android.commonbrowser.CommonBrowser;
import jp.co.weltalin.android.commonbrowser.FindController;
import jp.co.weltalin.android.commonbrowser.NewTabPosition;
import jp.co.weltalin.android.commonbrowser.Tab;
import jp.co.weltalin.android.commonbrowser.TabList;
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils;
import jp.co.weltalin.android.commonbrowser.util.RecoveryTabStateException;
import jp.co.weltalin.android.commonbrowser.util.TabStateRecovery;
import jp.co.weltalin.android.commonbrowser.util.UrlClassifier;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity;
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterManager;
import jp.co.weltalin.android.ybrowser.browser.event.ClearStoredDataEvent;
import jp.co.weltalin.android.ybrowser.browser.event.HeaderExpandEvent;
import jp.co.weltalin.android.ybrowser.browser.event.SelveRexEvent;
import jp.co.weltalin.android.ybrowser.browser.event.ScreenShotTabEvent;
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent;
import jp.co.weltalin.android.ybrowser.browser.header.PlaceholderRotation;
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultSettingBottomSheetDialogFragment;
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator;
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment;
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.TranslateBottomSheet;
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater;
import jp.co.weltalin.android.ybrowser.preference.AppLinkPreference;
import jp.co.weltalin.android.ybrowser.preference.AppPreferences;
import jp.co.weltalin.android.ybrowser.preference.LockedTabPreferences;
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar;
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTaker;
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder;
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultCache;
import jp.co.weltalin.android.ybrowser.security.SecurityChecker;
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment;
import jp.co.weltalin.android.ybrowser.setting.app_link.AppLinkHost;
import jp.co.weltalin.android.ybrowser.setting.app_link.SearchUrlChecker;
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity;
import jp.co.weltalin.android.ybrowser.tab_list.TabScreenshotCache;
import jp.co.weltalin.android.ybrowser.touchicon.IconDownloader;
import jp.co.weltalin.android.ybrowser.translation.TranslateSite;
import jp.co.weltalin.android.ybrowser.ult.LoadedUrlLogger;
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger;
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger;
import jp.co.weltalin.android.ybrowser.ult.VassistInstallDialogLogger;
import jp.co.weltalin.android.ybrowser.util.ActivityLabelUtils;
import jp.co.weltalin.android.ybrowser.util.CrashReporter;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;
import jp.co.weltalin.android.ybrowser.util.FooterScrollListener;
import jp.co.weltalin.android.ybrowser.util.PlayStoreUtils;
import jp.co.weltalin.android.ybrowser.util.ReadAloudUtils;
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils;
import jp.co.weltalin.android.ybrowser.util.UrlUtils;

import kotlin.Unit;

import mail.widget.MailBadgeVisibility;

import actionmode.BrowserConfig;

import org.greenrobot.eventbus.EventBus;

import app.browser.LoginStateEvent;
import app.browser.VisibilityState;
import app.browser.WebViewUri;

import filechooser.FileChooserHelper;

import kotlin.jvm.functions.Function1;


import io.reactivex.schedulers.Schedulers;

import browser.state.BrowserStateFile;
import browser.state.StatePreferences;

import tabs.TabErrorReporter;
import support.UrlBlockChecker;

import io.reactivex.Completable;

import app.tracking.GalleryEvent;
import app.tracking.SearchPageEvent;

import kc.TranslateSiteSelectDialog;

import web.scroll.NestedScrollWebView;

/**
 * Implements View.OnClickListener so the presenter itself can be the action of the copied-text
 * snackbar in showSnackbar; onClick then acts on the clipboard content.
 */
public class BrowserPresenter implements View.OnClickListener
{
    private final Context context;
    private final HeaderView topHeader;
    private final HeaderView bottomHeader;
    private final View rootView;
    private final FooterView footer;
    private final FooterScrollListener scrollListener;
    private final BlankPageViewBinder blankPageBinder;
    private final GeolocationPrompt viewportHelper;
    private final View toolbarContainer;
    private final AppPreferences browserSettings;
    private final SecurityChecker securityChecker;
    /**
     * Holds the tab configuration built from the preferences; applyNewTabPolicy refreshes it,
     * while prepareNewTab and addRecentTab push other configs straight to the tab manager without
     * changing this holder.
     */
    private final TabConfigHolder tabPolicy;
    private final BrowserMainActivityViewModel viewModel;
    private final CustomActionModeHandler actionModeHandler;
    private final PlaceholderRotation topPlaceholder;
    private final PlaceholderRotation bottomPlaceholder;
    private final CommonBrowser tabManager;
    private final UrlClassifier urlClassifier;
    private final WebViewScrollController toolbarVisibility;
    private final ErrorView loadingIndicator;
    /**
     * Pixel height used as the swipe threshold in SwipeTouchListener: the toolbar hides after an
     * upward travel beyond this height and reappears after a downward travel beyond twice it.
     */
    private final int expandButtonHeight;
    private final Animation enterAnimation;
    private final Animation exitAnimation;
    private final View.OnTouchListener touchListener;
    private final LoadedUrlLogger urlLogger;
    private final CompositeDisposable disposables;
    private final AppLinkPreference appLinkStore;
    private final File tabStateFile;
    private final GalleryEvent galleryEvent;
    private final SearchPageEvent searchPageEvent;
    /**
     * Per-tab flags keyed by tab id (suppressed, allowed, blocked and last started URL) shared by
     * onPageStarted, onPageLoaded, openTabWithUrl and shouldOverrideUrl; removeTab and
     * closeTabById clear a tab's entry.
     */
    private final TabStateStore tabStates = new TabStateStore();
    /**
     * Set just before a restore so that the first showTabContent afterwards consumes it with
     * getAndSet(false) and skips scheduling a state save.
     */
    private final AtomicBoolean pendingSelect = new AtomicBoolean();
    /**
     * Main-looper handler used for the debounced state save, the step-back of a tab after an
     * external launch and the delayed pending-link load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Records navigations per tab in onPageLoaded; navigateBackFromTab asks it how many recent
     * steps to undo for a tab.
     */
    private final TabNavigationHistory scrollStateTracker = new TabNavigationHistory();
    /**
     * Each holder keeps at most one dialog per purpose, so showing a new dialog of that kind first
     * dismisses the previous one.
     */
    private final DialogHolder pageInfoDialogs = new DialogHolder();
    private final DialogHolder httpAuthDialogs = new DialogHolder();
    private final DialogHolder popupDialogs = new DialogHolder();
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending debounced save before a
     * new one is posted or a direct save runs.
     */
    private final Runnable saveStateTask = () -> saveTabState();
    /**
     * Volatile so a value set by markReady is visible to isReady on any thread.
     */
    private volatile boolean ready;
    /**
     * lastTabId is the tab from which background tabs were last opened, and recentTabIds lists the
     * tabs opened from it, oldest first; prepareNewTab uses both to place each new background tab
     * after the previous one.
     */
    private long lastTabId = -1L;
    private final List<Long> recentTabIds = new ArrayList<>();
    /**
     * Compared in onPageLoaded so the loaded-URL log is sent only when the URL differs from the
     * last one recorded; onPageStarted resets it to empty.
     */
    private String lastLoadedUrl = "";
    /**
     * Last query seen on a qualifying search page; gallery and search page events are sent only
     * when a new query differs from it.
     */
    private String lastQuery = "";
    /**
     * One-shot file chooser callback; onActivityResult forwards a result to it and then clears it.
     */
    private FileChooserHelper.ChooserLauncher activityResultListener;
    /**
     * Id of the tab that opened a new window in onCreateNewWindow, or -1; navigateBackFromTab
     * closes the popup tab and returns to this one, and every onPageStarted clears it.
     */
    private long pendingTabId = -1L;
    /**
     * True while the header is expanded; swipe handling only runs in this state, and page starts
     * or tab swaps then reset the toolbar offset instead of posting an expand event.
     */
    private boolean headerExpanded;



    /**
     * Posts header events from raw touches: a cancel on every press and, when the header is not
     * expanded, a dependOnBar event on release or cancel.
     */
    private class ExpandTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(HeaderExpandEvent.cancel());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (!headerExpanded) {
                    EventBus.getDefault().post(HeaderExpandEvent.dependOnBar());
                }
            }
            return true;
        }
    }

    private class FooterTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // Footer scroll tracking is paused while a finger is down and resumed on ACTION_UP
            // or ACTION_CANCEL.
            if (action == MotionEvent.ACTION_DOWN) {
                scrollListener.disable();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollListener.updateEnabled();
            }
            return true;
        }
    }

    /**
     * Only acts when tab restoration is enabled; otherwise it returns false without touching the
     * view.
     */
    private class ScrollTopTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            if (!browserSettings.isTabRestorationEnabled()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 先頭位置でタッチされたときは1px下げる
                if (view.getScrollY() <= 0) {
                    view.scrollTo(0, 1);
                }
            }
            return true;
        }
    }

    /**
     * Shows or hides the toolbar container by vertical swipe distance in raw screen coordinates,
     * measured from startY. startY is reset on a press, while more than one pointer is down and
     * whenever the move direction reverses, so only the travel since the last reversal counts.
     */
    private class SwipeTouchListener implements View.OnTouchListener {
        private float lastDeltaY;
        private float startY;
        private float lastRawY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            if (!headerExpanded) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        startY = event.getRawY();
                    } else {
                        float deltaY = event.getRawY() - lastRawY;
                        // A negative product means the previous and current move steps point
                        // opposite ways, for example -5 then +3, so measuring restarts at the
                        // current point.
                        if (lastDeltaY * deltaY < 0) {
                            startY = event.getRawY();
                        }
                        lastDeltaY = deltaY;
                        // From here deltaY is the total travel since startY, not the last step.
                        deltaY = event.getRawY() - startY;
                        if (toolbarContainer.getVisibility() == View.VISIBLE) {
                            // With an expandButtonHeight of 48 px, an upward travel of 49 px hides
                            // a visible toolbar, while a hidden one needs more than 96 px of
                            // downward travel to reappear.
                            if (deltaY < -expandButtonHeight) {
                                toolbarContainer.setVisibility(View.GONE);
                                toolbarContainer.startAnimation(exitAnimation);
                            }
                        } else {
                            if (deltaY > 2 * expandButtonHeight) {
                                toolbarContainer.setVisibility(View.VISIBLE);
                                toolbarContainer.startAnimation(enterAnimation);
                            }
                        }
                    }
                    break;
                default:
            }
            // Stored after every event, presses included, so the next move step is measured from
            // the latest position.
            lastRawY = event.getRawY();
            return true;
        }
    }

    /**
     * Feeds every touch on the attached web view to all four listeners in a fixed order and
     * ignores their results, so the touch still reaches the web view.
     */
    private class CompositeTouchListener implements View.OnTouchListener {
        private final View.OnTouchListener swipeListener = new SwipeTouchListener();
        private final View.OnTouchListener expandListener = new ExpandTouchListener();
        private final View.OnTouchListener footerListener = new FooterTouchListener();
        private final View.OnTouchListener scrollTopListener = new ScrollTopTouchListener();

        CompositeTouchListener() {
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            swipeListener.onTouch(view, event);
            expandListener.onTouch(view, event);
            scrollTopListener.onTouch(view, event);
            footerListener.onTouch(view, event);
            // Will not consume the touch event.
            return false;
        }
    }

    /**
     * Collects the views and helpers the presenter needs; build() throws IllegalStateException if
     * any of them is missing, except the scroll change listener, which is not checked.
     */
    public static class Builder {
        private final Context context;
        private HeaderView topHeaderView;
        private HeaderView bottomHeaderView;
        private FooterView footerView;
        private FooterScrollListener scrollChangeListener;
        private View toolbarView;
        private View contentView;
        private ProgressBar bottomProgressBar;
        private ProgressBar topProgressBar;
        private GeolocationPrompt viewportHelper;
        private Point screenSize;
        private BlankPageViewBinder blankPageBinder;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTopHeader(HeaderView headerView) {
            this.topHeaderView = headerView;
            return this;
        }

        public Builder setBottomHeader(HeaderView headerView) {
            this.bottomHeaderView = headerView;
            return this;
        }

        public Builder setFooter(FooterView footerView) {
            this.footerView = footerView;
            return this;
        }

        public Builder setScrollChangeListener(FooterScrollListener scrollChangeListener) {
            this.scrollChangeListener = scrollChangeListener;
            return this;
        }

        public Builder setToolbarView(View toolbarView) {
            this.toolbarView = toolbarView;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setTopProgress(ProgressBar topProgressBar) {
            this.topProgressBar = topProgressBar;
            return this;
        }

        public Builder setBottomProgress(ProgressBar bottomProgressBar) {
            this.bottomProgressBar = bottomProgressBar;
            return this;
        }

        public Builder setViewportHelper(GeolocationPrompt viewportHelper) {
            this.viewportHelper = viewportHelper;
            return this;
        }

        public Builder setScreenSize(Point size) {
            this.screenSize = size;
            return this;
        }

        public Builder setBlankPageBinder(BlankPageViewBinder blankPageBinder) {
            this.blankPageBinder = blankPageBinder;
            return this;
        }

        public BrowserPresenter build() {
            if (topHeaderView == null || contentView == null || footerView == null || bottomHeaderView == null
                || blankPageBinder == null
                || viewportHelper == null || toolbarView == null || topProgressBar == null || bottomProgressBar == null
                || screenSize == null) {
                throw new IllegalStateException();
            }
            return new BrowserPresenter(this);
        }
    }

    /**
     * The context is cast to FragmentActivity for the view model, the selection actions and
     * fragment dialogs, so any other context type fails with ClassCastException here or later.
     */
    private BrowserPresenter(Builder builder) {
        context = builder.context;
        topHeader = builder.topHeaderView;
        bottomHeader = builder.bottomHeaderView;
        rootView = builder.contentView;
        topHeader.setProgressBar(builder.topProgressBar);
        bottomHeader.setProgressBar(builder.bottomProgressBar);
        footer = builder.footerView;
        scrollListener = builder.scrollChangeListener;
        blankPageBinder = builder.blankPageBinder;
        viewportHelper = builder.viewportHelper;
        toolbarContainer = builder.toolbarView;
        // A tap on the toolbar container posts an expand event.
        toolbarContainer.setOnClickListener((v) -> onHeaderExpandClick(v));
        browserSettings = new AppPreferences(context);
        securityChecker = new SecurityChecker(context);
        tabPolicy = new TabConfigHolder(browserSettings);
        // The view model is scoped to the activity, so any component that requests it from the
        // same activity gets the same instance.
        viewModel = new ViewModelProvider((FragmentActivity) context).get(BrowserMainActivityViewModel.class);

        // Text selection actions in a page: search opens a search sheet, read aloud hands the text
        // to the reader, translate shows a site-select dialog or a translate sheet depending on
        // the saved translate site, and copy offers a search snackbar through showSnackbar.
        actionModeHandler = new CustomActionModeHandler(context, CustomActionModeHandler.From.BROWSER, new CustomActionModeHandler.ActionCallback() {
            @Override
            public void onSearchWithYahoo(String query, String info) {
                SearchBottomSheetDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), query,
                        SearchBottomSheetDialogFragment.From.TEXT_LONG_TAP);
            }

            @Override
            public void onReadAloud(String readText) {
                ReadAloudUtils.readAloud((FragmentActivity) context, readText, VassistInstallDialogLogger.From.ACTION_MODE_BROWSER);
            }

            @Override
            public void onTranslate(String query) {

                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

                // ダイアログの表示
                TranslateSite translateSite = browserSettings.getTranslateSite();
                if (translateSite.shouldShowTranslateSiteSelectDialog()) {
                    TranslateSiteSelectDialog.showDialog(fragmentManager, query);
                } else {
                    TranslateBottomSheet.show(fragmentManager, query, translateSite);
                }
            }

            @Override
            public void onCopy(String query) {
                showSnackbar(query, R.string.snackbar_copied_text);
            }
        });
        topPlaceholder = new PlaceholderRotation(topHeader, browserSettings);
        bottomPlaceholder = new PlaceholderRotation(bottomHeader, browserSettings);
        // The tab manager is built with the current tab config, an event dispatcher and a web view
        // listener that receives this presenter.
        BrowserEventDispatcher observer = new BrowserEventDispatcher();
        BrowserWebViewListener callback = new BrowserWebViewListener(this, context);
        tabManager = new CommonBrowser(context, tabPolicy.getConfig(), observer, callback);
        urlClassifier = new UrlClassifier(context);
        toolbarVisibility = new WebViewScrollController(builder.contentView);
        // The stub is inflated lazily by ErrorView; its retry action reloads the current tab
        // through resumeCurrentTab.
        loadingIndicator = new ErrorView((ViewStub) builder.contentView.findViewById(R.id.stub_loading), () -> resumeCurrentTab());
        // The scroll controller becomes the tab manager's listener and is later toggled through
        // setHeaderLocked and setScrollLocked.
        tabManager.setListener(toolbarVisibility);
        Resources resources = context.getResources();
        expandButtonHeight = resources.getDimensionPixelSize(R.dimen.expand_button_height);
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.exit_to_bottom);
        touchListener = new CompositeTouchListener();
        urlLogger = new LoadedUrlLogger(context);
        disposables = new CompositeDisposable();
        appLinkStore = new AppLinkPreference(context);
        // Single state file under the app's files directory, used by saveTabState,
        // restoreTabsFromFile, saveOrDeleteState and deleteStateFile.
        tabStateFile = BrowserStateFile.getStateFile(context.getFilesDir());
        galleryEvent = new GalleryEvent();
        searchPageEvent = new SearchPageEvent();
    }

    private static void doNothing() {
    }

    /**
     * Callback of CookieManager.removeAllCookies; the result is ignored and the cookie sync runs
     * once clearing has finished.
     */
    private void onCookiesCleared(Boolean result) {
        ScreenLogger.syncEiCookie(context);
    }

    private static void onHeaderExpandClick(View v) {
        EventBus.getDefault().post(HeaderExpandEvent.expand());
    }

    /**
     * Returns the ids of all open tabs in list order; a successful restore uses it to keep only
     * their screenshots.
     */
    private long[] collectTabIds() {
        TabList tabList = tabManager.getTabList();
        int count = tabList.getTabCount();
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = tabList.getTab(i).getId();
        }
        return ids;
    }

    /**
     * Undoes the current tab's navigation after a link was handed to another app. With a pending
     * popup tab, the popup is closed and its opener selected instead. Otherwise the tab goes back
     * by the number of recent switches recorded for it, or is closed when its history is shorter;
     * nothing happens for a background tab, a missing web view, zero recorded switches or a
     * control URL.
     */
    private void navigateBackFromTab(long tabId, boolean isControl) {
        if (isNotCurrentTab(tabId)) {
            return;
        }
        WebView webView = getCurrentWebView();
        if (webView == null) {
            return;
        }
        if (pendingTabId != -1) {
            closeTab(tabId);
            selectTabById(pendingTabId);
            clearPendingTab();
            return;
        }
        int count = scrollStateTracker.countRecentSwitches(tabId);
        if (count == 0) {
            return;
        }
        if (isControl) {
            return;
        }
        // Example: a count of 2 gives offset -2, two entries back, if the web view has them.
        int offset = -count;
        if (webView.canGoBackOrForward(offset)) {
            webView.goBackOrForward(offset);
        } else {
            closeTab(tabId);
        }
    }

    private boolean isNotCurrentTab(long tabId) {
        return tabManager.getTabIndex(tabId) != getCurrentTabIndex();
    }

    /**
     * Runs on the main handler after an external launch; URLs with the control prefix still close
     * a pending popup tab but otherwise leave the tab where it is.
     */
    private void maybeLoadForControl(long tabId, String url) {
        navigateBackFromTab(tabId, url.startsWith("control-auoneidsetting"));
    }

    /**
     * Returns true when the URL was handed off (or is a file URL) and false when the tab should
     * load it. Each call first reapplies the cookie setting and marks the tab suppressed. The
     * homepage URL, search URLs and unclassified network URLs stay in the tab; maps and Play links
     * go straight to tryOpenExternal; other app-linkable URLs follow the stored app-link choice,
     * and a missing choice only leads to a prompt when allowPrompt is set.
     */
    private boolean shouldOverrideUrl(long tabId, String url, boolean allowPrompt) {
        applyCookieSetting(tabPolicy.getConfig());
        tabStates.setSuppressed(tabId, true);
        // getLoadedUrl returns the configured homepage URL, so navigating to it always stays in
        // the tab.
        if (TextUtils.equals(getLoadedUrl(), url)) {
            return false;
        }
        if (URLUtil.isNetworkUrl(url)) {
            securityChecker.setCurrentUrl(url);
            if (new SearchUrlChecker().isSearchUrl(url)) {
                return false;
            }
            UrlClassifier.Classification result = urlClassifier.classify(url);
            if (!result.isMatch()) {
                return false;
            }
            switch (result.getType()) {
                case WEB_URL_GOOGLE_MAPS:
                case WEB_URL_GOOGLE_PLAY:
                case GOOGLE_PLAY_FOR_INSTALL:
                    return tryOpenExternal(tabId, url);
                default:
            }
            if (!allowPrompt) {
                return false;
            }
            // No stored choice: log the prompt and, if the target app has a label and the context
            // is a FragmentActivity, store the URL as not accepted and offer a link to the
            // app-link settings; the URL loads in the tab either way.
            AppLinkHost app = appLinkStore.findByUrl(url);
            if (app == null) {
                urlLogger.sendAppLinkShowLog();
                String title = ActivityLabelUtils.getResolvedAppLabel(context, result.getIntent());
                if ((context instanceof FragmentActivity) && !TextUtils.isEmpty(title)) {
                    appLinkStore.setUrlAccepted(url, false);
                    SnackbarUtils.showViewSnackbarWithAction(rootView.findViewById(R.id.snackbar_place),
                            R.string.message_app_link_snackbar, R.string.to_setting,
                            (v) -> openAppLinkSettings(v), -1);
                }
                return false;
            }
            // A stored choice opens the app only when it says to and the launch succeeds.
            return app.getOpenApp() && tryOpenExternal(tabId, url);
        }
        // Non-network URLs: anything starting with file is reported as handled without a launch;
        // other schemes count as handled only if an external app takes them.
        if (!url.startsWith("file") && !tryOpenExternal(tabId, url)) {
            return false;
        }
        return true;
    }

    private void openAppLinkSettings(View v) {
        urlLogger.sendAppLinkClickLog();
        context.startActivity(SettingNavigationActivity.createIntent(context,
                SettingNavigationActivity.SettingScreen.APP_LINK_SETTING));
    }

    /**
     * Launches the classified intent for a URL, after trying the maps handler first. Returns false
     * when nothing matches, the intent is null or no activity resolves it. For a real tab id the
     * tab is stepped back afterwards on the main handler; a negative id, as passed by
     * isExternalUrl, skips that. A SecurityException from any step falls back to
     * tryOpenPendingLink.
     */
    private boolean tryOpenExternal(long tabId, String url) {
        // セキュリティエラーが発生する場合があるため、例外をキャッチする
        try {
            if (GoogleMapsLauncher.openInGoogleMaps(context, url)) {
                return true;
            }
            UrlClassifier.Classification result = urlClassifier.classify(url);
            if (!result.isMatch()) {
                return false;
            }
            try {
                Intent intent = result.getIntent();
                if (intent == null) {
                    return false;
                }
                // Adds CATEGORY_BROWSABLE, so only activities that declare they can be opened from
                // a browser link resolve the intent.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                context.startActivity(intent);
                if (tabId < 0) {
                    return true;
                }
            } catch (ActivityNotFoundException e) {
                return false;
            }
            mainHandler.post(() -> maybeLoadForControl(tabId, url));
            return true;
        } catch (SecurityException e) {
            return tryOpenPendingLink(tabId, url);
        }
    }

    /**
     * When the URL fragment names a package and the Play Store app is unavailable, that package
     * string is passed to loadUrlAfterTabOpen after 200 ms, stepping a real tab back first;
     * returns true only in that case.
     */
    private boolean tryOpenPendingLink(long tabId, String url) {
        String packageName = PlayStoreUtils.INSTANCE.extractPackageFromFragment(url);
        if (!TextUtils.isEmpty(packageName) && !PlayStoreUtils.isPlayStoreAvailable(context)) {
            mainHandler.postDelayed(() -> loadUrlAfterTabOpen(tabId, packageName), 200);
            return true;
        }
        return false;
    }

    /**
     * Captures the web view asynchronously and stores the bitmap as the screenshot of the given
     * tab id once it is ready.
     */
    private void captureScreenshot(long tabId, WebView webView) {
        Function1<Bitmap, Unit> save = (image) -> saveTabThumbnail(tabId, image);
        ScreenshotTaker.INSTANCE.captureViewAsync((FragmentActivity) context, webView, save);
    }

    private Unit saveTabThumbnail(long tabId, Bitmap image) {
        TabScreenshotCache.saveScreenshot(context, tabId, image);
        return null;
    }

    /**
     * Expanding shows the toolbar at its resting offset and collapsing hides it; the scroll
     * controller's header lock is always set to the opposite of expanded.
     */
    public void setHeaderExpanded(boolean expanded) {
        // ヘッダの表示をコントロールする
        if (expanded) {
            toolbarContainer.setVisibility(View.VISIBLE);
            resetToolbarPosition();
        } else {
            toolbarContainer.setVisibility(View.GONE);
        }
        headerExpanded = expanded;
        toolbarVisibility.setHeaderLocked(!expanded);
    }

    /**
     * Updates both headers, not only the active one, from MailBadgeVisibility.
     */
    public void refreshLoginBadge() {
        topHeader.setIsVisibleHeaderLoginBadge(MailBadgeVisibility.isVisible(context));
        bottomHeader.setIsVisibleHeaderLoginBadge(MailBadgeVisibility.isVisible(context));
    }

    public void markReady() {
        ready = true;
    }

    /**
     * Opens a tab unless the configured maximum is reached, in which case the default tab list
     * event is posted and -1 returned.
     */
    public long addTab(String url) {
        if (tabManager.getTabList().getTabCount() >= tabPolicy.getConfig().getMaxTabCount()) {
            EventBus.getDefault().post(TabListEvent.createDefault());
            return -1;
        }
        return tabManager.loadUrlInNewTab(url);
    }

    public void setLoginBadgeVisible(boolean visible) {
        topHeader.setIsVisibleHeaderLoginBadge(visible);
        bottomHeader.setIsVisibleHeaderLoginBadge(visible);
    }

    /**
     * Opens a tab without leaving the current one: prepareNewTab selects the anchor tab, the new
     * tab is created next to it and recorded, then the tab that was current on entry is selected
     * again.
     */
    public void openTabInBackground(String url) {
        if (url == null) {
            return;
        }

        long previousTabId = prepareNewTab();
        addRecentTab(addTab(url));
        selectTabById(previousTabId);

        SnackbarUtils.showViewSnackbar(rootView.findViewById(R.id.snackbar_place),
                R.string.tab_opened_in_background);
    }

    public void setHeaderLoginImage(Bitmap image, HeaderView.LoginImageColor color) {
        topHeader.setLoginImage(image, color);
        bottomHeader.setLoginImage(image, color);
    }

    public long openTab(String url) {
        return openTabWithUrl(url, false);
    }

    /**
     * Maps WebView progress 0 to 100 onto header progress 20 to 100: 20 becomes round(16.0) + 20 =
     * 36 and 50 becomes 60. The header shows loading until progress is exactly 100; background
     * tabs are ignored.
     */
    void updateProgress(long tabId, int progress) {
        if (isNotCurrentTab(tabId)) {
            return;
        }
        HeaderView headerView = getHeaderFor(browserSettings.getAddressBarState());
        headerView.setLoading(progress != 100);
        headerView.setProgress((int) Math.round(progress * 0.8) + 20);
        WebView webView = getCurrentWebView();
        // A web view left invisible is revealed once progress passes 45.
        if (progress > 45 && webView != null && webView.getVisibility() == View.INVISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the new tab id, or -1 when the maximum is reached (an event carrying the URL is
     * posted), the URL is null, or a foreground open finds no current tab. A foreground tab gets
     * the blocked flag, which onPageStarted turns into suppression of the finish-time hand-off
     * check in onPageLoaded.
     */
    public long openTabWithUrl(String url, boolean isForeground) {
        if (tabManager.getTabList().getTabCount() >= tabPolicy.getConfig().getMaxTabCount()) {
            EventBus.getDefault().post(TabListEvent.cannotAddMore(TabListEvent.From.INTENT, url));
            return -1;
        }
        if (url == null) {
            return -1;
        }
        long tabId = tabManager.loadUrlInNewTab(url);
        if (!isForeground) {
            return tabId;
        }
        Tab.TabInfo newTab = tabManager.getTabList().getCurrentTab();
        if (newTab == null) {
            return -1;
        }
        tabStates.setBlocked(newTab.getId(), true);
        return newTab.getId();
    }

    /**
     * Inflates the error view's stub.
     */
    public void stopLoadingIndicator() {
        loadingIndicator.inflate();
    }

    /**
     * Places the new tab through prepareNewTab and records it, without selecting the tab that was
     * current on entry afterwards.
     */
    public void openTabAndSelect(String url) {
        prepareNewTab();
        addRecentTab(openTabWithUrl(url, false));
    }

    /**
     * Chooses the tab after which the next background tab goes, selects it and switches the
     * manager to insert next to the current tab. Example: on tab A, opening B sets lastTabId to A
     * and anchors on A; opening C while still on A walks recentTabIds from newest, finds B and
     * anchors there, giving A, B, C. Returns the tab that was current on entry.
     */
    private long prepareNewTab() {
        long currentTabId = getCurrentTabId();
        long previousTabId;
        if (lastTabId == currentTabId) {
            previousTabId = -1L;
            List<Long> closed = new ArrayList<>();
            // Ids without an index are skipped and removed; if none remain, the anchor is an id
            // without an index, which selectTabById ignores.
            for (int i = recentTabIds.size() - 1; i >= 0; i--) {
                previousTabId = recentTabIds.get(i);
                if (tabManager.getTabIndex(previousTabId) < 0) {
                    closed.add(previousTabId);
                    continue;
                }
                break;
            }
            recentTabIds.removeAll(closed);
        } else {
            lastTabId = currentTabId;
            recentTabIds.clear();
            previousTabId = currentTabId;
        }
        selectTabById(previousTabId);
        tabManager.setSettings(new TabConfigHolder(browserSettings, NewTabPosition.NEXT_TO_THE_CURRENT).getConfig());
        return currentTabId;
    }

    /**
     * Records the id returned for the new tab and restores the default new-tab position.
     */
    private void addRecentTab(long tabId) {
        recentTabIds.add(Long.valueOf(tabId));
        tabManager.setSettings(new TabConfigHolder(browserSettings).getConfig());
    }

    /**
     * Lets the security checker supply a replacement response for a request, in the sense of
     * WebViewClient.shouldInterceptRequest.
     */
    WebResourceResponse interceptRequest(String url) {
        return securityChecker.shouldInterceptRequest(url, context);
    }

    public void captureCurrentTab() {
        Tab.TabInfo tab = tabManager.getTabList().getCurrentTab();
        if (tab == null) {
            return;
        }
        captureScreenshot(tab.getId(), getCurrentWebView());
    }

    /**
     * URLs with a disallowed scheme are dropped; with no tabs the URL opens in a new tab,
     * otherwise it replaces the current page and the active header's placeholder rotation stops.
     */
    public void loadUrl(String url) {
        if (!UrlUtils.isAllowedScheme(url)) {
            // 不正スキームのURLはロードしない
            return;
        }
        if (tabManager.getTabList().getTabCount() == 0) {
            openTab(url);
            return;
        }
        tabManager.loadUrl(url);
        getPlaceholderFor(browserSettings.getAddressBarState()).stop();
    }

    boolean handleUrlOverride(long tabId, String url) {
        return shouldOverrideUrl(tabId, url, true);
    }

    /**
     * Compares against the fixed count 128, not the configured maximum used by addTab and
     * openTabWithUrl.
     */
    public boolean canAddTab() {
        return tabManager.getTabList().getTabCount() < 128;
    }

    public boolean canGoBack() {
        return tabManager.canGoBack();
    }

    public void setTabScrollPosition(long tabId, int scrollY) {
        int index = tabManager.getTabIndex(tabId);
        tabManager.moveTab(index, scrollY);
    }

    /**
     * Runs the hand-off check without a prompt and with tab id -1, so a matching app may launch
     * but no tab is stepped back.
     */
    public boolean isExternalUrl(String url) {
        return shouldOverrideUrl(-1, url, false);
    }

    public boolean canGoForward() {
        return tabManager.canGoForward();
    }

    /**
     * Cookies are cleared asynchronously with the sync in the callback; the cache case releases
     * all tabs in the manager; location permissions are cleared for every origin.
     */
    public void onClearStoredData(ClearStoredDataEvent event) {
        switch (event) {
            case COOKIE:
                CookieManager.getInstance().removeAllCookies(
                    (value) -> onCookiesCleared(value));
                break;
            case CACHE:
                tabManager.releaseAllTabs();
                break;
            case LOCATION_PERMISSION:
                GeolocationPermissions.getInstance().clearAll();
                break;
            default:
                break;
        }
    }

    public void showErrorDialog(String title, String message) {
        SimpleDialogCreator.messageDialogDefault(context, title, message, R.string.button_close).show();
    }

    /**
     * Shows a could-not-capture message when there is no current tab or web view, and otherwise
     * hands the web view to the read-later manager's add dialog.
     */
    public void saveForReadLater(final FragmentActivity activity, ScreenshotSnackbar snackbar) {
        Tab.TabInfo tab = tabManager.getTabList().getCurrentTab();
        WebView webView = getCurrentWebView();
        if (webView == null || tab == null) {
            if (snackbar != null) {
                snackbar.showMessage(R.string.snackbar_cant_capture_activity);
            }
        } else {
            YBrowserReadLaterManager.getInstance(activity.getApplicationContext()).showAddDialog(activity, webView, snackbar);
        }
    }

    public void selectLastTab() {
        selectTab(getTabCount() - 1);
    }

    /**
     * Calls closeOldestTabIfFull when canAddTab fails (it acts only at the configured maximum),
     * asks the manager to create the window for resultMsg and remembers the opener for
     * navigateBackFromTab; returns true when a tab id other than -1 came back.
     */
    public boolean onCreateNewWindow(long tabId, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (!canAddTab()) {
            closeOldestTabIfFull();
        }
        long newTabId = getTabManager().createWindow(resultMsg);
        pendingTabId = tabId;
        return newTabId != -1;
    }

    /**
     * Asks whether to resend form data; for a background tab the don't-resend message is sent at
     * once without a dialog.
     */
    void openPopupWindow(long tabId, Message dontResend, Message resend) {
        if (isNotCurrentTab(tabId)) {
            // 現在表示しているタブではないので再送しない
            dontResend.sendToTarget();
            return;
        }
        popupDialogs.dismissDialog();
        BrowserDialogs.showResubmitDialog(context, popupDialogs, dontResend, resend);
    }

    /**
     * Replaces any open page-info dialog with one for the current tab; its callback forwards an
     * SslError to the tab manager.
     */
    public void showPageInfo(String orientation) {
        pageInfoDialogs.dismissDialog();
        Tab.TabInfo tab = tabManager.getTabList().getCurrentTab();
        if (tab == null) {
            return;
        }
        Function1<SslError, Unit> action = (error) -> handleSslErrorPage(error);
        PageInfoDialogHelper.DialogParams params = new PageInfoDialogHelper.DialogParams.Builder(context)
            .setPageStatus(tab).setSslError(tab.getSslError()).setDialogContainer(pageInfoDialogs).setCallback(action).build();
        PageInfoDialogHelper.showPageInfoDialog(params, orientation);
    }

    private Unit handleSslErrorPage(SslError e) {
        tabManager.handleSslError(e);
        return null;
    }

    /**
     * Offers a search action only when ClipboardUtils deems the text searchable; the action is
     * this presenter's onClick, which reads the clipboard rather than the text passed here.
     */
    public void showSnackbar(String text, int msgId) {
        if (!ClipboardUtils.isSearchable(context, text)) {
            return;
        }

        SnackbarUtils.showViewSnackbarWithAction(rootView.findViewById(R.id.snackbar_place),
                msgId, R.string.search, this, 0);
    }

    /**
     * Records the navigation, logs each new URL, sends search events when a search page referred
     * by this app carries a different query, and marks the tab allowed. A finished page can still
     * be handed off: with no forward history, no suppression, the URL it last started and no asset
     * prefix, shouldOverrideUrl runs without a prompt and a true result ends here. Header,
     * action-mode and view-model updates follow only for the current tab.
     */
    void onPageLoaded(long tabId, WebView webView, String url) {
        if (webView == null) {
            return;
        }
        scrollStateTracker.recordNavigation(tabId, webView);
        EventBus.getDefault().post(ScreenShotTabEvent.ScreenShotTabEventFactory.show());
        if (!url.equals(lastLoadedUrl)) {
            urlLogger.sendLoadedUrlLog(url, LoadedUrlLogger.Type.BROWSER);
            if (UrlUtils.isSearchPageUrl(url) && UrlUtils.isYbrowserReferrer(url)) {
                String query = UrlUtils.parseSearchQuery(url).getQuery();
                if (!lastQuery.equals(query)) {
                    galleryEvent.send();
                    searchPageEvent.send();
                }
                // A null query is not stored.
                if (query != null) {
                    lastQuery = query;
                }
            }
        }
        // The security checker is told the page started; its callback runs goBackIfPossible.
        securityChecker.onPageStarted(webView, () -> onPageBlockedDone());
        tabStates.setAllowed(tabId, true);
        // Lowercasing makes the asset prefix check case-insensitive.
        if (!webView.canGoForward() && !tabStates.isSuppressed(tabId)
            && tabStates.matchesUrl(tabId, url) && !url.toLowerCase(Locale.JAPAN).startsWith("file:///android_asset/")
            && shouldOverrideUrl(tabId, url, false)) {
            return;
        }
        if (isNotCurrentTab(tabId)) {
            return;
        }
        EventBus.getDefault().post(WebViewUri.create(Uri.parse(url), webView));
        HeaderView headerView = getHeaderFor(browserSettings.getAddressBarState());
        headerView.setLoading(false);
        scheduleReloadIfNeeded(url);
        if (webView instanceof NestedScrollWebView) {
            NestedScrollWebView nestedScrollWebView = (NestedScrollWebView) webView;
            nestedScrollWebView.setActionModeHandler(actionModeHandler);
        }
        lastLoadedUrl = url;
        if (viewModel != null) {
            viewModel.getLoginState().setValue(new BrowserEvent.PageFinishedEvent(url));
        }
    }

    private Unit onPageBlockedDone() {
        goBackIfPossible();
        return null;
    }

    /**
     * Posts a hidden visibility state for each finished current-tab page; when search result
     * events are enabled and the URL is a search page, the saved flag is posted one second later.
     * new Handler() binds to the calling thread's looper.
     */
    private void scheduleReloadIfNeeded(String url) {
        EventBus.getDefault().post(VisibilityState.of(false));
        if (!browserSettings.isSearchResultEventEnabled()) {
            return;
        }
        if (UrlUtils.isSearchPageUrl(url)) {
            new Handler().postDelayed(() -> postSearchResultEvent(), 1000);
        }
    }

    private void postSearchResultEvent() {
        EventBus.getDefault().post(VisibilityState.of(browserSettings.getSearchResultEventFlag()));
    }

    /**
     * A pending account name taken from the view model is passed to loadUrl and this start is
     * otherwise ignored. Else the popup opener is cleared, progress set to 20, the loading view
     * shown for a tab with empty history, and flags moved: the started URL is stored, blocked is
     * cleared and, if allowed or blocked was set, allowed is cleared and suppressed takes the old
     * blocked value. Header, login and default-setting work follows only for the current tab.
     */
    void onPageStarted(long tabId, WebView webView, String url) {
        lastLoadedUrl = "";
        String accountName = BrowserMainActivityViewModel.takePendingAccountName();
        if (!accountName.isEmpty()) {
            loadUrl(accountName);
            return;
        }
        clearPendingTab();
        updateProgress(tabId, 20);
        WebView currentView = getCurrentWebView();
        if (currentView != null && currentView.copyBackForwardList().getSize() == 0) {
            loadingIndicator.showLoading(currentView);
        } else {
            loadingIndicator.showWebContent(currentView);
        }
        blankPageBinder.onUrlChanged(url);
        String host = Uri.parse(url).getHost();
        // Visiting the mail host resets the stored mail count and refreshes the login badge.
        if (host != null && host.endsWith("mail.weltalin.co.jp")) {
            MailCountUpdater.setZeroCount(context);
            refreshLoginBadge();
        }
        urlLogger.setLoadStartTime(System.currentTimeMillis());
        viewportHelper.hide();
        boolean wasLoading = tabStates.isAllowed(tabId);
        boolean wasScrolled = tabStates.isBlocked(tabId);
        tabStates.setLastUrl(tabId, url);
        tabStates.setBlocked(tabId, false);
        if (wasLoading || wasScrolled) {
            tabStates.setAllowed(tabId, false);
            tabStates.setSuppressed(tabId, wasScrolled);
        }
        if (isNotCurrentTab(tabId)) {
            return;
        }
        if (headerExpanded) {
            resetToolbarPosition();
        } else {
            EventBus.getDefault().post(HeaderExpandEvent.expand());
        }
        EventBus.getDefault().post(LoginStateEvent.INSTANCE);
        // javascript: URLs do not put the header into loading state.
        if (!url.startsWith("javascript:")) {
            HeaderView headerView = getHeaderFor(browserSettings.getAddressBarState());
            headerView.setLoading(true);
        }
        updateHeaderUrl(tabId, url);
        // The default-setting sheet is offered on page start only when the host is the main
        // browser activity.
        if (context instanceof YBrowserBrowserMainActivity) {
            YBrowserBrowserMainActivity activity = (YBrowserBrowserMainActivity) context;
            DefaultSettingBottomSheetDialogFragment.show(activity,
                activity.getSettingsLauncher(), activity.getBrowserSuggestPattern());
        }
        if (viewModel != null) {
            viewModel.getLoginState().setValue(new BrowserEvent.PageStartedEvent(url));
        }
    }

    public void refreshNavState() {
        HeaderView headerView = getHeaderFor(browserSettings.getAddressBarState());
        headerView.animateBookmarkStar();
    }

    /**
     * Tears down the tab manager, the subscriptions, the error view, the security checker and both
     * placeholder rotations.
     */
    public void stopHeaderLoading() {
        tabManager.destroy();
        disposables.dispose();
        loadingIndicator.dispose();
        securityChecker.dispose();
        topPlaceholder.stop();
        bottomPlaceholder.stop();
    }

    /**
     * Starts the active header's rotation only for URLs that allow pickup ranking, while
     * updateRotationFor only stops it for URLs that do not; neither does the opposite.
     */
    void resetPlaceholder(String url) {
        PlaceholderRotation placeholder = getPlaceholderFor(browserSettings.getAddressBarState());
        if (placeholder.isPickupRankAllowed(url)) {
            placeholder.start();
        }
    }

    private void updateRotationFor(String url) {
        PlaceholderRotation placeholder = getPlaceholderFor(browserSettings.getAddressBarState());
        if (!placeholder.isPickupRankAllowed(url)) {
            placeholder.stop();
        }
    }

    public void showHeader() {
        toolbarVisibility.setScrollLocked(true);
    }

    /**
     * Errors for files, bad URLs, unsupported schemes, connections and host lookups end after the
     * error view. ERROR_UNKNOWN stops loading, clears header progress and reports the failing URL;
     * any other code also shows a load error dialog.
     */
    void onReceivedError(long tabId, int errorCode, String description, String failingUrl) {
        if (isNotCurrentTab(tabId)) {
            return;
        }
        // The error view is updated only for the current tab's error.
        loadingIndicator.showLoadError(getCurrentWebView(), errorCode);
        switch (errorCode) {
            case WebViewClient.ERROR_FILE:
            case WebViewClient.ERROR_BAD_URL:
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
                break;
            case WebViewClient.ERROR_UNKNOWN:
                stopWebLoading();
                HeaderView headerView = getHeaderFor(browserSettings.getAddressBarState());
                headerView.setLoading(false);
                headerView.setProgress(0);
                reportFailingUrl(failingUrl);
                break;
            default:
                BrowserDialogs.showLoadError(context, errorCode, description, failingUrl);
                break;
        }
    }

    /**
     * Stops the current load and switches the error view back to the web content.
     */
    public void stopWebLoading() {
        tabManager.stopLoading();
        loadingIndicator.showWebContent(getCurrentWebView());
    }

    /**
     * Handles a launch intent only when there are no tabs: a VIEW intent with data opens it in a
     * tab, clears the data and reports the new id; any other intent opens the homepage. If no tab
     * is then current, the last index by the count taken on entry is selected, and clamp moves it
     * into range.
     */
    public void handleIntent(Intent intent, Function1<Long, Unit> callback) {
        int tabCount = getTabCount();
        if (tabCount == 0) {
            if (TextUtils.equals(Intent.ACTION_VIEW, intent.getAction()) && intent.getData() != null) {
                long tabId = openTab(intent.getData().toString());
                intent.setData(null);
                callback.invoke(tabId);
            } else {
                openHomeIfEmpty();
            }
        }
        if (getCurrentTabIndex() < 0) {
            selectTab(tabCount - 1);
        }
    }

    /**
     * HTTP auth for a background tab is cancelled; otherwise any previous auth dialog is dismissed
     * and a new one receives the handler.
     */
    void onHttpAuthRequest(long tabId, HttpAuthHandler handler, String host) {
        if (isNotCurrentTab(tabId)) {
            // 現在表示しているタブでなければ認証をキャンセル
            handler.cancel();
            return;
        }
        httpAuthDialogs.dismissDialog();
        BrowserDialogs.showHttpAuthDialog(context, httpAuthDialogs, handler, host);
    }

    /**
     * Returns null for ids with no index or with an index above 128.
     */
    public Tab.TabInfo findTab(long tabId) {
        int index = tabManager.getTabIndex(tabId);
        if (index < 0 || 128 < index) {
            return null;
        }
        TabList tabList = tabManager.getTabList();
        return tabList.getTab(index);
    }

    /**
     * SSL errors are cancelled for background tabs and blocked URLs; otherwise the error is logged
     * with the current URL and a warning dialog, which receives the handler, replaces any
     * page-info dialog.
     */
    void onSslError(long tabId, SslErrorHandler handler, SslError error) {
        int currentTabIndex = getCurrentTabIndex();
        if (currentTabIndex < 0 || currentTabIndex != tabManager.getTabIndex(tabId)) {
            // SSLエラーが発生したタブがアクティブでなければすべてのエラーをキャンセル
            handler.cancel();
            return;
        }
        String url = error.getUrl();
        if (UrlBlockChecker.isBlocked(url)) {
            handler.cancel();
            return;
        }
        urlLogger.sendTlsErrorLog(url, getCurrentUrl());
        pageInfoDialogs.dismissDialog();
        Function1<SslError, Unit> action = (value) -> handleSslErrorDialog(value);
        int index = tabManager.getTabIndex(tabId);
        Tab.TabInfo tab = index < 0 ? null : tabManager.getTabList().getTab(index);
        PageInfoDialogHelper.DialogParams params = new PageInfoDialogHelper.DialogParams.Builder(context)
            .setPageStatus(tab).setSslErrorHandler(handler).setSslError(error)
            .setDialogContainer(pageInfoDialogs).setSslWarningEnabled(browserSettings.isSslWarningDisabled()).setCallback(action).build();
        PageInfoDialogHelper.showSslWarningDialog(params, url);
    }

    private Unit handleSslErrorDialog(SslError e) {
        tabManager.handleSslError(e);
        return null;
    }

    /**
     * By operator precedence this is (fixed header and bar at top) or bar at bottom, so a bottom
     * bar always locks scrolling.
     */
    public void updateHeaderVisibility() {
        boolean expanded = browserSettings.isFixedHeader()
            && browserSettings.getAddressBarState() == CustomizeSettingFragment.AddressBarState.TOP
            || browserSettings.getAddressBarState() == CustomizeSettingFragment.AddressBarState.BOTTOM;
        toolbarVisibility.setScrollLocked(expanded);
    }

    public TabList getTabList() {
        return tabManager.getTabList();
    }

    /**
     * Refreshes the header from the current tab's URL when the activated tab is current.
     */
    void onTabActivated(long tabId) {
        if (isNotCurrentTab(tabId)) {
            return;
        }
        updateHeaderUrl(tabId, getCurrentUrl());
    }

    public void refreshNavStateOnTabs() {
        updateNavButtons();
        blankPageBinder.refreshIfVisible();
    }

    /**
     * Hides the toolbar when the header is not expanded; with a fixed header an expand event is
     * posted as well, and the scroll lock is then recomputed.
     */
    public void updateHeaderOnScroll() {
        if (headerExpanded) {
            // ヘッダ展開中は処理を行わない
            return;
        }
        if (browserSettings.isFixedHeader()) {
            toolbarContainer.setVisibility(View.GONE);
            EventBus.getDefault().post(HeaderExpandEvent.expand());
        } else {
            toolbarContainer.setVisibility(View.GONE);
        }
        updateHeaderVisibility();
    }

    CommonBrowser getTabManager() {
        return tabManager;
    }

    /**
     * Restarts the tab manager and restarts the placeholder rotation when the current URL allows
     * it.
     */
    public void restartTabs() {
        tabManager.restart();
        resetPlaceholder(getCurrentUrl());
    }

    /**
     * Does nothing while the config still matches the settings for the current URL; otherwise the
     * rebuilt config is applied, and the current tab is reloaded when updateConfig returns true.
     */
    public void applyNewTabPolicy() {
        if (tabPolicy.matchesSettings(browserSettings, getCurrentUrl())) {
            return;
        }
        if (tabPolicy.updateConfig(browserSettings, getCurrentUrl())) {
            tabManager.setSettings(tabPolicy.getConfig());
            resumeCurrentTab();
        } else {
            tabManager.setSettings(tabPolicy.getConfig());
        }
    }

    /**
     * Returns the current tab's favicon scaled to icon size, or null without a tab or favicon.
     */
    public Bitmap getThumbnail() {
        Tab.TabInfo tab = tabManager.getTabList().getCurrentTab();
        if (tab == null) {
            return null;
        }
        Bitmap image = tab.getFavicon();
        return image != null ? IconDownloader.scaleToIconSize(image) : null;
    }

    /**
     * When the container's child differs from the tab list's view, the old web view is
     * screenshotted under the id in the container's tag and loses its touch listener; the new view
     * is detached from any other parent, given the scroll and touch listeners, tagged with its tab
     * id, and the header refreshed. Nav buttons and tab count update on every call, and a save is
     * debounced to 100 ms unless a restore just began.
     */
    public void showTabContent(TabList view, ViewGroup container) {
        if (container.getChildAt(0) != view.getView()) {
            View current = container.getChildAt(0);
            if (current instanceof WebView) {
                Object tabId = container.getTag();
                if (tabId instanceof Long) {
                    captureScreenshot((Long) tabId, (WebView) current);
                }
                current.setOnTouchListener(null);
            }
            container.removeAllViews();
            View v = view.getView();
            if (v != null) {
                Tab.TabInfo tab = view.getCurrentTab();
                if (tab == null) {
                    // A null current tab is logged and the method returns before the nav buttons,
                    // tab count and save are updated.
                    new ErrorLogger().logError("PageStatus is null!");
                    return;
                }
                String url = tab.getUrl();
                if (viewModel != null) {
                    viewModel.getLoginState().setValue(new BrowserEvent.TabUpdatedEvent(url));
                }
                blankPageBinder.onUrlChanged(url);
                ViewParent parent = v.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(v);
                }
                CustomizeSettingFragment.AddressBarState state = browserSettings.getAddressBarState();
                v.setOnScrollChangeListener(scrollListener);
                container.addView(v);
                container.setTag(Long.valueOf(tab.getId()));
                if (headerExpanded) {
                    resetToolbarPosition();
                } else {
                    EventBus.getDefault().post(HeaderExpandEvent.expandWithWebViewScroll(false));
                }
                v.setOnTouchListener(touchListener);
                updateHeaderUrl(tab.getId(), url);
                resetPlaceholder(url);

                HeaderView headerView = getHeaderFor(state);
                headerView.setLoading(false);
                headerView.setProgress(100);
            }
            viewportHelper.hide();
        }
        updateNavButtons();
        footer.setTabCount(view.getTabCount());
        EventBus.getDefault().post(SelveRexEvent.attach());
        // 復元中はタブ状態を保存しない
        if (!pendingSelect.getAndSet(false)) {
            // Reposting replaces an earlier pending save, so rapid swaps write the file once.
            mainHandler.removeCallbacks(saveStateTask);
            mainHandler.postDelayed(saveStateTask, 100);
        }
    }

    /**
     * Ignores null URLs and any tab that is not current, then refreshes the nav buttons and
     * schedules the header URL with the tab's security state.
     */
    void updateHeaderUrl(long tabId, String url) {
        if (url == null) {
            return;
        }
        TabList tabList = tabManager.getTabList();
        Tab.TabInfo currentTab = tabList.getCurrentTab();
        if (currentTab == null || currentTab.getId() != tabId) {
            return;
        }
        updateNavButtons();
        HeaderView headerView = getHeaderFor(browserSettings.getAddressBarState());
        headerView.scheduleUrlUpdate(url, currentTab.getSecurityState());
        updateRotationFor(url);
    }

    public FindController getTabConfig() {
        return tabManager.getFindController();
    }

    /**
     * Without a listener the result is dropped; a listener receives at most one result.
     */
    public void onActivityResult(Context context, int resultCode, Intent data) {
        FileChooserHelper.ChooserLauncher listener = activityResultListener;
        if (listener != null) {
            listener.onActivityResult(context, resultCode, data);
            activityResultListener = null;
        }
    }

    public void scrollPageDown() {
        WebView webView = getCurrentWebView();
        if (webView == null) {
            return;
        }
        webView.pageDown(false);
    }

    public void scrollPageUp() {
        WebView webView = getCurrentWebView();
        if (webView == null) {
            return;
        }
        webView.pageUp(false);
    }

    public void resumeTabs() {
        tabManager.resume();
    }

    public void resumeCurrentTab() {
        tabManager.reload();
    }

    public void pauseTabs() {
        tabManager.pause();
    }

    /**
     * -1 means no current tab, the same sentinel pendingTabId and lastTabId use.
     */
    public long getCurrentTabId() {
        Tab.TabInfo tab = tabManager.getTabList().getCurrentTab();
        return tab != null ? tab.getId() : -1;
    }

    /**
     * Closes every tab that is not locked; with no locked tabs, closeAllTabs clears everything and
     * opens the new-tab page. Ids are collected first because closing shifts indexes.
     */
    public void restoreTabs() {
        // ロックしたタブをのぞいて閉じる
        List<Long> toClose = new ArrayList<>();
        List<Long> lockedTabIds = new LockedTabPreferences(context).getLockedTabIds();
        if (lockedTabIds.isEmpty()) {
            closeAllTabs();
            return;
        }
        TabList tabs = tabManager.getTabList();
        int size = tabs.getTabCount();
        for (int i = 0; i < size; i++) {
            Long id = tabs.getTab(i).getId();
            if (!lockedTabIds.contains(id)) {
                toClose.add(id);
            }
        }
        for (Long tabId : toClose) {
            closeTabById(tabId, true);
        }
    }

    /**
     * Deletes all screenshots, detaches the current view, closes tabs from the last index down so
     * remaining indexes stay valid, forgets recent tabs and opens the new-tab page.
     */
    private void closeAllTabs() {
        TabScreenshotCache.cleanupExcept(context, null);
        removeFromParent(tabManager.getTabList().getView());
        for (int i = tabManager.getTabList().getTabCount() - 1; i >= 0; i--) {
            tabManager.closeTab(i);
        }
        recentTabIds.clear();
        openTab(browserSettings.getNewTabPageSetting().getUrl(context));
    }

    /**
     * Locked tabs stay unless force is set. The current tab's view is detached before closing, and
     * closing the last tab opens the new-tab page.
     */
    private void closeTabAt(int index, boolean force) {
        TabList tabList = tabManager.getTabList();
        Tab.TabInfo tab = tabList.getTab(index);
        if (!force && new LockedTabPreferences(context).isTabLocked(tab.getId())) {
            return;
        }
        if (tabManager.getTabList().getCurrentIndex() == index) {
            removeFromParent(tabList.getView());
        }
        tabManager.closeTab(index);
        if (tabManager.getTabList().getTabCount() == 0) {
            openTab(browserSettings.getNewTabPageSetting().getUrl(context));
        }
    }

    /**
     * Ignores out-of-range indexes such as -1 when nothing is current. The screenshot, flags,
     * recent entry and camera-search backup are removed even when closeTabAt keeps a locked tab
     * open.
     */
    private void removeTab(int index) {
        TabList tabList = tabManager.getTabList();
        if (index >= 0 && index < tabList.getTabCount()) {
            long tabId = tabList.getTab(index).getId();
            TabScreenshotCache.removeScreenshot(context, tabId);
            closeTabAt(index, false);
            tabStates.clearTab(tabId);
            recentTabIds.remove(Long.valueOf(tabId));
            CameraSearchResultCache.deleteBackup(tabId);
        }
    }

    public int getCurrentTabIndex() {
        return tabManager.getTabList().getCurrentIndex();
    }

    public String getCurrentTitle() {
        Tab.TabInfo tab = tabManager.getTabList().getCurrentTab();
        return tab != null ? tab.getTitle() : null;
    }

    public void closeCurrentTab() {
        removeTab(getCurrentTabIndex());
        if (viewModel != null) {
            viewModel.getLoginState().setValue(new BrowserEvent.TabUpdatedEvent(getCurrentUrl()));
        }
    }

    public String getCurrentUrl() {
        Tab.TabInfo tab = tabManager.getTabList().getCurrentTab();
        return tab != null ? tab.getUrl() : null;
    }

    /**
     * Goes back when possible and publishes the current URL to the view model in every case.
     */
    public void goBackIfPossible() {
        if (tabManager.canGoBack()) {
            tabManager.goBack();
        }
        if (viewModel != null) {
            viewModel.getLoginState().setValue(new BrowserEvent.TabUpdatedEvent(getCurrentUrl()));
        }
    }


    public void goForwardIfPossible() {
        if (tabManager.canGoForward()) {
            tabManager.goForward();
        }
    }

    private String getLoadedUrl() {
        return browserSettings.getHomepageSetting().getUrl(context);
    }

    /**
     * Back is also enabled when the current tab can return to a camera search result.
     */
    private void updateNavButtons() {
        footer.setGoBackEnabled(tabManager.canGoBack() || CameraSearchResultCache.canBackToCameraSearch(getCurrentTabId()));
        footer.setGoForwardEnabled(tabManager.canGoForward());
    }

    /**
     * Any state other than TOP selects the bottom header.
     */
    private HeaderView getHeaderFor(CustomizeSettingFragment.AddressBarState state) {
        return state == CustomizeSettingFragment.AddressBarState.TOP ? topHeader : bottomHeader;
    }

    private PlaceholderRotation getPlaceholderFor(CustomizeSettingFragment.AddressBarState state) {
        return state == CustomizeSettingFragment.AddressBarState.TOP ? topPlaceholder : bottomPlaceholder;
    }

    private void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) parent).removeView(view);
    }

    private void resetToolbarPosition() {
        toolbarContainer.setTranslationY(0);
    }

    /**
     * Acts only when the tab count equals the configured maximum; the remover passes the oldest
     * tab and the callback closes it unless it is current.
     */
    void closeOldestTabIfFull() {
        if (tabManager.getTabList().getTabCount() != tabPolicy.getConfig().getMaxTabCount()) {
            return;
        }
        OldestTabRemover.removeOldestTab(getTabList(), (tab) -> closeTabIfNotCurrent(tab));
    }

    private Unit closeTabIfNotCurrent(Tab.TabInfo tab) {
        if (isNotCurrentTab(tab.getId())) {
            closeTab(tab.getId());
        }
        return Unit.INSTANCE;
    }

    private void clearPendingTab() {
        pendingTabId = -1;
    }

    /**
     * Steps a real tab back first, then loads the URL in the current tab.
     */
    private void loadUrlAfterTabOpen(long tabId, String url) {
        if (tabId >= 0) {
            goBackToTab(tabId);
        }
        loadUrl(url);
    }

    void goBackToTab(long tabId) {
        navigateBackFromTab(tabId, false);
    }

    /**
     * Opens a homepage tab when there are none, then loads the homepage in the current tab as
     * well.
     */
    private void openHomeIfEmpty() {
        if (tabManager.getTabList().getTabCount() == 0) {
            openTab(getLoadedUrl());
        }
        tabManager.loadUrl(getLoadedUrl());
    }

    /**
     * Cancels any pending debounced save and writes state synchronously; an IllegalStateException
     * is reported with the tab list instead of being thrown.
     */
    private void saveTabState() {
        mainHandler.removeCallbacks(saveStateTask);
        try {
            tabManager.saveStateToFile(tabStateFile, null);
        } catch (IllegalStateException e) {
            new TabErrorReporter(context).reportTabsState(tabManager.getTabList().getTabs(),
                    e.getLocalizedMessage(), e.getStackTrace());
        }
    }

    /**
     * Selects an index clamped to the tab range and publishes the current URL.
     */
    public void selectTab(int newIndex) {
        tabManager.selectTab(clamp(newIndex, getTabCount() - 1));
        if (viewModel != null) {
            viewModel.getLoginState().setValue(new BrowserEvent.TabUpdatedEvent(getCurrentUrl()));
        }
    }

    public void selectNextTab() {
        selectTab(getCurrentTabIndex() + 1);
    }

    /**
     * The recovery flag is enabled before restoring and disabled in both callbacks, so if it is
     * still enabled on entry the previous restore never reached a callback: the file is deleted,
     * the flag cleared and false returned. Otherwise true is returned once restoreStateFromFile
     * has been called.
     */
    public boolean restoreTabsFromFile(boolean quietly, TabStateRecovery.RecoveryListener listener) {
        StatePreferences preferences = new StatePreferences(context);
        if (preferences.isEnabled()) {
            tabStateFile.delete();
            preferences.disable();
            return false;
        }

        preferences.enable();
        // タブ切り替え時に状態を保存しないようにする
        pendingSelect.set(true);
        tabManager.restoreStateFromFile(quietly, false, tabStateFile, new TabStateRecovery.RecoveryListener() {
            @Override
            public void onError(RecoveryTabStateException error) {
                // On failure all screenshots are dropped; the error is reported only when a
                // listener was given.
                new StatePreferences(context).disable();
                TabScreenshotCache.cleanupExcept(context, null);
                if (listener != null) {
                    ErrorLogger.report(error);
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(Bundle extras) {
                // On success only screenshots of restored tabs are kept.
                long[] keepTabIds = collectTabIds();
                TabScreenshotCache.cleanupExcept(context, keepTabIds);
                new StatePreferences(context).disable();
                if (listener != null) {
                    listener.onSuccess(extras);
                }
            }
        });
        return true;
    }

    /**
     * The upper bound wins: clamp(5, 2) = 2, clamp(-1, 2) = 0, and with no tabs clamp(0, -1) = -1.
     */
    private int clamp(int index, int maxTabIndex) {
        return Math.min(Math.max(index, 0), maxTabIndex);
    }

    public void selectPreviousTab() {
        selectTab(getCurrentTabIndex() - 1);
    }

    public void selectTabById(long tabId) {
        int index = tabManager.getTabIndex(tabId);
        if (index < 0) {
            return;
        }
        selectTab(index);
    }

    /**
     * If a restore is still flagged as in progress, the state file is deleted instead of
     * overwritten; otherwise state is saved now.
     */
    public void saveOrDeleteState() {
        StatePreferences preferences = new StatePreferences(context);
        if (preferences.isEnabled()) {
            tabStateFile.delete();
            preferences.disable();
            return;
        }
        saveTabState();
    }

    /**
     * True when either header shows the bookmarked state.
     */
    public boolean getFooterMenuState() {
        return topHeader.isBookmarked() || bottomHeader.isBookmarked();
    }

    public boolean isExpandedFlag() {
        return headerExpanded;
    }

    /**
     * Screenshots are deleted on the calling thread and the file on the IO scheduler; errors go to
     * the error logger, and the returned Disposable can cancel the deletion.
     */
    public Disposable deleteStateFile() {
        TabScreenshotCache.cleanupExcept(context, null);
        return Completable.fromAction(tabStateFile::delete)
            .subscribeOn(Schedulers.io()).subscribe(() -> doNothing(),
                ErrorLogger::report);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Attaches the failing URL reduced to scheme, host and path, without query or fragment, to a
     * handled exception report, then clears the key so later reports do not carry it.
     */
    private void reportFailingUrl(String url) {
        if (url == null) {
            return;
        }
        Uri u = Uri.parse(url);
        if (u == null) {
            return;
        }
        CrashReporter.setCustomKey("failingUrl", u.getScheme() + "://" + u.getHost() + u.getPath());
        CrashReporter.recordException(context, new RuntimeException(
                "\u3010Handled\u3011Canceled transition (WebViewClient.ERROR_UNKNOWN)"));
        CrashReporter.setCustomKey("failingUrl", "");
    }

    public void setBookmarked(boolean set) {
        HeaderView headerView = getHeaderFor(browserSettings.getAddressBarState());
        headerView.setBookmarked(set);
    }

    public boolean isLoadingVisible() {
        return loadingIndicator.isLoadFailedVisible();
    }

    /**
     * Screenshot and camera backup are removed before the index lookup, so they go even for an id
     * with no tab.
     */
    public void closeTabById(long tabId, boolean force) {
        TabScreenshotCache.removeScreenshot(context, tabId);
        CameraSearchResultCache.deleteBackup(tabId);
        int index = tabManager.getTabIndex(tabId);
        if (index < 0) {
            return;
        }
        closeTabAt(index, force);
        tabStates.clearTab(tabId);
        recentTabIds.remove(Long.valueOf(tabId));
    }

    public int getTabCount() {
        return tabManager.getTabList().getTabCount();
    }

    public void closeTab(long tabId) {
        closeTabById(tabId, false);
    }

    /**
     * Casts the tab list's view, so that view has to be a WebView or null.
     */
    public WebView getCurrentWebView() {
        return (WebView) tabManager.getTabList().getView();
    }

    public void scrollPageUpAnimated() {
        WebView webView = getCurrentWebView();
        if (webView == null) {
            return;
        }
        webView.pageUp(true);
    }

    public void clearHeaderLoginImage(HeaderView.LoginImageColor color) {
        topHeader.setLoginImage(null, color);
        bottomHeader.setLoginImage(null, color);
    }

    public void scrollPageDownAnimated() {
        WebView webView = getCurrentWebView();
        if (webView == null) {
            return;
        }
        webView.pageDown(true);
    }

    public void setActivityResultListener(FileChooserHelper.ChooserLauncher launcher) {
        activityResultListener = launcher;
    }

    /**
     * Writes and flushes the cookie setting only when CookieManager's current value differs.
     */
    public static void applyCookieSetting(BrowserConfig config) {
        boolean accept = config.getCookieEnabled();
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager.acceptCookie() == accept) {
            return;
        }
        cookieManager.setAcceptCookie(accept);
        cookieManager.flush();
    }

    /**
     * Reads the first clipboard item: HTTP URLs load in the current tab, any other text opens a
     * search in a new tab. Returns early when there is no clip or no text.
     */
    @Override
    public void onClick(View view) {
        new UltEventLogger(context).sendCopySearchSnackbar();
        ClipData primaryClip = ((ClipboardManager) context.getSystemService("clipboard")).getPrimaryClip();
        if (primaryClip == null) {
            return;
        }
        CharSequence clipText = primaryClip.getItemAt(0).getText();
        if (clipText == null) {
            return;
        }
        String text = clipText.toString();
        if (!UrlUtils.isNotHttpUrl(text)) {
            loadUrl(text);
            return;
        }
        openTab(new SearchUrlBuilder(context).setQuery(text).setFrSource("ybrowser_and_copy_snack_bar").build());
    }

    /**
     * Holds the last dialog registered through setDialog; dismissDialog closes it if showing and
     * forgets it either way.
     */
    private static final class DialogHolder implements DialogContainer {
        private Dialog dialog = null;

        @Override
        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            this.dialog = null;
        }
    }
}
