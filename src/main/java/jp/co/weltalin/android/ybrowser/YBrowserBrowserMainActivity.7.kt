package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.wifi.WifiManager
import android.view.ContextMenu
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import mail.widget.MailBadge
import com.google.android.material.appbar.AppBarLayout
import app.binding.ActivityYbrowserBinding
import io.reactivex.disposables.CompositeDisposable
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel
import jp.co.weltalin.android.ybrowser.behavior.FooterBehavior
import jp.co.weltalin.android.ybrowser.behavior.WebAreaBehavior
import jp.co.weltalin.android.ybrowser.browser.BlankPageViewBinder
import jp.co.weltalin.android.ybrowser.browser.BrowserMainActivityViewModel
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.FindInPageView
import jp.co.weltalin.android.ybrowser.browser.HeaderView
import jp.co.weltalin.android.ybrowser.browser.searchlink.SearchLinkViewModel
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.constant.MimeTypeExtension
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuItemData
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuHelper
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.mail.MailCountResult
import jp.co.weltalin.android.ybrowser.notification.announcement.AnnouncementFetcher
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.notification.announcement.view.CameraSearchSuggestView
import jp.co.weltalin.android.ybrowser.popup.FooterPopupMenu
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.ActivitySnackbar
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotObserver
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarCoachingLayout
import jp.co.weltalin.android.ybrowser.touchicon.TouchIconLoader
import jp.co.weltalin.android.ybrowser.ult.UltMenuLogger
import jp.co.weltalin.android.ybrowser.util.FooterScrollListener
import jp.co.weltalin.android.ybrowser.util.IntentHelper2
import jp.co.weltalin.android.ybrowser.version_check.AppVersion
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfo
import jp.co.weltalin.android.ybrowser.version_check.UpdateVersionDialog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.q1_2
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import app.util.UpdateChecker

class YBrowserBrowserMainActivity :
    AppCompatActivity(),
    ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener,
    AddShortcutDialogFragment.ShortcutListener,
    SnackbarDisplay {

    private val finishing = AtomicBoolean(false)
    private val destroyFlag = AtomicBoolean(false)
    private val disposables = CompositeDisposable()
    private lateinit var mainLogger: UltMenuLogger

    private val browserViewModel: Lazy<BrowserMainActivityViewModel> = viewModels()

    private var appBarLayout: AppBarLayout? = null
    private var contentFrame: FrameLayout? = null
    private var blankPageViewBinder: BlankPageViewBinder? = null
    private lateinit var webViewArea: View
    private var suggestAddressBarCoachingLayout: SuggestAddressBarCoachingLayout? = null

    private lateinit var binding: ActivityYbrowserBinding
    private lateinit var settingsPreference: AppPreferences

    private var isFirstLaunch: Boolean = false
    private var isAddressBarTop: Boolean = false
    private var dialogShowing: Boolean = false
    private var isCoachingPending: Boolean = false
    private lateinit var footerScrollChangeListener: FooterScrollListener

    private lateinit var browserManager: BrowserPresenter

    private lateinit var activitySnackbar: ActivitySnackbar

    private var announcement: Announcement? = null
    private var cameraSearchSuggestView: CameraSearchSuggestView? = null
    private var searchLinkViewModel: SearchLinkViewModel? = null

    private var screenshotShare: ScreenshotObserver? = null

    private var selveRex: SelveRex? = null
    private var popupWindow: PopupWindow? = null

    private lateinit var bookmarkManager: BookmarkManager

    private lateinit var headerView: HeaderView
    private lateinit var footerAddressBar: HeaderView
    private var footerPopupMenu: FooterPopupMenu? = null

    private var bottomView: View? = null

    private var job: q1_2? = null

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance in the process and outlives
         * any single activity.
         */
        private var flag: Boolean = false

        private fun isSupported(context: Context): Boolean {
            return false
        }

        fun createIntent(context: Context, action: String?): Intent {
            val intent =
                Intent(context, YBrowserBrowserMainActivity::class.java).apply {
                    if (action != null) {
                        setAction(action)
                    }
                    // Assigning flags replaces any set earlier. NEW_TASK lets a non-activity
                    // context start this activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            return intent
        }

        fun isReady(): Boolean {
            return flag
        }

        fun setFlag(enabled: Boolean) {
            flag = enabled
        }
    }

    /**
     * The database write runs on the IO dispatcher inside lifecycleScope, so it is cancelled if
     * the activity is destroyed first.
     */
    private fun updateBookmarkFavicon(url: String, bookmarkId: Long) {
        TouchIconLoader.loadIcon(this, url) { icon ->
            lifecycleScope.launch(Dispatchers.IO) {
                bookmarkManager.updateFavicon(bookmarkId, icon)
            }
        }
    }

    private fun showVersionCheck(updateInfo: UpdateInfo?) {
        // A null result shows no dialog.
        if (updateInfo == null) return
        UpdateVersionDialog(this, updateInfo, AppVersion.getVersion()).show()
    }

    private fun startSelveRexSearch() {
        searchFrom(CallFrom.QUICK_CONTROL)
    }

    private fun updateBookmarkState() {
        // Kept in disposables so the lookup is disposed together with the others.
        disposables.add(
            bookmarkManager.existsBookmarkAsync(getCurrentUrl(), browserManager::setBookmarked)
        )
    }

    private fun fetchAnnouncement() {
        val loader = AnnouncementFetcher(this)
        // The announcement is saved to preferences before the in-memory copy is replaced.
        loader.loadAnnouncement(disposables) { announcement ->
            settingsPreference.saveValidAnnouncement(announcement)
            this.announcement = announcement
        }
    }

    /**
     * An empty URL is neither looked up nor saved. An existing bookmark triggers a refresh instead
     * of a second save. A missing favicon falls back to the default icon, and a missing title to
     * an empty string.
     */
    private fun onStarClick() {
        val url = getCurrentUrl()
        if (url.isEmpty()) {
            return
        }
        disposables.add(
            bookmarkManager.existsBookmarkAsync(url) { exists ->
                if (exists) {
                    onRefreshRequested()
                } else {
                    val icon = browserManager.currentFavicon
                        ?: TouchIconLoader.makeDefault(this)
                    saveBookmark(browserManager.currentTitle ?: "", url, icon)
                }
            }
        )
    }

    /**
     * The footer gets a behavior only while the address bar is at the top. Otherwise the behavior
     * is cleared. Nothing happens if the footer is not inside a CoordinatorLayout.
     */
    private fun applyFooterBehavior(state: CustomizeSettingFragment.AddressBarState) {
        val behavior: FooterBehavior? = when (state.isTop) {
            true -> FooterBehavior(this, null)
            else -> null
        }
        (findViewById<View>(R.id.linear_footer_area).layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
            behavior
    }

    /**
     * Height left for page content while find-in-page is open: the visible window frame minus the
     * footer and the find bar. For example, a frame from 0 to 2000 with a 150 px footer and a 120
     * px find bar gives 1730. Returns 0 when the footer view is not in the layout, and can go
     * negative when the bars are taller than the frame.
     */
    private fun computeFindHeight(findHeight: Int): Int {
        val footer = findViewById<View>(R.id.view_footer) ?: return 0
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top - footer.height - findHeight
    }

    private fun showSpeedDialAddedSnackbar() {
        mainLogger.logSpeedDialSnackbarShown(true)
        // Tapping the action opens the speed-dial ranking screen and finishes this activity.
        showSnackbarWithAction(R.string.speed_dial_add_success, R.string.confirm_title) {
            mainLogger.logSpeedDialSnackbarTapped(true)
            BaumActivity.start(
                this,
                BaumActivity.From.BROWSER_SNACKBAR,
                BaumActivityViewModel.RankType.SPEED_DIAL
            )
            finish()
        }
    }

    /**
     * Both layout behaviors are swapped before header visibility is recomputed. Scroll-driven
     * header updates and condition loading run only while the header is not expanded.
     */
    private fun applySettings() {
        val state = settingsPreference.addressBarState
        applyWebAreaBehavior(state)
        applyFooterBehavior(state)
        updateLoadingUi(state)
        browserManager.updateHeaderVisibility()
        if (!browserManager.isExpandedFlag) {
            browserManager.updateHeaderOnScroll()
            getViewModel().loadCondition()
        }
    }

    private fun getActiveFindInPageView(): FindInPageView {
        return if (settingsPreference.addressBarState.isTop) {
            binding.viewFindInPage
        } else {
            binding.viewFindInPageFooter
        }
    }

    /**
     * A logged-out user always loses the icon. A logged-in user's account is refetched only while
     * no icon is loaded.
     */
    private fun refreshViewModel() {
        if (!getViewModel().isLoggedIn) {
            getViewModel().clearUserIcon()
        } else if (getViewModel().userIcon.value == null) {
            getViewModel().updateAccount()
        }
    }

    private fun getActiveHeaderView(): HeaderView {
        // This `when` covers every address bar state without an else branch, so a new state must
        // be added here too.
        return when (settingsPreference.addressBarState) {
            CustomizeSettingFragment.AddressBarState.TOP -> headerView
            CustomizeSettingFragment.AddressBarState.BOTTOM -> footerAddressBar
        }
    }

    /**
     * The view is shown before the pending flag is cleared.
     */
    private fun onCoachingTimerFinished() {
        showCoachingView()
        isCoachingPending = false
    }

    private fun showMailCount(result: MailCountResult) {
        val badge = MailBadge(result)
        getViewModel().setCondition(badge)
    }

    private fun openHelper() {
        val intent = YBrowserSettingsDetailActivity.createIntent(this, SettingsCategory.HELPER.index)
        startActivity(intent)
    }

    private fun searchLink(url: String) {
        searchLinkViewModel?.loadSearchLinks(this, url, browserManager.isExpandedFlag)
    }

    private fun selectDefaultTab() {
        selectTab(3)
    }

    private fun applyWebAreaBehavior(state: CustomizeSettingFragment.AddressBarState) {
        val behavior = when (state.isTop) {
            true -> WebAreaBehavior(this, null)
            else -> null
        }
        (webViewArea.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = behavior
        // The scroll listener's state is reset because it was tracked under the previous behavior.
        footerScrollChangeListener.reset()
    }

    /**
     * A cancelled pick or a result without a URI opens nothing.
     */
    private fun onPdfPicked(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) {
            return
        }
        result.data?.data?.let {
            IntentHelper2.openFileUri(this, it, MimeTypeExtension.PDF.mimeType)
        }
    }

    private fun showCoaching() {
        val updateChecker = UpdateChecker(this)
        // Stored versions are cleared only when an upgrade is detected.
        if (updateChecker.checkUpgrade()) {
            updateChecker.clearVersions()
        }
    }

    private fun showScreenshotShare() {
        // The observer is created once and reused. Observing restarts on every call.
        if (screenshotShare == null) {
            screenshotShare = ScreenshotObserver(this, activitySnackbar, mainLogger)
        }
        screenshotShare?.startObserving()
    }

    private fun getViewModel(): BrowserMainActivityViewModel {
        return browserViewModel.value
    }

    /**
     * Replaces the stored intent with a plain launcher intent, so a later getIntent() no longer
     * carries the action or data this activity was opened with.
     */
    private fun resetIntent() {
        intent = Intent(this, YBrowserBrowserMainActivity::class.java)
            .apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
    }

    private fun getWifiManager(): WifiManager {
        // The application context is used so the system service is not tied to this activity's
        // lifetime.
        return applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * The share-image item is added to the list before the WebView check, so it is in the list
     * even when the method returns early. A non-null view that is not a WebView fails the cast
     * with a ClassCastException.
     */
    private fun addImageMenuItems(menu: ContextMenu, webView: View?, url: String) {
        val helper = ContextMenuHelper()
        val menuItems = helper.collectMenuItems(menu)
        menuItems.add(
            ContextMenuItemData(
                R.id.yb_menu_context_share_image,
                resources.getInteger(R.integer.group_image),
                getString(R.string.context_menu_share_image),
                false
            )
        )
        val v: WebView? = webView as WebView?
        if ((v == null)) {
            ErrorLogger.log("no webView.")
            return
        }
        val msgHrefImage = helper.obtainImageMessage(handler, menuItems, url)
        // The message is filled with the touched node's link and image data later, not during this
        // call.
        v.requestFocusNodeHref(msgHrefImage)
    }

}
