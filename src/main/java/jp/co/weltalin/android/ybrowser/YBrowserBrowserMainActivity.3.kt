package jp.co.weltalin.android.ybrowser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.ActivityYbrowserBinding
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.behavior.WebAreaBehavior
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkInfoDialogLauncher
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.BookmarkMoveFooterPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultBackUp
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultCache
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment
import jp.co.weltalin.android.ybrowser.ult.UltMenuLogger
import jp.co.weltalin.android.ybrowser.util.SoftKeyboardVisibilityListener
import jp.co.weltalin.android.ybrowser.util.TabLifeManager
import jp.co.weltalin.android.ybrowser.util.UrlUtils2
import jp.co.weltalin.android.ybrowser.util.UserAgentType

class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener, SnackbarDisplay {

    private lateinit var binding: ActivityYbrowserBinding

    private val disposables = CompositeDisposable()

    /**
     * スワイプダウンでリロードさせるやつ
     */
    private lateinit var swipeLayout: SwipeRefreshLayout

    private lateinit var mainLogger: UltMenuLogger

    private lateinit var tabManager: GeolocationPrompt

    private lateinit var webViewArea: View

    private var dialogShowing = false

    private val finishing = AtomicBoolean()

    /**
     * カメラ検索Activityへの起動ボタン
     */
    private lateinit var textCameraSearchLaunch: View

    /**
     * スピードダイアル DB Helper
     */
    private var speedDialDbHelper: SpeedDialDBHelper? = null

    private lateinit var settingsPreference: AppPreferences

    private var isFirstLaunch = false

    private lateinit var browserManager: BrowserPresenter

    private var contentFrame: FrameLayout? = null

    private var currentTitle = ""

    private var footerVisibilityController: SoftKeyboardVisibilityListener? = null

    // キーボード表示中はフッターを隠し、非表示になったら元に戻す
    private fun setupFooterVisibilityListener() {
        // Without a controller no keyboard callback is registered, so the footer never reacts to
        // the keyboard.
        val controller = footerVisibilityController ?: return
        val footerArea = findViewById<LinearLayout>(R.id.linear_footer_area)
        controller.setCallback(object : SoftKeyboardVisibilityListener.KeyboardCallback {
            override fun onKeyboardShown() {
                val addressBarState = settingsPreference.addressBarState
                for (i in 0 until footerArea.childCount) {
                    val child = footerArea.getChildAt(i)
                    // With the address bar at the bottom, the find-in-page footer stays visible
                    // above the keyboard. The find-in-page list is never hidden here. Every other
                    // footer child is set to GONE.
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
                            behavior.keepHeaderExpanded = true

                            // The header is pinned before the bottom padding is recomputed from
                            // the same behavior, so both take effect together.
                            webViewArea.setPadding(0,
                                webViewArea.paddingTop,
                                0,
                                behavior.computePadding()
                            )
                        }
                        if (isMainReady()) {
                            browserManager.showHeader()
                        }
                    }
                    CustomizeSettingFragment.AddressBarState.BOTTOM -> {
                        // In fullscreen mode this returns after the footer children are already
                        // hidden, so scroll handling and padding are left as they were.
                        if (settingsPreference.isFullscreenModeEnabled) {
                            return
                        }
                        // Footer scroll handling stays off while the keyboard is up. In
                        // onKeyboardHidden it is re-enabled through updateEnabled only when
                        // isMainReady() is false.
                        footerScrollChangeListener.disable()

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
                // onKeyboardShown keeps the find-in-page list visible, so it is hidden here
                // together with the help popup.
                findViewById<FrameLayout>(R.id.layout_find_in_page_list).visibility = View.GONE
                findInPageHelpPopup.dismiss()

                showFeedbackMessage(browserManager.currentUrl)

                updateAddressBar(currentPageTitle())

                when (settingsPreference.addressBarState) {
                    CustomizeSettingFragment.AddressBarState.TOP -> {
                        footerView.visibility = View.VISIBLE
                        findViewById<View>(R.id.snackbar_place).visibility = View.VISIBLE

                        browserManager.updateHeaderVisibility()

                        val param = webViewArea.layoutParams as? CoordinatorLayout.LayoutParams
                        (param?.behavior as? WebAreaBehavior)?.let { behavior ->
                            behavior.keepHeaderExpanded = false

                            webViewArea.setPadding(0,
                                webViewArea.paddingTop,
                                0,
                                behavior.computePadding()
                            )
                        }
                    }
                    CustomizeSettingFragment.AddressBarState.BOTTOM -> {
                        if (settingsPreference.isFullscreenModeEnabled) {
                            // In fullscreen mode nothing below runs, so the footer translation,
                            // padding and visibility are not restored by this callback.
                            return
                        }

                        // Returns the footer to its resting position in case scrolling had shifted
                        // it.
                        footerArea.translationY = 0f

                        // The bottom padding equals header_and_footer_height so page content is
                        // not drawn under the bottom address bar.
                        webViewArea.setPadding(
                            0,
                            webViewArea.paddingTop,
                            0,
                            resources.getDimensionPixelSize(R.dimen.header_and_footer_height))

                        footerView.visibility = View.VISIBLE
                        findViewById<View>(R.id.snackbar_place).visibility = View.VISIBLE

                        if (!isMainReady()) {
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

    private fun onPopupDismissClicked(popupWindow: PopupWindow, activity: YBrowserBrowserMainActivity, view: View) {
        popupWindow.dismiss()
        // Dismissing the popup also clears the find-in-page help preference.
        activity.settingsPreference.clearFindInPageHelp()
    }

    private fun showBookmarkInfoDialog(item: BookmarkItem?, type: BookmarkInfoDialogLauncher.DialogType) {
        // A null item shows no dialog.
        if (item == null) {
            return
        }

        BookmarkInfoDialogLauncher.launch(this, item, type)
    }

    /**
     * Registered as a property initializer because AndroidX requires registration before the
     * activity is started. Only RESULT_OK is handled and other result codes are ignored.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // A result can arrive before browserManager is set, and reading an uninitialized
                // lateinit would throw.
                if (::browserManager.isInitialized) {
                    val intent = result.data
                    handleActivityResult(browserManager.currentTabId, intent)
                }
            }
        }
    }

    private fun openBaumIfTabLifeEnabled() {
        // Baum is opened only when TabLifeManager reports the tab life came from Baum. Otherwise
        // nothing happens.
        if (TabLifeManager.isTabLifeFromBaum) {
            BaumActivity.start(this, BaumActivity.From.BACK)
        }
    }

    private fun onFashionCameraClicked(activity: YBrowserBrowserMainActivity, view: View) {
        CameraSearchActivity.startWithClearCache(
            activity,
            CameraSearchFrom.BLOG_BUTTON,
            cameraMode = CameraMode.FASHION)
        activity.mainLogger.sendCameraSuggestionButtonClickEvent(CameraSuggestionButtonType.GUIDE, true)
    }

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
        // A null mode means there is no camera search to return to.
        if (cameraMode == null) {
            return false
        }

        if (!CameraSearchResultBackUp.hasCache(this.browserManager.currentTabId, cameraMode)) {
            return false
        }

        // The id is captured before the tab may be closed, since closing it can change
        // currentTabId.
        val currentTabId = browserManager.currentTabId

        // Back-key tab closing is a user setting, so the tab is closed only when that setting is
        // enabled.
        if (settingsPreference.isCloseTabByBackKeyEnabled) {
            browserManager.closeCurrentTab()
        }

        CameraSearchActivity.backToCameraSearch(this, currentTabId, cameraMode)

        // true tells the caller that the back action was consumed by returning to camera search.
        return true
    }

    // 起動元に応じてカメラ検索結果のタブIDを記録する
    private fun handleActivityResult(tabId: Long, intent: Intent?) {
        // A missing intent, missing extras or missing "from" key ends here, and unknown "from"
        // values fall through the when without effect.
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

    private fun updateTextCameraSearchVisibility(currentUrl: String?) {
        // All five conditions must hold for the button to show. A null URL is checked as an empty
        // string, and !== on an enum constant compares identity, which matches equality for enums.
        val isSearchByImageShowing = (!settingsPreference.isFullscreenModeEnabled
                && settingsPreference.getUserAgentType() !== UserAgentType.PC
                && settingsPreference.isLoadsImagesAutomatically
                && !settingsPreference.isSuggestSearchByCamera
                && UrlUtils2.isImageSearchWithFragment(currentUrl ?: ""));

        textCameraSearchLaunch.visibility = if (isSearchByImageShowing) View.VISIBLE else View.GONE

        // The log is sent on every call in which the button ends up visible, not only when it
        // first appears.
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

    companion object {
        var isActive = false

        @Suppress("unused")
        private fun isSupported(context: Context): Boolean {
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
            // FLAG_ACTIVITY_NEW_TASK is needed when the given context is not an Activity. setFlags
            // replaces any earlier flags, and a null action leaves the intent without one.
            return Intent(context, YBrowserBrowserMainActivity::class.java)
                .apply { action?.let { setAction(it) } }
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
