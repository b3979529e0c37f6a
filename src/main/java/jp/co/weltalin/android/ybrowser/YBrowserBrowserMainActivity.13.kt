package jp.co.weltalin.android.ybrowser

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityYbrowserBinding
import com.google.android.material.appbar.AppBarLayout
import events.AddBookmarkEvent
import app.browser.DownloadPermissionRequest
import events.GeolocationPermissionRequest
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.behavior.WebAreaBehavior
import jp.co.weltalin.android.ybrowser.browser.BlankPageViewBinder
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.FooterView
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.browser.event.SelveRexEvent
import jp.co.weltalin.android.ybrowser.browser.security.BannerBraraLiaView
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.footer.FooterButton
import jp.co.weltalin.android.ybrowser.login.LoginStatusChecker
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuItem2
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuSet
import jp.co.weltalin.android.ybrowser.ActivitySnackbar
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultCache
import jp.co.weltalin.android.ybrowser.ult.FooterButtonLog
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.SelveRexPositionLog
import jp.co.weltalin.android.ybrowser.ult.UltMenuLogger
import jp.co.weltalin.android.ybrowser.ult.YBrowserBrowserUltLogger
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils2
import kotlinx.coroutines.launch

class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener, SnackbarDisplay {

    private lateinit var geolocationPrompt: GeolocationPrompt
    private lateinit var browserManager: BrowserPresenter
    private var webViewArea: View? = null
    private var bottomView: View? = null
    private lateinit var webViewContainer: FrameLayout
    private lateinit var activitySnackbar: ActivitySnackbar
    private var isFirstLaunch = false
    private var footerView: FooterView? = null
    private var resumed: Boolean = false
    private var ultLogger: YBrowserBrowserUltLogger? = null
    private var browserMoverHelper: BrowserMoverHelper? = null
    private var campaignEntryButton: View? = null
    private var cameraSearchButtons: View? = null
    private var dialogShowing = false
    private var mainLogger: UltMenuLogger? = null
    private var blankPageViewBinder: BlankPageViewBinder? = null
    private var bannerBraraLiaView: BannerBraraLiaView? = null

    private var binding: ActivityYbrowserBinding? = null
    private var announcement: Announcement? = null
    private var settingsPreference: AppPreferences? = null
    private var preferenceHelper: AppInfoPreferences? = null
    private var eventLogger: LoginStateTracker? = null
    private var appBarLayout: AppBarLayout? = null
    private var bookmarkManager: BookmarkManager? = null
    private var loginStatusChecker: LoginStatusChecker? = null
    private val destroyFlag = AtomicBoolean()
    private val restoreFlag = AtomicBoolean()

    /**
     * Delegates to the activity's snackbar, so it must not be called before activitySnackbar is
     * initialised.
     */
    override fun show(message: String) {
        this.activitySnackbar.showText(message)
    }

    internal inner class MyEventSubscriber {
        private var geolocationPermissionRequest: GeolocationPermissionRequest? = null
        private var browserEventSource: DownloadPermissionRequest? = null
        private var permissionRequest: PermissionRequest? = null

        fun getActivity(): FragmentActivity {
            return this@YBrowserBrowserMainActivity
        }

        fun hasPermission(permission: String): Boolean {
            return ContextCompat.checkSelfPermission(getActivity(), permission) == 0
        }

        /**
         * Returns true only for the three request codes handled here, so the caller can pass any
         * other code on to other handlers.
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
         * Stops at the first -1 result. An empty array has no denied entry and so counts as all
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

        private fun handleDownloadPermission(grantResults: IntArray) {
            // The pending request is cleared before its callback runs, so a repeated result for
            // 1001 is ignored. A result with no pending request is dropped.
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
         * Granting the runtime permission is not enough on its own. The user still confirms in an
         * in-app dialog before the page gets the resources.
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
         * Same clear-before-respond pattern as downloads. The second argument to respond is always
         * true on this path.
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
         * Builds one bulleted line per requested resource, appended after the fixed message text.
         * For example, video plus audio yields two "・" lines.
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
            val dialog = SimpleDialogCreator.createConfirmDialog(getActivity(), title, message, allowRes, denyRes,
                { grantPermission(request) }, { denyPermission(request) })
            // Backing out of the dialog denies the request, so the page's request is answered
            // whichever way the dialog closes.
            dialog.setOnCancelListener { di: DialogInterface ->
                this.onPermissionDialogCancel(this, request, di)
            }
            dialog.show()
        }

        private fun onPermissionDialogCancel(subscriber: MyEventSubscriber, request: PermissionRequest, dialog: DialogInterface) {
            subscriber.denyPermission(request)
        }

        /**
         * Any exception from the platform request is logged and swallowed, so a dialog button or
         * cancel never propagates a failure.
         */
        private fun denyPermission(request: PermissionRequest) {
            try {
                request.deny()
            } catch (e: Exception) {
                kf.a_2.d(e)
            }
        }

        private fun grantPermission(request: PermissionRequest) {
            try {
                // Grants exactly the resources the page asked for, not only those backed by a
                // runtime permission.
                request.grant(request.resources)
            } catch (e: Exception) {
                kf.a_2.d(e)
            }
        }

        /**
         * Only video and audio capture map to runtime permissions, and ones already held are
         * skipped. Returns false when nothing needs asking. Otherwise the answer arrives later in
         * onRequestPermissionsResult under 1002.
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

        @ze.i_2
        fun onAddBookmarkEvent(event: AddBookmarkEvent) {
            val url = event.url
            // A null, empty or disallowed-scheme URL shows the cannot-add snackbar instead of
            // saving.
            if (url.isNullOrEmpty() || !UrlUtils2.isAllowedScheme(url)) {
                this@YBrowserBrowserMainActivity.onContextMenuItemSelected(R.string.snackbar_cannot_add_bookmark)
            } else {
                this@YBrowserBrowserMainActivity.saveBookmark(event.title, url, event.bitmap)
            }
        }

        private fun updateWifiItem(menuItem: MenuItem2) {
            // Menu items whose view is not an ImageView are left unchanged.
            if (menuItem.view !is ImageView) {
                return
            }
            val wifiState = this@YBrowserBrowserMainActivity.wifiManager.wifiState
            val view = menuItem.view
            // 0: disabling, 1: disabled, 2: enabling, 3: enabled
            when (wifiState) {
                // Transitional states disable the item, so Wi-Fi cannot be toggled while a change
                // is in progress. Unknown states leave the item as it was.
                0 -> {
                    menuItem.titleRes = R.string.pie_item_wifi_disabling
                    (view as ImageView).setImageResource(R.drawable.ic_wifi_off)
                    view.isEnabled = false
                }
                1 -> {
                    menuItem.titleRes = R.string.pie_item_wifi_to_on
                    (view as ImageView).setImageDrawable(ContextCompat.getDrawable(this@YBrowserBrowserMainActivity, R.drawable.ic_wifi_off_to_on))
                    view.isEnabled = true
                }
                2 -> {
                    menuItem.titleRes = R.string.pie_item_wifi_enabling
                    (view as ImageView).setImageResource(R.drawable.ic_wifi_on)
                    view.isEnabled = false
                }
                3 -> {
                    menuItem.titleRes = R.string.pie_item_wifi_to_off
                    (view as ImageView).setImageDrawable(ContextCompat.getDrawable(this@YBrowserBrowserMainActivity, R.drawable.ic_wifi_on_to_off))
                    view.isEnabled = true
                }
                else -> { }
            }
        }

        private fun onEvent(event: SelveRexEvent) {
            // Add bookmark, share and find in page are enabled only when the current page has a
            // non-empty title.
            val hasCurrentTitle: Boolean = !TextUtils.isEmpty(this@YBrowserBrowserMainActivity.getCurrentTitle2())
            val arrayItem = event.items.iterator()
            while (arrayItem.hasNext()) {
                val item = arrayItem.next()
                val menuId = item.menuSet
                val view = item.view
                if (view != null) {
                    when (menuId) {
                        MenuSet.MENU_FORWARD -> view.isEnabled = this@YBrowserBrowserMainActivity.browserManager.canGoForward()
                        MenuSet.MENU_POPUP -> {
                            val presenter = this@YBrowserBrowserMainActivity.browserManager
                            // no more tabs can be opened at 128
                            view.isEnabled = presenter.tabCount < 128
                        }
                        MenuSet.QUICK_CONTROL_ADD_BOOKMARK, MenuSet.QUICK_CONTROL_SHARE, MenuSet.QUICK_CONTROL_FIND_IN_PAGE -> view.isEnabled = hasCurrentTitle
                        MenuSet.QUICK_CONTROL_HOME -> item.titleRes = R.string.pie_item_home_page
                        // Back stays enabled when the tab has no history but a camera search
                        // result can still be returned to for this tab.
                        MenuSet.MENU_BACK -> {
                            val presenter = this@YBrowserBrowserMainActivity.browserManager
                            val canGoBack: Boolean
                            if (presenter.canGoBack()) {
                                canGoBack = true
                            } else {
                                canGoBack = CameraSearchResultCache.canBackToCameraSearch(this@YBrowserBrowserMainActivity.browserManager.currentTabId)
                            }
                            view.isEnabled = canGoBack
                        }
                        MenuSet.MENU_WIFI -> this.updateWifiItem(item)
                        else -> {
                        }
                    }
                }
            }
            val selveRex = this@YBrowserBrowserMainActivity.selveRexMenu
            if (selveRex != null) {
                val activity = this@YBrowserBrowserMainActivity
                val findInPageView = activity.findViewById<View>(R.id.view_find_in_page)
                // The quick control is kept below the find-in-page bar. Its height counts as 0
                // when that view is absent.
                selveRex.setTopMargin(findInPageView?.height ?: 0)
                val position = selveRex.getCenterPosition2()
                // Vertical position as a share of the container height. For example, y = 600 in a
                // 1200-pixel container gives 0.5. Double division by a zero height yields Infinity
                // or NaN rather than throwing.
                val verticalRatio = position.y.toDouble() / activity.webViewContainer.height
                SelveRexPositionLog(activity).sendPositionUult(position.x, position.y, verticalRatio)
            }
        }

        private fun resumeBrowserManager(activity: YBrowserBrowserMainActivity) {
            val context = activity.application as YBrowserApplication
            // State is saved only when no activity of the app is started. getAndSet makes this
            // happen at most once per activity instance.
            if (context.getStartedActivityCount() == 0 && !activity.destroyFlag.getAndSet(true)) {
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

        private fun onCameraButtonTouchEvent(activity: YBrowserBrowserMainActivity, v: View, ev: MotionEvent): Boolean {
            val browserManager = activity.browserManager
            val webView = browserManager.currentWebView
            // This runs on every touch event, not only ACTION_DOWN.
            webView?.settings?.javaScriptEnabled = false
            // ACTION_DOWN
            if (ev.action == 0) {
                // The button is hidden inside the activity's lifecycle scope, so the change is
                // dropped if the activity is already destroyed.
                activity.lifecycleScope.launch {
                    v.visibility = View.GONE
                }
            }
            // The event is never consumed, so the view's normal click handling still runs.
            return false
        }

        private fun onFooterButtonTap(button: FooterButton) {
            val logger = FooterButtonLog(getActivity(), button)
            logger.sendViewLog()
            logger.logHistoryClick()
            // Opens the bookmark screen on tab 2. The outcome comes back through onActivityResult
            // with request code 101.
            val intent = YBrowserBookmarkActivity.Builder(this@YBrowserBrowserMainActivity).setTab(2).getIntent2()
            this@YBrowserBrowserMainActivity.startActivityForResult(intent, 101)
        }

        private fun applyBehavior(behavior: WebAreaBehavior?, view: WebView) {
            if (behavior != null) {
                behavior.setWebView(view)
            }
        }

        private fun refreshSelveRex() {
            val menu: SelveRex? = this@YBrowserBrowserMainActivity.selveRexMenu
            if (menu != null) {
                val frame: FrameLayout = this@YBrowserBrowserMainActivity.webViewContainer
                // Moves the quick control into the current web view container. It does nothing
                // when no quick control exists.
                menu.reattachTo(frame)
            }
        }
    }

    companion object {

        private fun isRestricted(context: Context): Boolean {
            return false
        }

        fun createIntent(context: Context, action: String?): Intent {
            val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            if (action != null) {
                intent.action = action
            }
            // Assignment replaces any flags already on the intent rather than adding to them.
            intent.flags = 268435456
            return intent
        }

        fun isReady(): Boolean {
            return isActive
        }

        fun setReady(ready: Boolean) {
            isActive = ready
        }
    }
}
