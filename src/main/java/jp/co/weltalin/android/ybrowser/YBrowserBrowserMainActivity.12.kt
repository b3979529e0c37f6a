package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.Menu
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import auth.AuthManager
import app.binding.ActivityYbrowserBinding
import com.google.android.material.appbar.AppBarLayout
import app.dialog.BaseCustomDialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.FooterView
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.browser.HeaderView
import jp.co.weltalin.android.ybrowser.browser.searchlink.SearchLinkViewModel
import jp.co.weltalin.android.ybrowser.browser.security.BannerBraraLiaView
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.common.abtest.ExperimentId
import jp.co.weltalin.android.ybrowser.common.abtest.ExperimentIdSubscriber
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.DialogDisplayChain
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.dialog.WidgetPlacementDialog
import jp.co.weltalin.android.ybrowser.login.LoginStatusChecker
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater
import jp.co.weltalin.android.ybrowser.notification.announcement.view.CameraSearchSuggestView
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.popup.FooterPopupMenu
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.PermissionPreferences
import jp.co.weltalin.android.ybrowser.preference.ReviewPopupPreference
import jp.co.weltalin.android.ybrowser.quest.QuestNotifier2
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.screenshot_share.FullScreenshotDialog
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotObserver
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.ult.AbTestLogger
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.MainActivityReceiverRegister
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.SearchInPageLog
import jp.co.weltalin.android.ybrowser.ult.StartupTask
import jp.co.weltalin.android.ybrowser.ult.UltMenuLogger
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent
import jp.co.weltalin.android.ybrowser.util.EventBusHelper
import jp.co.weltalin.android.ybrowser.util.GdprSdkWrapper
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.SoftKeyboardVisibilityListener
import jp.co.weltalin.android.ybrowser.util.TabLifeManager
import jp.co.weltalin.android.ybrowser.util.ViewUtils
import jp.co.weltalin.android.ybrowser.util.WebViewHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class YBrowserBrowserMainActivity :
    AppCompatActivity(),
    ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener,
    AddShortcutDialogFragment.ShortcutListener,
    SnackbarDisplay {

    companion object {
        var flag = false

        private fun isEnabled(context: Context): Boolean = false

        fun createIntent(context: Context, action: String?): Intent {
            val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            // A null action keeps the intent's default action.
            if (action != null) {
                intent.action = action
            }
            // NEW_TASK lets callers start this from a non-Activity context. Assigning flags
            // replaces any flags already set on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }

    private var isPendingClose = false
    private lateinit var swipeLayout: SwipeRefreshLayout
    private var appBarLayout: AppBarLayout? = null
    private var footerView: FooterView? = null
    private lateinit var footerAddressBar: HeaderView
    private lateinit var footerPopupMenu: FooterPopupMenu
    private var footerVisibilityController: SoftKeyboardVisibilityListener? = null
    private val eventSubscriber = MyEventSubscriber()
    private val disposables = CompositeDisposable()
    private lateinit var bannerBraraLiaView: BannerBraraLiaView
    private lateinit var cameraSearchSuggestView: CameraSearchSuggestView
    private var screenshotShare: ScreenshotObserver? = null
    private var job: Job? = null
    private lateinit var mainLogger: UltMenuLogger
    private var dialog: AlertDialog? = null
    private lateinit var loginChecker: LoginStatusChecker
    private val finishing = AtomicBoolean()
    private val destroyFlag = AtomicBoolean()
    private var dialogShowing = false
    private var appState: SelectionState? = null
    private lateinit var receiverRegister: MainActivityReceiverRegister
    private var selveRex: SelveRex? = null
    private var isFirstLaunch = false
    private var eventLogger: LoginStateTracker? = null
    private lateinit var ultLogger: SearchInPageLog
    private var binding: ActivityYbrowserBinding? = null
    private var searchLinkViewModel: SearchLinkViewModel? = null
    private var resumed = false
    private lateinit var campaignLauncher: ActivityResultLauncher<Intent>
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var activitySnackbar: ScreenshotSnackbar
    private var tabManager: GeolocationPrompt? = null
    private lateinit var browserManager: BrowserPresenter
    private lateinit var settingsPreference: AppPreferences
    private var finishing2 = false
    private var contentFrame: FrameLayout? = null

    // ===== Lifecycle =====
    override fun onDestroy() {
        EventBusHelper.unregister(eventSubscriber)
        // Set true in onResume and false only here, so it stays true through pause and stop.
        flag = false
        // A dialog still showing when the activity is destroyed would leak its window.
        if (dialog?.isShowing == true) dialog?.dismiss()
        // When a coaching dialog is up, the saved state file is deleted rather than saved, and
        // destroyFlag is set so the branch below is skipped.
        if (dialogShowing && shouldShowCoaching()) {
            destroyFlag.set(true)
            browserManager.deleteStateFile().addTo(disposables)
        } else if (!destroyFlag.getAndSet(true) || !isFinishing) {
            browserManager.saveOrDeleteState()
        }
        YBrowserReceiver.cancelAlarm(this)
        receiverRegister.unregisterReceivers()
        ViewUtils.releaseDrawables(window.decorView.findViewById<FrameLayout>(android.R.id.content))
        disposables.d()
        job?.cancel()
        footerVisibilityController?.detach()
        searchLinkViewModel?.dispose()
        // The next instance's onResume consumes this through consumeAddressBarUpdate() and
        // re-applies settings on its first resume.
        settingsPreference.setShouldUpdateAddressBar(true)
        // super.onDestroy() comes last so that receivers, views and disposables are released while
        // the activity is still intact.
        super.onDestroy()
    }

    /**
     * A long press on Back only dismisses the quick control and is consumed.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean =
        if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            dismissSelveRex(); true
        } else {
            super.onKeyLongPress(keyCode, event)
        }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
        if (keyCode == android.view.KeyEvent.KEYCODE_SPACE) {
            if (event.isShiftPressed) browserManager.scrollPageUp() else browserManager.scrollPageDown()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }

    /**
     * Returning false stops the options panel from being shown.
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = false

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Tab restore and setIntent run even when the presenter is not ready. Everything after the
        // readiness check is skipped in that case.
        TabLifeManager.restoreFromIntent(intent)
        // setIntent must come before readLaunchExtras() so that getIntent() returns the new
        // intent.
        setIntent(intent)
        if (!browserManager.isReady()) return

        readLaunchExtras()
        refreshViewModel()
        StartupChecker.runStartupChecks(this)
        ShortcutIntentHandler.handleLaunchIntent(this, intent, campaignLauncher)
        readUrlFromIntent(intent)
        // finishing2 is set by loadUrl(), so the mail count is not refreshed when a URL load came
        // in since the last new intent, nor on first launch.
        if (AuthManager.getInstance().isLoginAvailable(this) && !finishing2 && !isFirstLaunch) {
            MailCountUpdater.scheduleWorker(this)
            mainViewModel.updateMailCount(false)
        }
        // Reset after each handled intent so one loadUrl() suppresses the mail refresh only once.
        finishing2 = false
        resetIntent()
    }

    override fun onPause() {
        super.onPause()
        handler.pause()
        resumed = false
        // Paired with the enable call in onResume().
        WebViewHelper.disableWebViewNotifications() // see also onResume()
        BaseCustomDialogFragment.dismissFragment(supportFragmentManager)
        if (selveRex?.openMenu() == true) selveRex?.hideMenu()
        screenshotShare?.stopObserving()
    }

    override fun onPostResume() {
        super.onPostResume()
        StartupTask(this).run()
        val abTestLogger = AbTestLogger(this)
        // Every experiment id is logged again on each resume.
        for (id in ExperimentId.values()) {
            abTestLogger.log(id.text)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The notification request returns here whether or not it was granted, so it never reaches
        // the storage handling below.
        if (requestCode == PermissionUtils.PermitType.NOTIFICATION_SETTING.getRequestCode()) {
            val result = PermissionUtils.allGranted(grantResults)
            mainLogger.sendLoginNotificationPermitLog(result)
            if (result) {
                QuickToolSearchNotifier.applyNotificationState(this, AppPreferences(this).isSearchNotificationEnabled())
                Toast.makeText(this, R.string.permission_notification_granted, Toast.LENGTH_SHORT).show()
            }
            return
        }
        // The event subscriber gets the next chance; a true result means it consumed the code.
        if (eventSubscriber.onRequestPermissionsResult2(requestCode, grantResults)) return

        if (PermissionUtils.allGranted(grantResults)) {
            when (requestCode) {
                PermissionUtils.PermitType.DOWNLOAD_IMG.getRequestCode() ->
                    appState?.let { showContextMenu(it.selectedId, it.getData()) }
                PermissionUtils.PermitType.SUBMENU_SCREENSHOT.getRequestCode() -> {
                    val webView = browserManager.currentWebView
                    // The screenshot dialog needs a current WebView; without one the grant is
                    // ignored.
                    if (webView != null) {
                        val fragment = FullScreenshotDialog(webView, activitySnackbar, activityResultLauncher)
                        fragment.show(supportFragmentManager, null)
                    }
                }
            }
        } else if (requestCode == PermissionUtils.PermitType.DOWNLOAD_IMG.getRequestCode() ||
            requestCode == PermissionUtils.PermitType.SUBMENU_SCREENSHOT.getRequestCode()) {
            val permissionPreference = PermissionPreferences(this)
            // Read before the preference is written below, so the denial that first makes it
            // permanent only shows the snackbar.
            val permanentlyDenied = permissionPreference.shouldNotAskStoragePermission()
            if (!permanentlyDenied && PermissionUtils.isWriteStoragePermanentlyDenied(this)) {
                // Remember the denial; the settings dialog is shown from the next time on
                permissionPreference.setShouldNotAskStoragePermission()
            }
            if (permanentlyDenied) {
                SimpleDialogCreator.createDialog(
                    this,
                    R.string.permission_storage_denied,
                    R.string.please_allow_access_permission,
                    R.string.move_to_settings,
                    R.string.do_not_setting, { startActivity(AppSettingsIntent.create(this)) },
                    { showSnackbar(R.string.permission_storage_denied) }).show()
            } else {
                showSnackbar(R.string.permission_storage_denied)
            }
        }
    }

    override fun onResume() {
        flag = true
        browserManager.stopLoadingIndicator()
        ReviewPopupPreference(this).recordBootToday()
        showTextSizeQuest()
        WebViewHelper.enableWebViewNotifications() // see also onPause()
        updateSelveRex(settingsPreference.isSelveRexEnabled())
        super.onResume()
        GdprSdkWrapper.checkGdprConsent(this, "browser", disposables)
        ActivityAliasSwitcher.updateBrowserAlias(this)
        refreshViewModel()
        updateBookmarkState()

        ScreenLogger.builder()
            .spaceId("2080177647")
            .screenName(ScreenName.BROWSER)
            .activity(this)
            .sendScreenView()
        ExperimentIdSubscriber.subscribe(this) { list -> onAbTestLoaded(this, list) }

        DialogDisplayChain(this, intent, campaignLauncher)
            .showIfAllowed(WidgetPlacementDialog.Callback2.create(this))
        receiverRegister.isWifiToggling = false
        loginChecker.verifyLoginState()
        loginChecker.syncIfStale()
        // The first-launch work runs on one resume only.
        if (isFirstLaunch) {
            isFirstLaunch = false
            dispatchPendingResume()
        }
        selveRex?.refreshMenu(false)
        // Settings are applied only when a pending address bar update is consumed.
        if (settingsPreference.consumeAddressBarUpdate()) applySettings()
        applyDesktopMode(settingsPreference.isFullscreenModeEnabled())
        finishing.set(false)
        // Clearing destroyFlag lets the next onDestroy save or delete state again.
        destroyFlag.set(false)
        resumed = true
        handler.resume()
        showScreenshotShare()
        showPreferenceDialogIfNeeded()
        browserManager.refreshNavState()
        lifecycleScope.launch {
            cameraSearchSuggestView.updateForUrl(currentTitle2, browserManager.currentWebView, lifecycleScope)
        }
        // While a page is loading the banner is hidden; it is only updated for the current URL
        // once loading is not visible.
        if (browserManager.isLoadingVisible()) {
            bannerBraraLiaView.resetAndHide()
        } else {
            bannerBraraLiaView.updateForUrl(currentTitle2)
        }
        swipeLayout.isEnabled = settingsPreference.isPullDownRefreshEnabled
        openUrl(browserManager.currentUrl)
        QuestNotifier2.showNotificationIfEnabled(this)
        footerPopupMenu.setSiteTextPercent(settingsPreference.getSiteTextSizePercentFromUrl(currentTitle2))
    }

    override fun onStart() {
        super.onStart()
        MailCountUpdater.getOneTimeWorkInfo(this)
        browserManager.stopLoading()
    }

    override fun onStop() {
        super.onStop()
        // The mail work started around onStart() is cancelled whenever the activity stops.
        MailCountUpdater.cancelWork(this)
        browserManager.destroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isPendingClose) {
            // This runs on every focus change, gained or lost, while a close is pending. Finishing
            // waits until the footer address bar has been laid out.
            ViewUtils.runAfterLayout(footerAddressBar) { onFinishDelayed(this) }
        }
    }

    // ===== Public API =====
    fun loadUrl(url: String?) {
        // A null URL is ignored and leaves finishing2 unchanged.
        if (url == null) return
        // This marks that a load was requested, which skips the mail count refresh in the next
        // onNewIntent().
        finishing2 = true
        browserManager.loadUrl(url)
    }

}
