package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.binding.ActivityYbrowserBinding
import app.oblalia.OblaLiaPopup
import com.google.android.material.appbar.AppBarLayout
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.browser.BlankPageViewBinder
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.contextmenu.MenuSetAsWallpaper
import jp.co.weltalin.android.ybrowser.browser.event.HeaderExpandEvent
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.login.LoginManager
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultCache
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarCoachingLayout
import jp.co.weltalin.android.ybrowser.ult.UltMenuLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper2
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.TabLifeManager
import org.greenrobot.eventbus.EventBus

class YBrowserBrowserMainActivity : AppCompatActivity(),
        ContextMenuImageItemClickListener,
        ContextMenuDialogFragment.ItemClickListener,
        AddShortcutDialogFragment.ShortcutListener,
        SnackbarDisplay {

    private lateinit var browserManager: BrowserPresenter
    private lateinit var settingsPreference: AppPreferences

    private var dialogShowing: Boolean = false
    private var appBarLayout: AppBarLayout? = null
    private var binding: ActivityYbrowserBinding? = null
    private var isAddressBarTop: Boolean = false
    private var contentFrame: FrameLayout? = null
    //クイックコントロールバーのメニュー群
    private var selveRex: SelveRex? = null
    // ログイン
    private var loginManager: LoginManager? = null
    private val finishing = AtomicBoolean(false)
    private val destroyFlag = AtomicBoolean(false)
    private var currentTitle: String = ""
    private lateinit var mainLogger: UltMenuLogger
    // 権限要求中に保留しているコンテキストメニューの操作
    private var appState: SelectionState? = null

    private lateinit var blankPageViewBinder: BlankPageViewBinder

    private lateinit var coachingTarget: SuggestAddressBarCoachingLayout

    /**
     * Each check consumes the back press and stops the chain, so the order sets priority: coaching
     * overlay, quick-control menu, fragment back stack, find-in-page, page history, camera search,
     * then tab closing or leaving.
     */
    override fun onBackPressed() {
        if (coachingTarget.visibility == View.VISIBLE) {
            coachingTarget.visibility = View.GONE
            return
        }
        if (selveRex?.openMenu() == true) {
            selveRex?.hideMenu()
            return
        }
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else if (isSearchEnabled()) {
            hideFindInPageIfShown()
        } else if (browserManager.canGoBack()) {
            browserManager.goBackIfPossible()
        } else if (CameraSearchResultCache.canBackToCameraSearch(browserManager.getCurrentTabId())) {
            CameraSearchActivity.backToCameraSearch(this, browserManager.getCurrentTabId())
        } else if (restoreCameraSearchIfCached(CameraMode.fromIndexOrNull(settingsPreference.lastCameraTabPosition))) {
        } else {
            if (settingsPreference.isCloseTabByBackKeyEnabled) {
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
                    // Once a tab is closed or the activity hands off to Baum, the steps below must
                    // not also run.
                    return
                } else {
                    // With only one tab open nothing is closed, and the press falls through to the
                    // steps below.
                    dialogShowing = true
                }
            }

            // When this is enabled, back opens Baum and finishes the activity, so the quick
            // control is never dismissed on this path.
            if (settingsPreference.isNewEntryV1DisplayAtLaunch()) {
                BaumActivity.startWithRankType(this, BaumActivity.From.BACK)
                finish()
                return
            }

            dismissSelveRex()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A collapsed header is expanded after a configuration change so the address bar stays
        // reachable.
        if (!browserManager.isExpandedFlag()) {
            EventBus.getDefault().post(HeaderExpandEvent.expand())
        }
        searchLink(browserManager.getCurrentUrl())
        blankPageViewBinder.onConfigurationChanged(newConfig)
        // The coaching overlay is hidden in landscape and left as is in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            coachingTarget.visibility = View.GONE
        }
    }


    /**
     * 画像コンテキストメニューの項目選択時の処理
     * @param which 結果コード（-1のときのみ処理する）
     * @param data 選択された項目の情報
     */
    override fun onContextMenuImageItemClick(which: Int, data: Bundle?) {
        // Only result code -1 with a non-null bundle is handled; anything else is ignored.
        if (which == -1 && data != null) {
            val menuItemId = data.getInt("ARG_MENU_ITEM_ID")
            val imgUrl = data.getString("ARG_IMG_URL")
            val refererUrl = data.getString("ARG_REFERER_URL")
            val title = data.getString("title")
            var url = data.getString("url")
            val longTapPr = data.getBoolean("long_tap_pr", false)
            // Without a link URL the image URL is used, so open, share, bookmark and copy then act
            // on the image itself.
            if (url == null) {
                url = imgUrl
            }
            when (menuItemId) {
                R.id.yb_menu_context_search_by_camera -> {
                    // Until the camera terms are agreed, the search is started from the popup's
                    // dismiss callback, and the return also skips the logging below.
                    if (!AppPreferences(this).isCameraSearchAgreed) {
                        val popup = OblaLiaPopup(this)
                        popup.setOnDismissListener { onCameraTermsPopupDismissed(longTapPr, imgUrl, refererUrl) }
                        popup.showPopup()
                        return
                    }
                    CameraSearchActivity.startWithClearCache(this,
                            if (longTapPr) CameraSearchFrom.LONG_TAP_PR else CameraSearchFrom.LONG_TAP,
                            imgUrl, refererUrl)
                    // The camera search is logged only while the address bar is at the top.
                    if (isAddressBarTop) {
                        mainLogger.logSearchByCamera()
                    }
                }
                R.id.ycb_menu_context_download_image, R.id.yb_menu_context_share_image -> {
                    if (PermissionUtils.hasStoragePermission(applicationContext)) {
                        showContextMenu(menuItemId, data)
                    } else {
                        // The selection is held in appState while storage permission is requested,
                        // so it can be handled once the permission result arrives.
                        appState = SelectionState(menuItemId, data)
                        PermissionUtils.requestStoragePermission(this, PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode)
                    }
                }
                R.id.ycb_menu_context_set_wallpaper -> {
                    SimpleDialogCreator.createConfirmDialog(this, R.string.confirm_title, R.string.msg_set_wallpaper_confirm,
                            onPositive = {
                                MenuSetAsWallpaper(this, imgUrl, currentTitle2()).execute()
                            }).apply { show() }
                }

                R.id.ycb_menu_context_open -> loadUrl(url)

                R.id.ycb_menu_context_open_background -> browserManager.openTabInBackground(url)

                // URLを相手方アプリに送る
                R.id.ycb_menu_context_share_link -> {
                    // Nothing is shared when both the link and image URLs are null; a missing
                    // title is sent as an empty string.
                    url?.let {
                        IntentHelper2.shareText(this, it, title ?: "")
                    }
                }

                // ブックマークへ追加する
                R.id.ycb_menu_context_add_bookmark_link -> {
                    // Null or empty URLs are not bookmarked, but a null title is passed on.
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

    companion object {

        private fun isSupported(context: Context): Boolean {
            return false
        }

        /**
         * A null action leaves the intent's default action unchanged.
         */
        fun createIntent(context: Context, action: String?): Intent {
            return Intent(context, YBrowserBrowserMainActivity::class.java).apply {
                if (action != null) {
                    this.action = action
                }
                // Assigning flags replaces any flags already set. NEW_TASK lets the intent be
                // started from a non-activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        fun isReady(): Boolean {
            return isActive()
        }

        fun setFlag(flag: Boolean) {
            setActive(flag)
        }
    }
}
