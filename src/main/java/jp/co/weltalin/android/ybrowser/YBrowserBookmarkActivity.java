/*
 * Runs the bookmark screen: a ViewPager2 filled by BookmarkPagerAdapter and linked to a TabLayout,
 * under a toolbar and header buttons whose visibility follows a HeaderState. onCreate calls
 * initViews, which wires views, tabs and click listeners and then selects the requested tab.
 * Selecting a tab calls updateHeaderState, which asks the current fragment for its state and
 * reconfigures the title, colors, button visibility, scroll behaviors and options menu. Header
 * button clicks go to the current fragment as a TabClickHandler. A chosen URL is returned to the
 * caller as a result, posted on the EventBus, or opened in the browser activity, depending on
 * intent extras.
 */
package jp.co.weltalin.android.ybrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.dialog.BaseCustomDialogFragment;
import org.greenrobot.eventbus.EventBus;
import app.shortcut.UrlShortcut;

import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils;
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkContextAction;
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkFragment;
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkPagerAdapter;
import jp.co.weltalin.android.ybrowser.bookmark.HistoryFragment;
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem;
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent;
import jp.co.weltalin.android.ybrowser.common.IntentFactory;
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment;
import jp.co.weltalin.android.ybrowser.ult.BookmarkLogger;
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger;
import jp.co.weltalin.android.ybrowser.ult.ScreenName;
import jp.co.weltalin.android.ybrowser.util.DrawableUtils;
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils;
import jp.co.weltalin.android.ybrowser.util.ThemeUtils;

/**
 * Serves as the click listener for every header button and as the listener that the shortcut
 * dialog reports its confirmed name to.
 */
public class YBrowserBookmarkActivity extends AppCompatActivity implements View.OnClickListener, AddShortcutDialogFragment.ShortcutListener {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    private View shadowTab;

    private LinearLayout filterLayout;
    private ImageView filterButton;
    private ImageView editButton;
    private ImageView importExportButton;
    private ImageView deleteButton;

    private LinearLayout searchBoxLayout;
    private TextView searchBoxText;

    private BookmarkPagerAdapter adapter;

    /**
     * Set only by updateHeaderState; onPrepareOptionsMenu dereferences it, so the first
     * updateHeaderState call, made when a tab is selected in initViews, must come before the menu
     * is prepared.
     */
    private HeaderState headerState;
    private String pageTitle = "";    // Action bar title used when the header state has no title of its own.
    private int contentInsetStart = 0;  // Initial content inset of the toolbar, restored in edit mode.
    private BookmarkLogger tracker;

    /**
     * onClick casts the fragment at the current pager position to this type without a check, so
     * every page fragment that can receive header clicks must implement it.
     */
    public interface TabClickHandler {
        void onViewClick(View v);
    }

    /**
     * updateHeaderState casts the current fragment to this type, so each page fragment must
     * implement it, or the cast throws ClassCastException.
     */
    public interface HeaderProvider {
        HeaderState getHeaderState();
    }

    /**
     * Builds an explicit intent for this activity with ACTION_VIEW. Only setDirectCallFlag and
     * setTab return the builder for chaining; the other setters return void.
     */
    public static class Builder {

        private final Intent intent;

        public Builder(@NonNull Context context) {
            intent = new Intent(context, YBrowserBookmarkActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
        }

        @NonNull
        public Intent getIntent() {
            return intent;
        }

        /**
         * @param directCallFlag trueの場合は、取消先のActivityを使用せず、このActivityから直接呼び出してください。
         */
        public Builder setDirectCallFlag(boolean directCallFlag) {
            // openUrlWithId reads this same key to decide whether to post a load event instead of
            // returning a result.
            intent.putExtra("direct_call_flag", directCallFlag);
            return this;
        }

        public void setFolderId(long folderId) {
            intent.putExtra("bfolder_id", folderId);
        }

        /**
         * @param tab position of the tab to open
         */
        public Builder setTab(Integer tab) {
            // onCreate reads this key with getIntExtra and falls back to tab 0 when it is absent.
            intent.putExtra("tab", tab);
            return this;
        }

        public void setCurrentTitle(String title) {
            intent.putExtra("current_title", title);
        }

        public void setCurrentUrl(String url) {
            intent.putExtra("current_url", url);
        }
    }

    /**
     * Gives this activity to fragments that implement BookmarkContextAction; other fragments and
     * null are skipped, because instanceof is false for null.
     */
    private void bindFragment(Fragment fragment) {
        if (fragment instanceof BookmarkContextAction) {
            ((BookmarkContextAction) fragment).onContextReady(this);
        }
    }

    /**
     * Order matters here: the adapter must exist before setAdapter and before the mediator calls
     * configureTab, and the selection listener is added before the requested tab is selected so
     * that selection runs updateHeaderState.
     */
    private void initViews(int openTabPosition) {
        toolbar = findViewById(R.id.toolbar); // custom action bar
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
        }
        // Saves the inset before updateHeaderState sets it to 0 in normal mode, so edit mode can
        // put the original value back.
        contentInsetStart = toolbar.getContentInsetStartWithNavigation();

        appBarLayout = findViewById(R.id.appbar);
        filterLayout = findViewById(R.id.layout_filter);
        editButton = findViewById(R.id.image_edit);

        adapter = new BookmarkPagerAdapter(this, getResources());

        filterButton = findViewById(R.id.image_filter);
        filterButton.setOnClickListener(this);
        importExportButton = findViewById(R.id.image_bookmark_import_export);
        importExportButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.image_all_delete);
        deleteButton.setOnClickListener(this);

        // The footer gets this listener only so that onClick can swallow its taps instead of
        // letting them reach views below.
        findViewById(R.id.layout_footer).setOnClickListener(this);
        searchBoxLayout = findViewById(R.id.layout_search_box);
        searchBoxLayout.setOnClickListener(this);
        searchBoxText = searchBoxLayout.findViewById(R.id.text_search_box);

        viewPager = findViewById(R.id.viewpager_container);

        shadowTab = findViewById(R.id.shadow_tab);
        viewPager.setAdapter(adapter);

        tabLayout = findViewById(R.id.tabs);
        // Attach the view pager to the tab strip.

        final String[] tabWeight = getResources().getStringArray(R.array.tabs_weight);
        // On attach the mediator creates one tab per adapter page and calls configureTab for each,
        // which sets the custom header view and the layout weight.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> configureTab(tabWeight, tab, position)).attach();

        editButton.setOnClickListener(this);

        /* Add tab select listener */
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab, for example tapping the open tab again, still refreshes the
                // header so it reflects the fragment's current state.
                viewPager.setCurrentItem(tab.getPosition());   // tab => viewPager
                updateHeaderState();
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager first means updateHeaderState and getFragmentAt both see the
                // newly selected position.
                viewPager.setCurrentItem(tab.getPosition());
                updateHeaderState();

                // Change tab title to bold.
                TextView tv = (TextView) tab.view.findViewById(R.id.tab_title);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tab.view.setPressed(false);

                // Binding again on each selection means a fragment receives the activity context
                // whenever its tab becomes active.
                Fragment fragment = adapter.getFragmentAt(tab.getPosition());
                bindFragment(fragment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Change tab title to regular.
                TextView tv = (TextView) tab.view.findViewById(R.id.tab_title);
                tv.setTypeface(Typeface.DEFAULT);
            }
        });

        // getTabAt returns null for a position outside the tab range; in that case no tab is
        // selected here.
        TabLayout.Tab tab = tabLayout.getTabAt(openTabPosition);
        if (tab != null) {
            tab.select();
        }

        // TabLayout already selects tab 0 when the mediator adds the tabs, before the listener
        // exists, so tab.select() on position 0 only fires onTabReselected, which does not call
        // bindFragment; hence the explicit bind here.
        if (openTabPosition == 0) {
            // we have to bind context into fragment
            // even it's currently on the first tab.
            bindFragment(adapter.getFragmentAt(openTabPosition));
        }
    }

    /**
     * Position 0 starts bold with its vertical divider hidden. Each weight entry is parsed as a
     * float, so "1.5" gives weight 1.5f, and a non-numeric entry throws NumberFormatException. The
     * weight is skipped when tab.getCustomView() returns null.
     */
    private void configureTab(String[] weight, TabLayout.Tab tab, int position) {
        // The header is inflated against tabLayout so it gets layout params, but it is not
        // attached; setCustomView hands it to the tab.
        ConstraintLayout headerContainer = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.bookmark_tab_column_header, tabLayout, false);
        TextView headerText = headerContainer.findViewById(R.id.tab_title);
        if (position == 0) {
            headerText.setTypeface(Typeface.DEFAULT_BOLD);
            headerContainer.findViewById(R.id.view_vertical_tab_divider).setVisibility(View.GONE);
        }
        // The adapter supplies the title text for this position, so the adapter must be set before
        // the mediator runs.
        headerText.setText(adapter.getTabAt(position).getTitle());
        tab.setCustomView(headerContainer);
        if (tab.getCustomView() == null) {
            return;
        }
        // The weight is written into the custom view's existing params object, which is then cast
        // to LinearLayout.LayoutParams.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tab.getCustomView().getLayoutParams();
        param.weight = Float.parseFloat(weight[position]);
    }

    /**
     * In edit mode the pager loses its scrolling behavior, so a top margin equal to the toolbar's
     * current height keeps it below the toolbar; a toolbar that has not been laid out yet reports
     * height 0.
     */
    private void applyToolbarMargin(CoordinatorLayout.LayoutParams param) {
        param.setMargins(0, toolbar.getHeight(), 0, 0);
    }

    /**
     * The snackbar's open action always uses the current tab (isNewTab false) and no bookmark id;
     * the clicked view is not used.
     */
    private void openUrlFromSnackbar(String url, View v) {
        openUrl(url, false);
    }

    /**
     * 選択されたURLを開く。
     *
     * @param url      URL
     * @param isNewTab true:新しいタブで開く、false:現在のタブで開く
     * @param id       ブックマークＩＤ
     */
    public void openUrlWithId(String url, boolean isNewTab, Long id) {

        // When the caller asked for a new tab, the browser main activity is started with the URL
        // and this activity stays open; isNewTab and id are not used on this path.
        if (getIntent().getBooleanExtra("newTab", false)) {
            Intent intent = IntentFactory.createBrowserIntent(this, Uri.parse(url));
            intent.setClass(this, YBrowserBrowserMainActivity.class);
            startActivity(intent);
            return;
        }

        // With the direct call flag, the load is posted on the EventBus and this activity neither
        // sets a result nor finishes.
        if (getIntent().getBooleanExtra("direct_call_flag", false)) {
            // 直接呼び出された場合は、結果を受け取らず、処理する
            EventBus.getDefault().post(WebViewEvent.loadUrl(WebViewEvent.From.BOOKMARK, url));
        } else {
            // Otherwise the caller gets "url", "newWindow" and, when id is not null,
            // "selected_id"; the activity then finishes and slides out with exit_to_bottom.
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("newWindow", isNewTab);
            if (id != null) {
                intent.putExtra("selected_id", id);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.exit_to_bottom);
        }
    }

    /**
     * Reset translationY of edit floating button
     */
    public void resetEditTranslation() {
        // Reset FAB's translationY
        editButton.setTranslationY(0);
    }

    /**
     * @param title Title shown when the header state has no title of its own
     */
    public void setPageTitle(String title) {
        this.pageTitle = title;
    }

    /**
     * 選択されたページを共有する。
     *
     * @param text    共有するURL
     * @param subject メールの件名に使用される文字列
     */
    public void shareText(String text, String subject) {
        // Sends plain text with the URL as the body and the subject for mail apps.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // If no app handles ACTION_SEND, the exception is caught and only printed, so the user
        // sees nothing.
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 表示するコントロールを設定する。
     */
    public void updateHeaderState() {
        // When the current fragment is null, the adapter's default state for that position is
        // used. Example: with BOOKMARK_IN_FOLDER the title resource is 0, so the action bar shows
        // pageTitle instead of a string resource.
        HeaderProvider fragment = (HeaderProvider) getFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            headerState = fragment.getHeaderState();
        } else {
            headerState = adapter.getHeaderStateAt(viewPager.getCurrentItem());
        }

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            // Show activity title.
            if (HeaderState.getTabHeaderTitle(headerState) != 0) {
                // A nonzero value is a string resource ID; 0 means the state has no title of its
                // own.
                actionbar.setTitle(HeaderState.getTabHeaderTitle(headerState));
            } else {
                // Set previous saved title.
                actionbar.setTitle(pageTitle);
            }
        }

        // Show/Hide bookmark/history/readlater tabs.
        appBarLayout.setExpanded(true, true);
        // The shadow and the tab strip share the isShowTab flag, so they are always shown or
        // hidden together.
        shadowTab.setVisibility(HeaderState.isShowTab(headerState) ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(HeaderState.isShowTab(headerState) ? View.VISIBLE : View.GONE);
        // Show/Hide filter/delete icon.
        filterButton.setVisibility(HeaderState.isShowFilter(headerState) ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(HeaderState.isShowDelete(headerState) ? View.VISIBLE : View.GONE);
        // Show/Hide search text box.
        searchBoxLayout.setVisibility(HeaderState.isShowSearch(headerState) ? View.VISIBLE : View.GONE);
        // States without their own hint, BOOKMARK_IN_FOLDER and BOOKMARK_EDIT, get R.string.empty.
        searchBoxText.setText(headerState.getSearchBoxHintResId());
        // Show/Hide bookmark import or export icon.
        importExportButton.setVisibility(HeaderState.isShowBookmarkImportExport(headerState) ? View.VISIBLE : View.GONE);
        // Show/Hide floating edit button.
        editButton.setVisibility(HeaderState.isShowFab(headerState) ? View.VISIBLE : View.GONE);
        // Show/Hide filter layout.
        filterLayout.setVisibility(headerState != HeaderState.BOOKMARK_EDIT ? View.VISIBLE : View.GONE);

        // Disable swipe to change tab in edit mode
        viewPager.setUserInputEnabled(HeaderState.isShowTab(headerState));

        // Both casts require the pager and the app bar to be direct children of a
        // CoordinatorLayout; the params objects are changed in place below.
        CoordinatorLayout.LayoutParams viewPagerParam = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        CoordinatorLayout.LayoutParams appbarLayoutParam = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // Switch colors and scroll behavior between normal and edit mode
        if (headerState != HeaderState.BOOKMARK_EDIT) {
            // Normal mode
            getWindow().setStatusBarColor(ThemeUtils.resolveThemeAttribute(this, R.attr.colorPrimary));

            // Normal mode removes the gap between the navigation icon and the title; edit mode
            // restores the inset saved in initViews.
            toolbar.setContentInsetStartWithNavigation(0);

            if (actionbar != null) {
                // Set background color for header - using colorPrimary
                actionbar.setBackgroundDrawable(new ColorDrawable(ThemeUtils.resolveThemeAttribute(this, R.attr.colorPrimary)));
                // Set title color to textColorPrimary
                toolbar.setTitleTextColor(ThemeUtils.resolveThemeAttribute(this, android.R.attr.textColorPrimary));
                // Set back icon
                final Drawable upArrow = DrawableUtils.getDrawable(this, R.drawable.ic_arrow_back);
                // DrawableUtils may return null; in that case the previous up indicator is kept.
                if (upArrow != null) {
                    actionbar.setHomeAsUpIndicator(DrawableCompat.wrap(upArrow));
                }
            }

            // Set tab scrollable behavior
            viewPagerParam.setBehavior(new AppBarLayout.ScrollingViewBehavior());

            // Reset margin
            viewPagerParam.setMargins(0, 0, 0, 0);

            // Scrollable AppBarLayout
            if (appbarLayoutParam.getBehavior() == null) {
                // Set default behavior.
                appbarLayoutParam.setBehavior(new AppBarLayout.Behavior());
            }
        } else {
            // Edit mode
            getWindow().setStatusBarColor(ThemeUtils.resolveThemeAttribute(this, R.attr.colorAccent));

            // Puts back the inset captured from the toolbar before any header update changed it.
            toolbar.setContentInsetStartWithNavigation(contentInsetStart);

            // Set background color for header - using colorAccent
            if (actionbar != null) {
                actionbar.setBackgroundDrawable(new ColorDrawable(ThemeUtils.resolveThemeAttribute(this, R.attr.colorAccent)));
                // Set title color to white
                toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
                // Edit mode replaces the back arrow with a close icon.
                final Drawable upArrow = DrawableUtils.getDrawable(this, R.drawable.ic_close);
                if (upArrow != null) {
                    // SRC_IN tinting turns every opaque pixel of the icon white, to match the
                    // white title on the colorAccent background.
                    upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
                    actionbar.setHomeAsUpIndicator(DrawableCompat.wrap(upArrow));
                }
            }

            // Disable tab scrolling behavior
            viewPagerParam.setBehavior(null);

            // Place the pager below the toolbar once it is laid out.
            runOnUiThread(() -> applyToolbarMargin(viewPagerParam));

            // Unscrollable AppBarLayout
            appbarLayoutParam.setBehavior(null);
        }
        // Update the options menu
        invalidateOptionsMenu();
    }

    /**
     * A bookmark without a URL pins nothing; otherwise the user-entered name and the bookmark's
     * favicon are passed to the pinned shortcut.
     */
    @Override
    public void onShortcutConfirmed(BookmarkItem bookmarkItem, String shortcutName) {
        String url = bookmarkItem.getUrl();
        if (url == null) {
            // Not to crash
            return;
        }
        UrlShortcut.pin(this, url, shortcutName, bookmarkItem.getFavicon());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 107 returning RESULT_OK shows the export-finished snackbar; other
        // results are ignored here.
        if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
            SnackbarUtils.showSnackbarInView(this, R.string.bookmark_export_finish_snackbar,
                    R.id.snackbar_place);
        }
    }

    @Override
    public void onBackPressed() {
        // Tab positions are fixed: position 0 must hold a BookmarkFragment and position 2 a
        // HistoryFragment, or these casts throw.
        int selectedTab = tabLayout.getSelectedTabPosition();

        if (selectedTab == 0) {
            BookmarkFragment fragment = (BookmarkFragment) getFragment(0);
            // The fragment gets the first chance at the back press, for example to leave a folder
            // or edit mode; if it handles the press, or the fragment is null, the activity is not
            // closed.
            if (fragment == null || fragment.onBackPressedHandled()) {
                return;
            }
        }

        if (selectedTab == 2) {
            HistoryFragment fragment = (HistoryFragment) getFragment(2);
            if (fragment == null || fragment.handleBack()) {
                return;
            }
        }
        // Reached only when no fragment consumed the press, so the activity closes normally.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every other click, including filter, edit, delete, import/export and the search box,
        // goes to the fragment for the current page.
        if (v.getId() == R.id.layout_footer) {
            // footer is only to prevent from click-through.
            return;
        }
        TabClickHandler handler = (TabClickHandler) adapter.getFragmentAt(viewPager.getCurrentItem());
        handler.onViewClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        tracker = new BookmarkLogger(getApplicationContext());

        Intent intent = getIntent();
        // A missing "tab" extra opens tab 0.
        initViews(intent.getIntExtra("tab", 0));

        // Layout listener that removes itself on the first layout pass
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Remove listener immediately to prevent executing twice times.
                        toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );

        // A screen view is logged on each onCreate, including when the activity is recreated.
        ScreenLogger.builder()
                .screenName(ScreenName.BOOKMARK_LIST)
                .context(this)
                .send();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up or close icon behaves like the back button, so fragments can first
        // leave edit mode or a folder.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Custom dialogs are dismissed whenever the activity pauses, so none stays open across a
        // pause.
        BaseCustomDialogFragment.dismiss(getSupportFragmentManager());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true in every state, so the options menu is always displayed.
        if (headerState.equals(HeaderState.BOOKMARK) || headerState.equals(HeaderState.BOOKMARK_IN_FOLDER)) {
            BookmarkFragment bookmarkFragment = (BookmarkFragment) getFragment(0);
        }

        return true;
    }

    /**
     * Copies url to clipboard
     *
     * @param url URL to copy
     */
    public void copyUrl(final String url) {
        // The URL is copied first; the snackbar's action then lets the user open the copied URL in
        // the current tab.
        ClipboardUtils.copyText(this, url);

        SnackbarUtils.showSnackbarWithAction(this, R.string.snackbar_copied_url,
                R.id.snackbar_place, R.string.open_url, view -> openUrlFromSnackbar(url, view));
    }

    /**
     * @param position fragment index
     * @return fragment
     */
    public Fragment getFragment(int position) {
        // Returns whatever the adapter holds for that position, which may be null; callers in this
        // class check for null or cast directly.
        return adapter.getFragmentAt(position);
    }

    public void openUrl(String url, boolean isNewTab) {
        // A null id means no "selected_id" extra is put in the result intent.
        openUrlWithId(url, isNewTab, null);
    }

    /**
     * Header status management (button status)
     * <p>
     * Important: For adding new state, you have to review {@link YBrowserBookmarkActivity#updateHeaderState()}
     */
    public enum HeaderState {
        /**
         * Constructor argument order is title, filter, tab, FAB, delete, search, import/export.
         * Filter comes before tab, unlike the field order. Example: BOOKMARK_IN_FOLDER shows no
         * filter, tabs or search, but shows the FAB and import/export.
         */
        BOOKMARK(R.string.footer_bookmark, true, true, true, false, true, true),
        BOOKMARK_IN_FOLDER(0, false, false, true, false, false, true),
        BOOKMARK_EDIT(R.string.edit_bookmark, false, false, false, false, false, false),
        /**
         * HOT, HISTORY and READLATER use the same flags and title as BOOKMARK, except that
         * import/export is hidden.
         */
        HOT(R.string.footer_bookmark, true, true, true, false, true, false),
        HISTORY(R.string.footer_bookmark, true, true, true, false, true, false),
        READLATER(R.string.footer_bookmark, true, true, true, false, true, false);

        private final int tabHeaderTitle;
        private final boolean isShowTab;
        private final boolean isShowFilter;
        private final boolean isShowFab;
        private final boolean isShowDelete;
        private final boolean isShowSearch;
        private final boolean isShowBookmarkImportExport;

        /**
         * The second argument sets isShowFilter and the third sets isShowTab, so a new constant
         * must follow this order, not the field order.
         */
        HeaderState(int tabHeaderTitle, boolean isShowFilter, boolean isShowTab, boolean isShowFab, boolean isShowDelete,
                    boolean isShowSearch, boolean isShowBookmarkImportExport) {
            this.tabHeaderTitle = tabHeaderTitle;
            this.isShowTab = isShowTab;
            this.isShowFilter = isShowFilter;
            this.isShowFab = isShowFab;
            this.isShowDelete = isShowDelete;
            this.isShowSearch = isShowSearch;
            this.isShowBookmarkImportExport = isShowBookmarkImportExport;
        }

        static boolean isShowBookmarkImportExport(HeaderState state) {
            return state.isShowBookmarkImportExport;
        }

        static boolean isShowDelete(HeaderState state) {
            return state.isShowDelete;
        }

        static boolean isShowFab(HeaderState state) {
            return state.isShowFab;
        }

        static boolean isShowFilter(HeaderState state) {
            return state.isShowFilter;
        }

        static boolean isShowSearch(HeaderState state) {
            return state.isShowSearch;
        }

        static boolean isShowTab(HeaderState state) {
            return state.isShowTab;
        }

        static int getTabHeaderTitle(HeaderState state) {
            return state.tabHeaderTitle;
        }

        public int getSearchBoxHintResId() {
            // Maps each list state to its search box hint; every other state falls to the default
            // branch.
            switch (this) {
                case BOOKMARK:
                    return R.string.search_bookmark;
                case HISTORY:
                    return R.string.search_history;
                case HOT:
                    return R.string.search_hot;
                case READLATER:
                    return R.string.read_later_search;
                default:
                    return R.string.empty;
            }
        }
    }
}
