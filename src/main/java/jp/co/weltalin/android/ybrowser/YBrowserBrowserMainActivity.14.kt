package jp.co.weltalin.android.ybrowser

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.PermissionRequest
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.event.BannerBraraLiaEvent
import jp.co.weltalin.android.ybrowser.browser.event.BookmarkEvent
import jp.co.weltalin.android.ybrowser.browser.event.CameraSearchSuggestViewEvent
import jp.co.weltalin.android.ybrowser.browser.event.ClearStoredDataEvent
import jp.co.weltalin.android.ybrowser.browser.event.CustomViewEvent
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageDialog
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.download.DownloadStarter
import jp.co.weltalin.android.ybrowser.footer.FooterButton
import jp.co.weltalin.android.ybrowser.login.LoginStatusChecker
import jp.co.weltalin.android.ybrowser.notification.announcement.AnnouncementDialogFragment
import jp.co.weltalin.android.ybrowser.popup.FooterLongTapPopupMenuCategory
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.UltMenuLogger
import jp.co.weltalin.android.ybrowser.util.CrashReporter
import jp.co.weltalin.android.ybrowser.util.FooterScrollListener
import braralia.BraraLiaBottomSheet
import app.binding.ActivityYbrowserBinding
import app.browser.DownloadPermissionRequest
import events.DownloadStartEvent
import events.ExitEvent
import app.browser.FooterButtonEvent
import app.browser.GeoPermissionPrompt
import app.browser.HeaderExpandDispatcher
import app.browser.ContextMenuEvent
import app.browser.WebConsoleEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener, SnackbarDisplay {

    private var binding: ActivityYbrowserBinding? = null
    private var contentFrame: FrameLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private lateinit var mainLogger: UltMenuLogger
    private var appUtil: FooterScrollListener? = null
    private var settingsPreference: AppPreferences? = null
    private var loginManager2: LoginStatusChecker? = null
    private lateinit var browserManager: BrowserPresenter
    private var eventLogger: LoginStateTracker? = null
    private var bottomView: View? = null
    private var selveRex: SelveRex? = null

    private var isFirstLaunch: Boolean = false
    private var dialogShowing = false
    private var resumed: Boolean = false
    private val finishing = AtomicBoolean()
    private val destroyFlag = AtomicBoolean()

    /**
     * Inner class, so its handlers can reach the activity's views, logger and fragment manager.
     */
    private inner class MyEventSubscriber {

        private var geolocationPermissionRequest: HeaderExpandDispatcher? = null
        private var browserEventSource: DownloadPermissionRequest? = null
        private var permissionRequest: PermissionRequest? = null

        @Subscribe
        fun onContextMenuEvent(event: ContextMenuEvent) {
            forwardMessageEvent(event)
        }

        @Subscribe
        fun onBannerBraraLiaEvent(event: BannerBraraLiaEvent) {
            when (event.action) {
                // Expand and collapse use the same duration. Collapse always returns the padding
                // to zero.
                BannerBraraLiaEvent.Action.EXPAND -> bannerBraraLiaView.animatePaddingTo(webViewArea, resources.getDimensionPixelSize(R.dimen.banner_access_domain_height), 300)
                BannerBraraLiaEvent.Action.COLLAPSE -> bannerBraraLiaView.animatePaddingTo(webViewArea, 0, 300)
                BannerBraraLiaEvent.Action.CLICK -> BraraLiaBottomSheet.show(supportFragmentManager)
                else -> {}
            }
        }

        @Subscribe
        fun onBannerSuggestEvent(event: CameraSearchSuggestViewEvent) {
            when (event.action) {
                CameraSearchSuggestViewEvent.Action.EXPAND -> cameraSearchSuggestView.animatePaddingTo(webViewArea, resources.getDimensionPixelSize(R.dimen.banner_suggest_height), 300)
                CameraSearchSuggestViewEvent.Action.COLLAPSE -> cameraSearchSuggestView.animatePaddingTo(webViewArea, 0, 300)
                CameraSearchSuggestViewEvent.Action.CLICK -> {
                    val link = event.url
                    // A blank url, whether empty or whitespace-only, opens the announcement dialog
                    // instead of the image menu.
                    if (link.isBlank()) {
                        AnnouncementDialogFragment().show(supportFragmentManager, null)
                    } else {
                        ContextMenuImageDialog.newInstance(this@YBrowserBrowserMainActivity, link, null).show(supportFragmentManager, null)
                    }
                }

                else -> {}
            }
        }

        @SuppressLint("CheckResult")
        @Subscribe
        fun onBookmarkEvent(event: BookmarkEvent) {
            when (event.command) {
                BookmarkEvent.Command.LAUNCH -> {
                    // The refresh is forwarded before the bookmark screen is opened.
                    forwardRefreshState()
                    onSelectBookmark(null)
                    // The click log is sent only when the launch came from the footer.
                    if(event.from== BookmarkEvent.From.FOOTER) mainLogger.sendFooterBookmarkClickLog()
                }
                BookmarkEvent.Command.LAUNCH_FOLDER -> {
                    forwardRefreshState()
                    onSelectBookmark(null, event.folderId)
                }
                BookmarkEvent.Command.ADD_BOOKMARK -> {
                    // Only the header click is logged, but settings-changed is forwarded for every
                    // source.
                    if (event.from == BookmarkEvent.From.HEADER) {
                        mainLogger.sendHeaderStarClickLog()
                    }
                    forwardSettingsChanged()
                }
                else -> {}
            }
        }

        @Subscribe
        fun onGeolocationPromptEvent(event: GeoPermissionPrompt?) {
            if (event == null) return
            if (event.isHide) {
                geolocationPrompt.hide()
            } else {
                val origin = event.origin
                val callback = event.callback
                // A show event missing either its origin or its callback is dropped, so no prompt
                // appears.
                if (origin != null && callback != null) {
                    geolocationPrompt.show(origin, callback)
                }
            }
        }

        @Subscribe
        fun onCustomViewEvent(event: CustomViewEvent) {
            when (event.command) {
                CustomViewEvent.Command.SHOW -> videoScreenToggle.enterFullscreen(event.view, event.callback)
                CustomViewEvent.Command.HIDE -> videoScreenToggle.exitFullscreen()
                else -> {}
            }
        }

        @Subscribe
        fun onFooterEvent(event: FooterButtonEvent) {
            when (event.button) {
                FooterButton.BAUM -> {
                    mainLogger.sendFooterBaumClickLog()
                    BaumActivity.launcher.start(this@YBrowserBrowserMainActivity, BaumActivity.From.FOOTER)
                }

                FooterButton.BACK, FooterButton.FORWARD -> onFooterButtonTap(event.button)

                else -> {
                    // Buttons with no popup category are ignored. The lookup result is added to
                    // disposables, so it is disposed together with them.
                    FooterLongTapPopupMenuCategory.fromFooterButton(applicationContext, event.button)?.let {
                        bookmarkManager.existsBookmarkAsync2(getCurrentTitle2(), FooterBookmarkCallback(this, it, this@YBrowserBrowserMainActivity))
                            .addTo(disposables)
                    }
                }
            }
        }

        // This is the only handler pinned to the main thread. The others use EventBus's default
        // mode and run on whichever thread posted the event.
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onClearStoredDataEvent(event: ClearStoredDataEvent) {
            browserManager.onClearStoredData(event)
        }

        @Subscribe
        fun onCameraEvent(from: CameraSearchFrom) {
            // A non-fatal exception naming the source is recorded before each launch.
            CrashReporter.recordException(this@YBrowserBrowserMainActivity, Exception("onCameraEvent : ${from.name}"))
            CameraSearchActivity.startActivity(this@YBrowserBrowserMainActivity, from)
        }


        @Subscribe
        fun onConsoleMessageEvent(event: WebConsoleEvent?) {
        }

        @Subscribe
        fun onExitEvent(event: ExitEvent) {
            forwardDismissSelveRex()
        }

        @Subscribe
        fun onDownloadStartEvent(event: DownloadStartEvent?) {
            if (event == null) return
            DownloadStarter.startDownload(
                this@YBrowserBrowserMainActivity,
                event.contentLength,
                event.url, event.userAgent, event.contentDisposition,
                event.mimeType, event.lastModified
            )
        }

        @Subscribe
        fun onFilePermissionEvent(event: DownloadPermissionRequest?) {
            if (event == null) return
            // The event is stored before the kind and permissions checks, so it replaces any
            // earlier request even when no permission dialog is shown.
            browserEventSource = event
            when (event.kind) {
                // Only kinds 100 and 101 trigger a request. A null permissions array returns from
                // the handler without asking. The result comes back to the activity's permission
                // callback under request code 1001.
                100, 101 -> ActivityCompat.requestPermissions(
                    activity,
                    event.permissions ?: return, 1001
                )

                else -> {}
            }
        }

        @Subscribe
        fun onGeolocationPermissionEvent(event: HeaderExpandDispatcher?) {
            if (event == null) return
            // Only the fine permission is checked. If it is granted, the prompt is answered at
            // once and the event is not stored. Otherwise both fine and coarse are requested under
            // code 1003, and the event is kept until the result arrives.
            if (hasPermission(ACCESS_FINE_LOCATION)) {
                geolocationPrompt.respond(true, false)
            } else {
                geolocationPermissionRequest = event
                ActivityCompat.requestPermissions(activity, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), 1003)
            }
        }
    }

    companion object {

        /**
         * This lives in the companion, so it is shared by every instance of the activity and
         * changes only through setFlag.
         */
        private var active = false

        private fun isSupported(context: Context): Boolean {
            return false
        }

        fun createIntent(context: Context, action: String?): Intent {
            return Intent(context, YBrowserBrowserMainActivity::class.java).apply {
                // A null action leaves the intent's action unset.
                action?.let { setAction(it) }
                // NEW_TASK lets callers start this activity from a non-Activity context. setFlags
                // replaces any flags already on the intent.
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        fun isActive(): Boolean {
            return active
        }

        fun setFlag(flag: Boolean) {
            active = flag
        }
    }

}
