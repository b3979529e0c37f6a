package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.FullscreenVideoHelper
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.browser.event.ClearStoredDataEvent
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignLogger
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.screenshot_share.FullScreenshotDialog
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.MainActivityReceiverRegister
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.ult.SearchInPageLog
import jp.co.weltalin.android.ybrowser.ult.SuggestionLogger
import jp.co.weltalin.android.ybrowser.util.OrientationUtils
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import app.binding.CustomViewHelper

class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener, SnackbarDisplay {

    companion object {
        private const val LOCATION_URL = "https://www.portal.example/"

        private const val REQUEST_CODE_OPEN_BOOKMARKS = 101

        var isActive: Boolean = false

        private fun isSupported(context: Context): Boolean {
            return false
        }

        fun createIntent(context: Context, action: String?): Intent {
            val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            if (action != null) {
                intent.action = action
            }
            // Assigning flags replaces any existing flags. NEW_TASK lets a non-activity context
            // start this activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }

    private var dialogShowing: Boolean = false
    private var isFirstLaunch: Boolean = false

    private val finishing = AtomicBoolean()

    private val destroyFlag = AtomicBoolean()

    private lateinit var contentFrame: FrameLayout
    private lateinit var browserManager: BrowserPresenter
    private var bookmarkManager: BookmarkManager? = null
    private var tabManager: GeolocationPrompt? = null
    private lateinit var settingsPreference: AppPreferences
    private lateinit var mainLogger: MainLogger
    private lateinit var ultLogger: SearchInPageLog
    private var eventLogger: LoginStateTracker? = null
    private lateinit var receiverRegister: MainActivityReceiverRegister

    private var videoFullView: CustomViewHelper? = null
    private var bookmarkFragment: FullscreenVideoHelper? = null
    private var currentTitle = ""
    private var appBarLayout: AppBarLayout? = null
    private lateinit var activitySnackbar: ScreenshotSnackbar
    private var campaign: Announcement? = null
    private lateinit var buttonCampaignEntry: View
    private lateinit var cameraSearchButtons: View

    private var webViewArea: View? = null

    /**
     * registerForActivityResult must be called while the activity is being constructed, before it
     * is started, which is why this is a field initializer. Results are ignored.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    private fun showCoachingView() {
        if (OrientationUtils.isLandscape(this)) {
            return
        }
        applyAddressBarState(CustomizeSettingFragment.AddressBarState.BOTTOM)
        // Opens the portal page when the tab is blank, so the coaching view has a page behind it.
        if (UrlUtils2.isAboutBlank(getCurrentTitle2())) {
            browserManager.openTab(LOCATION_URL)
        }
        lifecycleScope.launch {
            // The delay runs on the IO dispatcher so the main thread stays free. lifecycleScope
            // brings the code back to the main thread for the view calls below. The coroutine is
            // cancelled if the activity is destroyed first.
            withContext(Dispatchers.IO) {
                coachingViewDelay()
            }

            coachingTarget.show(this@YBrowserBrowserMainActivity, footerAddressBar)
            coachingTarget.visibility = View.VISIBLE
            mainLogger.sendAddressBarCoachingViewLog()
            SuggestionLogger(this@YBrowserBrowserMainActivity).logSuggestionClick()
            coachingTarget.setOnAddressBarCoachingLayoutListener(CoachingLayoutListener(this@YBrowserBrowserMainActivity))
        }
    }

    private fun shouldShowCoaching(): Boolean {
        if (!settingsPreference.isCloseTabByBackKeyEnabled) return false
        // Coaching is shown only when there is exactly one tab and that tab has no back history.
        if (1 == browserManager.tabCount) return !browserManager.canGoBack()
        return false
    }

    private fun onFashionCameraButtonClick() {
        CameraSearchActivity.startAndLaunchChooser(this, CameraSearchFrom.BLOG_BUTTON, CameraMode.FASHION)
        mainLogger.sendCameraSuggestionButtonClickEvent(CameraSuggestionButtonType.SIMILAR_IMAGE, false)
    }

    private fun showDeleteBookmarkDialog() {
        createSimpleDialog(R.string.bookmark_delete_title, R.string.bookmark_delete) {
            forwardDeleteBookmark(getCurrentTitle2(), DeleteBookmarkCallback(this))
        }.show()
    }

    /**
     * フルスクリーンでのスクリーンショットの撮影処理.
     */
    private fun takeFullScreenshot() {
        // Without storage permission, the permission is requested with the screenshot request code
        // and no dialog opens. With no current WebView, nothing happens.
        if (PermissionUtils.hasStoragePermission(this)) {
            browserManager.currentWebView?.let { webView ->
                FullScreenshotDialog(webView, activitySnackbar, activityResultLauncher)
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

    private fun showSnackbar(messageId: Int) {
        activitySnackbar.showMessage(messageId)
    }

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
        activitySnackbar.showMessage(textId, actionTextId, listener)
    }

    private fun clearStoredData() {
        // Each kind of data is cleared only if its own setting is on. Cache, cookies and location
        // permissions are cleared by subscribers of the default EventBus. Search and page history
        // are cleared here directly.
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
        // Nothing happens when no WebView is current.
        val webView = browserManager.currentWebView ?: return
        UrlUtils2.requestPageUrl(webView, PageUrlCallback(this))
    }

    private fun handleCampaignUrl(uri: String?) {
        // With a null URI, neither the campaign button nor the camera search views are touched.
        if (uri == null) return
        val campaignPreferences = CampaignPreferences(this)
        // The campaign entry button appears only when the campaign preferences allow the dialog
        // and the URL has the campaign prefix. Its label comes from the stored dialog type.
        if (campaignPreferences.shouldShowCampaignDialog() && uri.startsWith("https://campaign.portal.example/browser202208")) {
            val dialogType = campaignPreferences.getCampaignDialogType()
            buttonCampaignEntry.visibility = View.VISIBLE
            buttonCampaignEntry.findViewById<TextView>(R.id.text_campaign_entry_button).setText(dialogType.buttonResId)

            CampaignLogger(this).logDialogShow(dialogType)
        }

        // A null result means the URL matches no camera suggestion button. The text camera search
        // visibility below is still updated either way.
        val button = CameraSuggestionButtonType[uri]
        if (button != null) {
            val view = cameraSearchButtons.findViewById<View>(button.viewId)
            // The show event is logged only when the button goes from GONE to visible, so repeated
            // calls for the same page don't log it twice. A button left INVISIBLE is shown without
            // logging.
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
            // Logged only when the dialog is shown, not when the exit skips confirmation.
            mainLogger.sendShowAppEndDialogLog()
        }
    }

    private fun openBookmarks(tabIndex: Int?, directoryId: Long = 0L) {
        val builder = YBrowserBookmarkActivity.Builder(applicationContext).apply {
            // A null tab index leaves the builder's default tab. A directory ID of 0 is the
            // default.
            tabIndex?.let { setTab(it) }
            setDirectCallFlag(false)
            setFolderId(directoryId)
            browserManager.currentTitle?.let { setCurrentTitle(it) }
            // The current URL is passed only when it isn't empty.
            if (getCurrentTitle2().isNotEmpty()) {
                setCurrentUrl(getCurrentTitle2())
            }
        }
        startActivityForResult(builder.intent, REQUEST_CODE_OPEN_BOOKMARKS)
        // Called right after the start so the bookmark screen slides up from the bottom.
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay)
    }

    private fun onBitmapResult(result: Any?) {
        // Any non-Bitmap result, null included, clears the tab's bitmap instead.
        if (result is Bitmap) {
            browserManager.setTabBitmap(result, getMainViewModel().bitmapTarget)
        } else {
            browserManager.clearTabBitmap(getMainViewModel().bitmapTarget)
        }
    }
}
