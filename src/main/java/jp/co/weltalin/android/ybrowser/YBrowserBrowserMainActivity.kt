/*
 * Runs the browser's main screen. It shows tabbed WebViews through BrowserPresenter and puts the
 * address bar at the top or bottom according to the saved AddressBarState. It also hosts
 * find-in-page, long-press menus, bookmarks, camera search entry points and the login bottom
 * sheets. onCreate builds the views and the presenter, then starts tab restoration; its
 * RecoveryCallback calls loadStartupPage, which marks the presenter ready and handles the launch
 * intent, and until then onNewIntent only stores the new intent. Most commands arrive as event bus
 * events on the inner MyEventSubscriber, while WebView href lookups return as messages on a
 * QueueingHandler that is paused from onPause to onResume. A companion flag, true from onResume
 * until onDestroy, is shared by every instance so other code can ask whether this screen is
 * running.
 */
package jp.co.weltalin.android.ybrowser

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.WebBackForwardList
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.ActivityYbrowserBinding
import app.browser.ContextMenuEvent
import app.browser.DownloadPermissionRequest
import app.browser.FileChooserParams
import app.browser.FooterButtonEvent
import app.browser.GeoPermissionPrompt
import app.browser.HeaderExpandDispatcher
import app.browser.LoginStateEvent
import app.browser.PermissionRequestEvent
import app.browser.ReloadSettingsEvent
import app.browser.SearchCallSource
import app.browser.SharedHolder
import app.browser.TabsStateHolder
import app.browser.VisibilityState
import app.browser.WebConsoleEvent
import app.browser.WebViewUri
import app.dialog.BaseCustomDialogFragment
import app.mail.MailCountHolder
import app.oblalia.OblaLiaPopup
import app.shortcut.CameraSearchShortcut
import app.shortcut.ImageSearchShortcut
import app.shortcut.UrlShortcut
import app.ui.device.NetworkUtil
import app.util.PackageCheck
import app.util.UpdateChecker
import auth.AuthManager
import braralia.BraraLiaBottomSheet
import com.google.android.material.appbar.AppBarLayout
import events.AddBookmarkEvent
import events.DownloadStartEvent
import events.ExitEvent
import events.SharedTextEvent
import events.ShortcutEvent
import events.SpeedDialAddEvent
import events.SubmenuEvent
import events.WifiEvent
import events.YTopEvent
import app.util.ShareParser
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.io.FileNotFoundException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.commonbrowser.util.RecoveryTabStateException
import jp.co.weltalin.android.commonbrowser.util.TabStateRecovery
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.behavior.FooterBehavior
import jp.co.weltalin.android.ybrowser.behavior.WebAreaBehavior
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAlertDialogFragment
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAutoBackup
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkError
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkInfoDialogLauncher
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkDeleter
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.browser.BlankPageViewBinder
import jp.co.weltalin.android.ybrowser.browser.BrowserEvent
import jp.co.weltalin.android.ybrowser.browser.BrowserMainActivityViewModel
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.FindInPageQueryAdapter
import jp.co.weltalin.android.ybrowser.browser.FindInPageView
import jp.co.weltalin.android.ybrowser.browser.FooterView
import jp.co.weltalin.android.ybrowser.browser.FullscreenVideoHelper
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.browser.HeaderView
import jp.co.weltalin.android.ybrowser.browser.SearchQueue
import jp.co.weltalin.android.ybrowser.browser.SimpleCallback
import jp.co.weltalin.android.ybrowser.browser.TwoWayCallback
import jp.co.weltalin.android.ybrowser.browser.contextmenu.MenuSetAsWallpaper
import jp.co.weltalin.android.ybrowser.browser.event.BannerBraraLiaEvent
import jp.co.weltalin.android.ybrowser.browser.event.BookmarkEvent
import jp.co.weltalin.android.ybrowser.browser.event.CameraSearchSuggestViewEvent
import jp.co.weltalin.android.ybrowser.browser.event.ClearStoredDataEvent
import jp.co.weltalin.android.ybrowser.browser.event.CustomViewEvent
import jp.co.weltalin.android.ybrowser.browser.event.HeaderExpandEvent
import jp.co.weltalin.android.ybrowser.browser.event.HistoryEvent
import jp.co.weltalin.android.ybrowser.browser.event.HomeEvent
import jp.co.weltalin.android.ybrowser.browser.event.LifeCycleEvent
import jp.co.weltalin.android.ybrowser.browser.event.LoginEvent
import jp.co.weltalin.android.ybrowser.browser.event.ReadLaterEvent
import jp.co.weltalin.android.ybrowser.browser.event.ScreenShotTabEvent
import jp.co.weltalin.android.ybrowser.browser.event.SearchEvent
import jp.co.weltalin.android.ybrowser.browser.event.SecurityCheckPopupEvent
import jp.co.weltalin.android.ybrowser.browser.event.SelveRexEvent
import jp.co.weltalin.android.ybrowser.browser.event.ShareEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.browser.searchlink.SearchLinkViewBinder
import jp.co.weltalin.android.ybrowser.browser.searchlink.SearchLinkViewModel
import jp.co.weltalin.android.ybrowser.browser.security.BannerBraraLiaView
import jp.co.weltalin.android.ybrowser.browser.security.SecurityCheckBottomSheet
import jp.co.weltalin.android.ybrowser.cache.AppPromoFeedLoader
import jp.co.weltalin.android.yjvoice2.internal.recorder.AudioFocusController
import jp.co.weltalin.android.ybrowser.common.SearchUrlProvider
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.common.abtest.AbTestLoader
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSettingPattern
import jp.co.weltalin.android.ybrowser.common.abtest.ExperimentId
import jp.co.weltalin.android.ybrowser.common.abtest.ExperimentIdSubscriber
import jp.co.weltalin.android.ybrowser.constant.YJVoice
import jp.co.weltalin.android.ybrowser.constant.MimeTypeExtension
import jp.co.weltalin.android.ybrowser.context_dialog.contact.EmailContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_dialog.contact.PhoneContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageDialog
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuItemData
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuHelper
import jp.co.weltalin.android.ybrowser.context_menu.GeoContextMenu
import jp.co.weltalin.android.ybrowser.coupon.CouponPromoNotifier
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettingHelper
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettings
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultSettingBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignLogger
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignMissionActivity
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.DialogDisplayChain
import jp.co.weltalin.android.ybrowser.dialog.ReviewDialogDisplayCondition
import jp.co.weltalin.android.ybrowser.dialog.ReviewDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.dialog.WidgetPlacementDialog
import jp.co.weltalin.android.ybrowser.download.DownloadStarter
import jp.co.weltalin.android.ybrowser.footer.FooterButton
import jp.co.weltalin.android.ybrowser.footer.TapAction
import jp.co.weltalin.android.ybrowser.login.BaseLoginBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoggedInBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoginStatusChecker
import jp.co.weltalin.android.ybrowser.login.LoginSuggestBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.mail.MailCountCoroutineWorker
import jp.co.weltalin.android.ybrowser.mail.MailCountResult
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater
import jp.co.weltalin.android.ybrowser.notification.announcement.AnnouncementDialogFragment
import jp.co.weltalin.android.ybrowser.notification.announcement.AnnouncementFetcher
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.notification.announcement.view.CameraSearchSuggestView
import jp.co.weltalin.android.ybrowser.notification.default_browser.DefaultBrowserDialogLog
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.BuzzWordQuickToolController
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.popup.FooterLongTapPopupMenuCategory
import jp.co.weltalin.android.ybrowser.popup.FooterPopupMenu
import jp.co.weltalin.android.ybrowser.powerconnect.PowerConnectInitializer
import jp.co.weltalin.android.ybrowser.preference.AnnouncementPreferences
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.BookmarkMoveFooterPreferences
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.preference.PermissionPreferences
import jp.co.weltalin.android.ybrowser.preference.ReviewPopupPreference
import jp.co.weltalin.android.ybrowser.preference.SearchShortcutPreferences
import jp.co.weltalin.android.ybrowser.preference.TemporaryPatternPreferences
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestSuggestNotifier
import jp.co.weltalin.android.ybrowser.screenshot_share.FullScreenshotDialog
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotObserver
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.FrResolver
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.search.suggestion.api.SearchCondition
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultBackUp
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultCache
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType
import jp.co.weltalin.android.ybrowser.search_by_camera.util.CameraBitmapGenerator
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.selverex.SelveRexSettingActivity
import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuSet
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.TextSizeSettingBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsActivity
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity
import jp.co.weltalin.android.ybrowser.setting.enums.HomepageSettingContents
import jp.co.weltalin.android.ybrowser.setting.navigation.HomeSettingFragment
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarCoachingLayout
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarNotifier
import jp.co.weltalin.android.ybrowser.tab_list.ScreenshotView
import jp.co.weltalin.android.ybrowser.tab_list.TabListActivity
import jp.co.weltalin.android.ybrowser.tab_list.TabScreenshotCache
import jp.co.weltalin.android.ybrowser.touchicon.IconDownloader
import jp.co.weltalin.android.ybrowser.touchicon.TouchIconLoader
import jp.co.weltalin.android.ybrowser.tutorial.TutorialViewPagerActivity
import jp.co.weltalin.android.ybrowser.ult.AbTestLogger
import jp.co.weltalin.android.ybrowser.ult.FooterButtonLog
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.MainActivityReceiverRegister
import jp.co.weltalin.android.ybrowser.ult.PrintPdfSnackbarLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.SearchInPageLog
import jp.co.weltalin.android.ybrowser.ult.SelveRexPositionLog
import jp.co.weltalin.android.ybrowser.ult.StartupTask
import jp.co.weltalin.android.ybrowser.ult.SuggestionLogger
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent
import jp.co.weltalin.android.ybrowser.util.CrashReporter
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.EventBusHelper
import jp.co.weltalin.android.ybrowser.util.FindInPageUtils
import jp.co.weltalin.android.ybrowser.util.FooterScrollListener
import jp.co.weltalin.android.ybrowser.util.GdprSdkWrapper
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.KeyboardUtils
import jp.co.weltalin.android.ybrowser.util.OrientationUtils
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.QueueingHandler
import jp.co.weltalin.android.ybrowser.util.SavePdfUtils
import jp.co.weltalin.android.ybrowser.util.ScreenUtils
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.SoftKeyboardVisibilityListener
import jp.co.weltalin.android.ybrowser.util.TabLifeManager
import jp.co.weltalin.android.ybrowser.util.UrlUtils
import jp.co.weltalin.android.ybrowser.util.UserAgentType
import jp.co.weltalin.android.ybrowser.util.ViewUtils
import jp.co.weltalin.android.ybrowser.util.VolumeKeyBehaviorType
import jp.co.weltalin.android.ybrowser.util.WebViewHelper
import jp.co.weltalin.android.ybrowser.version_check.AppVersion
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfo
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfoFetcher
import jp.co.weltalin.android.ybrowser.version_check.UpdateVersionDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import mail.widget.MailBadge
import nb.NotificationScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.greenrobot.eventbus.ThreadMode
import homeshortcut.SearchShortcut

/**
 * The implemented interfaces make this activity the receiver for image context menu choices,
 * anchor context dialog choices and shortcut confirmations, and let other components show plain
 * text snackbars through show(message).
 */
class YBrowserBrowserMainActivity :
    AppCompatActivity(),
    ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener,
    AddShortcutDialogFragment.ShortcutListener,
    SnackbarDisplay {

    /**
     * Holds constants, the intent factory and the process-wide active flag; because the flag lives
     * here, it outlasts any single instance and is shared by all of them.
     */
    companion object {
        /**
         * Opened in a new tab by showCoachingView when the current page is about:blank, so the
         * coaching overlay has a real page behind it.
         */
        private const val LOCATION_URL = "https://www.portal.example/"

        /**
         * Request code for the bookmark screen, used by openBookmarks and by onFooterButtonTap;
         * onActivityResult sends an OK result with this code to handleUrlIntent, which loads a
         * returned 'url' extra.
         */
        private const val REQUEST_CODE_OPEN_BOOKMARKS = 101

        /**
         * Converting milliseconds to milliseconds leaves the value unchanged, so this is 200.
         */
        private val DELAY_UPDATE_MAIL_COUNT_MILLIS = TimeUnit.MILLISECONDS.toMillis(200L)

        /** How long a stop with no started activity waits before the tab state is saved. */
        private const val DELAY_SAVE_STATE_MILLIS = 1000L

        /**
         * This value lives in the companion object, so it is shared by every instance in the
         * process and survives activity recreation. Set true in onResume and false in onDestroy;
         * isActive, isReady and isRunning read it, and setFlag writes it.
         */
        private var active = false

        // Always reports unsupported.
        private fun isSupported(context: Context): Boolean {
            // As a result, handleLaunchPreference never pins the camera and image search shortcuts
            // after the tutorial.
            return false
        }

        /**
         * 外部起動用Intent
         *
         * @param context Context
         * @param action String
         * @return YBrowserBrowserMainActivityを起動するIntent
         */
        fun createIntent(context: Context, action: String?): Intent {
            // A null action leaves the Intent's action unset. The flags are assigned rather than
            // added, so FLAG_ACTIVITY_NEW_TASK is the only flag on the returned Intent, which lets
            // callers that aren't activities start it.
            val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            if (action != null) {
                intent.action = action
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }

        /**
         * isActive, isReady and isRunning all return the same companion flag, so at any moment
         * they give the same answer.
         */
        fun isActive(): Boolean = active

        fun isReady(): Boolean = active

        /** The launcher asks this before it shows the entry screen instead of the browser. */
        fun isRunning(): Boolean = active

        /**
         * Called with true at the start of onResume and with false in onDestroy. onPause doesn't
         * clear it, so a paused activity that is still alive keeps reporting active.
         */
        fun setFlag(flag: Boolean) {
            active = flag
        }

        /**
         * Starts camera search for a long-pressed image. The source tag records whether the press
         * came from a permission prompt, and the long-tap log is sent only while isAddressBarTop
         * is true.
         */
        private fun launchCameraSearch(activity: YBrowserBrowserMainActivity, isPermissionRequest: Boolean, from: String?, url: String?) {
            // FEATURE_CAMERA_ANY is true when the device has any camera at all, front, back or
            // external, so a device without one returns before any screen is started.
            val isSupported = activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

            // カメラ検索がサポートされていない場合はアクティビティ起動しない
            if (!isSupported) {

                return
            }

            CameraSearchActivity.startWithClearCache(
                activity,
                if (isPermissionRequest) CameraSearchFrom.LONG_TAP_PR else CameraSearchFrom.LONG_TAP,
                from,
                url
            )

            if (activity.isAddressBarTop) {
                activity.mainLogger.logCameraSearchLongTap()
            }

        }
    }

    /**
     * Set in onCreate; every preference object here is created per call or per field with this
     * activity as context.
     */
    private lateinit var preferenceHelper: AppInfoPreferences

    internal lateinit var settingsPreference: AppPreferences

    private lateinit var ultLogger: SearchInPageLog

    private lateinit var bookmarkManager: BookmarkManager

    /**
     * Scoped to this activity by the viewModels delegate, so it survives configuration changes;
     * getViewModel and getMainViewModel both return this same instance.
     */
    private val browserViewModel: BrowserMainActivityViewModel by viewModels()

    private lateinit var appUtil: FooterScrollListener

    private lateinit var appBarLayout: AppBarLayout

    private lateinit var footerView: FooterView

    private lateinit var headerView: HeaderView

    private var screenshotShare: ScreenshotObserver? = null

    private lateinit var contentFrame: FrameLayout

    private var dialog: AlertDialog? = null

    /**
     * Keeps the tab state from being saved twice in one stop/destroy cycle. resumeBrowserManager
     * and onDestroy use getAndSet(true) before saving, onBackPressed's coaching path sets it
     * directly, and onResume resets it to false.
     */
    private val destroyFlag: AtomicBoolean = AtomicBoolean()

    private lateinit var popupWindow: PopupWindow

    private lateinit var canvasApp: Announcement

    private lateinit var footerPopupMenu: FooterPopupMenu

    /**
     * Set from the EXTRA_COACHING_ADDRESS_BAR launch extra in readLaunchExtras. While true, every
     * window focus gain schedules onCoachingTimerFinished, which shows the coaching overlay and
     * clears this flag.
     */
    private var isPendingClose: Boolean = false

    private lateinit var footerAddressBar: HeaderView

    /**
     * Holds the shared text parsed from the incoming intent by readUrlFromIntent; clearUrl empties
     * it before each search screen launch.
     */
    private var currentTitle: String = ""

    /**
     * The WebView height check started by OnCreateListener.onBlankPageHidden; it is cancelled in
     * onDestroy.
     */
    private var job: Job? = null

    private lateinit var searchController: FrResolver

    /**
     * Message codes: -1 shows a generic error dialog, 0 loads the String in obj, 1001 carries a
     * context menu choice from onItemSelected, and 1002 carries a link href result. onPause pauses
     * it and onResume resumes it, and onLifeCycleEvent also posts delayed work here.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : QueueingHandler() {
        override fun processMessage(message: Message) {
            when (message.what) {
                -1 -> browserManager.showErrorDialog(getString(R.string.error_unknown_title), getString(R.string.error_unknown))
                // obj must be a String for code 0; any other type makes the cast throw.
                0 -> loadUrl(message.obj as String)
                // Built in onItemSelected: arg1 holds the chosen menu item id and obj holds a map
                // with the WebView that was asked for its href.
                1001 -> handleContextMenuMessage(message)
                1002 -> handleLinkMessage(message)
            }
        }

    }

    /**
     * Declared here, but onCreate assigns the geolocation prompt to geolocationPrompt, which is
     * the field the permission handlers use.
     */
    private lateinit var tabManager: GeolocationPrompt

    /**
     * Built in onCreate by BrowserPresenter.Builder. Any code that may run before onCreate has to
     * check isInitialized, as the activityResultLauncher callback does, because reading an unset
     * lateinit throws.
     */
    internal lateinit var browserManager: BrowserPresenter

    private lateinit var audioControl: AudioFocusController

    internal lateinit var mainLogger: MainLogger

    private lateinit var eventLogger: LoginStateTracker

    internal lateinit var activitySnackbar: ScreenshotSnackbar

    /**
     * Set to true by onBackPressed when back reaches the last tab with close-tab-by-back enabled.
     * onDestroy then deletes the tab state file instead of saving it if shouldShowCoaching also
     * holds. The exit dialog's cancel and dismiss set it back to false.
     */
    private var dialogShowing: Boolean = false

    /**
     * Keeps handleTabListEvent from starting the tab list more than once before this activity
     * resumes again; onResume resets it to false.
     */
    private val finishing: AtomicBoolean = AtomicBoolean()

    private lateinit var overlayView: View

    /**
     * Remembers the chosen image menu item and its data while the storage permission is being
     * requested, so onRequestPermissionsResult can replay downloadOrCacheImage once the permission
     * is granted.
     */
    private var appState: SelectionState? = null

    private lateinit var screenshotView: ScreenshotView

    private lateinit var cameraSearchSuggestView: CameraSearchSuggestView

    /**
     * Non-null only while the floating control is attached; isSelveRexShown is simply this
     * nullness, and updateSelveRex uses it to decide between setup and release.
     */
    private var selveRex: SelveRex? = null

    private lateinit var receiverRegister: MainActivityReceiverRegister

    private lateinit var defaultBrowserSuggestPattern: DefaultBrowserSettingPattern

    private var searchLinkViewModel: SearchLinkViewModel? = null

    private lateinit var webViewArea: View

    /**
     * When true, onResume resets it and calls dispatchPendingResume once; onNewIntent also skips
     * the mail count refresh while it is true.
     */
    private var isFirstLaunch: Boolean = false

    private var isAddressBarTop: Boolean = false

    /**
     * Created in onCreate on the root frame. setupFooterVisibilityListener returns early while
     * this is null, so it has to be assigned first; onDestroy detaches it.
     */
    private var footerVisibilityController: SoftKeyboardVisibilityListener? = null

    private lateinit var cameraSearchLaunchText: View

    private lateinit var cameraSearchButtons: View

    private lateinit var loginStatusChecker: LoginStatusChecker

    /**
     * スワイプダウンでリロードさせるやつ
     */
    private lateinit var swipeLayout: SwipeRefreshLayout

    /**
     * Created once in onCreate and reused for every login event; dispatchPendingResume checks
     * isAdded before showing it, so the fragment is never added twice.
     */
    private lateinit var loggedInDialog: LoggedInBottomSheetDialogFragment

    private lateinit var loginSuggestDialog: LoginSuggestBottomSheetDialogFragment

    private lateinit var campaignEntryButton: View

    private lateinit var bottomView: View

    private lateinit var bannerBraraLiaView: BannerBraraLiaView

    /**
     * Driven by CustomViewEvent: SHOW enters fullscreen with the page's custom view and HIDE
     * leaves it. Its visibility callback makes the current WebView INVISIBLE while the custom view
     * is up and VISIBLE again afterwards.
     */
    private lateinit var bookmarkFragment: FullscreenVideoHelper

    private lateinit var speedDialDbHelper: SpeedDialDBHelper

    private lateinit var blankPageViewBinder: BlankPageViewBinder

    private var isDialogShown = false

    /**
     * True between the end of onResume and onPause; relaunchActivity starts a fresh instance only
     * while this is false.
     */
    private var resumed: Boolean = false

    /**
     * Registered on the event bus in onCreate and unregistered first thing in onDestroy.
     * onRequestPermissionsResult also asks it about request codes 1001 to 1003, which belong to
     * web page requests.
     */
    private val eventSubscriber = MyEventSubscriber()

    /**
     * Collects the Rx subscriptions started by bookmark lookups, the announcement loader and the
     * GDPR check; disposing it in onDestroy stops their callbacks from touching a destroyed
     * activity.
     */
    private val disposables = CompositeDisposable()

    /**
     * Like the other launchers, it is registered while the activity is being constructed, since
     * the Activity Result API requires registration before the activity starts. It is shared with
     * getSearchLauncher, ShortcutIntentHandler and DialogDisplayChain, and every result it returns
     * goes to onDefaultBrowserResult.
     */
    private val campaignLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onDefaultBrowserResult(it) }

    /**
     * Passed to the default browser bottom sheet in onAbTestLoaded; its result goes to
     * onDefaultBrowserSuggestResult together with the current A/B pattern.
     */
    private val defaultSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onDefaultBrowserSuggestResult(result)
    }

    /**
     * Launched by the print PDF snackbar action with a file download intent; onPdfPicked opens the
     * file the user picks.
     */
    private val launcherPdf = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onPdfPicked(result)
    }

    /**
     * Handed to FullScreenshotDialog; onTrimmingResult reads the image path from the returned
     * data.
     */
    private val cameraImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onTrimmingResult(result)
    }

    private val imageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onBitmapResult(result)
    }

    /**
     * Two paths. When the add dialog is set to never show, the bookmark is written at once and a
     * snackbar offers editing; otherwise the add dialog opens with the same item. Example: the
     * title '  News ' becomes 'News', and a null or blank title makes the URL the title.
     */
    private fun addBookmark(title: String?, url: String, favicon: Bitmap?) {
        // タイトルがnullや空文字の場合、URLをタイトルとして扱う
        val finalTitle = if (title != null && !title.isBlank()) title.trim() else url

        // ブックマークアイテムを作成
        val bookmarkItem = BookmarkItem.createBookmark(finalTitle, url, favicon)
        // The direct path writes the row synchronously through the manager singleton under parent
        // folder 0, and the returned id doubles as an error code.
        if (settingsPreference.isBookmarkAddDialogNeverShow) {
            val bookmarkId = BookmarkManager.getInstance(applicationContext).addBookmark(finalTitle, url, favicon, 0)
            bookmarkItem.id = bookmarkId

            // エラーの場合はスナックバーを表示して終了
            if (BookmarkError.containsCode(bookmarkId.toInt())) {
                SnackbarUtils.showSnackbar(this, R.string.bookmark_add_error)
                return
            }

            // Refreshes the header star from the database so it shows the new row.
            updateBookmarkState()

            // スナックバーを表示
            activitySnackbar.showResourceWithCallback(R.string.snackbar_add_bookmark, R.string.edit_bookmark) {
                showBookmarkInfoDialog(bookmarkItem, BookmarkInfoDialogLauncher.DialogType.EDIT)
            }

            // The touch icon is fetched afterwards and stored against the new id on the IO
            // dispatcher, so the first save never waits for the network.
            updateBookmarkFavicon(url, bookmarkItem.id)
        } else {
            showBookmarkInfoDialog(bookmarkItem, BookmarkInfoDialogLauncher.DialogType.ADD)
        }
    }

    /**
     * Every add path in this activity goes through here. URLs the manager refuses get the
     * already-added snackbar. Otherwise the bookmark count is fetched asynchronously, so
     * BookmarkAlertDialogFragment can step in with a warning before addBookmark runs; groupName is
     * passed on as the title.
     */
    private fun addBookmarkIfNeeded(groupName: String?, url: String, favicon: Bitmap?) {
        if (!bookmarkManager.canAddUrl(url)) {
            activitySnackbar.showMessage(R.string.snackbar_already_added_bookmark)
            return
        }

        // Used only if the alert dialog appears: its add button continues with addBookmark, and
        // its backup button opens the bookmark screen on its default tab.
        val listener = object : BookmarkAlertDialogFragment.BookmarkAlertListener {
            override fun onAddBookmarkClicked() {
                addBookmark(groupName, url, favicon)
            }

            override fun onCheckBackupClicked() {
                openBookmarks(null)
            }
        }
        // If showIfNeeded returns true, the dialog owns the next step through the listener; if it
        // returns false, the bookmark is added right away.
        val alert = bookmarkManager.getBookmarkCountAsync { count ->
            if (BookmarkAlertDialogFragment.showIfNeeded(this, count, listener)) {
                return@getBookmarkCountAsync
            }
            addBookmark(groupName, url, favicon)
        }

        // Kept in disposables so the count callback never runs after onDestroy.
        disposables.add(alert)
    }

    /**
     * Builds the long-press menu from the WebView hit test. Views that aren't WebViews get the
     * plain menu, while unknown and text-field hits get no menu at all. Phone, email and geo hits
     * each get their own group or dialog. Image hits and plain links end with a cleared menu,
     * because the image items and the link dialog replace it.
     */
    private fun handleContextMenu(iLayer: ContextMenuEvent) {
        // Nothing is added while the activity is finishing or when the fragment state is already saved.
        if (this.isFinishing || this.supportFragmentManager.isStateSaved) {
            return
        }

        // An event without a menu builds nothing.
        val menu = iLayer.contextMenu ?: return
        val view = iLayer.view

        if (view !is WebView) {
            addDefaultMenu(menu)
            return
        }

        val ex = ContextMenuHelper()
        // The result is one of the WebView.HitTestResult constants; for example, an image inside a
        // link gives SRC_IMAGE_ANCHOR_TYPE, and a plain text link gives SRC_ANCHOR_TYPE.
        val context = ex.getHitTestType(view)

        if (context == WebView.HitTestResult.UNKNOWN_TYPE || context == WebView.HitTestResult.EDIT_TEXT_TYPE) {
            return
        }

        // The default menu is inflated before the groups are toggled, because setGroupVisible only
        // affects items already in the menu.
        addDefaultMenu(menu)

        // The extra is the link, image source, phone number, address or email of the hit,
        // depending on its type; it can be null.
        val url = ex.getHitTestExtra(view)

        // grouping
        menu.setGroupVisible(R.id.ycb_menu_context_group_tel, context == WebView.HitTestResult.PHONE_TYPE)
        menu.setGroupVisible(R.id.ycb_menu_context_group_mail, context == WebView.HitTestResult.EMAIL_TYPE)
        menu.setGroupVisible(R.id.ycb_menu_context_group_geo, context == WebView.HitTestResult.GEO_TYPE)
        menu.setGroupVisible(R.id.ycb_menu_context_group_image, context == WebView.HitTestResult.IMAGE_TYPE)
        menu.setGroupVisible(R.id.ycb_menu_context_group_image_link, context == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)

        // The phone and email branches clear the menu and show a dialog instead, so for those
        // types the system menu ends up empty.
        when (context) {
            WebView.HitTestResult.PHONE_TYPE -> onCreateContextMenuPhone(menu, url)
            WebView.HitTestResult.GEO_TYPE -> addGeoMenu(menu, url)
            WebView.HitTestResult.EMAIL_TYPE -> onCreateContextMenuEmail(menu, url)

            WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                // Both new-tab items follow canAddTab, so they are hidden together once no more
                // tabs can be opened.
                val isNewTabVisible = browserManager.canAddTab()
                menu.findItem(R.id.ycb_menu_context_open_new_window).isVisible = isNewTabVisible
                menu.findItem(R.id.ycb_menu_context_open_background).isVisible = isNewTabVisible

                // A null extra returns before addLinkMenu, which leaves the inflated menu as it
                // is.
                addLinkMenu(menu, view, url ?: return)
            }

            WebView.HitTestResult.SRC_ANCHOR_TYPE -> {
                if (url == null) {
                    ErrorLogger().logError("extra is null")
                    return
                }

                // The dialog receives the URL plus whether a tab can still be opened and whether
                // the URL can still be bookmarked, so it can leave those items out.
                val dialog = ContextMenuDialog()
                val args = ContextMenuDialog.createArguments(url, browserManager.canAddTab(), bookmarkManager.canAddUrl(url))
                dialog.arguments = args

                // Any exception from show is swallowed, and the menu is cleared either way, so the
                // system menu never appears on top of the dialog.
                try {
                    dialog.show(this@YBrowserBrowserMainActivity.supportFragmentManager, "ANCHOR_TYPE")
                } catch (ignored: Throwable) {
                }

                menu.clear()
            }
        }
    }

    internal lateinit var binding: ActivityYbrowserBinding

    /**
     * カメラ検索Activityへの起動ボタン
     */
    private lateinit var textCameraSearchLaunch: View

    // キーボード表示中はフッターを隠し、非表示になったら元に戻す
    private fun setupFooterVisibilityListener() {
        // Does nothing until footerVisibilityController is assigned; onCreate creates it right
        // before calling this method.
        val controller = footerVisibilityController ?: return
        val footerArea = findViewById<LinearLayout>(R.id.linear_footer_area)
        controller.setCallback(object : SoftKeyboardVisibilityListener.KeyboardCallback {
            override fun onKeyboardShown() {
                val addressBarState = settingsPreference.addressBarState
                // Hides every footer child except the find-in-page query list, and also the footer
                // find-in-page view when the bar is at the bottom, so find-in-page stays usable
                // above the keyboard.
                for (i in 0 until footerArea.childCount) {
                    val child = footerArea.getChildAt(i)
                    if ((!addressBarState.isBottom() ||
                            child.id != R.id.view_find_in_page_footer) && child.id != R.id.layout_find_in_page_list) {
                        child.visibility = View.GONE
                    }
                }
                when (addressBarState) {
                    CustomizeSettingFragment.AddressBarState.TOP -> {
                        // キーボードが表示されているときはアドレスバーを常に見えるように固定する
                        val param = webViewArea.layoutParams as? CoordinatorLayout.LayoutParams
                        (param?.behavior as? WebAreaBehavior)?.let { behavior ->
                            behavior.setKeepHeaderExpanded(true)

                            // Once the header is pinned, the bottom padding is recomputed from the
                            // behavior so the page isn't drawn under the pinned bar.
                            webViewArea.setPadding(0,
                                webViewArea.paddingTop,
                                0,
                                behavior.computePadding()
                            )
                        }
                        // showHeader is called only after loadStartupPage has marked the presenter
                        // ready.
                        if (browserManager.isReady()) {
                            browserManager.showHeader()
                        }
                    }
                    CustomizeSettingFragment.AddressBarState.BOTTOM -> {
                        // In fullscreen mode the bottom layout is left untouched while the
                        // keyboard is up.
                        if (settingsPreference.isFullscreenModeEnabled) {
                            return
                        }
                        // Footer scroll handling stays off while the keyboard is up. In
                        // onKeyboardHidden it is re-enabled through updateEnabled only when
                        // browserManager.isReady() is false.
                        footerScrollChangeListener.disable()

                        // With the footer hidden, zero bottom padding lets the page use that
                        // space.
                        webViewArea.setPadding(0,
                            webViewArea.paddingTop,
                            0,
                            0)
                    }
                    else -> {
                        // No-op
                    }
                }
            }

            override fun onKeyboardHidden() {
                // The query list and the help popup only make sense while typing, so both close
                // when the keyboard hides.
                findViewById<FrameLayout>(R.id.layout_find_in_page_list).visibility = View.GONE
                findInPageHelpPopup.dismiss()

                updateCameraButtons(browserManager.currentUrl)

                updateAddressBar(getCurrentUrl())

                // Undoes onKeyboardShown for each layout: in the top layout the header is released
                // and the footer shown again, and in the bottom layout the footer is restored.
                when (settingsPreference.addressBarState) {
                    CustomizeSettingFragment.AddressBarState.TOP -> {
                        footerView.visibility = View.VISIBLE
                        findViewById<View>(R.id.snackbar_place).visibility = View.VISIBLE

                        browserManager.updateHeaderVisibility()

                        val param = webViewArea.layoutParams as? CoordinatorLayout.LayoutParams
                        (param?.behavior as? WebAreaBehavior)?.let { behavior ->
                            behavior.setKeepHeaderExpanded(false)

                            webViewArea.setPadding(0,
                                webViewArea.paddingTop,
                                0,
                                behavior.computePadding()
                            )
                        }
                    }
                    CustomizeSettingFragment.AddressBarState.BOTTOM -> {
                        if (settingsPreference.isFullscreenModeEnabled) {
                            return
                        }

                        // Clears any scroll-driven offset so the bottom bar comes back fully in
                        // view.
                        footerArea.translationY = 0f

                        // The padding equals header_and_footer_height, so the page ends just above
                        // the combined bottom bar.
                        webViewArea.setPadding(
                            0,
                            webViewArea.paddingTop,
                            0,
                            resources.getDimensionPixelSize(R.dimen.header_and_footer_height))

                        footerView.visibility = View.VISIBLE
                        findViewById<View>(R.id.snackbar_place).visibility = View.VISIBLE

                        // Footer scroll handling comes back here only while the presenter isn't
                        // ready; once it is ready, the page-finished delay or an expand event
                        // turns it back on.
                        if (!browserManager.isReady()) {
                            footerAddressBar.visibility = View.VISIBLE
                            footerScrollChangeListener.updateEnabled()
                        }
                    }
                    else -> {
                        // No-op
                    }
                }
            }
        })
    }

    /**
     * Clearing the help flag stops onReject from showing the popup again, because onReject checks
     * isCanShowFindInPageHelp first.
     */
    private fun onPopupDismissClicked(popupWindow: PopupWindow, activity: YBrowserBrowserMainActivity, view: View) {
        popupWindow.dismiss()
        activity.settingsPreference.clearFindInPageHelp()
    }

    /**
     * A null item is ignored, so callers can pass a lookup result without checking it.
     */
    private fun showBookmarkInfoDialog(item: BookmarkItem?, type: BookmarkInfoDialogLauncher.DialogType) {
        if (item == null) {
            return
        }

        BookmarkInfoDialogLauncher.launchForActivity(this, item, type)
    }

    /**
     * Handles only RESULT_OK, and only once the presenter exists; the returned intent's 'from'
     * extra is then recorded against the current tab by handleActivityResult.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                if (::browserManager.isInitialized) {
                    val intent = result.data
                    handleActivityResult(browserManager.currentTabId, intent)
                }
            }
        }
    }

    /**
     * Opens BaumActivity only when TabLifeManager reports the tab life started from there; the
     * callers in onBackPressed finish this activity right after.
     */
    private fun openBaumIfTabLifeEnabled() {
        if (TabLifeManager.isTabLifeFromBaum()) {
            BaumActivity.start(this, BaumActivity.From.BACK)
        }
    }

    /**
     * Product button: starts camera search in FASHION mode, clearing any cached result first, and
     * logs the GUIDE button with true.
     */
    private fun onFashionCameraClicked(activity: YBrowserBrowserMainActivity, view: View) {
        CameraSearchActivity.startWithClearCache(
            activity,
            CameraSearchFrom.BLOG_BUTTON,
            cameraMode = CameraMode.FASHION)
        activity.mainLogger.sendCameraSuggestionButtonClickEvent(CameraSuggestionButtonType.GUIDE, true)
    }

    /**
     * Shows nothing itself. When the never-show flag isn't set yet and no fragment is tagged with
     * the literal 'javaClass', it sets the flag.
     */
    private fun showPreferenceDialogIfNeeded() {
        val footerMoveDialogPreferences = BookmarkMoveFooterPreferences(this)
        // 表示しない選択をしている場合、何もしない
        if (footerMoveDialogPreferences.isNeverShowFooter) {
            return
        }

        val fragmentManager = supportFragmentManager
        val dialog = fragmentManager.findFragmentByTag("javaClass")

        // すでにダイアログが存在する場合、何もしない。
        if (dialog != null) {
            return
        }

        footerMoveDialogPreferences.setNeverShowFooter()
    }

    /**
     * カメラ検索結果のキャッシュがあればカメラ検索画面に戻る
     */
    private fun restoreCameraSearchIfCached(cameraMode: CameraMode?): Boolean {
        if (cameraMode == null) {
            return false
        }

        if (!CameraSearchResultBackUp.hasCache(this.browserManager.currentTabId, cameraMode)) {
            return false
        }

        // Read before closeCurrentTab, so the camera screen gets the tab that held the result
        // rather than the one selected after closing.
        val currentTabId = browserManager.currentTabId

        if (settingsPreference.isCloseTabByBackKeyEnabled) {
            browserManager.closeCurrentTab()
        }

        CameraSearchActivity.backToCameraSearch(this, currentTabId, cameraMode)

        return true
    }

    // 起動元に応じてカメラ検索結果のタブIDを記録する
    private fun handleActivityResult(tabId: Long, intent: Intent?) {
        // Intents without a 'from' extra are ignored. The camera result source records the tab
        // with false, and the guide and image-search sources record it with true. Washing-mark,
        // spot, person and OCR results mark the tab that their backup restores into.
        val from = intent?.extras?.getString("from") ?: return

        when (from) {
            "camera_search_result" ->
                CameraSearchResultCache.setCurrentTabId(tabId, false)
            "washing_mark_result" ->
                CameraSearchResultBackUp.setRestoreTabId(tabId)
            "how_to_use_in_error" ->
                CameraSearchResultCache.setCurrentTabId(tabId, true)
            "how_to_use" ->
                CameraSearchResultCache.setCurrentTabId(tabId, true)
            "spot_result", "person_result", "ocr_result" ->
                CameraSearchResultBackUp.setRestoreTabId(tabId)
            "search_by_image" ->
                CameraSearchResultCache.setCurrentTabId(tabId, true)
        }
    }

    private fun onSimilarImageCameraClicked(activity: YBrowserBrowserMainActivity, view: View) {
        CameraSearchActivity.startWithClearCache(
            activity,
            CameraSearchFrom.BLOG_BUTTON,
            cameraMode = CameraMode.FASHION)
        activity.mainLogger.sendCameraSuggestionButtonClickEvent(
            CameraSuggestionButtonType.SIMILAR_IMAGE,
            true
        )
    }

    /**
     * All five conditions must hold: not fullscreen, not the PC user agent, images load
     * automatically, the camera suggestion isn't set, and the URL is an image search with a
     * fragment. A null URL is tested as an empty string. The show log is sent on every call that
     * leaves the text visible, not only when it changes.
     */
    private fun updateTextCameraSearchVisibility(currentUrl: String?) {
        val isSearchByImageShowing = (!settingsPreference.isFullscreenModeEnabled
                && settingsPreference.getUserAgentType() !== UserAgentType.PC
                && settingsPreference.isLoadsImagesAutomatically
                && !settingsPreference.isSuggestSearchByCamera
                && UrlUtils.isImageSearchWithFragment(currentUrl ?: ""));

        textCameraSearchLaunch.visibility = if (isSearchByImageShowing) View.VISIBLE else View.GONE

        if (isSearchByImageShowing) {
            mainLogger.sendCameraSearchImageLog()
        }
    }

    private fun onSimilarPersonCameraClicked(activity: YBrowserBrowserMainActivity, view: View) {
        CameraSearchActivity.startWithClearCache(
            activity,
            CameraSearchFrom.BLOG_BUTTON,
            cameraMode = CameraMode.SIMILAR_PERSON)
        activity.mainLogger.sendCameraSuggestionButtonClickEvent(CameraSuggestionButtonType.GUIDE, false)
    }

    private var campaign: Announcement? = null

    private lateinit var buttonCampaignEntry: View

    /**
     * Skipped in landscape. Moves the address bar to the bottom, opens LOCATION_URL in a tab when
     * the current page is blank, and then waits off the main thread before showing the coaching
     * overlay on the footer bar.
     */
    private fun showCoachingView() {
        if (OrientationUtils.isLandscape(this)) {
            return
        }
        applyAddressBarState(CustomizeSettingFragment.AddressBarState.BOTTOM)
        if (UrlUtils.isAboutBlank(getCurrentUrl())) {
            browserManager.openTab(LOCATION_URL)
        }
        lifecycleScope.launch {
            // The delay runs on the IO dispatcher, and the overlay calls after withContext run
            // back on the lifecycle scope's main dispatcher. Because the scope is lifecycleScope,
            // a destroyed activity never reaches them.
            withContext(Dispatchers.IO) {
                delayCoachingViewShow()
            }

            coachingTarget.show(this@YBrowserBrowserMainActivity, footerAddressBar)
            coachingTarget.visibility = View.VISIBLE
            mainLogger.sendAddressBarCoachingViewLog()
            SuggestionLogger(this@YBrowserBrowserMainActivity).logSuggestionClick()
            coachingTarget.setOnAddressBarCoachingLayoutListener(AddressBarCoachingListener(this@YBrowserBrowserMainActivity))
        }
    }

    /**
     * True only with close-tab-by-back enabled, exactly one tab and no back history. Example: a
     * single tab on its first page gives true, while two tabs or one tab with history give false.
     * onDestroy uses it to decide whether to delete the state file.
     */
    private fun shouldShowCoaching(): Boolean {
        if (!settingsPreference.isCloseTabByBackKeyEnabled) return false
        if (1 == browserManager.tabCount) return !browserManager.canGoBack()
        return false
    }

    private fun onFashionCameraButtonClick() {
        CameraSearchActivity.startAndLaunchChooser(this, CameraSearchFrom.BLOG_BUTTON, CameraMode.FASHION)
        mainLogger.sendCameraSuggestionButtonClickEvent(CameraSuggestionButtonType.SIMILAR_IMAGE, false)
    }

    /**
     * Confirming deletes the current URL's bookmark in a coroutine, and DeleteBookmarkListener
     * receives the success flag.
     */
    private fun showDeleteBookmarkDialog() {
        createAlertDialog(R.string.bookmark_delete_title, R.string.bookmark_delete) {
            deleteBookmarkAsync(getCurrentUrl(), DeleteBookmarkListener(this))
        }.show()
    }

    /**
     * フルスクリーンでのスクリーンショットの撮影処理.
     */
    private fun takeFullScreenshot() {
        // Without storage permission it requests it with the SUBMENU_SCREENSHOT code, and
        // onRequestPermissionsResult opens the same dialog once the permission is granted. When
        // there is no current WebView, nothing happens.
        if (PermissionUtils.hasStoragePermission(this)) {
            browserManager.currentWebView?.let { webView ->
                FullScreenshotDialog(webView, activitySnackbar, cameraImageLauncher)
                    .show(supportFragmentManager, null)
            }
        } else {
            PermissionUtils.requestWriteStoragePermission(
                this,
                PermissionUtils.PermitType.SUBMENU_SCREENSHOT.requestCode
            )
        }
    }

    private fun onWashingMarkCameraButtonClick() {
        CameraSearchActivity.startWithClearCache(this, CameraSearchFrom.BLOG_BUTTON, cameraMode = CameraMode.WASHING_MARK)
        mainLogger.sendCameraSuggestionButtonClickEvent(CameraSuggestionButtonType.WASHING_MARK, true)
    }

    internal fun showSnackbar(messageId: Int) {
        activitySnackbar.showMessage(messageId)
    }

    /**
     * Called before each search screen launch, so the shared text from an earlier intent isn't
     * carried into the search.
     */
    private fun clearUrl() {
        currentTitle = ""
    }

    // Opens the camera search with the bundled washing-mark sample image
    private fun onWashingMarkSampleButtonClick() {
        CameraSearchActivity.startActivityByAssetsPath(
            this,
            "image_search/sample/img_camera_search_try_washing_mark.webp",
            CameraMode.WASHING_MARK
        )
        mainLogger.sendCameraSuggestionButtonClickEvent(CameraSuggestionButtonType.WASHING_MARK, false)
    }

    private fun showSnackbarWithAction(textId: Int, actionTextId: Int, listener: View.OnClickListener?) {
        activitySnackbar.showMessageResource(textId, actionTextId, listener)
    }

    /**
     * Posts one ClearStoredDataEvent for each deletion that is turned on; onClearStoredDataEvent
     * hands each one to the presenter on the main thread. Search and page history are cleared
     * directly. Runs in onCreate and again in finish.
     */
    private fun clearStoredData() {
        if (settingsPreference.isDeleteCache) {
            EventBus.getDefault().post(ClearStoredDataEvent.CACHE)
        }
        if (settingsPreference.isDeleteCookie) {
            EventBus.getDefault().post(ClearStoredDataEvent.COOKIE)
        }
        if (settingsPreference.isDeleteGpsPermissionHistory()) {
            EventBus.getDefault().post(ClearStoredDataEvent.LOCATION_PERMISSION)
        }
        if (settingsPreference.isDeleteSearchHistoryEnabled) {
            SearchHistory.clearAll(this)
        }
        if (settingsPreference.isDeletePageHistoryEnabled) {
            BrowsingHistoryManager.getInstance(this).clearAllHistory(this)
        }
    }

    private fun onPageUrlButtonClick() {
        val webView = browserManager.currentWebView ?: return
        UrlUtils.requestPageUrl(webView, PageUrlCallback(this))
    }

    /**
     * Called on page start and on tab update. A URL with the campaign prefix shows the entry
     * button, labelled by the saved dialog type, and logs the impression. A URL that maps to a
     * camera suggestion type reveals that button and its row. The text camera launch is updated
     * last, for every URL.
     */
    private fun handleCampaignUrl(uri: String?) {
        if (uri == null) return
        val campaignPreferences = CampaignPreferences(this)
        // A plain startsWith test, so any path or query after the prefix also matches.
        if (campaignPreferences.shouldShowCampaignDialog() && uri.startsWith("https://campaign.portal.example/browser202208")) {
            val dialogType = campaignPreferences.campaignDialogType
            buttonCampaignEntry.visibility = View.VISIBLE
            buttonCampaignEntry.findViewById<TextView>(R.id.text_campaign_entry_button).setText(dialogType.buttonResId)

            CampaignLogger(this).logDialogShow(dialogType)
        }

        val button = CameraSuggestionButtonType[uri]
        if (button != null) {
            val view = cameraSearchButtons.findViewById<View>(button.viewId)
            // The show event is logged only on the change from GONE to VISIBLE, not on every page
            // event.
            if (view.visibility == View.GONE) {
                mainLogger.sendCameraSuggestionButtonShowEvent(button)
            }
            view.visibility = View.VISIBLE
            cameraSearchButtons.visibility = View.VISIBLE
        }
        updateTextCameraSearchVisibility(uri)
    }

    // Closes the app, asking for confirmation first unless the user chose to skip it
    private fun dismissSelveRex() {
        if (settingsPreference.isConfirmExitDialogHidden()) {
            exitToHome()
        } else {
            // The view carries the message and an opt-out checkbox. OK stores the checkbox state,
            // so a checked box skips this dialog on later exits.
            val contentView = LayoutInflater.from(this).inflate(R.layout.layout_simple_alert_dialog, null)
            contentView.findViewById<TextView>(R.id.text_title).text = getString(R.string.dialog_title_confirm)
            contentView.findViewById<TextView>(R.id.text_message).text = getString(R.string.dialog_msg_close_app)
            val checkBox = contentView.findViewById<CheckBox>(R.id.checked_dialog)
            checkBox.visibility = View.VISIBLE
            AlertDialog.Builder(this, R.style.SettingAlertDialogStyleN)
                .setView(contentView)
                .setPositiveButton(R.string.ok) { _, _ ->
                    settingsPreference.setConfirmExitDialogHidden(checkBox.isChecked)
                    mainLogger.sendPositiveAppEndDialogLog(checkBox.isChecked)
                    exitToHome()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    dialogShowing = false
                    mainLogger.sendNegativeAppEndDialogLog()
                }
                .setOnDismissListener { dialogShowing = false }
                .create()
                .show()
            mainLogger.sendShowAppEndDialogLog()
        }
    }

    /**
     * Opens the bookmark screen for a result on REQUEST_CODE_OPEN_BOOKMARKS, and a returned 'url'
     * extra is loaded by handleUrlIntent. A null tabIndex keeps the screen's default tab, and
     * directoryId 0 is used when no folder is chosen. The current URL is attached only when it
     * isn't empty.
     */
    private fun openBookmarks(tabIndex: Int?, directoryId: Long = 0L) {
        val builder = YBrowserBookmarkActivity.Builder(applicationContext).apply {
            tabIndex?.let { setTab(it) }
            setDirectCallFlag(false)
            setFolderId(directoryId)
            browserManager.currentTitle?.let { setCurrentTitle(it) }
            if (getCurrentUrl().isNotEmpty()) {
                setCurrentUrl(getCurrentUrl())
            }
        }
        // Uses the older startActivityForResult, so the result arrives in onActivityResult rather
        // than through a launcher.
        startActivityForResult(builder.getIntent(), REQUEST_CODE_OPEN_BOOKMARKS)
        // The slide-in animation has to be set right after starting the activity to apply to this
        // transition.
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay)
    }

    /**
     * A Bitmap becomes the header login image, tinted with the view model's colour; anything else,
     * null included, clears the image. Updates of the userIcon LiveData come here.
     */
    private fun onBitmapResult(result: Any?) {
        if (result is Bitmap) {
            browserManager.setHeaderLoginImage(result, getMainViewModel().loginImageColor)
        } else {
            browserManager.clearHeaderLoginImage(getMainViewModel().loginImageColor)
        }
    }

    private var mIsResumed = false

    private var mCurrentTitle = ""

    private var mIsFirstLaunch = false

    /**
     * Resolves the fr parameter written into voice search URLs by handleVoiceSearch.
     */
    private lateinit var voiceSearchFrSelector: FrResolver


    private var mDialogShowing = false

    /**
     * Hands the image menu data to ContextMenuHelper, which downloads or caches depending on the
     * item id; a null bundle does nothing. On success, a download shows a snackbar whose action
     * opens the system downloads list, and a share passes the cached file path to shareImage.
     */
    private fun downloadOrCacheImage(type: Int, data: Bundle?) {
        val menuHelper = ContextMenuHelper()

        menuHelper.downloadOrCacheImageAsync(this, type, data ?: return, object : ContextMenuHelper.DownloadCallback{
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
                        // Without a cached path there is nothing to share.
                        s ?: return
                        shareImage(s)
                    }
                    else -> {}
                }
            }

        })
    }

    /**
     * Expands the header, fills the query chips from the search query of the previous history
     * entry, and opens find-in-page unless it is already open. Example: at history index 2, when
     * entry 1 is a search results URL, its query is split into chip items.
     */
    private fun refreshFindInPage() {
        val eventBus = EventBus.getDefault()
        eventBus.post(HeaderExpandEvent.expand())
        val findInPageView = getActiveFindInPageView()

        val queryList = findViewById<RecyclerView>(R.id.recycler_find_in_page_query)
        val activeView = browserManager.currentWebView
        val historyList: WebBackForwardList? = activeView?.copyBackForwardList()
        var queryItems = emptyList<String>()

        // At index 0 there is no previous entry, so the list keeps whatever adapter it had.
        if (historyList != null && historyList.currentIndex > 0) {
            val prevUrl = historyList.getItemAtIndex(historyList.currentIndex - 1).url
            var searchQueryString = UrlUtils.parseSearchQuery(prevUrl).query
            searchQueryString = searchQueryString ?: ""
            queryItems =
                FindInPageUtils.createFindInPageQueryList(searchQueryString)
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, which lays the chips out in a
            // single row.
            queryList.layoutManager = LinearLayoutManager(this, 0, false)
            queryList.adapter =
                FindInPageQueryAdapter(queryItems, findInPageView)
        }

        // The return comes after the adapter is set, so a view that is already open still gets
        // fresh chips.
        if (findInPageView.isShowing) {
            return
        }

        findInPageView.open(browserManager.tabConfig)
    }

    private fun handleDialogDismiss(dialogInterface: DialogInterface?) {
        mainLogger.sendNegativeAppEndDialogLog()
        mDialogShowing = false
    }

    private fun handleDialogPositive(i: Int, dialogInterface: DialogInterface?) {
        mainLogger.sendNegativeAppEndDialogLog()
        mDialogShowing = false
    }

    /**
     * Wraps SimpleDialogCreator with only a positive action; the callback runs when the positive
     * button is pressed.
     */
    private fun createAlertDialog(
        titleRes: Int,
        messageRes: Int,
        callback: () -> Unit
    ): AlertDialog {
        return SimpleDialogCreator.simpleDialog(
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

    /**
     * Creates the floating control using the height of the find-in-page view and the space left
     * above the footer, then attaches it to the web content frame. A missing find view counts as
     * height 0.
     */
    private fun setupSelveRex() {
        val findView = findViewById<View>(R.id.view_find_in_page)
        val findHeight = findView?.height ?: 0
        val quickHeight = computeFindHeight(findHeight)
        val control = SelveRex(this, findHeight, quickHeight)
        selveRex = control
        control.attachTo(contentFrame)
    }

    /**
     * The system menu is cleared and a dialog shown instead; its open action opens the address in
     * a new, selected tab. showNow adds the fragment synchronously.
     */
    private fun onCreateContextMenuEmail(contextMenu: ContextMenu, url: String?) {
        contextMenu.clear()
        url ?: return
        EmailContextMenuDialog(url) { this.browserManager.openTabAndSelect(it) }
            .showNow(supportFragmentManager, "mail_menu")
    }

    /**
     * Starts the search screen with request code 301, passing the current URL and title.
     * isSearchSource decides whether the result opens in a new tab. onActivityResult routes the
     * result to handleSearchIntent and handleUrlIntent.
     */
    @SuppressLint("RestrictedApi")
    private fun startSearch(callFrom: CallFrom, searchQuery: String = "") {
        val intent = YJASearchActivity.Builder(this)
            .setFrom(callFrom)
            .setUrl(getCurrentUrl())
            .setTitle(browserManager.getCurrentTitle())
            .setNewTab(isSearchSource(callFrom))
            .setBuzzParam(mCurrentTitle)
            .setQuery(searchQuery)
            .build()
        clearUrl()
        startActivityForResult(intent, 301)
        // Zero transition animations make the search screen appear in place.
        overridePendingTransition(0, 0)
    }

    /**
     * Pins a home screen shortcut for the current page. When the confirm dialog is turned off it
     * pins directly; otherwise AddShortcutDialogFragment asks first, and its confirm calls
     * onShortcutConfirmed. An empty URL does nothing.
     */
    private fun addSearchBookmark() {
        val url = getCurrentUrl()
        if (url.isEmpty()) {
            return
        }
        val currentTitle = browserManager.getCurrentTitle()
        if (AppPreferences(this).isCreateShortcutDialogHidden) {
            startCreateShortcut(currentTitle, url)
            return
        }
        val bookmarkItem: BookmarkItem =
            BookmarkItem.Builder(0, currentTitle, url, 0).setFavicon(null).setHasFavicon(false)
                .build()
        AddShortcutDialogFragment.addShortcut(bookmarkItem, this)
    }

    private fun addGeoMenu(contextMenu: ContextMenu, url: String?) {
        url ?: return
        GeoContextMenu(applicationContext, contextMenu, url).populate()
    }

    /**
     * Only the bottom address bar is updated here, and the new URL is scheduled rather than set at
     * once.
     */
    internal fun updateAddressBar(url: String) {
        footerAddressBar.scheduleUrlUpdate(url, null)
    }

    private fun addDefaultMenu(contextMenu: ContextMenu) {
        menuInflater.inflate(R.menu.browser_contextmenu, contextMenu)
    }

    /**
     * The image items go out with the asynchronous href request started by addImageMenuItems, and
     * the system menu is then cleared, so only the handler-driven menu remains.
     */
    private fun addLinkMenu(contextMenu: ContextMenu, view: View, tag: String) {
        this.addImageMenuItems(contextMenu, view, tag)
        contextMenu.clear()
    }

    /**
     * Does nothing while the search screen is already running, so a double tap can't stack two of
     * them. It shows the URL in the search box and returns through request code 301, like
     * startSearch.
     */
    private fun startTitleBarSearch() {
        if (YJASearchActivity.isRunning()) {
            return
        }
        val intent = YJASearchActivity.Builder(this)
            .setFrom(CallFrom.TITLE_BAR_SEARCH)
            .setShowUrl(true)
            .setBuzzParam(mCurrentTitle)
            .setUrl(getCurrentUrl())
            .setTitle(browserManager.getCurrentTitle())
            .build()
        clearUrl()
        startActivityForResult(intent, 301)
        overridePendingTransition(0, 0)
    }

    /**
     * Records the word in search history, then builds the URL as the base, plus 'ei=UTF-8&fr='
     * with the resolved value, plus '&p=' and the encoded word. Example: the word 'a b' becomes
     * 'p=a%20b'. A new-tab search from the tab list voice code is selected, other new-tab searches
     * open in the background, and the rest load in the current tab.
     */
    private fun handleVoiceSearch(searchFrom: String?, searchQuery: String, openInNewTab: Boolean, query: String?) {
        SearchHistory.addWord(this, searchQuery)
        val extra = String.format("ei=UTF-8&fr=%s&p=", voiceSearchFrSelector.resolveFr(query))
        val targetUrl = searchFrom + extra + Uri.encode(searchQuery)
        if (openInNewTab) {
            if (YJVoice.TAB_LIST_VOICE_SEARCH.code == query) {
                browserManager.openTabAndSelect(targetUrl)
            } else {
                browserManager.openTab(targetUrl)
            }
        } else {
            loadUrl(targetUrl)
        }
    }

    private fun onCreateContextMenuPhone(contextMenu: ContextMenu, url: String?) {
        contextMenu.clear()
        url ?: return
        PhoneContextMenuDialog(url) { this.browserManager.openTabAndSelect(it) }
            .showNow(supportFragmentManager, "call_menu")
    }

    /**
     * Voice entry. Audio focus is requested before launch; onActivityResult gives it up for a
     * non-OK result on 301, and handleSearchIntent gives it up for a voice result. The result
     * always opens in a new tab, and bounds are passed to the voice mode.
     */
    private fun startSearchWithBounds(callFrom: CallFrom, bounds: Rect? = null) {
        audioControl.requestAudioFocus()
        val intent = YJASearchActivity.Builder(this)
            .setFrom(callFrom)
            .setNewTab(true)
            .setVoiceSearch(true, bounds)
            .setBuzzParam(mCurrentTitle)
            .setUrl(getCurrentUrl())
            .setTitle(browserManager.getCurrentTitle())
            .build()
        clearUrl()
        startActivityForResult(intent, 301)
        overridePendingTransition(0, 0)
    }

    /**
     * Nulling the field makes isSelveRexShown false, so updateSelveRex can attach a new control
     * later.
     */
    private fun releaseSelveRexView() {
        selveRex?.detachAndDestroy(contentFrame)
        selveRex = null
    }

    /**
     * The touch icon is loaded asynchronously and the shortcut is pinned in the callback; a null
     * name becomes an empty label.
     */
    private fun startCreateShortcut(name: String?, url: String) {
        TouchIconLoader.loadIcon(this, url) { favicon ->
            UrlShortcut.pin(this, url, name ?: "", favicon)
        }
    }

    // RecoveryCallback's success path: the startup page and the launch intent are handled once
    // the tabs are restored (or there was nothing to restore).
    private fun forwardPrepareTabsState() {
        loadStartupPage()
    }

    private fun onCameraTermsPopupDismissed(longTapPr: Boolean, imgUrl: String?, refererUrl: String?) {
        // The search starts only once the terms were agreed in the popup.
        if (!AppPreferences(this).isCameraSearchGranted) return
        CameraSearchActivity.startWithClearCache(this,
                if (longTapPr) CameraSearchFrom.LONG_TAP_PR else CameraSearchFrom.LONG_TAP,
                imgUrl, refererUrl)
    }

    internal fun refreshMainLogger() {
        mainLogger.sendViewLog()
    }

    private fun forwardRefreshState() {
        browserManager.refreshNavState()
    }

    private fun forwardReportRestoreFailure() {
        reportRestoreFailure()
    }

    private fun getMainViewModel(): BrowserMainActivityViewModel {
        return getViewModel()
    }

    // The footer menu's item listener.
    private fun dispatchSubmenuItem(item: SubmenuItem) {
        handleSubmenuItem(item)
    }

    /**
     * Even after a failed restore, the startup page still loads so the launch intent is handled.
     * The event log records the restoration setting and the device, model and SDK level.
     */
    private fun reportRestoreFailure() {
        showSnackbar(R.string.snackbar_fail_restore_tabs_state)
        loadStartupPage()
        val sender = UltLogSender(this)
        sender.sendEventLog("fail_restore_tabs_state", mapOf(
                "setting" to settingsPreference.isTabRestorationEnabled.toString(),
                "devices" to Build.DEVICE + ", " + Build.MODEL + ", " + Build.VERSION.SDK_INT))
    }

    /**
     * RESULT_OK counts as success; the dialog log and the current A/B pattern are passed along so
     * the outcome can be recorded for that pattern.
     */
    private fun onDefaultBrowserSuggestResult(result: ActivityResult) {
        DefaultBrowserSettings.handleResult(
            this,
            result.resultCode == RESULT_OK,
            DefaultBrowserDialogLog.create(this),
            defaultBrowserSuggestPattern
        )
    }

    private fun onDefaultBrowserResult(result: ActivityResult) {
        DefaultBrowserSettings.handleResult(
            this,
            result.resultCode == RESULT_OK
        )
    }

    /**
     * ENTRY marks the entry as started and shows the campaign dialog through campaignLauncher; TRY
     * opens the mission screen. Both log the click and hide the button, and any other type does
     * nothing.
     */
    private fun onCampaignButtonClick(view: View) {
        val prefs = CampaignPreferences(this)
        val type = prefs.campaignDialogType
        when (type) {
            CampaignDialogFragment.CampaignDialogType.ENTRY -> {
                CampaignLogger(this).logDialogClick(CampaignDialogFragment.CampaignDialogType.ENTRY)
                prefs.markEntryStarted()
                CampaignDialogFragment.show(this, campaignLauncher)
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


    /**
     * Set by fetchAnnouncement and handed to whichever login sheet dispatchPendingResume shows;
     * onAnnouncementClick marks it as clicked.
     */
    private var announcement: Announcement? = null

    private var screenshotSnackbar: ScreenshotSnackbar? = null

    /**
     * スピードダイヤルの追加失敗をスナックバーで知らせる
     */
    internal fun restoreTabs() {
        mainLogger.sendAddSpeeddialShowLog(false)
        // The action logs the tap, opens BaumActivity on the speed dial ranking and finishes this
        // activity, like showSpeedDialAddedSnackbar but with the failure logs.
        showSnackbarWithAction(R.string.speed_dial_add_failure, R.string.confirm_title) {
            mainLogger.sendAddSpeeddialClickLog(false)
            BaumActivity.launchFrom(this, BaumActivity.From.BROWSER_SNACKBAR, BaumActivityViewModel.RankType.SPEED_DIAL)
            finish()
        }
    }

    /**
     * 画像の表示設定を切り替える。必要なら確認ダイアログを表示する
     */
    private fun switchImagesHidden() {
        val imageSetting = settingsPreference.isLoadsImagesAutomatically()
        val internalPreferences = InternalPreferences(this)
        if (imageSetting && internalPreferences.shouldShowHiddenImageDialog()) {
            val dialog = createAlertDialog(R.string.setting_read_image, R.string.setting_read_img_desc) {
                setImageHidden(!settingsPreference.isLoadsImagesAutomatically())
            }
            dialog.show()
            internalPreferences.setShowHiddenImageDialog(false)
        } else {
            setImageHidden(!imageSetting)
        }
    }

    /**
     * URLに応じてプルダウン更新の有効・無効を切り替える
     * @param url
     */
    private fun openUrl(url: String?) {
        if (url == null) {
            return
        }
        // Pull-down refresh stays off when it is disabled in settings, and also on image search
        // pages with a fragment even when enabled. A null URL leaves the current state unchanged.
        if (!settingsPreference.isPullDownRefreshEnabled()) {
            swipeLayout.isEnabled = false
            return
        }
        swipeLayout.isEnabled = true
        if (UrlUtils.isImageSearchWithFragment(url)) {
            swipeLayout.isEnabled = false
        }
    }

    /**
     * タブ一覧から戻ったときに選ばれたURLを開く
     */
    private fun onTabListResult(result: ActivityResult) {
        if (result.resultCode == 105) {
            val intent = result.data ?: return
            runCatching {
                val url = intent.getStringExtra("tab_list_url")
                if (intent.getBooleanExtra("open_current", false)) {
                    loadUrl(url)
                } else {
                    browserManager.openTab(url)
                }
            }
        }
    }

    /**
     * ページ内検索を非表示にします
     */
    private fun hideFindInPageIfShown() {
        val activeView = getActiveFindInPageView()
        if (!activeView.isShowing) {
            return
        }
        activeView.close()
    }

    /**
     * コンテキストメニューで選ばれた項目を処理する
     */
    private fun handleContextMenuMessage(msg: Message?) {
        if (msg?.data == null) {
            return
        }
        val url = msg.data["url"] as? String
        val title = msg.data["title"] as? String
        if (url.isNullOrEmpty()) {
            return
        }
        // obj is the map built in onItemSelected; a message without it is ignored.
        val cmenuInfo = msg.obj as? Map<*, *> ?: return
        val webView  = cmenuInfo["EXTRA_CONTEXT_MENU_WEBVIEW"] as WebView?
        val currentWebView = browserManager.getCurrentWebView()
        if (currentWebView !== webView) {
            return
        }
        when (msg.arg1) {
            R.id.context_menu_open_new_tab -> browserManager.openTabAndSelect(url)
            R.id.context_menu_open_background -> browserManager.openTabInBackground(url)
            R.id.context_menu_share_link -> IntentHelper.shareText(this, url, title ?: "")
            R.id.context_menu_copy_link -> {
                // With tap-to-search on, the URL goes straight to the clipboard; otherwise the
                // presenter shows it in a snackbar with the copied message.
                if (settingsPreference.isTapToSearchEnabled()) {
                    ClipboardUtils.copyToClipboard(this, url)
                } else {
                    browserManager.showSnackbar(url, R.string.snackbar_copied_url)
                }
            }
            R.id.context_menu_add_bookmark_link -> addBookmarkIfNeeded(title, url, null)
            R.id.context_menu_copy_text -> if (settingsPreference.isTapToSearchEnabled()) {
                ClipboardUtils.copyToClipboard(this, title ?: "")
            } else {
                browserManager.showSnackbar(title ?: "", R.string.snackbar_copied_text)
            }
            else -> {}
        }
    }

    /**
     * トリミングした画像のパスからビットマップを読み込む
     */
    private fun onTrimmingResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) {
            return
        }
        val path = result.data?.getStringExtra("path")
        if (path != null) {
            CameraBitmapGenerator.getBitmapFromImagePath(this, path) { bitmap ->
                TrimmingResultListener(this, path).invoke(bitmap)
            }
        }
    }

    /**
     * 設定に応じてホーム画面へ遷移し、画面を閉じる
     */
    private fun exitToHome() {
        YBrowserApplication.setFrExtra(null)
        YBrowserApplication.setFrResult(false)
        if (!AppPreferences(this).isTabRestorationEnabled()) {
            browserManager.restoreTabs()
        }
        if (settingsPreference.isNewEntryV1DisplayAtLaunch()) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        finish()
    }

    /**
     * src が data URL でタイトルとURLのあるリンクは ContextMenuDialog を、
     * それ以外は ContextMenuHelper でメニューを表示する
     *
     * @param msg リンクの url、src、title を含む Message
     */
    private fun handleLinkMessage(msg: Message) {
        val url = msg.data["url"] as String?
        val imgUrl = msg.data["src"] as String?
        val title = msg.data["title"] as String?
        if (URLUtil.isDataUrl(imgUrl) && !title.isNullOrBlank() && !url.isNullOrBlank()) {
            val dialog = ContextMenuDialog()
            dialog.arguments = ContextMenuDialog.createArguments(url, browserManager.canAddTab(), bookmarkManager.canAddUrl(url))
            runCatching {
                dialog.show(supportFragmentManager, "ANCHOR_TYPE")
            }
            return
        }
        ContextMenuHelper().showContextMenuFromMessage(this, msg, getCurrentUrl())
    }

    /**
     * Saves the bar position, leaves fullscreen mode and reapplies all layout that depends on the
     * bar. The order matters, because applySettings reads the position saved first.
     */
    internal fun applyAddressBarState(state: CustomizeSettingFragment.AddressBarState?) {
        AppPreferences(this).setAddressBarState(state)
        applyDesktopMode(false)
        applySettings()
    }

    /**
     * Intentから値を取得して保持する
     */
    private fun readUrlFromIntent(intent: Intent?) {
        currentTitle = ShareParser.getSharedText(intent) ?: ""
    }

    /**
     * キーボードとページ内検索を閉じ、ログイン状態に応じたボトムシートを表示する
     */
    private fun dispatchPendingResume() {
        val decorView = window.decorView
        KeyboardUtils.hideKeyboard(this, decorView)
        hideFindInPageIfShown()
        // Each sheet is shown only if it isn't already added, and runCatching absorbs exceptions
        // from showNow, for example one thrown when the fragment state is already saved.
        if (browserViewModel.isLoggedIn()) {
            runCatching {
                if (!loggedInDialog.isAdded) {
                    loggedInDialog.setAnnouncement(announcement)
                    loggedInDialog.showNow(supportFragmentManager, LoggedInBottomSheetDialogFragment::class.java.name)
                }
            }
        } else {
            runCatching {
                if (!loginSuggestDialog.isAdded) {
                    loginSuggestDialog.setAnnouncement(announcement)
                    loginSuggestDialog.showNow(supportFragmentManager, LoginSuggestBottomSheetDialogFragment::class.java.name)
                }
            }
        }
    }

    /**
     * アドレスバーが設定に基づいて配置する。
     * @param state 設定のAddressBarState
     */
    private fun updateLoadingUi(state: CustomizeSettingFragment.AddressBarState) {
        findViewById<View>(R.id.layout_progress_loading).visibility =
            if (state.isTop()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_header_progress_new_footer).visibility =
            if (state.isBottom()) View.VISIBLE else View.GONE
        // In expanded mode the app bar collapses and the bottom padding is 0; otherwise the app
        // bar expands only with the bar at the top. Example: bottom bar, not expanded: collapsed
        // app bar and padding equal to the state's footer height.
        val expanded = if (browserManager.isExpandedFlag()) false else state.isTop()
        appBarLayout.setExpanded(expanded, false)
        footerAddressBar.visibility =
            if (state.isBottom()) View.VISIBLE else View.GONE
        val height = if (browserManager.isExpandedFlag()) 0 else resources.getDimensionPixelSize(state.footerHeightDimenRes)
        webViewArea.setPadding(0, webViewArea.paddingTop, 0, height)
    }

    /**
     * バージョンチェック
     */
    private fun checkForUpdates() {
        val updateInfoUrl = BrowserParams.getUpdateXmlUrl(this)
        val preference = AnnouncementPreferences(this)
        UpdateInfoFetcher(preference, updateInfoUrl).fetchIfNeeded { showVersionCheck(it) }
    }

    /**
     * ABテストを読み込み、必要ならデフォルトブラウザ設定のボトムシートを表示する
     */
    private fun onAbTestLoaded(list: List<*>?) {
        AbTestLoader.load(this)
        val patternPreferences = TemporaryPatternPreferences(this)
        defaultBrowserSuggestPattern = patternPreferences.defaultBrowserSettingPattern
        if (patternPreferences.isNewInstallUser) {
            patternPreferences.clearNewInstallUser()
        } else {
            DefaultSettingBottomSheetDialogFragment.showDialogIfNeeded(this, defaultSettingLauncher, defaultBrowserSuggestPattern)
        }
    }

    private var isCoachingPending: Boolean = false

    private lateinit var footerScrollChangeListener: FooterScrollListener

    /**
     * The write runs on the IO dispatcher inside lifecycleScope, so it is cancelled if the
     * activity is destroyed before it starts.
     */
    private fun updateBookmarkFavicon(url: String, bookmarkId: Long) {
        TouchIconLoader.loadIcon(this, url) { icon ->
            lifecycleScope.launch(Dispatchers.IO) {
                saveBookmarkFavicon(this@YBrowserBrowserMainActivity, bookmarkId, icon)
            }
        }
    }

    private fun showVersionCheck(updateInfo: UpdateInfo?) {
        if (updateInfo == null) return
        UpdateVersionDialog(this, updateInfo, AppVersion.getVersion()).show()
    }

    private fun startSelveRexSearch() {
        startSearch(CallFrom.QUICK_CONTROL)
    }

    /**
     * Asks asynchronously whether the current URL is bookmarked and sets the header star to match;
     * the subscription is kept in disposables.
     */
    private fun updateBookmarkState() {
        disposables.add(
            bookmarkManager.existsBookmarkAsync(getCurrentUrl(), browserManager::setBookmarked)
        )
    }

    /**
     * Saves the loaded announcement to preferences and keeps it for the login sheets.
     */
    private fun fetchAnnouncement() {
        val loader = AnnouncementFetcher(this)
        loader.loadAnnouncement(disposables) { announcement ->
            settingsPreference.saveValidAnnouncement(announcement)
            this.announcement = announcement
        }
    }

    /**
     * Star toggle: an existing bookmark leads to the delete dialog, otherwise the page is added
     * with its favicon, or a default icon when the page has none. An empty URL does nothing.
     */
    private fun onStarClick() {
        val url = getCurrentUrl()
        if (url.isEmpty()) {
            return
        }
        disposables.add(
            bookmarkManager.existsBookmarkAsync(url) { exists ->
                if (exists) {
                    showDeleteBookmarkDialog()
                } else {
                    val icon = browserManager.currentWebView?.favicon
                        ?: TouchIconLoader.makeDefault(this)
                    addBookmarkIfNeeded(browserManager.currentTitle ?: "", url, icon)
                }
            }
        )
    }

    /**
     * A scroll behavior is attached to the footer only in the top layout; in the bottom layout,
     * footerScrollChangeListener moves the footer instead.
     */
    private fun applyFooterBehavior(state: CustomizeSettingFragment.AddressBarState) {
        val behavior: FooterBehavior? = when (state.isTop()) {
            true -> FooterBehavior(this, null)
            else -> null
        }
        (findViewById<View>(R.id.linear_footer_area).layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
            behavior
    }

    /**
     * The visible window height minus the footer and find view heights. Example: a frame from 0 to
     * 2000 px, footer 150 and find view 100 gives 1750. Returns 0 when the footer view is missing.
     */
    private fun computeFindHeight(findHeight: Int): Int {
        val footer = findViewById<View>(R.id.view_footer) ?: return 0
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top - footer.height - findHeight
    }

    internal fun showSpeedDialAddedSnackbar() {
        mainLogger.logSpeedDialSnackbarShown(true)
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
     * Applies the saved bar position in order: behaviors first, then progress bars and padding,
     * then header visibility. Scroll handling and the badge condition are refreshed only outside
     * expanded mode.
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

    /**
     * The top layout uses the header find view and the bottom layout the footer one; onCreate
     * gives both the same text listener.
     */
    private fun getActiveFindInPageView(): FindInPageView {
        return if (settingsPreference.addressBarState.isTop()) {
            binding.viewFindInPage
        } else {
            binding.viewFindInPageFooter
        }
    }

    /**
     * Logged out clears the icon; logged in fetches the account only when no icon is cached yet.
     */
    private fun refreshViewModel() {
        if (!getViewModel().isLoggedIn()) {
            getViewModel().clearUserIcon()
        } else if (getViewModel().userIcon.value == null) {
            getViewModel().updateAccount()
        }
    }

    /**
     * Covers TOP and BOTTOM with no else branch, so each bar state maps to exactly one view.
     */
    private fun getActiveHeaderView(): HeaderView {
        return when (settingsPreference.addressBarState) {
            CustomizeSettingFragment.AddressBarState.TOP -> headerView
            CustomizeSettingFragment.AddressBarState.BOTTOM -> footerAddressBar
        }
    }

    /**
     * Runs once the footer bar has been laid out after the window gained focus; clearing
     * isPendingClose stops later focus changes from showing the overlay again.
     */
    private fun onCoachingTimerFinished() {
        showCoachingView()
        isCoachingPending = false
        isPendingClose = false
    }

    /**
     * Wraps the count in a badge condition; the condition observer in onCreate then sets the
     * header badge.
     */
    private fun showMailCount(result: MailCountResult) {
        val badge = MailBadge(result)
        getViewModel().setCondition(badge)
    }

    private fun openHelper() {
        val intent = YBrowserSettingsDetailActivity.createIntent(this, SettingsCategory.HELPER.index)
        startActivity(intent)
    }

    /**
     * Does nothing until onCreate has created the view model; the expanded flag is passed so the
     * links can adapt to fullscreen mode.
     */
    private fun searchLink(url: String?) {
        searchLinkViewModel?.loadSearchLinks(this, url, browserManager.isExpandedFlag)
    }

    /**
     * The bookmark screen opens on tab index 3; ReadLaterEvent LAUNCH comes here.
     */
    private fun selectDefaultTab() {
        openBookmarks(3)
    }

    /**
     * Resetting the scroll listener after swapping behaviors clears any offset left from the
     * previous layout.
     */
    private fun applyWebAreaBehavior(state: CustomizeSettingFragment.AddressBarState) {
        val behavior = when (state.isTop()) {
            true -> WebAreaBehavior(this, null)
            else -> null
        }
        (webViewArea.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = behavior
        footerScrollChangeListener.resetState()
    }

    /**
     * Ignores anything but RESULT_OK, then opens the picked URI as a PDF.
     */
    private fun onPdfPicked(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) {
            return
        }
        result.data?.data?.let {
            IntentHelper.openFileUri(this, it, MimeTypeExtension.PDF.mimeType)
        }
    }

    /**
     * Only clears the stored version info when UpdateChecker reports an upgrade.
     */
    private fun showCoaching() {
        val updateChecker = UpdateChecker(this)
        if (updateChecker.isUpgrade) {
            updateChecker.clearVersions()
        }
    }

    /**
     * The observer is created on the first resume and restarted on every resume; onPause stops it.
     */
    private fun showScreenshotShare() {
        if (screenshotShare == null) {
            screenshotShare = ScreenshotObserver(this, activitySnackbar, mainLogger)
        }
        screenshotShare?.startObserving()
    }

    private fun getViewModel(): BrowserMainActivityViewModel {
        return browserViewModel
    }

    /**
     * Replaces the consumed intent with a plain launcher intent, so later reads of intent in this
     * instance don't act on its data or extras again.
     */
    private fun resetIntent() {
        intent = Intent(this, YBrowserBrowserMainActivity::class.java)
            .apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
    }

    private fun getWifiManager(): WifiManager {
        return applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * Collects the menu's items, adds the share-image item to the image group, and asks the
     * WebView for the focused node's href. The handler gets the reply with the items in the
     * message. A null view only logs.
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
        v.requestFocusNodeHref(msgHrefImage)
    }


    private lateinit var launchPreference: AppInfoPreferences

    /**
     * Passed to TabListActivity.start; its results go to onTabListResult.
     */
    internal val tabListLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onTabListResult(it) }

    /**
     * Runs only while the tutorial-pending flag is set, and clears it at once. A device check may
     * then load a fixed page and log the model, but only when the intent carries no data URI.
     */
    private fun handleLaunchPreference() {
        if (launchPreference.isTutorialPending) {
            launchPreference.setTutorialDone()

            if (intent.data == null && YahooUrls.isYmobile(this)) {
                loadUrl("https://my.ymobile.jp/")
                mainLogger.sendYmFirstCustomerLog(YahooUrls.getModel(this))
            }

            if (isSupported(this)) {
                CameraSearchShortcut.pin(this)
                ImageSearchShortcut.pin(this)
            }
        }
    }

    /**
     * finishing turns true before the launch and is reset in onResume, so several events before
     * the return start the tab list only once. The current tab is captured after the start call.
     */
    private fun handleTabListEvent(from: TabListEvent.From?) {
        if (finishing.getAndSet(true)) {
            return
        }
        val appTabsState = browserManager.tabList
        TabListActivity.start(this, appTabsState, from ?: TabListEvent.From.NONE, tabListLauncher)
        overridePendingTransition(0, 0) // No animation
        browserManager.captureCurrentTab()
    }

    /**
     * Suggests the text-size quest when the font scale isn't 1.0 or the density differs from the
     * device's stable density. Example: a font scale of 1.3 triggers it even at default density.
     */
    private fun showTextSizeQuest() {
        val scaleEq = resources.configuration.fontScale == 1.0f
        val dpiEq = resources.configuration.densityDpi == DisplayMetrics.DENSITY_DEVICE_STABLE
        if (!scaleEq || !dpiEq) { // font scale or display density differs from the default
            QuestItem.ADJUST_TEXT_SIZE.setShowInSuggestModuleIfNeed(this)
        }
    }

    /**
     * The bitmap is cleared too, so the view no longer holds the image.
     */
    private fun hideScreenshot() {
        if (screenshotView.visibility == View.VISIBLE) {
            screenshotView.visibility = View.GONE
            screenshotView.setBitmap(null)
        }
    }

    /**
     * Sets up the control when it is enabled and absent, releases it when it is disabled and
     * present, and otherwise leaves it alone.
     */
    private fun updateSelveRex(isNotLoading: Boolean) {
        val selveRexShown: Boolean = isSelveRexShown
        if (!selveRexShown && isNotLoading) {
            setupSelveRex()
        } else if (selveRexShown && !isNotLoading) {
            releaseSelveRexView()
        }
    }

    /**
     * A blank URL hides the campaign button and the whole camera row. Otherwise the campaign
     * button hides when the URL doesn't contain the campaign path, and each camera button type
     * returned for the URL is set to GONE.
     */
    private fun updateCameraButtons(currentUrl: String?) {
        if (currentUrl.isNullOrBlank()) {
            buttonCampaignEntry.visibility = View.GONE
            cameraSearchButtons.visibility = View.GONE
            return
        }

        if (buttonCampaignEntry.visibility == View.VISIBLE && !currentUrl.contains("https://toku.weltalin.co.jp/ybrowser202208")) {
            buttonCampaignEntry.visibility = View.GONE
        }

        for (cameraType in CameraSuggestionButtonType.getButtonTypes(currentUrl)) {
            val visibleCameraButton = cameraSearchButtons.findViewById<View>(cameraType.viewId)
            visibleCameraButton.visibility = View.GONE
        }
    }

    /**
     * Reads the coaching extra, cancels the address bar suggestion notification, and removes the
     * extra so a later read of the same intent doesn't start coaching again.
     */
    private fun readLaunchExtras() {
        isPendingClose =
            intent != null && intent.getBooleanExtra("EXTRA_COACHING_ADDRESS_BAR", false)
        SuggestAddressBarNotifier.cancelNotification(this)
        // Remove the extra data after reading it.
        intent.removeExtra("EXTRA_COACHING_ADDRESS_BAR")
    }

    private val isSearchEnabled: Boolean
        get() = getActiveFindInPageView().isShowing()

    private val isSelveRexShown: Boolean
        get() = selveRex != null

    /**
     * True for quick tool, tab list, widget, dialog and camera result sources, whose results open
     * in a new tab; every other source searches in the current tab.
     */
    private fun isSearchSource(searchFrom: CallFrom): Boolean {
        return when (searchFrom) {
            CallFrom.QUICK_TOOL_SEARCH,
            CallFrom.TAB_LIST,
            CallFrom.TAB_LIST_SEARCH_BOX,
            CallFrom.WIDGET_SEARCH_TEXT_WINDOW,
            CallFrom.WIDGET_SEARCH_VOICE_WINDOW,
            CallFrom.WIDGET_BUZZ_SEARCH_TEXT_WINDOW,
            CallFrom.WIDGET_BUZZ_SEARCH_VOICE_WINDOW,
            CallFrom.WIDGET_PORTAL_SEARCH_TEXT_WINDOW,
            CallFrom.WIDGET_PORTAL_SEARCH_VOICE_WINDOW,
            CallFrom.WIDGET_COMPACT_SEARCH_TEXT_WINDOW,
            CallFrom.DIALOG,
            CallFrom.CAMERA_SEARCH_RESULT -> true
            else -> false
        }
    }

    /**
     * Refreshes the header star after a bookmark change, stopping the header loading state when
     * the page turns out to be bookmarked.
     */
    private fun handleModifiedBookmarkRequest() {
        bookmarkManager
            .existsBookmarkAsync(getCurrentUrl()) { isBookmarked: Boolean ->
                if (isBookmarked) {
                    browserManager.stopHeaderLoading()
                }
                browserManager.setBookmarked(isBookmarked)
            }
            .addTo(disposables)
    }

    /**
     * EXTRA_DONE selects the outcome: 1 is a typed search turned into a URL, 2 a voice result and
     * 3 a reload. -1 or any other value does nothing. An empty EXTRA_SEARCH_URL falls back to the
     * default search base.
     */
    private fun handleSearchIntent(intent: Intent) {
        var searchUrl = intent.getStringExtra("EXTRA_SEARCH_URL")
        if (TextUtils.isEmpty(searchUrl)) {
            searchUrl = "https://search.weltalin.co.jp/search?"
        }
        val newWindow = intent.getBooleanExtra("EXTRA_NEW_WINDOW", false)
        val done = intent.getIntExtra("EXTRA_DONE", -1)
        when (done) {
            1 -> {
                val searchQuery =
                    SearchCondition.buildSearchUrl(this, intent, searchUrl)
                val fr = intent.getStringExtra("EXTRA_FR")
                if (newWindow) {
                    // A new-window search from the tab list search box selects its tab; other
                    // new-window searches open in the background.
                    if ("ybrowser_and_tab_list_search_box" == fr) {
                        browserManager.openTabAndSelect(searchQuery)
                    } else {
                        browserManager.openTab(searchQuery)
                    }
                } else {
                    loadUrl(searchQuery)
                }
            }
            2 -> {
                // Gives up the audio focus taken by startSearchWithBounds before anything else, so
                // it is released even when the word extra turns out to be missing.
                audioControl.abandonAudioFocus()
                val searchWord = intent.getStringExtra("EXTRA_VOICE_RESULT") ?: return
                val fr = intent.getStringExtra("EXTRA_FR")
                getActiveHeaderView().setSearchWordText(searchWord)
                handleVoiceSearch(searchUrl, searchWord, newWindow, fr)
            }
            3 -> browserManager.resumeCurrentTab()
        }
    }

    /**
     * Loads the 'url' extra from the search or bookmark screen, in a new tab when 'newWindow' is
     * true; intents without the extra are ignored.
     */
    private fun handleUrlIntent(intent: Intent?) {
        if (intent == null) {
            return
        } else if (!intent.hasExtra("url")) {
            return
        }
        val url = intent.getStringExtra("url")
        val newWindow = intent.getBooleanExtra("newWindow", false)
        if (newWindow) {
            browserManager.openTab(url)
        } else {
            loadUrl(url)
        }
    }

    /**
     * Stores the flag, reapplies the tab policy so the open tabs pick up the setting, and shows a
     * snackbar chosen by the flag.
     */
    private fun setImageHidden(isHidden: Boolean) {
        settingsPreference.setLoadsImagesAutomatically(isHidden)
        browserManager.applyNewTabPolicy()
        val message: Int
        message = if (isHidden) {
            R.string.hide_image_off
        } else {
            R.string.hide_image_on
        }
        showSnackbar(message)
    }

    /**
     * With true it first posts a header cancel event. It then stores fullscreen mode and sets the
     * header's expanded state, and refreshes search links and the camera launch text for the new
     * space. onResume calls it with the saved setting every time.
     */
    private fun applyDesktopMode(isDesktopMode: Boolean) {
        if (isDesktopMode) {
            EventBus.getDefault().post(HeaderExpandEvent.cancel())
        }
        settingsPreference.setFullscreenModeEnabled(isDesktopMode)
        browserManager.setHeaderExpanded(isDesktopMode)
        searchLink(browserManager.getCurrentUrl())
        updateTextCameraSearchVisibility(getCurrentUrl())
    }

    /**
     * Called once tab restoration has finished. The presenter is marked ready first, because
     * onNewIntent and the keyboard callbacks wait on isReady. When the launch URI carries a search
     * query, handleIntent and handleActivityResult are skipped.
     */
    private fun loadStartupPage() {
        browserManager.markReady()
        val intent = intent
        if (intent != null) {
            readUrlFromIntent(intent)
        }
        var isTabRestored = false
        if (intent != null) {
            val uri = intent.data
            // True only when the intent carries a data URI whose parsed search query is non-empty.
            // In that case handleIntent is skipped, so handleActivityResult is not called.
            isTabRestored = uri != null && !TextUtils.isEmpty(UrlUtils.parseSearchQuery(uri.toString()).query)
        }
        if (!isTabRestored) {
            browserManager.handleIntent(intent) { tabId ->
                handleActivityResult(tabId, intent)
            }
        }
        // Shortcut launches are handled after the tabs, and the intent is then reset so the same
        // launch isn't handled again.
        ShortcutIntentHandler.handleLaunchIntent(this, intent, campaignLauncher)
        resetIntent()
    }

    /**
     * In the top layout the refresh spinner starts below the header. A refresh reloads the current
     * tab and stops the spinner at once.
     */
    private fun setupSwipeRefresh() {
        setSwipeOffset(
            if (settingsPreference.getAddressBarState().isTop()) {
                resources.getDimensionPixelSize(R.dimen.header_height)
            } else {
                0
            }
        )

        swipeLayout.setOnRefreshListener {
            mainLogger.sendSwipeRefreshLog()
            browserManager.resumeCurrentTab()
            swipeLayout.isRefreshing = false
        }

        // Reports the WebView as able to scroll up while its scrollY is above 0, so
        // pull-to-refresh only starts at the very top of the page; with no WebView it never
        // blocks.
        swipeLayout.setOnChildScrollUpCallback { _: SwipeRefreshLayout, child: View? ->
            val webview = browserManager.getCurrentWebView()
            webview != null && webview.scrollY > 0
        }
    }

    /**
     * The spinner travels from offset to offset plus 100 px. Example: a 56dp header at density 3
     * gives 168 to 268.
     */
    private fun setSwipeOffset(offset: Int) {
        swipeLayout.setProgressViewOffset(false, offset, offset + 100)
    }

    private fun showUserAgentSnackbar(isMobileAgentEnabled: Boolean) {
        showSnackbar(
            if (isMobileAgentEnabled) R.string.snackbar_submenu_mobile
            else R.string.snackbar_submenu_desktop
        )
        browserManager.applyNewTabPolicy()
    }

    /**
     * Starts tab restoration. The argument is whether onCreate had a saved instance state, and
     * RecoveryCallback uses it to skip resetting the tabs. A supported shortcut action turns off
     * the default restore. If restoring can't start, the failure path still loads the startup
     * page.
     */
    private fun handleFullscreenToggle(isFullscreen: Boolean) {
        val callback = RecoveryCallback(isFullscreen, this)
        val isSupportedAction = ShortcutIntentHandler.isSupportedAction(intent)
        val shouldTryDefaultRestore = !isSupportedAction
        val started = browserManager.restoreTabsFromFile(shouldTryDefaultRestore, callback)
        if (!started) {
            reportRestoreFailure()
        }
    }

    /**
     * Dispatches the footer popup menu choices; each branch either runs an action here or posts an
     * event that the subscriber handles.
     */
    private fun handleSubmenuItem(menuItem: SubmenuItem) {
        when (menuItem) {
            SubmenuItem.SHARE -> {
                val url = getCurrentUrl()
                val title = browserManager.currentTitle
                IntentHelper.shareText(this, url, title ?: "")
            }
            SubmenuItem.BOOKMARK -> openBookmarks(null)
            SubmenuItem.DOWNLOAD -> {
                val intent = YBrowserDownloadActivity.createIntent(this)
                startActivity(intent)
            }
            SubmenuItem.READ_LATER -> {
                EventBus.getDefault().post(ReadLaterEvent.add())
            }
            SubmenuItem.RELOAD -> browserManager.resumeCurrentTab()
            SubmenuItem.FULLSCREEN -> applyDesktopMode(true)
            SubmenuItem.SHUTDOWN -> dismissSelveRex()
            SubmenuItem.SETTINGS -> {
                val url = getCurrentUrl()

                // Settings open only while there is a current page, since the settings screen
                // receives its URL and title.
                if (!url.isEmpty()) {
                    val intent = YBrowserSettingsActivity.createIntent(this, url, getCurrentTitle())
                    startActivity(intent)
                }
            }
            SubmenuItem.FIND_IN_PAGE -> refreshFindInPage()
            SubmenuItem.SWITCH_USER_AGENT -> {
                // Toggles between MOBILE and PC, and any other type becomes MOBILE. Example: PC
                // becomes MOBILE, and the mobile snackbar is shown.
                val prev = settingsPreference.userAgentType
                val wasMobile = prev == UserAgentType.MOBILE
                val nextType = if (wasMobile) UserAgentType.PC else UserAgentType.MOBILE
                settingsPreference.userAgentType = nextType
                val isMobileAgentEnabled = settingsPreference.userAgentType == UserAgentType.MOBILE
                showUserAgentSnackbar(isMobileAgentEnabled = isMobileAgentEnabled)
            }
            SubmenuItem.SCREENSHOT -> takeFullScreenshot()
            SubmenuItem.SPEEDDIAL -> {
                EventBus.getDefault().post(SpeedDialAddEvent())
            }
            SubmenuItem.SHORTCUT -> addSearchBookmark()
            SubmenuItem.HIDE_IMAGE -> switchImagesHidden()
            SubmenuItem.ADD_BOOKMARK -> onStarClick()
            SubmenuItem.TEXT_SIZE -> {
                val currentUrl = browserManager.currentUrl
                // Runs after the user picks a size: the tab policy is reapplied and the menu shows
                // the new percentage.
                val onTextSizeChosen: (Int) -> Unit = { textSizePercent ->
                    browserManager.applyNewTabPolicy()
                    footerPopupMenu.setSiteTextPercent(textSizePercent)
                }

                TextSizeSettingBottomSheetDialogFragment.show(this, currentUrl, onTextSizeChosen)
            }
            SubmenuItem.HELP -> openHelper()
            SubmenuItem.PRINT_PDF -> {
                settingsPreference.clearPrintPdfNewBadge()
                val logger = PrintPdfSnackbarLogger(this)
                val activeWeb = browserManager.getCurrentWebView()
                // Called with the save result; a failure shows nothing.
                val saveCallback = object : Function1<Boolean, Unit> {
                    override fun invoke(success: Boolean) {
                        if (!success) {
                            return
                        }

                        val activity = this@YBrowserBrowserMainActivity

                        // Opens the download folder from the snackbar action
                        val dismissListener = object : View.OnClickListener {
                            override fun onClick(view: View) {
                                logger.logPrintClick()
                                // The snackbar action launches the file download intent through
                                // launcherPdf, and onPdfPicked opens whatever the user picks.
                                val launcher = activity.launcherPdf
                                val fileIntent = ShareIntentFactory.createFileDownloadIntent()
                                launcher.launch(fileIntent)
                            }
                        }

                        SnackbarUtils.showSnackbarWithAction(
                            activity,
                            R.string.print_pdf_success,
                            R.id.snackbar_place,
                            R.string.display_file_download,
                            dismissListener
                        )

                        logger.logPrintShow()
                    }
                }
                // Without a current WebView nothing is saved, although the new badge was already
                // cleared above.
                if (activeWeb != null) {
                    SavePdfUtils.saveAsPdf(this, activeWeb, saveCallback)
                }
            }
            else -> Unit
        }
    }

    private fun shareImage(imagePath: String) {
        val imageShareTitle = getString(R.string.context_menu_share_image)
        val imageShareText = getString(R.string.context_menu_share_image_text)

        IntentHelper
            .shareFileWithTitle(this, imagePath, imageShareTitle, imageShareText)
    }

    /**
     * The chosen id travels in arg1 and the current WebView in the map. The WebView's href lookup
     * sends the message back as 1001 to handleContextMenuMessage, which also checks that this
     * WebView is still current.
     */
    override fun onItemSelected(id: Int) {
        val activeWebView = browserManager.getCurrentWebView() ?: return
        val hrefMap = HashMap<String, Any>()
        hrefMap.put("EXTRA_CONTEXT_MENU_WEBVIEW", activeWebView)

        val msg = handler.obtainMessage(1001, id, 0, hrefMap)

        activeWebView.requestFocusNodeHref(msg)
    }

    override fun onShortcutConfirmed(data: BookmarkItem, newTitle: String) {
        val linkUrl = data.url ?: return

        startCreateShortcut(newTitle, linkUrl)
    }

    /**
     * CHANGE_VOLUME leaves the keys to the system. Otherwise both volume keys are consumed on key
     * down, so the volume doesn't change, and the chosen action runs on key up. Example:
     * SWITCH_TAB with volume up selects the previous tab, and volume down selects the next.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode

        val action = event.action

        val volumeKeyBehaviorType = settingsPreference.volumeKeyBehaviorType

        if (volumeKeyBehaviorType == VolumeKeyBehaviorType.CHANGE_VOLUME) {
            return super.dispatchKeyEvent(event)
        }

        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true
            }
        } else if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                when (volumeKeyBehaviorType) {
                    VolumeKeyBehaviorType.SCROLL -> browserManager.scrollPageUp()
                    VolumeKeyBehaviorType.SWITCH_TAB -> browserManager.selectPreviousTab()
                    VolumeKeyBehaviorType.MOVE_HISTORY -> browserManager.goBackIfPossible()
                    VolumeKeyBehaviorType.ZOOM -> browserManager.currentWebView?.zoomIn()
                    else -> Unit
                }
                return true
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                when (volumeKeyBehaviorType) {
                    VolumeKeyBehaviorType.SCROLL -> browserManager.scrollPageDown()
                    VolumeKeyBehaviorType.SWITCH_TAB -> browserManager.selectNextTab()
                    VolumeKeyBehaviorType.MOVE_HISTORY -> browserManager.goForwardIfPossible()
                    VolumeKeyBehaviorType.ZOOM -> browserManager.currentWebView?.zoomOut()
                    else -> Unit
                }
                return true
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Clears stored data per the settings and stops loading. super.finish runs in finally, so an
     * exception from stopWebLoading can't keep the activity open.
     */
    override fun finish() {
        clearStoredData()

        try {
            browserManager.stopWebLoading()
        } catch (ignored: Exception) {
        } finally {
            super.finish()
        }
    }

    /**
     * Returns an empty string when the presenter has no title, so callers never see null.
     */
    fun getCurrentTitle(): String {
        val current = browserManager.currentTitle
        return current ?: ""

    }

    /**
     * Returns an empty string when there is no current URL; many callers test isEmpty on this
     * result.
     */
    fun getCurrentUrl(): String {
        val current = browserManager.currentUrl
        return current ?: ""

    }

    /**
     * Returns campaignLauncher; the login sheet's cancel action uses it to open the default
     * browser setting.
     */
    fun getSearchLauncher(): ActivityResultLauncher<Intent> {
        return campaignLauncher
    }

    fun getSettingsLauncher(): ActivityResultLauncher<Intent> {
        return defaultSettingLauncher
    }

    /**
     * Reading this before onCreate has assigned the pattern throws, because the backing field is
     * lateinit.
     */
    val browserSuggestPattern: DefaultBrowserSettingPattern?
        get() = defaultBrowserSuggestPattern

    fun setDialog(dialog: AlertDialog) {
        this.dialog = dialog
    }

    /**
     * Codes 1331, 803, 801 and 601 are handled first, whatever the result. 1331 then returns,
     * because the presenter takes the file chooser result. After that, a non-OK result stops the
     * method, and an OK result fills the search box and is routed by its code.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            1331 -> {
                browserManager.onActivityResult(this, resultCode, intent)
                return
            }

            803 -> {
                // 803 always schedules the mail count, while 801 does so only when login is
                // available; both clear the fr extra afterwards.
                MailCountCoroutineWorker.scheduleMailCount(
                    this
                )
                YBrowserApplication.setFrExtra(null)
            }

            801 -> {
                if (AuthManager.getInstance().isLoginAvailable(this)) {
                    MailCountCoroutineWorker.scheduleMailCount(
                        this
                    )
                    YBrowserApplication.setFrExtra(null)
                }
            }

            601 -> window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent)

            // A cancelled search, code 301, gives back the audio focus taken for voice search.
            if (requestCode == 301) {
                audioControl.abandonAudioFocus()
            }

            return
        }

        // 検索窓をセット
        if (intent != null && intent.hasExtra("EXTRA_SEARCH")) {
            val activeHeaderView = getActiveHeaderView()

            val intentStringExtra = intent.getStringExtra("EXTRA_SEARCH")

            if (intentStringExtra != null) {
                activeHeaderView.setSearchWordText(intentStringExtra)
            }
        }

        if (requestCode == 301) {
            if (intent != null) {
                handleSearchIntent(intent)
            }
            // a typed address comes back as a URL
            handleUrlIntent(intent)
        } else if (requestCode == 102) {
            // Code 102 comes back from a bookmark edit: a backup starts if one is due, then a
            // snackbar offers to edit the returned item, and the star and favicon are refreshed.
            BookmarkAutoBackup(this).startBackupIfNeed()

            if (intent != null) {
                val bookmarkItem = intent.getParcelableExtra<BookmarkItem>("updateData")

                if (bookmarkItem != null) {
                    activitySnackbar.showResourceWithCallback(
                        R.string.snackbar_add_bookmark,
                        R.string.edit_bookmark
                    ) {
                        showBookmarkInfoDialog(
                            bookmarkItem,
                            BookmarkInfoDialogLauncher.DialogType.EDIT
                        )
                    }

                    updateBookmarkState()

                    // A null URL only skips the favicon refresh; the snackbar and star update have
                    // already run.
                    val bookmarkUrl = bookmarkItem.url ?: return

                    updateBookmarkFavicon(bookmarkUrl, bookmarkItem.id)
                }
            }
        } else if (requestCode == REQUEST_CODE_OPEN_BOOKMARKS) {
            handleUrlIntent(intent)
        } else if (requestCode == 103) {
            updateBookmarkState()
        } else if (requestCode == 104) {
            val url = intent?.getStringExtra("url")
            if (url != null) {
                loadUrl(url)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    internal lateinit var coachingTarget: SuggestAddressBarCoachingLayout

    /**
     * Back works through a fixed chain and stops at the first step that applies. The steps are the
     * coaching overlay, the open control menu, the fragment back stack, find-in-page, page
     * history, a return to camera search, and a cached camera result. After those comes tab
     * closing, and finally the exit path.
     */
    override fun onBackPressed() {
        if (coachingTarget.visibility == View.VISIBLE) {
            coachingTarget.visibility = View.GONE
            return
        }
        // When openMenu returns true, the menu is hidden and back stops there.
        if (selveRex?.openMenu() == true) {
            selveRex?.hideMenu()
            return
        }
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else if (isSearchEnabled) {
            hideFindInPageIfShown()
        } else if (browserManager.canGoBack()) {
            browserManager.goBackIfPossible()
        } else if (CameraSearchResultCache.canBackToCameraSearch(browserManager.getCurrentTabId())) {
            CameraSearchActivity.backToCameraSearch(this, browserManager.getCurrentTabId())
        } else if (restoreCameraSearchIfCached(CameraMode.fromIndexOrNull(settingsPreference.lastCameraTabPosition))) {
        } else {
            if (settingsPreference.isCloseTabByBackKeyEnabled) {
                // With more than one tab, the current tab closes, or BaumActivity opens under tab
                // life, and back stops. On the last tab, dialogShowing is set and the exit path
                // continues.
                if (browserManager.getTabCount() > 1) {
                    if (TabLifeManager.isTabLife() && TabLifeManager.isOpenCurrent()) {
                        openBaumIfTabLifeEnabled()
                        finish()
                    } else {
                        browserManager.closeCurrentTab()
                        if (TabLifeManager.isTabLife()) {
                            openBaumIfTabLifeEnabled()
                            finish()
                        }
                    }
                    return
                } else {
                    dialogShowing = true
                }
            }

            // With the new entry screen enabled, back on the last page opens BaumActivity and
            // finishes this activity instead of asking to exit.
            if (settingsPreference.isNewEntryV1DisplayAtLaunch()) {
                BaumActivity.startWithRankType(this, BaumActivity.From.BACK)
                finish()
                return
            }

            dismissSelveRex()
        }
    }

    /**
     * Re-expands the header outside expanded mode, reloads search links and the blank page layout,
     * and hides the coaching overlay in landscape, where showCoachingView never shows it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!browserManager.isExpandedFlag()) {
            EventBus.getDefault().post(HeaderExpandEvent.expand())
        }
        searchLink(browserManager.getCurrentUrl())
        blankPageViewBinder.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            coachingTarget.visibility = View.GONE
        }
    }

    /**
     * 画像コンテキストメニューの項目選択時の処理
     * @param which 結果コード（-1のときのみ処理する）
     * @param data 選択された項目の情報
     */
    override fun onContextMenuImageItemClick(which: Int, data: Bundle) {
        // -1 is DialogInterface.BUTTON_POSITIVE. data is non-null by type, so only the button code
        // decides whether anything happens.
        if (which == -1 && data != null) {
            val menuItemId = data.getInt("ARG_MENU_ITEM_ID")
            val imgUrl = data.getString("ARG_IMG_URL")
            val refererUrl = data.getString("ARG_REFERER_URL")
            val title = data.getString("title")
            var url = data.getString("url")
            val longTapPr = data.getBoolean("long_tap_pr", false)
            // Image-only items carry no link, so the image URL stands in as the link for the open,
            // share and bookmark items.
            if (url == null) {
                url = imgUrl
            }
            when (menuItemId) {
                R.id.yb_menu_context_search_by_camera -> {
                    // Without the terms agreement the popup is shown, and the search resumes from
                    // its dismiss listener only if the agreement was given there.
                    if (!AppPreferences(this).isCameraSearchGranted) {
                        val popup = OblaLiaPopup(this)
                        popup.setOnDismissListener { onCameraTermsPopupDismissed(longTapPr, imgUrl, refererUrl) }
                        popup.show()
                        return
                    }
                    CameraSearchActivity.startWithClearCache(this,
                            if (longTapPr) CameraSearchFrom.LONG_TAP_PR else CameraSearchFrom.LONG_TAP,
                            imgUrl, refererUrl)
                    if (isAddressBarTop) {
                        mainLogger.logSearchByCamera()
                    }
                }
                R.id.ycb_menu_context_download_image, R.id.yb_menu_context_share_image -> {
                    if (PermissionUtils.hasStoragePermission(applicationContext)) {
                        downloadOrCacheImage(menuItemId, data)
                    } else {
                        // Kept so that the permission result can replay the same download or share
                        // with the same data.
                        appState = SelectionState(menuItemId, data)
                        PermissionUtils.requestWriteStoragePermission(this, PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode)
                    }
                }
                R.id.ycb_menu_context_set_wallpaper -> {
                    SimpleDialogCreator.simpleDialog(this, R.string.confirm_title, R.string.msg_set_wallpaper_confirm,
                            onPositiveClick = {
                                MenuSetAsWallpaper(this, imgUrl, getCurrentUrl()).startDownload()
                            }).apply { show() }
                }

                R.id.ycb_menu_context_open -> loadUrl(url)

                R.id.ycb_menu_context_open_background -> browserManager.openTabInBackground(url)

                // URLを相手方アプリに送る
                R.id.ycb_menu_context_share_link -> {
                    url?.let {
                        IntentHelper.shareText(this, it, title ?: "")
                    }
                }

                // ブックマークへ追加する
                R.id.ycb_menu_context_add_bookmark_link -> {
                    if (!url.isNullOrEmpty()) {
                        addBookmarkIfNeeded(title, url, null)
                    }
                }

                R.id.ycb_menu_context_open_new_window -> browserManager.openTabAndSelect(url)

                R.id.ycb_menu_context_copy_link -> {
                    if (!settingsPreference.isTapToSearchEnabled) {
                        showSnackbar(R.string.snackbar_copied_url)
                        browserManager.showSnackbar(url ?: "", R.string.snackbar_copied_url)
                    } else {
                        ClipboardUtils.copy(this, url ?: "")
                    }
                }
                else -> {
                }
            }
        }
    }

    private lateinit var activityResultLauncher2: ActivityResultLauncher<Intent>

    private lateinit var geolocationPrompt: GeolocationPrompt

    private lateinit var rootView: View

    private lateinit var footerArea: View

    private lateinit var lCookieHolder: LoginStateTracker

    internal lateinit var findInPageHelpPopup: PopupWindow

    /**
     * Builds everything in a fixed order: preferences and loggers, then the content view and view
     * lookups, event bus registration, and the presenter, which needs the header, footer and
     * scroll listener. Listeners follow, and last comes tab restoration, whose callback loads the
     * startup page.
     */
    @SuppressLint("CutPasteId", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audioControl = AudioFocusController(this)
        settingsPreference = AppPreferences(this)
        preferenceHelper = AppInfoPreferences(this)
        mainLogger = MainLogger(this)
        ultLogger = SearchInPageLog(this)
        mainLogger.sendViewLog()
        searchController = FrResolver(this)
        bookmarkManager = BookmarkManager.getInstance(applicationContext)
        loginStatusChecker = LoginStatusChecker(this)
        voiceSearchFrSelector = FrResolver(this)
        launchPreference = AppInfoPreferences(this)
        speedDialDBHelper = SpeedDialDBHelper.getInstance(this)
        defaultBrowserSuggestPattern = TemporaryPatternPreferences(this).defaultBrowserSettingPattern
        lCookieHolder = LoginStateTracker(this)
        speedDialDbHelper = SpeedDialDBHelper.getInstance(applicationContext)
        // This must be called before any WebView is created; it lets a WebView draw its whole
        // document rather than only the visible part.
        WebView.enableSlowWholeDocumentDraw()

        binding = ActivityYbrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        swipeLayout = findViewById(R.id.swipe_container)
        activitySnackbar = ScreenshotSnackbar(findViewById(R.id.snackbar_place))
        appBarLayout = findViewById(R.id.app_bar)
        headerView = findViewById(R.id.view_header)
        footerAddressBar = findViewById(R.id.view_footer_address_bar)
        footerView = findViewById(R.id.view_footer)
        rootView = findViewById(R.id.frame_root)
        // Registered early in onCreate; onDestroy unregisters it before anything else.
        EventBusHelper.register(eventSubscriber)
        geolocationPrompt = GeolocationPrompt(this)
        contentFrame = findViewById(R.id.web_view_container)
        webViewArea = findViewById(R.id.web_view_area)
        footerArea = findViewById(R.id.linear_footer_area)
        coachingTarget = findViewById(R.id.coaching_target)
        // Created before the presenter, which receives it, and before applySettings, whose
        // applyWebAreaBehavior resets it.
        footerScrollChangeListener = FooterScrollListener(this, footerArea, webViewArea)
        val mainViewModel = getMainViewModel()
        blankPageViewBinder = BlankPageViewBinder(this, mainViewModel, findViewById(R.id.layout_blank_page), OnCreateListener(this)).also {
            it.onConfigurationChanged(resources.configuration)
        }
        screenshotView = findViewById(R.id.image_screenshot)
        buttonCampaignEntry = findViewById(R.id.layout_campaign_entry_button)
        buttonCampaignEntry.findViewById<View>(R.id.text_campaign_entry_button).setOnClickListener {
            onCampaignButtonClick(it)
        }

        TabLifeManager.restoreFromIntent(intent)

        // Intentのデータから検索ワードを設定する
        intent?.let {
            it.data?.let { data ->
                val searchQuery = UrlUtils.parseSearchQuery(data.toString())
                val headerView = getActiveHeaderView()
                if (searchQuery.query.isNullOrEmpty()) {
                    headerView.setSearchWordText(data.toString())
                } else {
                    headerView.setSearchWordText(searchQuery.query!!)
                }
            }
        }

        readLaunchExtras()

        cameraSearchSuggestView = findViewById(R.id.banner_suggest_view)
        bannerBraraLiaView = findViewById(R.id.banner_access_domain_view)

        browserManager = BrowserPresenter.Builder(this)
                .setContentView(rootView)
                .setTopHeader(headerView)
                .setBottomHeader(footerAddressBar)
                .setFooter(footerView)
                .setScrollChangeListener(footerScrollChangeListener)
                .setBlankPageBinder(blankPageViewBinder)
                .setViewportHelper(geolocationPrompt)
                .setToolbarView(findViewById(R.id.expand_button))
                .setTopProgress(findViewById(R.id.view_header_progress_new))
                .setBottomProgress(findViewById(R.id.view_header_progress_new_footer))
                .setScreenSize(ScreenUtils.getPortraitSize(this))
                .build()

        val popupView = LayoutInflater.from(this).inflate(R.layout.layout_find_in_page_help_popup, null)
        val popUpWidth = resources.getDimensionPixelSize(R.dimen.width_find_in_page_help_popup)
        val popUpHeight = resources.getDimensionPixelSize(R.dimen.height_find_in_page_help_popup)
        // The close button dismisses the popup and clears the help flag, so the popup isn't
        // offered again.
        val popupWindow = PopupWindow().apply {
            popupView.findViewById<ImageView>(R.id.find_in_page_help_close).setOnClickListener { onPopupDismissClicked(this, this@YBrowserBrowserMainActivity, it) }
            contentView = popupView
            width = popUpWidth
            height = popUpHeight
        }
        this.findInPageHelpPopup = popupWindow

        val screenSize = ScreenUtils.getDisplaySize(this)

        //ページ内検索テキスト変更リスナー
        val findInPageTextChangeListener = object : TwoWayCallback {
            // Input was accepted, so the query list and the help popup are closed.
            override fun onAccept() {
                val listContainer = binding.layoutFindInPageList.root
                listContainer.visibility = View.GONE
                findInPageHelpPopup.dismiss()
            }

            // A list height of 0 means layout hasn't run yet, so no popup is placed.
            private fun showHelpAt(activity: YBrowserBrowserMainActivity, screenSize: Point, popUpWidth: Int, popUpHeight: Int) {
                val listHeight = activity.binding.layoutFindInPageList.root.height
                if (listHeight == 0) {
                    return
                }
                activity.lifecycleScope.launch {
                    showFindInPageHelpPopup(activity, screenSize, popUpWidth, listHeight, popUpHeight)
                }
            }

            // Shows the query list unless the page is a search page or the list is empty, and logs
            // the first reveal. While the help flag is set, the help popup is placed after layout.
            override fun onReject() {
                val isSearchPage = UrlUtils.isSearchPageUrl(browserManager.getCurrentUrl())
                if (isSearchPage) {
                    return
                }
                val adapter = binding.layoutFindInPageList.recycler.adapter ?: return
                if (adapter.itemCount == 0) {
                    return
                }
                binding.layoutFindInPageList.root.visibility = View.VISIBLE
                val findInPage: FindInPageView = getActiveFindInPageView()
                if (findInPage.hidden) {
                    SearchInPageLog(this@YBrowserBrowserMainActivity).logKeyWordShow()
                    findInPage.hidden = false
                }
                if (!settingsPreference.isCanShowFindInPageHelp) {
                    return
                }
                ViewUtils.runAfterLayout(binding.layoutFindInPageList.root) {
                    showHelpAt(
                        this@YBrowserBrowserMainActivity,
                        screenSize,
                        popUpWidth,
                        popUpHeight
                    )
                }
            }
        }
        binding.viewFindInPage.setOnFindInPageTextChangeListener(findInPageTextChangeListener)


        //ページ内検索FooterViewCloseListner
        val closeListner = object : SimpleCallback {
            // When the footer find view closes in the bottom layout, footer scroll handling and
            // the address bar come back; the top layout has nothing to restore.
            override fun onDone() {
                val settingsPreference = settingsPreference
                if (settingsPreference.addressBarState.isTop()) {
                    return
                }
                footerScrollChangeListener.updateEnabled()
                val footerAddressBar = footerAddressBar
                footerAddressBar.visibility = View.VISIBLE
            }
        }
        val findInPageFooter: FindInPageView = binding.viewFindInPageFooter
        findInPageFooter.setOnFindInPageCloseListener(closeListner)
        findInPageFooter.setOnFindInPageTextChangeListener(findInPageTextChangeListener)

        cameraSearchButtons = findViewById(R.id.layout_camera_search_buttons)
        cameraSearchButtons.findViewById<View>(R.id.button_camera_search_product).setOnClickListener { onFashionCameraClicked(this, it) }
        cameraSearchButtons.findViewById<View>(R.id.button_camera_search_person).setOnClickListener { onSimilarPersonCameraClicked(this, it) }
        binding.layoutCameraSearchButtons.buttonSimilarImage.setOnClickListener { onSimilarImageCameraClicked(this, it) }
        binding.layoutCameraSearchButtons.similarShootButton.setOnClickListener { onFashionCameraButtonClick() }
        binding.layoutCameraSearchButtons.washingMarkShootButton.setOnClickListener { onWashingMarkCameraButtonClick() }
        binding.layoutCameraSearchButtons.buttonWashingMarkSample.setOnClickListener { onWashingMarkSampleButtonClick() }
        // Clicking the text camera launch starts takeFullScreenshot.
        textCameraSearchLaunch = binding.textCameraSearchLaunch.also { it.setOnClickListener { takeFullScreenshot() } }

        // Runs any searches that were queued before this activity existed.
        SearchQueue.dispatchPendingSearches()

        // Stored data is cleared at startup as well as in finish, following the same settings.
        clearStoredData()


        YBrowserReceiver.sendLoginTimerBroadcast(getApplicationContext())
        BuzzWordQuickToolController.update(getApplicationContext())
        NotificationScheduler.schedule(getApplicationContext())

        val loginDialogListener = object : BaseLoginBottomSheetDialogFragment.Listener {

            override fun onLinkSelected(url: String) {
                loadUrl(url)
            }

            override fun onCancel() {
                DefaultBrowserSettingHelper.launchDefaultSetting(this@YBrowserBrowserMainActivity, getSearchLauncher())
            }

            override fun onAnnouncementClick(url: String) {
                announcement?.isClicked = true
                loadUrl(url)
            }

            // Below Android 13 the app's notification settings open. From 13 on, the runtime
            // permission is requested unless it is permanently denied, and the result arrives in
            // onRequestPermissionsResult under NOTIFICATION_SETTING.
            override fun onDismiss() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    IntentHelper.openAppNotificationSettings(applicationContext)
                    return
                }
                mainLogger.sendLoginNotificationPermitShowLog()
                if (PermissionUtils.isNotificationPermanentlyDenied(this@YBrowserBrowserMainActivity)) {
                    IntentHelper.openAppNotificationSettings(applicationContext)
                } else {
                    PermissionUtils.requestNotificationPermission(this@YBrowserBrowserMainActivity, PermissionUtils.PermitType.NOTIFICATION_SETTING.requestCode)
                }

            }

        }
        loggedInDialog = LoggedInBottomSheetDialogFragment().apply {
            setListener(loginDialogListener)
            setUltLogger(mainLogger)
        }
        loginSuggestDialog = LoginSuggestBottomSheetDialogFragment().apply {
            setListener(loginDialogListener)
            setUltLogger(mainLogger)
        }

        // The header's expanded state follows the saved fullscreen setting before applySettings
        // reads it.
        browserManager.setHeaderExpanded(settingsPreference.isFullscreenModeEnabled())

        applySettings()
        // The registered receivers get the logged-in sheet, the view model and the presenter;
        // onDestroy unregisters them.
        receiverRegister = MainActivityReceiverRegister(
            this, loggedInDialog, getMainViewModel(), browserManager, lCookieHolder,
        )
        receiverRegister.registerReceivers()

        // 表示状態に応じて現在のWebViewの表示を切り替える
        bookmarkFragment = FullscreenVideoHelper(window) { isVisible: Boolean ->
            browserManager.getCurrentWebView()?.let { currentPage ->
                if (isVisible) {
                    currentPage.visibility = View.VISIBLE
                } else {
                    currentPage.visibility = View.INVISIBLE
                }
            }
        }


        handleLaunchPreference()

        StartupChecker.runStartupChecks(this@YBrowserBrowserMainActivity)

        checkForUpdates()

        // Starts tab restoration; savedInstanceState != null tells RecoveryCallback not to reset
        // the tabs.
        handleFullscreenToggle(savedInstanceState != null)
        if (!NetworkUtil.isTablet(this)) {
            CouponPromoNotifier(this).refresh(true)
        }

        showCoaching()

        // Created right before setupFooterVisibilityListener, which returns early while this is
        // still null.
        footerVisibilityController = SoftKeyboardVisibilityListener(findViewById(R.id.frame_root))

        setupFooterVisibilityListener()

        PowerConnectInitializer.initialize(this)

        fetchAnnouncement()

        AppPromoFeedLoader(this).scheduleUpdate()

        // Changes the process-wide default locale, which affects String.format and other
        // locale-dependent calls made afterwards.
        Locale.setDefault(Locale.JAPANESE)

        footerPopupMenu = FooterPopupMenu(
            this,
            !browserManager.isLoadingVisible(),
            settingsPreference.getSiteTextSizePercentFromUrl(browserManager.getCurrentUrl())
        ) { item: SubmenuItem -> dispatchSubmenuItem(item) }
        searchLinkViewModel = ViewModelProvider(this).get(SearchLinkViewModel::class.java)
        // The callback receives the search link visibility and updates the web area behavior and
        // bottom padding. This only happens in the top layout, where the behavior exists.
        SearchLinkViewBinder(this, findViewById<ViewStub>(R.id.browser_search_link_bottom), searchLinkViewModel) { isSearchLinkViewVisible: Boolean ->
            val container = webViewArea
            val params = container.layoutParams
            val layoutParams = if (params is CoordinatorLayout.LayoutParams) params else null
            val behavior = layoutParams?.behavior as WebAreaBehavior?
            if (behavior != null) {
                behavior.setSearchLinkVisible(isSearchLinkViewVisible)
                webViewArea.setPadding(0, webViewArea.paddingTop, 0, behavior.computePadding())
            }
        }.setup()
        setupSwipeRefresh()
        // The optimization tutorial opens from here until it has been displayed once.
        if (!InternalPreferences(this).isOptimizationTutorialDisplayed) {
            TutorialViewPagerActivity.startFromBrowser(this, intent)
        }
        // Page events reach this LiveData observer. On page start in the bottom layout, with
        // neither a fixed header nor fullscreen, the footer is pinned in view and scroll handling
        // pauses. A 1 s delay after the page finishes turns it back on.
        getMainViewModel().loginState.observe(this, Observer { state ->
            state ?: return@Observer
            if (state is BrowserEvent.PageStartedEvent) {
                val preference = settingsPreference
                if (preference.addressBarState.isBottom()) {
                    if (!preference.isFixedHeader()) {
                        if (!preference.isFullscreenModeEnabled()) {
                            footerScrollChangeListener.disable()
                            footerArea.translationY = 0f
                            webViewArea.setPadding(0, 0, 0,
                                resources.getDimensionPixelSize(R.dimen.header_and_footer_height)
                            )
                        }
                    }
                }

                // Page start hides both banners and refreshes the campaign, camera buttons, tab
                // policy and text size for the new URL.
                cameraSearchSuggestView.hide()
                bannerBraraLiaView.slideOut()
                handleCampaignUrl(state.url)
                updateCameraButtons(state.url)
                browserManager.applyNewTabPolicy()
                footerPopupMenu.setSiteTextPercent(settingsPreference
                        .getSiteTextSizePercentFromUrl(state.url))
                forwardRefreshState()
                val cameraSearchPref = CameraSearchPreferences(this@YBrowserBrowserMainActivity)
                if (!cameraSearchPref.isSuggestionClosed(CameraSuggestionType.QR)) {
                    SnackbarUtils.dismissSuggestSnackbar()
                }
            } else if (state is BrowserEvent.PageFinishedEvent) {
                updateBookmarkState()
                openUrl(state.url)
                val preference = settingsPreference
                if (preference.addressBarState.isBottom() &&
                    !preference.isFixedHeader() && !preference.isFullscreenModeEnabled()) {
                    lifecycleScope.launch {
                        updateFooterEnabledAfterDelay()
                    }
                }

                // Also tied to lifecycleScope; updateCameraSuggest runs on the given dispatcher
                // rather than inside the observer call.
                lifecycleScope.launch(Dispatchers.Main) {
                    updateCameraSuggest(state)
                }

                val url = state.url
                // A result page of the image search marks the camera quest for the suggest module.
                val isSearchImageUrl = (url?.startsWith("https://lookup.example/image/search?") ?: false)
                if (isSearchImageUrl) {
                    QuestItem.CAMERA.setShowInSuggestModuleIfNeed(applicationContext)
                }
                val manager = browserManager

                // The domain banner updates only once loading is no longer visible and the WebView
                // reports 100 percent progress.
                if (manager.isLoadingVisible()) {
                    bannerBraraLiaView.resetAndHide()
                } else {
                    val webView = manager.getCurrentWebView()
                    if (webView != null && webView.progress >= 100) {
                        bannerBraraLiaView.updateForUrl(state.url)
                    }
                }
                searchLink(state.url)

                val shortcutPref = SearchShortcutPreferences(this@YBrowserBrowserMainActivity)
                // A pending search shortcut suggestion is shown once: both flags change before the
                // snackbar appears.
                if (shortcutPref.isSnackbarShown) {
                    shortcutPref.setSearchShortcutPlaced()
                    shortcutPref.setSnackbarShown(false)
                    SnackbarUtils.showSnackbarWithAction(this@YBrowserBrowserMainActivity,
                        R.string.text_search_shortcut_suggestion_snackbar,
                        R.id.snackbar_place,
                        R.string.add) {
                            onSearchShortcutClick(this@YBrowserBrowserMainActivity, shortcutPref, it)
                    }
                    mainLogger.sendSearchShortcutSnackbarShowLog()
                }

                val cameraSearchPref = CameraSearchPreferences(this@YBrowserBrowserMainActivity)
                if (cameraSearchPref.isSuggestionClosed(CameraSuggestionType.QR)) {
                    SnackbarUtils.showQrShortcutSuggest(this@YBrowserBrowserMainActivity, findViewById(R.id.snackbar_place))
                }

            } else if (state is BrowserEvent.TabUpdatedEvent) {
                updateBookmarkState()
                searchLink(state.url)
                handleCampaignUrl(state.url)
                updateCameraButtons(state.url)
                browserManager.applyNewTabPolicy()
                footerPopupMenu.setSiteTextPercent(settingsPreference
                        .getSiteTextSizePercentFromUrl(state.url))
                forwardRefreshState()
            }
        })
        getMainViewModel().userIcon.observe(this@YBrowserBrowserMainActivity, Observer { image ->
                onBitmapResult(image)
        })
        // Badge visibility follows the latest mail condition; a null value is skipped.
        getMainViewModel().condition.observe(this@YBrowserBrowserMainActivity, Observer { badge ->
            badge?.let {
                browserManager.setLoginBadgeVisible(it.isBadgeVisible(this@YBrowserBrowserMainActivity))
            }
        })
    }

    private fun onSearchShortcutClick(activity: YBrowserBrowserMainActivity,
                                      shortcutPreference: SearchShortcutPreferences, view: View
    ) {
        SearchShortcut.pin(activity)
        shortcutPreference.setSearchShortcutPlaced()
        activity.mainLogger.sendSearchShortcutSnackbarClickLog()
    }


    /**
     * Set by loadUrl and cleared at the end of onNewIntent, so onNewIntent can tell whether a URL
     * load came in since the previous new intent.
     */
    private var urlLoadRequested = false

    // ===== Lifecycle =====
    override fun onDestroy() {
        EventBusHelper.unregister(eventSubscriber)
        setFlag(false)
        if (dialog?.isShowing == true) dialog?.dismiss()
        if (dialogShowing && shouldShowCoaching()) {
            destroyFlag.set(true)
            browserManager.deleteStateFile().addTo(disposables)
        } else if (!destroyFlag.getAndSet(true) || !isFinishing) {
            browserManager.saveOrDeleteState()
        }
        YBrowserReceiver.cancelAlarm(this)
        receiverRegister.unregisterReceivers()
        ViewUtils.releaseDrawables(window.decorView.findViewById<FrameLayout>(android.R.id.content))
        // Rx subscriptions and the height check job are stopped before super.onDestroy, so their
        // callbacks can't reach torn-down views.
        disposables.dispose()
        job?.cancel()
        footerVisibilityController?.detach()
        searchLinkViewModel?.dispose()
        // Makes the next onResume reapply the address bar layout through consumeAddressBarUpdate.
        settingsPreference.setShouldUpdateAddressBar(true)
        super.onDestroy()
    }

    /**
     * A long press on back opens the exit path directly and consumes the event.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean =
        if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            dismissSelveRex(); true
        } else {
            super.onKeyLongPress(keyCode, event)
        }

    /**
     * Space scrolls down a page and Shift+Space scrolls up; other keys keep their default
     * handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
        if (keyCode == android.view.KeyEvent.KEYCODE_SPACE) {
            if (event.isShiftPressed) browserManager.scrollPageUp() else browserManager.scrollPageDown()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }

    /**
     * Returning false keeps the options menu panel from opening.
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = false

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        TabLifeManager.restoreFromIntent(intent)
        setIntent(intent)
        // The new intent is stored first. Until loadStartupPage marks the presenter ready, that
        // method will handle it, so nothing more happens here.
        if (!browserManager.isReady()) return

        readLaunchExtras()
        refreshViewModel()
        StartupChecker.runStartupChecks(this)
        ShortcutIntentHandler.handleLaunchIntent(this, intent, campaignLauncher)
        readUrlFromIntent(intent)
        // urlLoadRequested is set by loadUrl(), so the mail count is not refreshed when a URL load came
        // in since the last new intent, nor on first launch.
        if (AuthManager.getInstance().isLoginAvailable(this) && !urlLoadRequested && !isFirstLaunch) {
            MailCountUpdater.scheduleWorker(this)
            getMainViewModel().loadCondition()
        }
        urlLoadRequested = false
        resetIntent()
    }

    /**
     * Undoes what onResume started: handler delivery, WebView notifications and the screenshot
     * observer. It also closes custom dialogs and an open control menu.
     */
    override fun onPause() {
        super.onPause()
        handler.pause()
        resumed = false
        WebViewHelper.disableWebViewNotifications() // see also onResume()
        BaseCustomDialogFragment.dismissFragment(supportFragmentManager)
        if (selveRex?.openMenu() == true) selveRex?.hideMenu()
        screenshotShare?.stopObserving()
    }

    /**
     * Runs the startup task and logs every ExperimentId on each resume.
     */
    override fun onPostResume() {
        super.onPostResume()
        StartupTask(this).run()
        val abTestLogger = AbTestLogger(this)
        for (id in ExperimentId.values()) {
            abTestLogger.logExperiment(id.text)
        }
    }

    /**
     * Checked in order: the notification permission first, then web page codes 1001 to 1003
     * through the subscriber, then the storage codes for image download and screenshot.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionUtils.PermitType.NOTIFICATION_SETTING.requestCode) {
            val result = PermissionUtils.allGranted(grantResults)
            mainLogger.sendLoginNotificationPermitLog(result)
            if (result) {
                QuickToolSearchNotifier.applyNotificationState(this, AppPreferences(this).isSearchNotificationEnabled())
                Toast.makeText(this, R.string.permission_notification_granted, Toast.LENGTH_SHORT).show()
            }
            return
        }
        if (eventSubscriber.onRequestPermissionsResult(requestCode, grantResults)) return

        if (PermissionUtils.allGranted(grantResults)) {
            when (requestCode) {
                PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode ->
                    appState?.let { downloadOrCacheImage(it.selectedId, it.data) }
                PermissionUtils.PermitType.SUBMENU_SCREENSHOT.requestCode -> {
                    val webView = browserManager.currentWebView
                    if (webView != null) {
                        val fragment = FullScreenshotDialog(webView, activitySnackbar, cameraImageLauncher)
                        fragment.show(supportFragmentManager, null)
                    }
                }
            }
        } else if (requestCode == PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode ||
            requestCode == PermissionUtils.PermitType.SUBMENU_SCREENSHOT.requestCode) {
            val permissionPreference = PermissionPreferences(this)
            val permanentlyDenied = permissionPreference.shouldNotAskStoragePermission
            if (!permanentlyDenied && PermissionUtils.isWriteStoragePermanentlyDenied(this)) {
                // Remember the denial; the settings dialog is shown from the next time on
                permissionPreference.setShouldNotAskStoragePermission()
            }
            // Only a denial recorded on an earlier request leads to the settings dialog; a first
            // permanent denial just shows the snackbar.
            if (permanentlyDenied) {
                SimpleDialogCreator.simpleDialog(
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
        // Set before super.onResume, so isRunning already reports true during the rest of resume.
        setFlag(true)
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
            .context(this)
            .sendScreenView()
        ExperimentIdSubscriber.subscribe(this) { list -> onAbTestLoaded(list) }

        // Lets DialogDisplayChain decide which one-off dialog, if any, to show on this resume.
        DialogDisplayChain(this, intent, campaignLauncher)
            .showIfAllowed(WidgetPlacementDialog.Callback2.createCallbackA(this))
        receiverRegister.wifiToggling = false
        loginStatusChecker.checkLoginStatus()
        loginStatusChecker.refreshIfNeeded()
        // A login sheet deferred through isFirstLaunch is shown once, now that the activity is
        // resumed.
        if (isFirstLaunch) {
            isFirstLaunch = false
            dispatchPendingResume()
        }
        selveRex?.refreshMenu(false)
        // Reapplies the bar layout only when the update flag was set, which onDestroy does for the
        // next instance.
        if (settingsPreference.consumeAddressBarUpdate()) applySettings()
        applyDesktopMode(settingsPreference.isFullscreenModeEnabled())
        // Resets the guards used by handleTabListEvent and by the state save, starting a new
        // cycle.
        finishing.set(false)
        destroyFlag.set(false)
        resumed = true
        handler.resume()
        showScreenshotShare()
        showPreferenceDialogIfNeeded()
        browserManager.refreshNavState()
        lifecycleScope.launch {
            cameraSearchSuggestView.updateForUrl(getCurrentUrl(), browserManager.currentWebView, lifecycleScope)
        }
        // While loading is visible the domain banner resets and hides; otherwise it updates for
        // the current URL.
        if (browserManager.isLoadingVisible()) {
            bannerBraraLiaView.resetAndHide()
        } else {
            bannerBraraLiaView.updateForUrl(getCurrentUrl())
        }
        swipeLayout.isEnabled = settingsPreference.isPullDownRefreshEnabled
        openUrl(browserManager.currentUrl)
        QuestSuggestNotifier.showNotificationIfEnabled(this)
        footerPopupMenu.setSiteTextPercent(settingsPreference.getSiteTextSizePercentFromUrl(getCurrentUrl()))
    }

    /**
     * Tabs resume with visibility here and pause in onStop, which also cancels the mail count
     * work.
     */
    override fun onStart() {
        super.onStart()
        MailCountUpdater.getOneTimeWorkInfo(this)
        browserManager.resumeTabs()
    }

    override fun onStop() {
        super.onStop()
        MailCountUpdater.cancelWork(this)
        browserManager.pauseTabs()
    }

    /**
     * Coaching requested by the launch extra waits for window focus and a layout pass of the
     * footer bar before the overlay is placed against it.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isPendingClose) {
            ViewUtils.runAfterLayout(footerAddressBar) { onCoachingTimerFinished() }
        }
    }

    // ===== Public API =====
    fun loadUrl(url: String?) {
        // A null URL is ignored and leaves urlLoadRequested unchanged.
        if (url == null) return
        // Marks that a URL load came in, which stops onNewIntent from refreshing the mail count.
        urlLoadRequested = true
        browserManager.loadUrl(url)
    }

    private val restoreFlag = AtomicBoolean()

    /**
     * SnackbarDisplay entry point for plain text messages.
     */
    override fun show(message: String) {
        this.activitySnackbar.showText(message)
    }

    internal lateinit var speedDialDBHelper: SpeedDialDBHelper

    private var restored = false

    private var recreating = false

    private lateinit var searchInPageLog: SearchInPageLog

    private lateinit var contentView: View

    private var initialized = false

    private lateinit var appInfoPreferences: AppInfoPreferences

    private var isShowing = false

    private var isStarted = false

    private var browserPresenter: BrowserPresenter? = null

    private var coverView: View? = null

    private var isInitialized = false

    private val firstLayoutDone = AtomicBoolean()

    private val firstResumeDone = AtomicBoolean()


    /**
     * Called only for PageFinishedEvent; any other event would make the cast throw.
     */
    private suspend fun updateCameraSuggest(callback: BrowserEvent) {
        val pageFinishedEvent = callback as BrowserEvent.PageFinishedEvent
        val eventUrl = pageFinishedEvent.url
        val currentWebView = browserManager.currentWebView
        cameraSearchSuggestView.updateForUrl(eventUrl, currentWebView, lifecycleScope)
    }

    private fun deleteBookmarkAsync(url: String?, onComplete: Function1<Boolean, Unit>) {
        // lifecycleScope is cancelled when the activity is destroyed, so onComplete may never
        // run if deletion outlasts the activity.
        lifecycleScope.launch {
            deleteBookmark(url, onComplete)
        }
    }

    /**
     * Deletion runs on IO and onComplete runs afterwards on the calling dispatcher; any exception
     * reports false and is logged.
     */
    private suspend fun deleteBookmark(url: String?, onComplete: Function1<Boolean, Unit>) {
        try {
            val result: Boolean = withContext(Dispatchers.IO) {
                BookmarkDeleter(this@YBrowserBrowserMainActivity).deleteByUrl(url)
            }
            onComplete.invoke(result)
        } catch (e: Exception) {
            onComplete.invoke(false)
            ErrorLogger.d(e)
        }
    }

    /**
     * Waits 1 s after the page finishes before turning footer scroll handling back on; it is
     * cancelled together with lifecycleScope.
     */
    private suspend fun updateFooterEnabledAfterDelay() {
        delay(1000)
        footerScrollChangeListener.updateEnabled()
    }

    // Handles browser events such as tab, search and bookmark commands.
    internal inner class MyEventSubscriber {

        /**
         * Pending geolocation request, kept while location permission is asked for and cleared by
         * the 1003 result.
         */
        private var geolocationPermissionRequest: HeaderExpandDispatcher? = null

        /**
         * Pending download request, waiting for the 1001 result.
         */
        private var browserEventSource: DownloadPermissionRequest? = null

        /**
         * Pending web page media request, waiting for the 1002 result.
         */
        private var permissionRequest: PermissionRequest? = null

        fun getActivity(): FragmentActivity {
            return this@YBrowserBrowserMainActivity
        }

        fun hasPermission(permission: String): Boolean {
            // 0 is PackageManager.PERMISSION_GRANTED.
            return ContextCompat.checkSelfPermission(getActivity(), permission) == 0
        }

        /**
         * Returns true when the code belongs to this subscriber, so the activity stops handling
         * the result.
         */
        fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
            return when (requestCode) {
                // download
                1001 -> {
                    handleDownloadPermission(grantResults)
                    true
                }
                // camera / microphone for a web page
                1002 -> {
                    handleMediaPermission(grantResults)
                    true
                }
                // geolocation
                1003 -> {
                    handleGeolocationPermission(grantResults)
                    true
                }
                else -> false
            }
        }

        /**
         * -1 is PERMISSION_DENIED, so one denied entry gives false; an empty array counts as all
         * granted.
         */
        fun allGranted(grantResults: IntArray): Boolean {
            val deniedPermissions = ArrayList<Int>()
            for (item in grantResults) {
                if (item == -1) {
                    deniedPermissions.add(item)
                    break
                }
            }
            return deniedPermissions.isEmpty()
        }

        /**
         * The pending request is cleared before the callback runs, so a repeated result finds
         * nothing and returns.
         */
        private fun handleDownloadPermission(grantResults: IntArray) {
            val eventSource = this.browserEventSource ?: return
            this.browserEventSource = null
            val callback = eventSource.callback
            if (this.allGranted(grantResults)) {
                callback.onPermissionGranted()
            } else {
                callback.onPermissionDenied(this@YBrowserBrowserMainActivity.browserManager)
            }
        }

        /**
         * A system grant alone isn't enough: the user also confirms in the in-app dialog before
         * the page gets access.
         */
        private fun handleMediaPermission(grantResults: IntArray) {
            val request = this.permissionRequest ?: return
            this.permissionRequest = null
            if (!this.allGranted(grantResults)) {
                request.deny()
            } else {
                showPermissionDialog(request)
            }
        }

        /**
         * A result with no pending request is ignored. respond gets true as its second argument
         * here, and false on the already-granted path in onGeolocationPermissionEvent.
         */
        private fun handleGeolocationPermission(grantResults: IntArray) {
            if (this.geolocationPermissionRequest == null) {
                return
            }
            this.geolocationPermissionRequest = null
            val manager = this@YBrowserBrowserMainActivity.geolocationPrompt
            manager.respond(PermissionUtils.allGranted(grantResults), true)
        }

        /**
         * Lists each requested resource on its own line under a bullet, using a localized name for
         * the known ones. Cancelling the dialog denies the request, just like the deny button.
         */
        private fun showPermissionDialog(request: PermissionRequest) {
            val messages: StringBuilder = StringBuilder()
            val resources = request.resources
            val arrayItem = resources.iterator()
            while (arrayItem.hasNext()) {
                val item = arrayItem.next()
                messages.append("\n・")
                val resId: Int? = when (item) {
                    "android.webkit.resource.VIDEO_CAPTURE" -> R.string.media_permission_video_capture
                    "android.webkit.resource.AUDIO_CAPTURE" -> R.string.media_permission_audio_capture
                    "android.webkit.resource.PROTECTED_MEDIA_ID" -> R.string.media_permission_protected_media_id
                    "android.webkit.resource.MIDI_SYSEX" -> R.string.media_permission_midi_device
                    else -> null
                }
                // unknown resources are listed by their raw identifier
                messages.append(resId?.let { this@YBrowserBrowserMainActivity.getString(it) } ?: item)
            }
            val title = this@YBrowserBrowserMainActivity.getString(R.string.media_permission_dialog_title)
            val message = this@YBrowserBrowserMainActivity.getString(R.string.media_permission_dialog_message) + messages
            val allowRes = R.string.dialog_button_allow
            val denyRes = R.string.dialog_button_deny
            val dialog = SimpleDialogCreator.messageDialog(getActivity(), title, message, allowRes, denyRes,
                GrantPermissionAction(this, request), DenyPermissionAction(this, request))
            dialog.setOnCancelListener { di: DialogInterface ->
                this.onPermissionDialogCancel(this, request, di)
            }
            dialog.show()
        }

        private fun onPermissionDialogCancel(subscriber: MyEventSubscriber, request: PermissionRequest, dialog: DialogInterface) {
            subscriber.denyPermission(request)
        }

        /**
         * Exceptions from deny and grant are logged rather than thrown.
         */
        internal fun denyPermission(request: PermissionRequest) {
            try {
                request.deny()
            } catch (e: Exception) {
                ErrorLogger.d(e)
            }
        }

        internal fun grantPermission(request: PermissionRequest) {
            try {
                request.grant(request.resources)
            } catch (e: Exception) {
                ErrorLogger.d(e)
            }
        }

        /**
         * Web video capture needs CAMERA and audio capture needs RECORD_AUDIO, and only the ones
         * not held are requested with code 1002. Returns false when nothing needs asking, so the
         * caller shows the dialog directly. Example: video and audio with the camera already held
         * asks only for RECORD_AUDIO.
         */
        private fun requestRuntimePermissions(resources: Array<String>): Boolean {
            val permissions = ArrayList<String>()
            val arrayItem = resources.iterator()
            while (arrayItem.hasNext()) {
                val item = arrayItem.next()
                if ("android.webkit.resource.VIDEO_CAPTURE" == item) {
                    if (!this.hasPermission("android.permission.CAMERA")) {
                        permissions.add("android.permission.CAMERA")
                    }
                } else if ("android.webkit.resource.AUDIO_CAPTURE" == item && !this.hasPermission("android.permission.RECORD_AUDIO")) {
                    permissions.add("android.permission.RECORD_AUDIO")
                }
            }
            return if (permissions.isEmpty()) {
                false
            } else {
                ActivityCompat.requestPermissions(getActivity(), permissions.toTypedArray(), 1002)
                true
            }
        }

        /**
         * Empty URLs and disallowed schemes get an error snackbar; everything else goes through
         * addBookmarkIfNeeded.
         */
        @Subscribe
        fun onAddBookmarkEvent(event: AddBookmarkEvent) {
            val url = event.url
            if (url.isNullOrEmpty() || !UrlUtils.isAllowedScheme(url)) {
                this@YBrowserBrowserMainActivity.showSnackbar(R.string.snackbar_cannot_add_bookmark)
            } else {
                this@YBrowserBrowserMainActivity.addBookmarkIfNeeded(event.title, url, event.bitmap)
            }
        }

        /**
         * Settled states leave the item tappable, with an icon for the next toggle; the two
         * transitional states disable it. A view that isn't an ImageView is left alone.
         */
        private fun updateWifiItem(menuItem: QuickMenuItem) {
            if (menuItem.view !is ImageView) {
                return
            }
            val wifiState = this@YBrowserBrowserMainActivity.getWifiManager().wifiState
            val view = menuItem.view
            // 0: disabling, 1: disabled, 2: enabling, 3: enabled
            when (wifiState) {
                WifiManager.WIFI_STATE_DISABLING -> {
                    menuItem.titleRes = R.string.pie_item_wifi_disabling
                    view.setImageResource(R.drawable.ic_wifi_off)
                    view.isEnabled = false
                }
                WifiManager.WIFI_STATE_DISABLED -> {
                    menuItem.titleRes = R.string.pie_item_wifi_to_on
                    view.setImageDrawable(ContextCompat.getDrawable(this@YBrowserBrowserMainActivity, R.drawable.ic_wifi_off_to_on))
                    view.isEnabled = true
                }
                WifiManager.WIFI_STATE_ENABLING -> {
                    menuItem.titleRes = R.string.pie_item_wifi_enabling
                    view.setImageResource(R.drawable.ic_wifi_on)
                    view.isEnabled = false
                }
                WifiManager.WIFI_STATE_ENABLED -> {
                    menuItem.titleRes = R.string.pie_item_wifi_to_off
                    view.setImageDrawable(ContextCompat.getDrawable(this@YBrowserBrowserMainActivity, R.drawable.ic_wifi_on_to_off))
                    view.isEnabled = true
                }
                else -> { }
            }
        }

        /**
         * Runs before the control's menu shows: each item's enabled state and title are updated,
         * then the control is placed below the find view. Its centre is logged as a fraction of
         * the content height; example: y 600 in a 1200 px frame logs 0.5.
         */
        private fun onEvent(event: SelveRexEvent) {
            // True when the current URL is non-empty; it enables add-bookmark, share and page
            // search.
            val hasCurrentTitle: Boolean = !TextUtils.isEmpty(this@YBrowserBrowserMainActivity.getCurrentUrl())
            val arrayItem = event.items.iterator()
            while (arrayItem.hasNext()) {
                val item = arrayItem.next()
                val menuId = item.menuSet
                val view = item.view
                if (view != null) {
                    when (menuId) {
                        MenuSet.FORWARD -> view.isEnabled = this@YBrowserBrowserMainActivity.browserManager.canGoForward()
                        MenuSet.NEW_WINDOW_LIST -> {
                            val presenter = this@YBrowserBrowserMainActivity.browserManager
                            // no more tabs can be opened at 128
                            view.isEnabled = presenter.tabCount < 128
                        }
                        MenuSet.ADD_BOOKMARK, MenuSet.SHARE, MenuSet.SEARCH_PAGE -> view.isEnabled = hasCurrentTitle
                        MenuSet.START_PAGE -> item.titleRes = R.string.pie_item_home_page
                        MenuSet.BACK -> {
                            val presenter = this@YBrowserBrowserMainActivity.browserManager
                            val canGoBack: Boolean
                            // Back also stays enabled when the tab can return to a camera search.
                            if (presenter.canGoBack()) {
                                canGoBack = true
                            } else {
                                canGoBack = CameraSearchResultCache.canBackToCameraSearch(this@YBrowserBrowserMainActivity.browserManager.currentTabId)
                            }
                            view.isEnabled = canGoBack
                        }
                        MenuSet.WIFI_ON_OFF -> this.updateWifiItem(item)
                        else -> {
                        }
                    }
                }
            }
            val selveRex = this@YBrowserBrowserMainActivity.selveRex
            if (selveRex != null) {
                val activity = this@YBrowserBrowserMainActivity
                val findInPageView = activity.findViewById<View>(R.id.view_find_in_page)
                selveRex.setTopMargin(findInPageView?.height ?: 0)
                val position = selveRex.centerPosition
                val verticalRatio = position.y.toDouble() / activity.contentFrame.height
                SelveRexPositionLog(activity).sendPositionLog(position.x, position.y, verticalRatio)
            }
        }

        /**
         * Runs DELAY_SAVE_STATE_MILLIS after the app stopped with no started activity. It saves
         * only if still no activity is started and no save happened since the last resume.
         */
        private fun resumeBrowserManager(activity: YBrowserBrowserMainActivity) {
            val context = activity.application as YBrowserApplication
            if (context.startedActivityCount == 0 && !activity.destroyFlag.getAndSet(true)) {
                val manager = activity.browserManager
                manager.saveOrDeleteState()
            }
        }

        private fun updateMainLogger(activity: YBrowserBrowserMainActivity) {
            activity.refreshMainLogger()
        }

        private fun updateAlpha(view: View, valueAnimator: ValueAnimator) {
            view.alpha = valueAnimator.animatedValue as Float
        }

        /**
         * Touching the mask reapplies the JavaScript setting to the current WebView and hides the
         * mask on ACTION_DOWN; returning false lets the touch go on to other handlers.
         */
        private fun onCameraButtonTouchEvent(activity: YBrowserBrowserMainActivity, v: View, ev: MotionEvent): Boolean {
            val browserManager = activity.browserManager
            val webView = browserManager.currentWebView
            webView?.settings?.javaScriptEnabled = activity.settingsPreference.isJavascriptEnabled()
            // ACTION_DOWN
            if (ev.action == MotionEvent.ACTION_DOWN) {
                activity.lifecycleScope.launch {
                    v.visibility = View.GONE
                }
            }
            return false
        }

        /**
         * Logs the footer button and its tap actions, then opens the bookmark screen on tab index
         * 2 for a result on REQUEST_CODE_OPEN_BOOKMARKS.
         */
        private fun onFooterButtonTap(button: FooterButton) {
            val logger = FooterButtonLog(getActivity(), button, TapAction.actionsFor(button, false))
            logger.sendViewLog()
            logger.logHistoryClick()
            val intent = YBrowserBookmarkActivity.Builder(this@YBrowserBrowserMainActivity).setTab(2).getIntent()
            this@YBrowserBrowserMainActivity.startActivityForResult(intent, REQUEST_CODE_OPEN_BOOKMARKS)
        }

        /**
         * A null behavior is skipped, as in the bottom layout, where no WebAreaBehavior is
         * attached.
         */
        private fun applyBehavior(behavior: WebAreaBehavior?, view: WebView?) {
            if (behavior != null) {
                behavior.setWebView(view)
            }
        }

        private fun refreshSelveRex() {
            val menu: SelveRex? = this@YBrowserBrowserMainActivity.selveRex
            if (menu != null) {
                val frame: FrameLayout = this@YBrowserBrowserMainActivity.contentFrame
                menu.reattachTo(frame)
            }
        }

        @Subscribe
        fun onContextMenuEvent(event: ContextMenuEvent) {
            handleContextMenu(event)
        }

        /**
         * EXPAND and COLLAPSE animate the web area's top padding to the banner height or to 0 over
         * 300 ms; CLICK opens the bottom sheet.
         */
        @Subscribe
        fun onBannerBraraLiaEvent(event: BannerBraraLiaEvent) {
            when (event.action) {
                BannerBraraLiaEvent.Action.EXPAND -> bannerBraraLiaView.animatePaddingTo(webViewArea, resources.getDimensionPixelSize(R.dimen.banner_access_domain_height), 300)
                BannerBraraLiaEvent.Action.COLLAPSE -> bannerBraraLiaView.animatePaddingTo(webViewArea, 0, 300)
                BannerBraraLiaEvent.Action.CLICK -> BraraLiaBottomSheet.show(supportFragmentManager)
                else -> {}
            }
        }

        /**
         * CLICK with a blank URL opens the announcement dialog; otherwise the camera search dialog
         * opens for that link.
         */
        @Subscribe
        fun onBannerSuggestEvent(event: CameraSearchSuggestViewEvent) {
            when (event.action) {
                CameraSearchSuggestViewEvent.Action.EXPAND -> cameraSearchSuggestView.animatePaddingTo(webViewArea, resources.getDimensionPixelSize(R.dimen.banner_suggest_height), 300)
                CameraSearchSuggestViewEvent.Action.COLLAPSE -> cameraSearchSuggestView.animatePaddingTo(webViewArea, 0, 300)
                CameraSearchSuggestViewEvent.Action.CLICK -> {
                    val link = event.url
                    if (link.isBlank()) {
                        AnnouncementDialogFragment().show(supportFragmentManager, null)
                    } else {
                        ContextMenuImageDialog.createCameraSearchDialog(this@YBrowserBrowserMainActivity, link, null).show(supportFragmentManager, null)
                    }
                }

                else -> {}
            }
        }

        /**
         * The navigation state is refreshed before the bookmark screen opens.
         */
        @SuppressLint("CheckResult")
        @Subscribe
        fun onBookmarkEvent(event: BookmarkEvent) {
            when (event.command) {
                BookmarkEvent.Command.LAUNCH -> {
                    forwardRefreshState()
                    openBookmarks(null)
                    if(event.from== BookmarkEvent.From.FOOTER) mainLogger.sendFooterBookmarkClickLog()
                }
                BookmarkEvent.Command.LAUNCH_FOLDER -> {
                    forwardRefreshState()
                    openBookmarks(null, event.folderId)
                }
                BookmarkEvent.Command.ADD_BOOKMARK -> {
                    if (event.from == BookmarkEvent.From.HEADER) {
                        mainLogger.sendHeaderStarClickLog()
                    }
                    onStarClick()
                }
                else -> {}
            }
        }

        /**
         * Hides the prompt, or shows it only when both the origin and the callback are present.
         */
        @Subscribe
        fun onGeolocationPromptEvent(event: GeoPermissionPrompt?) {
            if (event == null) return
            if (event.isHide) {
                geolocationPrompt.hide()
            } else {
                val origin = event.origin
                val callback = event.callback
                if (origin != null && callback != null) {
                    geolocationPrompt.show(origin, callback)
                }
            }
        }

        @Subscribe
        fun onCustomViewEvent(event: CustomViewEvent) {
            when (event.command) {
                CustomViewEvent.Command.SHOW -> bookmarkFragment.enterFullscreen(event.view, event.callback)
                CustomViewEvent.Command.HIDE -> bookmarkFragment.exitFullscreen()
                else -> {}
            }
        }

        /**
         * Other footer buttons that have a long-tap category look up the bookmark state first, so
         * the popup shows the right items.
         */
        @Subscribe
        fun onFooterEvent(event: FooterButtonEvent) {
            when (event.from) {
                FooterButton.BAUM -> {
                    mainLogger.sendFooterBaumClickLog()
                    BaumActivity.launcher.start(this@YBrowserBrowserMainActivity, BaumActivity.From.FOOTER)
                }

                FooterButton.BACK, FooterButton.FORWARD -> onFooterButtonTap(event.from)

                else -> {
                    FooterLongTapPopupMenuCategory.fromFooterButton(applicationContext, event.from)?.let {
                        bookmarkManager.existsBookmarkAsync(getCurrentUrl(), FooterEventPopupLambda(this, it, this@YBrowserBrowserMainActivity))
                            .addTo(disposables)
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onClearStoredDataEvent(event: ClearStoredDataEvent) {
            browserManager.onClearStoredData(event)
        }

        /**
         * Records a non-fatal exception naming the source before starting camera search.
         */
        @Subscribe
        fun onCameraEvent(from: CameraSearchFrom) {
            CrashReporter.recordException(this@YBrowserBrowserMainActivity, Exception("onCameraEvent : ${from.name}"))
            CameraSearchActivity.startActivity(this@YBrowserBrowserMainActivity, from)
        }

        @Subscribe
        fun onConsoleMessageEvent(event: WebConsoleEvent?) {
        }

        @Subscribe
        fun onExitEvent(event: ExitEvent) {
            dismissSelveRex()
        }

        @Subscribe
        fun onDownloadStartEvent(event: DownloadStartEvent?) {
            if (event == null) return
            DownloadStarter.startDownload(
                this@YBrowserBrowserMainActivity,
                event.tabId,
                event.url, event.userAgent, event.contentDisposition,
                event.mimeType, event.contentLength
            )
        }

        /**
         * Kinds 100 and 101 ask for the event's permissions with code 1001. A null permissions
         * array returns before asking, while browserEventSource stays set.
         */
        @Subscribe
        fun onFilePermissionEvent(event: DownloadPermissionRequest?) {
            if (event == null) return
            browserEventSource = event
            when (event.kind) {
                100, 101 -> ActivityCompat.requestPermissions(
                    getActivity(),
                    event.permissions ?: return, 1001
                )

                else -> {}
            }
        }

        /**
         * If fine location is already held, the prompt is answered at once; otherwise fine and
         * coarse location are requested with code 1003.
         */
        @Subscribe
        fun onGeolocationPermissionEvent(event: HeaderExpandDispatcher?) {
            if (event == null) return
            if (hasPermission(ACCESS_FINE_LOCATION)) {
                geolocationPrompt.respond(true, false)
            } else {
                geolocationPermissionRequest = event
                ActivityCompat.requestPermissions(getActivity(), arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), 1003)
            }
        }

        /**
         * CANCEL detaches the WebView from the behavior. CLOSE collapses the bar; EXPAND brings it
         * back, except that the bottom bar stays down while the keyboard is up. DEPEND_ON_BAR
         * settles the app bar at whichever end is nearer. The cast assumes the web area sits in a
         * CoordinatorLayout.
         */
        @Subscribe
        fun onHeaderExpandEvent(event: HeaderExpandEvent) {
            val params = webViewArea.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as WebAreaBehavior?
            val currentWebView = browserManager.currentWebView
            when (event.command) {
                HeaderExpandEvent.Command.CANCEL -> applyBehavior(behavior, null)
                HeaderExpandEvent.Command.CLOSE -> {
                    when (settingsPreference.addressBarState) {
                        CustomizeSettingFragment.AddressBarState.TOP -> {
                            appBarLayout.setExpanded(false, true)
                            setSwipeOffset(0)
                            behavior?.setSearchLinkVisible(false)
                            if (event.webViewScroll) {
                                applyBehavior(behavior, currentWebView)
                            }
                            webViewArea.setPadding(
                                0,
                                webViewArea.paddingTop,
                                0,
                                behavior?.computePadding() ?: 0
                            )
                        }
                        CustomizeSettingFragment.AddressBarState.BOTTOM -> {
                            footerScrollChangeListener.disable()
                            webViewArea.setPadding(0, 0, 0, 0)
                            // The footer slides down by its own height, off screen, and the
                            // padding drops to 0, so the page fills the space.
                            findViewById<View>(R.id.linear_footer_area).translationY =
                                resources.getDimensionPixelSize(R.dimen.header_and_footer_height)
                                    .toFloat()
                        }
                        else -> {}
                    }
                }
                HeaderExpandEvent.Command.EXPAND -> {
                    footerScrollChangeListener.disableAutoShow()
                    when (settingsPreference.addressBarState) {
                        CustomizeSettingFragment.AddressBarState.TOP -> {
                            appBarLayout.setExpanded(true, true)
                            // Inside the TOP branch the test is always true, so the offset is
                            // headerView.bottom.
                            val offset =
                                if (settingsPreference.addressBarState.isTop()) headerView.bottom else 0
                            setSwipeOffset(offset)
                            if (event.webViewScroll) {
                                applyBehavior(behavior, currentWebView)
                            }
                        }
                        CustomizeSettingFragment.AddressBarState.BOTTOM -> {
                            // ソフトキーボードが表示された場合はアドレスバー表示は行わない
                            if (footerVisibilityController?.isKeyboardVisible() == true) return
                            findViewById<View>(R.id.linear_footer_area).translationY = 0f
                            footerScrollChangeListener.updateEnabled()
                        }
                        else -> {}
                    }
                }
                HeaderExpandEvent.Command.DEPEND_ON_BAR -> {
                    // Expands when more than half of the header is showing. Example: a 168 px
                    // header with the bar bottom at 100 expands.
                    appBarLayout.setExpanded(
                        appBarLayout.bottom > resources.getDimensionPixelSize(R.dimen.header_height) / 2,
                        true
                    )
                    if (event.webViewScroll) {
                        applyBehavior(behavior, currentWebView)
                    }
                }
            }
        }

        /**
         * Events for tabs that no longer exist are dropped. A null URL stops the favicon save,
         * while the other cases pass the URL as it is.
         */
        @Subscribe
        fun onHistoryEvent(event: HistoryEvent) {
            val history = BrowsingHistoryManager.getInstance(getActivity())
            val tab = browserManager.findTab(event.tabId) ?: return
            val url = tab.url
            when (event.from) {
                HistoryEvent.From.RECEIVED_ICON -> {
                    if (url == null) return
                    val icon = event.favicon ?: return
                    // Favicons are scaled to icon size before they are saved.
                    history.saveFavicon(url, IconDownloader.scaleToIconSize(icon))
                }
                HistoryEvent.From.RECEIVED_TITLE -> {
                    history.recordVisit(
                        this@YBrowserBrowserMainActivity,
                        url,
                        event.title,
                        event.isIncreaseVisits
                    )
                }
                HistoryEvent.From.RECEIVED_TOUCH_ICON -> {
                    IconDownloader.resetBookmarkTag(browserManager.currentWebView)
                }
                HistoryEvent.From.UPDATE_VISITED_HISTORY -> {
                    history.updateHistoryUrl(
                        this@YBrowserBrowserMainActivity,
                        url,
                        event.isIncreaseVisits
                    )
                }
            }
        }

        @Subscribe
        fun onHomeEvent(event: HomeEvent) {
            when (event.action) {
                HomeEvent.Action.SETTING -> {
                    val intent = HomeSettingFragment.createIntent(
                        getActivity(),
                        getCurrentUrl(),
                        getCurrentTitle()
                    )
                    startActivity(intent)
                }
                HomeEvent.Action.BLANK_PAGE -> {
                    loadUrl(HomepageSettingContents.BLANK_PAGE.getUrl(getActivity()))
                }
                HomeEvent.Action.SIMPLE_TOP -> {
                    loadUrl(HomepageSettingContents.SIMPLE_TOP.getUrl(getActivity()))
                }
                HomeEvent.Action.Y_TOP -> {
                    loadUrl(HomepageSettingContents.Y_TOP.getUrl(getActivity()))
                }
            }
        }

        /**
         * Voice sources start the voice search without bounds; all other sources start a text
         * search.
         */
        @Subscribe
        fun onLaunchSearchEvent(event: SearchCallSource) {
            when (event.from) {
                CallFrom.WIDGET_PORTAL_SEARCH_VOICE_WINDOW,
                CallFrom.WIDGET_SEARCH_VOICE_WINDOW,
                CallFrom.EXTERNAL_VOICE,
                CallFrom.TAB_LIST_VOICE,
                CallFrom.SHORTCUT_VOICE -> startSearchWithBounds(event.from)
                else -> startSearch(event.from)
            }
        }

        @Subscribe
        fun onLifeCycleEvent(event: LifeCycleEvent) {
            when (event.situation) {
                // Only this situation is handled. The state is saved later, after
                // DELAY_SAVE_STATE_MILLIS on the handler, not inside this callback.
                LifeCycleEvent.Situation.STOPPED_WHILE_NO_STARTED_ACTIVITY -> handler.postDelayed(
                    { resumeBrowserManager(this@YBrowserBrowserMainActivity) },
                    DELAY_SAVE_STATE_MILLIS
                )
                else -> {}
            }
        }

        @Subscribe
        fun onLoadEvent(event: WebViewUri) {
            IconDownloader.resetBookmarkTag(event.webView)
        }

        /**
         * LOGIN shows a login sheet; from the header, the logged-in sheet is reset first. OPEN
         * starts the login flow.
         */
        @Subscribe
        fun onLoginEvent(event: LoginEvent) {
            when (event.command) {
                LoginEvent.Command.LOGIN -> {
                    if (event.from == LoginEvent.From.HEADER) {
                        mainLogger.sendHeaderAccountIconClickLog()
                        loggedInDialog.resetState()
                    }
                    dispatchPendingResume()
                }
                LoginEvent.Command.OPEN -> AuthManager.getInstance().startLogin(this@YBrowserBrowserMainActivity)
            }
        }

        @Subscribe
        fun onLoginStateEvent(event: LoginStateEvent) {
            lCookieHolder.syncLoginState()
        }

        /**
         * Opens mail and refreshes the count, the badge condition and the login badge.
         */
        @Subscribe
        fun onMailEvent(event: SharedHolder) {
            loadUrl("https://mail.example/")
            MailCountUpdater.refreshAll(this@YBrowserBrowserMainActivity)
            getMainViewModel().loadCondition()
            browserManager.refreshLoginBadge()
        }

        @Subscribe
        fun onMediaPermissionEvent(event: PermissionRequestEvent?) {
            // Cancelled events are ignored. If runtime permissions have to be asked first, the
            // request waits for code 1002; otherwise the in-app dialog shows at once.
            if (event != null && !event.isCancel) {
                if (requestRuntimePermissions(event.request.resources)) {
                    permissionRequest = event.request
                } else {
                    showPermissionDialog(event.request)
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onNewMail(event: MailCountHolder) {
            showMailCount(event.result)
        }

        @Subscribe
        fun onSelveRexEvent(event: SelveRexEvent) {
            when (event.command) {
                // If selveRex is null, ATTACH does nothing.
                SelveRexEvent.Command.ATTACH -> selveRex?.attachTo(contentFrame)
                SelveRexEvent.Command.CUSTOMIZE -> {
                    val intent = SelveRexSettingActivity.createIntent(getActivity())
                    startActivity(intent)
                }
                SelveRexEvent.Command.SHOW -> onEvent(event)
            }
        }

        @Subscribe
        fun onReadLaterEvent(event: ReadLaterEvent) {
            when (event.command) {
                ReadLaterEvent.Command.ADD -> {
                    browserManager.saveForReadLater(getActivity(), activitySnackbar)
                }
                ReadLaterEvent.Command.LAUNCH -> selectDefaultTab()
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onReloadSettingsEvent(event: ReloadSettingsEvent) {
            browserManager.applyNewTabPolicy()
        }

        // 他アプリから共有されたURLをブックマークに追加
        @Subscribe
        fun onSharedTextEvent(event: SharedTextEvent) {
            addBookmarkIfNeeded(event.title, event.url, event.favicon)
        }

        // 共有イベント
        @Subscribe
        fun onShareEvent(shareEvent: ShareEvent) {
            val title = browserManager.currentTitle
            val url = getCurrentUrl()

            if (url.isEmpty()) {
                return
            }

            when (shareEvent.to) {
                ShareEvent.To.TWITTER, ShareEvent.To.FACEBOOK, ShareEvent.To.LINE -> {
                    val target = shareEvent.to.packageName
                    if (!PackageCheck.isInstalled(this@YBrowserBrowserMainActivity, target)) {
                        IntentHelper.openMarketPage(this@YBrowserBrowserMainActivity, target)
                    } else {
                        IntentHelper.startActivitySafely(
                            context = this@YBrowserBrowserMainActivity,
                            intent = ShareIntentFactory.createPackageIntent(url, title, target)
                        )
                    }
                }
                ShareEvent.To.OTHER -> {
                    IntentHelper.startActivitySafely(
                        this@YBrowserBrowserMainActivity,
                        ShareIntentFactory.createShareIntent(this@YBrowserBrowserMainActivity, url, title)
                    )
                }
                else -> { /* NOP */ }
            }
        }

        // 検索ダイアログ・画面の起動
        @Subscribe
        fun onSearchEvent(searchEvent: SearchEvent) {
            when (searchEvent.from) {
                // Header View
                SearchEvent.From.QUICK_CONTROL -> {
                    startSelveRexSearch()
                }
                SearchEvent.From.OMNIBOX_PLACEHOLDER -> {
                    // Away from the home page the title bar search opens; on the home page the
                    // placeholder hint becomes the query.
                    if (!UrlUtils.isYahooHomePage(getCurrentUrl())) {
                        startTitleBarSearch()
                        return
                    }
                    // 検索結果画面を開く
                    startSearch(CallFrom.TITLE_BAR_PLACE_HOLDER, headerView.currentHint ?: "")
                }
                SearchEvent.From.OMNIBOX -> {
                    mainLogger.sendSearchBoxTapLog()
                    startTitleBarSearch()
                }
                SearchEvent.From.VOICE_DIALOG -> {
                    startSearchWithBounds(CallFrom.OTHER, searchEvent.triggerRect)
                }
                // カメラ画面へ
                SearchEvent.From.OMNIBOX_SEARCH_CAMERA -> {
                    mainLogger.sendHeaderCameraClickLog()
                    CameraSearchActivity.startActivity(this@YBrowserBrowserMainActivity, CameraSearchFrom.OMNI_BOX)
                }
                SearchEvent.From.OMNIBOX_VOICE_BUTTON -> {
                    mainLogger.sendHeaderVoiceClickLog()
                    startSearchWithBounds(CallFrom.OTHER, searchEvent.triggerRect)
                }
                else -> { /* NOP */ }
            }
        }

        // タブイベント
        @Subscribe
        fun onTabEvent(tabEvent: TabEvent) {
            when (tabEvent.command) {
                // タブ選択
                TabEvent.Command.SELECT -> {
                    // A cached screenshot of the target tab is shown before the tab is selected.
                    TabScreenshotCache.getScreenshot(getActivity(), tabEvent.id, null)
                        ?.let { bitmap ->
                            screenshotView.setBitmap(bitmap, true)
                        }
                    browserManager.selectTabById(tabEvent.id)
                }
                // タブ移動
                TabEvent.Command.MOVE -> {
                    (tabEvent.toIndex ?: return).let { toIndex ->
                        browserManager.setTabScrollPosition(tabEvent.id, toIndex)
                    }
                }
                // タブを閉じる
                TabEvent.Command.CLOSE -> {
                    browserManager.closeTab(tabEvent.id)
                    // 描画し直し
                    browserManager.refreshNavStateOnTabs()
                }
                TabEvent.Command.CLOSE_CURRENT -> {
                    browserManager.closeCurrentTab()
                    // 描画し直し
                    browserManager.refreshNavStateOnTabs()
                }
                else -> { /* NOP */ }
            }
        }

        @Subscribe
        fun onShortcutEvent(shortcutEvent: ShortcutEvent) {
            addSearchBookmark()
        }

        @Subscribe
        fun onSpeedDialAddEvent(speedDialAddEvent: SpeedDialAddEvent) {
            // When the speed dial is over its limit, the icon is not loaded and the flow goes to
            // restoreTabs instead. Otherwise the icon for the current URL is loaded and
            // handed to the callback.
            if (SpeedDialDBHelper.getInstance(this@YBrowserBrowserMainActivity).isOverLimit()) {
                restoreTabs()
            } else {
                TouchIconLoader.loadIcon(
                    this@YBrowserBrowserMainActivity,
                    getCurrentUrl(),
                    SpeedDialAddBitmapListener(this@YBrowserBrowserMainActivity)
                )
            }
        }

        // フッターサブメニューイベント
        @Subscribe
        fun onSubmenuEvent(event: SubmenuEvent) {
            // Refreshes the navigation state, hides the snackbar and applies the footer menu
            // state; about:blank pages pass true.
            forwardRefreshState()

            activitySnackbar.hide()
            mainLogger.sendFooterSubmenuClickLog()

            footerPopupMenu.applyState(
                browserManager.footerMenuState,
                UrlUtils.isAboutBlank(getCurrentUrl())
            )
        }

        // セキュリティ関連ダイアログ
        @Subscribe
        fun onSecurityCheckPopupEvent(event: SecurityCheckPopupEvent) {
            val url = getCurrentUrl()
            SecurityCheckBottomSheet.show(this@YBrowserBrowserMainActivity, url, event, browserManager.isLoadingVisible)
            mainLogger.sendSecurityBalloonShowLog(event == SecurityCheckPopupEvent.SECURE)
        }

        // EventBusで受け取った例外をスレッドの例外ハンドラに渡す
        @Subscribe
        fun onSubscriberExceptionEvent(event: SubscriberExceptionEvent) {
            // Thread.getUncaughtExceptionHandler falls back to the thread group when no handler is
            // set, so the subscriber's exception is reported as uncaught.
            Thread.currentThread().apply { uncaughtExceptionHandler.uncaughtException(this, event.throwable) }
        }

        // スクリーンショットを使ったタブ画面表示処理のコントロール
        @Subscribe
        fun onScreenShotTabEvent(event: ScreenShotTabEvent) {
            when (event.command) {
                // タブ表示
                ScreenShotTabEvent.Command.SHOW -> {
                    screenshotView.visibility = View.VISIBLE
                    screenshotView.postDelayed({ hideScreenshot() }, 3000)
                }
                // タブ非表示
                ScreenShotTabEvent.Command.HIDE -> {
                    refreshMainLogger()
                }
                else -> {
                    // NOP
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Subscribe
        fun onSuggestSearchByCameraEvent(visibilityState: VisibilityState) {
            val maskView = findViewById<View>(R.id.frame_help_suggest_search_by_camera)
            // Shows or hides the mask; when shown, it fades in over 300 ms and the header expands.
            maskView.run {
                visibility = if (visibilityState.isShown) View.VISIBLE else View.GONE
                if (visibilityState.isShown) {
                    // 初期は透明にしておく
                    setAlpha(0f)
                    ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 300 // milliseconds
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener { animator -> maskView.alpha = animator.animatedValue as Float }
                        start()
                    }

                    browserManager.setHeaderExpanded(true)
                    mainLogger.sendSuggestSearchByCameraShowLog()
                }

                // 背景部分をタップしたときの処理
                setOnTouchListener { v, event -> onCameraButtonTouchEvent(this@YBrowserBrowserMainActivity, v, event) }
            }
        }

        @Subscribe
        fun onTabListEvent(event: TabListEvent) {
            when (event.command) {
                TabListEvent.Command.ADD_NEW_TAB -> {
                    // The new tab loads the configured new-tab page, selected when addToNextTab is
                    // set.
                    if (event.isAddNewTab) {
                        headerView.setSearchWordText("")
                        val url = settingsPreference.getNewTabPageSetting().getUrl(this@YBrowserBrowserMainActivity)
                        if (event.addToNextTab) {
                            browserManager.openTabAndSelect(url)
                        } else browserManager.openTab(url)
                    }
                }
                TabListEvent.Command.LAUNCH_TAB_LIST -> {
                    hideFindInPageIfShown()
                    mainLogger.sendFooterWindowsClickLog()
                    handleTabListEvent(event.from)
                }
                TabListEvent.Command.REMOVE_ALL_TAB -> browserManager.restoreTabs()
                TabListEvent.Command.REMOVE_ALL_CONFIRM -> {
                    val dialog = createAlertDialog(R.string.tab_delete_all_title, R.string.tab_delete_all_msg,
                        RestoreTabsAction(this@YBrowserBrowserMainActivity))
                    dialog.show()
                }
                TabListEvent.Command.ADD_NEW_TAB_WITH_URL -> {
                    if (event.isIntentWithoutUrl()) {
                        showSnackbar(R.string.snackbar_cannot_add_bookmark)
                    } else {
                        // External URLs coming from RTTS and empty URLs are ignored. When the tab
                        // isn't added next, the opened tab's id goes to handleActivityResult along
                        // with this activity's intent.
                        val isRttsAddingUrl = event.from === TabListEvent.From.RTTS
                        val isLinkOfOutExternalExternalUrl = browserManager.isExternalUrl(event.url)
                        if (isRttsAddingUrl && isLinkOfOutExternalExternalUrl || TextUtils.isEmpty(event.url)) return
                        if (event.addToNextTab) {
                            browserManager.openTabAndSelect(event.url)
                        } else {
                            val selected = browserManager.openTabWithUrl(event.url, event.from === TabListEvent.From.INTENT)
                            handleActivityResult(selected, intent)
                        }
                    }
                }
                TabListEvent.Command.ADD_BACKGROUND_TAB_WITH_URL -> {
                    val isLinkOfOutExternalExternalUrl = browserManager.isExternalUrl(event.url)
                    if (!isLinkOfOutExternalExternalUrl && !TextUtils.isEmpty(event.url)) browserManager.addTab(event.url)
                }
                TabListEvent.Command.SHOW_LAST_TAB -> {
                    // The header shows the search query if the URL is a search, and the URL
                    // otherwise.
                    event.url?.let {
                        val data = UrlUtils.parseSearchQuery(it)
                        var url: String? = it
                        if (!TextUtils.isEmpty(data.getQuery())) url = data.getQuery()!!
                        headerView.setSearchWordText(url ?: "")
                    }
                    browserManager.selectLastTab()
                }
                // With no URL only a snackbar appears. With a URL the limit dialog offers the tab
                // list, and an addNewTab event is posted right away.
                TabListEvent.Command.CANNOT_ADD_MORE -> if (TextUtils.isEmpty(event.url)) showSnackbar(R.string.error_can_not_open_more_tabs) else {
                    val dialog = SimpleDialogCreator.simpleDialog(this@YBrowserBrowserMainActivity,
                            R.string.error_reached_max_number_tabs,
                            R.string.message_organize_existing_tabs,
                            R.string.open_tab,
                            R.string.button_close, { handleTabListEvent(event.from) })
                    dialog.show()
                    EventBus.getDefault().post(TabListEvent.addNewTab(TabListEvent.From.INTENT))
                }
                else -> {
                }
            }
        }

        @Subscribe
        fun onTabsStateEvent(event: TabsStateHolder) {
            // Attaches the tab content for the posted state to the web content frame.
            browserManager.showTabContent(event.appTabsState, contentFrame)
        }

        @Subscribe
        fun onWebViewEvent(event: WebViewEvent) {
            when (event.command) {
                WebViewEvent.Command.BACK -> {
                    if (event.from === WebViewEvent.From.FOOTER) {
                        mainLogger.sendFooterPrevClickLog()
                    }
                    if (browserManager.canGoBack()) {
                        browserManager.goBackIfPossible()
                    } else if (CameraSearchResultCache.canBackToCameraSearch(browserManager.currentTabId)) {
                        CameraSearchActivity.Companion.backToCameraSearch(this@YBrowserBrowserMainActivity, browserManager.currentTabId)
                    }
                }
                WebViewEvent.Command.FORWARD -> {
                    browserManager.goForwardIfPossible()
                    if (event.from === WebViewEvent.From.FOOTER) {
                        mainLogger.sendFooterNextClickLog()
                    }
                }
                WebViewEvent.Command.HOME -> {
                    hideFindInPageIfShown()
                    loadUrl(event.url)
                    if (event.from === WebViewEvent.From.FOOTER) {
                        mainLogger.sendFooterHomeClickLog()
                        ReviewDialogFragment().showIfNeeded(this@YBrowserBrowserMainActivity, ReviewDialogDisplayCondition.From.HOME)
                    }
                }
                WebViewEvent.Command.LOAD_URL -> {
                    // When not resumed, the activity is brought to the front first so the load can
                    // be seen.
                    relaunchActivity()
                    headerView.setSearchWordText(event.url.toString())
                    loadUrl(event.url)
                }
                WebViewEvent.Command.RELOAD -> {
                    if (event.from === WebViewEvent.From.HEADER) {
                        mainLogger.sendHeaderReloadClickLog()
                    }
                    browserManager.resumeCurrentTab()
                }
                WebViewEvent.Command.STOP_LOADING -> browserManager.stopWebLoading()
                WebViewEvent.Command.SCROLL_TOP -> browserManager.scrollPageUpAnimated()
                WebViewEvent.Command.SCROLL_BOTTOM -> browserManager.scrollPageDownAnimated()
                WebViewEvent.Command.PAGE_INFO -> browserManager.showPageInfo(event.url)
                WebViewEvent.Command.FIND_IN_PAGE -> refreshFindInPage()
                else -> {
                }
            }
        }

        @Subscribe
        fun onWiFiEvent(event: WifiEvent) {
            // Before Android 10 the app toggles Wi-Fi itself and sets wifiToggling, which onResume
            // resets; from Android 10 on, the Wi-Fi settings screen opens instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val manager = getWifiManager()
                when (manager.wifiState) {
                    WifiManager.WIFI_STATE_ENABLED -> {
                        receiverRegister.wifiToggling = true
                        manager.isWifiEnabled = false
                    }
                    WifiManager.WIFI_STATE_DISABLED -> {
                        receiverRegister.wifiToggling = true
                        manager.isWifiEnabled = true
                    }
                    WifiManager.WIFI_STATE_DISABLING, WifiManager.WIFI_STATE_ENABLING, WifiManager.WIFI_STATE_UNKNOWN -> {
                    }
                }
            } else startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        @Subscribe
        fun onYTopEvent(e: YTopEvent) {
            val top = SearchUrlProvider.getSearchUrl("top_ybr_and_qc", this@YBrowserBrowserMainActivity)
            loadUrl(top)
        }

        @Subscribe
        fun startFileChooserByIntentEvent(event: FileChooserParams) {
            // The listener is set first, so the 1331 result reaches it through onActivityResult.
            // The default openable intent is the fallback, and a snackbar shows if neither can be
            // started.
            browserManager.setActivityResultListener(event.listener)
            try {
                this@YBrowserBrowserMainActivity.startActivityForResult(event.openFileChooserIntent, 1331)
            } catch (e1: ActivityNotFoundException) {
                try {
                    this@YBrowserBrowserMainActivity.startActivityForResult(event.defaultOpenableIntent, 1331)
                } catch (e2: ActivityNotFoundException) {
                    showSnackbar(R.string.error_selection_file)
                }
            }
        }

        /**
         * Only when not resumed, starts this activity with CLEAR_TOP so the existing instance
         * comes to the front.
         */
        fun relaunchActivity() {
            if (!resumed) {
                val intent = Intent(this@YBrowserBrowserMainActivity, this@YBrowserBrowserMainActivity.javaClass)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }

    } // MyEventSubscriber

    /**
     * Connects the blank page to this activity: link taps load URLs, showing the page binds its
     * content, and hiding it checks the WebView's height.
     */
    private class OnCreateListener(
            private val activity: YBrowserBrowserMainActivity
        ) : BlankPageViewBinder.BlankPageListener {

            override fun openUrl(url: String) {
                activity.loadUrl(url)
            }

            override fun onBlankPageShown() {
                activity.blankPageViewBinder.bindContent()
            }

            /**
             * Acts only when the blank page hides for a URL and a current WebView exists.
             */
            override fun onBlankPageHidden(url: String?) {
                if (url != null) {
                    val webView: WebView = activity.browserManager.currentWebView ?: return
                    // Recreate the activity when the WebView has no height yet or measuring it times out.
                    // Started at once, so the wait sees the layout pass that hiding the blank page brings
                    activity.job = CoroutineScope(Dispatchers.Main.immediate).launch {
                        try {
                            withTimeout(200L) {
                                val height = measureWebViewHeight(webView)
                                if (height == 0) {
                                    BrowserMainActivityViewModel.setPendingAccountName(url)
                                    activity.recreate()
                                }
                            }
                        } catch (e: TimeoutCancellationException) {
                            BrowserMainActivityViewModel.setPendingAccountName(url)
                            activity.recreate()
                            activity.job?.cancel()
                        }
                    }
                }
            }

            /**
             * Suspends until the WebView's next layout and resumes with its height; withTimeout
             * cancels the wait.
             */
            private suspend fun measureWebViewHeight(webView: WebView): Int {
                return suspendCancellableCoroutine { cont ->
                    ViewUtils.runAfterLayout(webView, WebViewHeightRunnable(cont, webView))
                }
            }

            private class WebViewHeightRunnable(
                private val continuation: CancellableContinuation<Int>,
                private val webView: WebView
            ) : Runnable {
                /**
                 * runCatching absorbs the exception a second resume would raise on an already
                 * resumed continuation.
                 */
                override fun run() {
                    runCatching {
                        continuation.resume(webView.height)
                    }
                }
            }
        }

    /**
     * Opens the download list screen when invoked.
     */
    private class DownloadOrCacheSuccessAction(private val activity: YBrowserBrowserMainActivity) : Function0<Unit> {
            override fun invoke() {
                val intent = YBrowserDownloadActivity.intentFactory.createIntent(activity)
                activity.startActivity(intent)
            }
        }

    /**
     * A missing state file, seen as a FileNotFoundException cause, goes straight to the startup
     * page; other failures go through the failure snackbar, which also loads it. On success the
     * tabs are reset when restoration is off and this isn't a recreation.
     */
    private class RecoveryCallback(
            private val skipRestore: Boolean,
            private val activity: YBrowserBrowserMainActivity
        ) : TabStateRecovery.RecoveryListener {

            override fun onFailure(e: RecoveryTabStateException) {
                if (e.cause is FileNotFoundException) {
                    activity.forwardPrepareTabsState()
                } else {
                    activity.forwardReportRestoreFailure()
                }
            }

            override fun onSuccess(bundle: Bundle?) {
                if (!skipRestore && !activity.settingsPreference.isTabRestorationEnabled()) {
                    activity.browserManager.restoreTabs()
                }
                activity.forwardPrepareTabsState()
            }
        }
}
