package jp.co.weltalin.android.ybrowser

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContextMenu
import android.view.View
import android.webkit.WebBackForwardList
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.FindInPageQueryAdapter
import jp.co.weltalin.android.ybrowser.browser.FindInPageView
import jp.co.weltalin.android.ybrowser.browser.event.HeaderExpandEvent
import jp.co.weltalin.android.ybrowser.common.AudioFocusController2
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSuggestPattern
import jp.co.weltalin.android.ybrowser.constant.Fr
import jp.co.weltalin.android.ybrowser.context_dialog.contact.EmailContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_dialog.contact.PhoneContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuHelper
import jp.co.weltalin.android.ybrowser.context_menu.GeoContextMenu
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettings
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignLogger
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignMissionActivity
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.login.LoginSuggestBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.notification.default_browser.DefaultBrowserDialogLog
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.FrResolver
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.touchicon.TouchIconLoader
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.util.FindInPageUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils2
import kotlinx.coroutines.launch
import app.shortcut.UrlShortcut

class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener, ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener, SnackbarDisplay {
    private var mIsResumed = false
    private var mCurrentTitle = ""
    private var mIsFirstLaunch = false
    private var selveRex: SelveRex? = null
    /**
     * registerForActivityResult has to be called before the activity reaches STARTED, so the
     * launcher is created as a property initializer during construction rather than later on
     * demand.
     */
    private val campaignLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onDefaultBrowserResult(it) }
    private lateinit var buttonCampaignEntry: View
    private lateinit var loginManager: LoginSuggestBottomSheetDialogFragment
    private lateinit var voiceSearchFrSelector: FrResolver
    private lateinit var audioControl: AudioFocusController2
    private var defaultBrowserSuggestPattern: DefaultBrowserSuggestPattern? = null
    private lateinit var browserManager: BrowserPresenter
    private lateinit var settingsPreference: AppPreferences
    private lateinit var appState: SelectionState
    private lateinit var webViewContainer: FrameLayout
    private lateinit var eventLogger: LoginStateTracker
    private lateinit var mainLogger: MainLogger
    private lateinit var appBarLayout: AppBarLayout
    private val finishing = AtomicBoolean()
    private val destroyFlag = AtomicBoolean()
    private var mDialogShowing = false

    companion object {
        var isActive = false

        fun createIntent(context: Context, action: String?): Intent =
            Intent(context, YBrowserBrowserMainActivity::class.java)
                .apply { action?.let { this.action = it } }
                .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }

        private fun isSupported(context: Context): Boolean = false
    }

    private fun downloadOrCacheImage(type: Int, data: Bundle?) {
        val menuHelper = ContextMenuHelper()

        menuHelper.downloadOrCacheImage(this, type, data, object : ContextMenuHelper.DownloadCallback{
            override fun onError(errorId: Int) {
                showSnackbar(errorId)
            }

            override fun onSuccess(type: ContextMenuHelper.DownloadType, s: String?) {
                when(type){
                    ContextMenuHelper.DownloadType.DOWNLOAD_IMAGE -> {
                        SnackbarUtils.showDownloadCompleted(
                            this@YBrowserBrowserMainActivity
                        ) {
                            this@YBrowserBrowserMainActivity.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
                        }
                    }
                    ContextMenuHelper.DownloadType.SHARE_IMAGE -> {
                        // Sharing needs a path; a null result ends the callback without sharing.
                        s ?: return
                        shareImage(s)
                    }
                    else -> {}
                }
            }

        })
    }

    private fun refreshFindInPage() {
        // The expand event is posted on every call, including when find-in-page is already
        // showing.
        val eventBus = ze.c_2.c()
        eventBus.k(HeaderExpandEvent.expand())
        val findInPageView = getActiveFindInPageView()

        val queryList = findViewById<RecyclerView>(R.id.recycler_find_in_page_query)
        val activeView = browserManager.currentWebView
        val historyList: WebBackForwardList? = activeView?.copyBackForwardList()
        var queryItems = emptyList<String>()

        // Query chips are built from the previous history entry, so a current index of 0 has
        // nothing to read; without this guard getItemAtIndex would be asked for index -1. When
        // skipped, the list keeps whatever adapter it had before.
        if (historyList != null && historyList.currentIndex > 0) {
            val prevUrl = historyList.getItemAtIndex(historyList.currentIndex - 1).url
            var searchQueryString = UrlUtils2.parseSearchQuery(prevUrl).query
            // A previous page with no parsed search query still produces a list, built from the
            // empty string.
            searchQueryString = searchQueryString ?: ""
            queryItems =
                FindInPageUtils.createFindInPageQueryList(searchQueryString)
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the query chips scroll sideways.
            queryList.layoutManager = LinearLayoutManager(this, 0, false)
            queryList.adapter =
                FindInPageQueryAdapter(queryItems, findInPageView)
        }

        // The query list above is refreshed even when the find view is already open; only the open
        // call is skipped.
        if (findInPageView.isShowing) {
            return
        }

        findInPageView.open(browserManager.tabConfig)
    }

    private fun handleDialogDismiss(dialogInterface: DialogInterface?) {
        // Dismissal and the positive button send the same log and both clear the showing flag.
        mainLogger.sendNegativeAppEndDialogLog()
        mDialogShowing = false
    }

    private fun handleDialogPositive(i: Int, dialogInterface: DialogInterface?) {
        mainLogger.sendNegativeAppEndDialogLog()
        mDialogShowing = false
    }

    private fun createAlertDialog(
        titleRes: Int,
        messageRes: Int,
        callback: () -> Unit
    ): AlertDialog {
        return SimpleDialogCreator.create(
            this,
            titleRes,
            messageRes,
            onPositiveClick = { callback() }
        )
    }

    // Runs the pending work now when resumed, otherwise marks it to run later.
    private fun resumeOrDefer() {
        if (mIsResumed) {
            dispatchPendingResume()
            return
        }
        mIsFirstLaunch = true
    }

    private fun setupSelveRex() {
        val findView = findViewById<View>(R.id.view_find_in_page)
        // The find view may be missing or not yet laid out, and both cases give a height of 0.
        val findHeight = findView?.height ?: 0
        val quickHeight = computeFindHeight(findHeight)
        val control = SelveRex(this, findHeight, quickHeight)
        selveRex = control
        control.attachTo(webViewContainer)
    }

    private fun onCreateContextMenuEmail(contextMenu: ContextMenu, url: String?) {
        // The menu is cleared before the null check, so the platform menu stays empty even when no
        // URL is given; the dialog takes its place.
        contextMenu.clear()
        url ?: return
        // showNow commits the fragment synchronously instead of queueing the transaction.
        EmailContextMenuDialog(url) { this.browserManager.openTabAndSelect(it) }
            .showNow(supportFragmentManager, "mail_menu")
    }

    @SuppressLint("RestrictedApi")
    private fun startSearch(callFrom: CallFrom, searchQuery: String = "") {
        val intent = YJASearchActivity.Builder(this)
            .setFrom(callFrom)
            .setUrl(getCurrentTitle2())
            .setTitle(browserManager.getCurrentTitle())
            .setNewTab(isSearchSource(callFrom))
            .setBuzzParam(mCurrentTitle)
            .setQuery(searchQuery)
            .build()
        clearUrl()
        // All three search launches share request code 301, so the result handler cannot tell them
        // apart by code alone.
        startActivityForResult(intent, 301)
        // Passing 0 for both animations makes the search screen appear without a transition.
        overridePendingTransition(0, 0)
    }

    private fun addSearchBookmark() {
        val url = getCurrentTitle2()
        if (url.isEmpty()) {
            return
        }
        val currentTitle = browserManager.getCurrentTitle()
        // With the confirmation dialog turned off in preferences, the shortcut is pinned straight
        // away using the page title and URL.
        if (AppPreferences(this).isCreateShortcutDialogHidden) {
            startCreateShortcut(currentTitle, url)
            return
        }
        val bookmarkItem: BookmarkItem =
            BookmarkItem.Builder(0, currentTitle, url, 0).setFavicon(null).setHasFavicon(false)
                .build()
        AddShortcutDialogFragment.show(bookmarkItem, this)
    }

    private fun addGeoMenu(contextMenu: ContextMenu, url: String?) {
        url ?: return
        GeoContextMenu(applicationContext, contextMenu, url).populate()
    }

    private fun addDefaultMenu(contextMenu: ContextMenu) {
        menuInflater.inflate(R.menu.browser_contextmenu, contextMenu)
    }

    private fun addLinkMenu(contextMenu: ContextMenu, view: View, tag: String) {
        this.addImageMenuItems(contextMenu, view, tag)
        contextMenu.clear()
    }

    private fun startTitleBarSearch() {
        if (YJASearchActivity.isRunning()) {
            return
        }
        val intent = YJASearchActivity.Builder(this)
            .setFrom(CallFrom.TITLE_BAR_SEARCH)
            .setShowUrl(true)
            .setBuzzParam(mCurrentTitle)
            .setUrl(getCurrentTitle2())
            .setTitle(browserManager.getCurrentTitle())
            .build()
        clearUrl()
        startActivityForResult(intent, 301)
        overridePendingTransition(0, 0)
    }

    private fun handleVoiceSearch(searchFrom: String?, searchQuery: String, openInNewTab: Boolean, query: String?) {
        // The word is stored in search history before any URL is built or loaded.
        SearchHistory.addWord(this, searchQuery)
        // For a query "a b" the URL ends in "ei=UTF-8&fr=<resolved fr>&p=a%20b", because
        // Uri.encode escapes the space as %20.
        val extra = String.format("ei=UTF-8&fr=%s&p=", voiceSearchFrSelector.resolveFr(query))
        val targetUrl = searchFrom + extra + Uri.encode(searchQuery)
        if (openInNewTab) {
            // Only a voice search started from the tab list switches to the new tab; other new-tab
            // searches open it in the background.
            if (Fr.YJVoice.TAB_LIST_VOICE_SEARCH.code == query) {
                browserManager.openTabAndSelect(targetUrl)
            } else {
                browserManager.openTab(targetUrl)
            }
        } else {
            loadUrl(targetUrl)
        }
    }

    private fun deleteBookmarkAsync(url: String, callback: (Boolean) -> Unit) {
        // lifecycleScope is cancelled when the activity is destroyed, so the callback may never
        // run if deletion outlasts the activity.
        lifecycleScope.launch {
            val deleted = BookmarkRepository(this@YBrowserBrowserMainActivity).deleteByUrl(url)
            callback(deleted)
        }
    }

    private fun onCreateContextMenuPhone(contextMenu: ContextMenu, url: String?) {
        contextMenu.clear()
        url ?: return
        PhoneContextMenuDialog(url) { this.browserManager.openTabAndSelect(it) }
            .showNow(supportFragmentManager, "call_menu")
    }

    private fun startSearchWithBounds(callFrom: CallFrom, bounds: Rect? = null) {
        // Audio focus is taken before the voice search screen starts.
        audioControl.requestFocus()
        val intent = YJASearchActivity.Builder(this)
            .setFrom(callFrom)
            .setNewTab(true)
            .setVoiceSearch(true, bounds)
            .setBuzzParam(mCurrentTitle)
            .setUrl(getCurrentTitle2())
            .setTitle(browserManager.getCurrentTitle())
            .build()
        clearUrl()
        startActivityForResult(intent, 301)
        overridePendingTransition(0, 0)
    }

    private fun releaseSelveRexView() {
        // Nulling the field after detaching makes a second call do nothing.
        selveRex?.detachAndDestroy(webViewContainer)
        selveRex = null
    }

    private fun startCreateShortcut(name: String?, url: String) {
        TouchIconLoader.loadIcon(this, url) { favicon ->
            UrlShortcut.pin(this, url, name ?: "", favicon)
        }
    }

    private fun reportRestoreFailure() {
        showSnackbar(R.string.snackbar_fail_restore_tabs_state)
        // After a failed restore the startup page is loaded, so the user still lands on a page.
        loadStartupPage()
        val sender = UltLogSender(this)
        // The device field joins device, model and SDK level, for example "device, model, 33".
        sender.sendEventLog("fail_restore_tabs_state", mapOf(
                "setting" to settingsPreference.isTabRestorationEnabled.toString(),
                "devices" to Build.DEVICE + ", " + Build.MODEL + ", " + Build.VERSION.SDK_INT))
    }

    private fun onDefaultBrowserSuggestResult(result: ActivityResult) {
        DefaultBrowserSettings.handleResult(
            this,
            result.resultCode == -1,
            DefaultBrowserDialogLog.create(this),
            defaultBrowserSuggestPattern
        )
    }

    private fun onDefaultBrowserResult(result: ActivityResult) {
        DefaultBrowserSettings.handleResult(
            this,
            result.resultCode == -1
        )
    }

    private fun onCampaignButtonClick(view: View) {
        val prefs = CampaignPreferences(this)
        val type = prefs.getCampaignDialogType()
        when (type) {
            CampaignDialogFragment.CampaignDialogType.ENTRY -> {
                CampaignLogger(this).logDialogClick(CampaignDialogFragment.CampaignDialogType.ENTRY)
                // The entry start is recorded before the dialog shows, so it counts even if the
                // dialog is dismissed.
                prefs.markEntryStarted()
                CampaignDialogFragment.show(this, campaignLauncher)
                // The button is hidden only for ENTRY and TRY; other dialog types leave it
                // visible.
                buttonCampaignEntry.visibility = View.GONE
            }
            CampaignDialogFragment.CampaignDialogType.TRY -> {
                CampaignLogger(this).logDialogClick(CampaignDialogFragment.CampaignDialogType.TRY)
                startActivity(Intent(this, CampaignMissionActivity::class.java))
                buttonCampaignEntry.visibility = View.GONE
            }
            else -> {}
        }
    }

}
