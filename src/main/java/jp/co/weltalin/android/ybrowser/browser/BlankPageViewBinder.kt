/*
 * Drives the blank start page: it wires its buttons, fills its sections with data and shows or
 * hides the whole layout as the URL changes. The constructor looks up views, registers an
 * activity-result launcher and attaches click handlers. It also observes the view model's mail
 * condition and user icon with the activity as lifecycle owner, starts the buzz word fetch and
 * then calls bindContent. bindContent fills the security report, scan counts and default-browser
 * sections, and refreshIfVisible runs it again. bindContent reads and then clears the
 * defaultBrowserSetPending flag that onGoToSettingClick sets, so a tap on that button and the next
 * bind work as a pair.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.calendar.WeekRangeCalculator
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity
import jp.co.weltalin.android.ybrowser.baum.BaumIntentFactory
import jp.co.weltalin.android.ybrowser.browser.event.LoginEvent
import jp.co.weltalin.android.ybrowser.common.SearchUrlProvider
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettingHelper
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettings
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetApi
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.preference.SecurityPreference
import jp.co.weltalin.android.ybrowser.room.usecase.SecurityReportUseCase
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.security.SecurityReportActivity
import jp.co.weltalin.android.ybrowser.security.SecurityReportWeekType
import jp.co.weltalin.android.ybrowser.setting.navigation.NewTabPageSettingFragment
import jp.co.weltalin.android.ybrowser.ult.HomeScreenLogger
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.util.DrawableUtils
import jp.co.weltalin.android.ybrowser.util.ThemeUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils

/**
 * about:blank ページの表示・データ取得・各種ボタンのボタンハンドラを担当する。
 */
class BlankPageViewBinder(
    private val activity: FragmentActivity,
    private val viewModel: BrowserMainActivityViewModel,
    private val layoutBlankPage: View,
    private val blankPageListener: BlankPageListener
) {

    /** ブランクページ表示/非表示・URLを開く時の通知先。 */
    interface BlankPageListener {
        /** URLを開く時。 */
        fun openUrl(url: String)

        /** ブランクページを開いた時。 */
        fun onBlankPageShown()

        /** ブランクページを閉じた時。 */
        fun onBlankPageHidden(prevUrl: String?)
    }

    /**
     * Builds the search intents for both the omnibox handler and the voice handler.
     */
    private val searchIntentFactory = BaumIntentFactory()
    private val blankPageLogger: HomeScreenLogger
    private val loginImage: ImageView
    private val loginBadge: View
    /**
     * Set to true only by onGoToSettingClick. The next bindContent reads it and then resets it, so
     * the "done" label can appear at most once after returning from the system setting.
     */
    private var defaultBrowserSetPending = false
    /**
     * Its callback is onDefaultBrowserResult.
     */
    private val defaultBrowserLauncher: ActivityResultLauncher<Intent>

    init {
        blankPageLogger = HomeScreenLogger(layoutBlankPage.context)
        // The `!!` makes construction fail at once if the layout lacks one of these views, rather
        // than later in a handler.
        loginImage = layoutBlankPage.findViewById(R.id.image_header_login)!!
        loginBadge = layoutBlankPage.findViewById(R.id.image_header_login_notify)!!
        // AndroidX requires registerForActivityResult to be called before the activity reaches
        // STARTED, so this binder must be built early in the activity's lifecycle.
        defaultBrowserLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onDefaultBrowserResult(result) }

        // The button listeners are attached before bindContent. bindContent attaches the
        // go-to-setting listener itself, because it runs again on each refresh.
        setupBookmarkButtons()
        setupSearchButtons()
        setupSettingButton()

        bindContent()

        layoutBlankPage.setOnClickListener { onLayoutClick(it) }
        // The badge is shown only when isBadgeVisible returns true. A null condition or a false
        // result hides it. Observation stops when the activity is destroyed.
        viewModel.condition.observe(activity) { mail ->
            loginBadge.visibility = if (mail?.isBadgeVisible(activity) == true) View.VISIBLE else View.GONE
        }
        viewModel.userIcon.observe(activity) { updateLoginIcon(it) }
        layoutBlankPage.findViewById<View>(R.id.frame_header_login_button)!!
            .setOnClickListener { onLoginClick(it) }

        // バズワード/つぶやきセクション
        val headerView: View = layoutBlankPage.findViewById(R.id.layout_blank_page_buzz_tweet_header)!!
        val recyclerView: RecyclerView = layoutBlankPage.findViewById(R.id.buzz_tweet_recycler_view)!!
        val adapter = BuzzWordAdapter(activity, blankPageListener, blankPageLogger)
        recyclerView.adapter = adapter
        // The words are passed to the main looper before the adapter or the header is touched,
        // because Android views may only be changed on the main thread.
        BuzzTweetApi(activity).fetchWords(BuzzTweetApi.From.OTHERS) { words ->
            val buzzWords = words.toMutableList()
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                adapter.setItems(buzzWords)
                // The header is shown only if the adapter has items after setItems, so an empty
                // word list hides it. onConfigurationChanged applies the same item-count rule.
                headerView.visibility = if (adapter.itemCount > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        val updatedTimeText: TextView = layoutBlankPage.findViewById(R.id.text_updated_time)!!
        val internalPreferences = InternalPreferences(activity)
        val lastUpdatedTime = internalPreferences.pickupRankingLastUpdatedTime
        // A value of zero or less means no ranking update time was recorded, and the label is
        // hidden. The else branch never sets VISIBLE, so it relies on the layout's own visibility.
        if (lastUpdatedTime <= 0) {
            updatedTimeText.visibility = View.GONE
        } else {
            updatedTimeText.text = activity.getString(
                R.string.blank_page_rank_updated_time_format,
                AppDateUtils.formatTime(activity, lastUpdatedTime)
            )
        }
    }

    private fun onDownloadClick(view: View) {
        activity.startActivity(YBrowserDownloadActivity.createIntent(activity))
        blankPageLogger.logBlankPageDownloadClick()
    }

    private fun setupSearchButtons() {
        layoutBlankPage.findViewById<View>(R.id.image_ylogo)!!.setOnClickListener { onYLogoClick(it) }
        layoutBlankPage.findViewById<View>(R.id.layout_blank_page_omnibox)!!
            .setOnClickListener { onOmniboxClick(it) }
        layoutBlankPage.findViewById<View>(R.id.image_header_camera_icon)!!
            .setOnClickListener { onCameraClick(it) }
        layoutBlankPage.findViewById<View>(R.id.image_header_voice_icon)!!.setOnClickListener {
            onVoiceClick(it)
        }
    }

    private fun onYLogoClick(view: View) {
        blankPageListener.openUrl(SearchUrlProvider.getSearchUrl("ybrowser_and_blank_page", activity))
        blankPageLogger.logYahooLogoClick()
    }

    /**
     * Request code 301 sends the search screen's result to the activity's onActivityResult. The
     * about:blank URI is passed as the current page.
     */
    private fun onOmniboxClick(view: View) {
        activity.startActivityForResult(searchIntentFactory.createSearchIntent(
            activity,
            UrlUtils.ABOUT_BLANK_URI.toString(),
            CallFrom.BLANK_PAGE
        ), 301)
        blankPageLogger.logOmniboxClick()
    }

    private fun onCameraClick(view: View) {
        CameraSearchActivity.startActivity(activity, CameraSearchFrom.BLANK_PAGE)
        blankPageLogger.logCameraClick()
    }

    private fun onVoiceClick(view: View) {
        // Uses the same request code as the omnibox, so the activity handles voice and text search
        // results in one place.
        activity.startActivityForResult(searchIntentFactory.createSearchIntentForBaum(
            activity,
            CallFrom.BLANK_PAGE_VOICE
        ), 301)
        blankPageLogger.logVoiceClick()
    }

    private fun onGoToSettingClick(view: View) {
        blankPageLogger.logDefaultBrowserClick()
        // The flag is set before the setting screen is launched, so the bindContent that runs
        // after returning can check whether this app became the default browser.
        defaultBrowserSetPending = true
        DefaultBrowserSettingHelper.launchDefaultSetting(activity, defaultBrowserLauncher)
    }

    private fun onSecurityReportClick(reportType: SecurityReportWeekType, view: View) {
        blankPageLogger.logSecurityReportClick()
        SecurityReportActivity.start(activity, reportType)
    }

    private fun setupSettingButton() {
        layoutBlankPage.findViewById<View>(R.id.image_blank_page_setting)!!.setOnClickListener {
            onSettingClick(it)
        }
    }

    private fun onSettingClick(view: View) {
        blankPageLogger.logSettingClick()
        val intent = NewTabPageSettingFragment.createIntent(
            activity,
            "about:blank",
            "about:blank"
        )
        // NEW_TASK is added as well, so the settings screen is started with both flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // CLEAR_TOP finishes anything above an existing settings screen; the activities below it
        // are kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }

    /**
     * Only RESULT_OK counts as success. Any other code, including a cancel, passes false to
     * handleResult.
     */
    private fun onDefaultBrowserResult(result: ActivityResult) {
        DefaultBrowserSettings.handleResult(
            activity,
            result.resultCode == Activity.RESULT_OK
        )
    }

    private fun isBlankUrl(url: String?): Boolean {
        return UrlUtils.isAboutBlank(url)
    }

    private fun onLoginClick(view: View) {
        // Only posts a LOGIN command from the header on the default EventBus. Whatever subscribes
        // to that bus carries out the login.
        org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent(LoginEvent.Command.LOGIN, LoginEvent.From.HEADER))
    }

    // タップを消費するだけの空リスナ
    private fun onLayoutClick(view: View) {
    }

    /**
     * Takes Any? because the observed icon value is not always a Bitmap. Any non-Bitmap value,
     * including null, falls back to the default oval icon.
     */
    private fun updateLoginIcon(o: Any?) {
        if (o is Bitmap) {
            // 画像を表示する
            loginImage.setColorFilter(
                ThemeUtils.resolveThemeAttribute(activity, viewModel.loginImageColor.attr),
                PorterDuff.Mode.DST_IN
            )
            // In this branch DST_IN keeps the photo's own colours and applies only the theme
            // colour's alpha to them.
            loginImage.setImageBitmap(o as Bitmap?)
        } else {
            // 画像はアイコンを表示する
            loginImage.setImageDrawable(
                DrawableUtils.getDrawable(
                    activity,
                    R.drawable.ic_login_oval
                )
            )
            // SRC_ATOP paints the theme colour over the icon's opaque pixels, so the drawable
            // takes the colour in its own shape.
            loginImage.setColorFilter(
                ThemeUtils.resolveThemeAttribute(activity, viewModel.loginImageColor.attr),
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    private fun setupBookmarkButtons() {
        layoutBlankPage.findViewById<View>(R.id.image_bookmark)!!
            .setOnClickListener { onBookmarkClick(it) }
        layoutBlankPage.findViewById<View>(R.id.image_history)!!
            .setOnClickListener { onHistoryClick(it) }
        layoutBlankPage.findViewById<View>(R.id.image_screen_memo)!!
            .setOnClickListener { onScreenMemoClick(it) }
        layoutBlankPage.findViewById<View>(R.id.image_download)!!
            .setOnClickListener { onDownloadClick(it) }
    }

    private fun onBookmarkClick(view: View) {
        // The bookmark, history and screen memo buttons all open the same activity with request
        // code 104. They differ only in the tab index passed to setTab.
        activity.startActivityForResult(YBrowserBookmarkActivity.Builder(activity)
            .setTab(0)
            .getIntent(), 104)
        blankPageLogger.logBookmarkClick()
    }

    private fun onHistoryClick(view: View) {
        activity.startActivityForResult(YBrowserBookmarkActivity.Builder(activity)
            .setTab(2)
            .getIntent(), 104)
        blankPageLogger.logHistoryClick()
    }

    private fun onScreenMemoClick(view: View) {
        activity.startActivityForResult(YBrowserBookmarkActivity.Builder(activity)
            .setTab(3)
            .getIntent(), 104)
        blankPageLogger.logScreenMemoClick()
    }

    fun bindContent() {
        // The same week type is used both for the report click target and for the scan query
        // below.
        val reportType = SecurityReportWeekType.THIS_WEEK
        // If the security section is missing, the title, icon and click handler are skipped. The
        // scan query below still runs.
        layoutBlankPage.findViewById<View>(R.id.layout_blank_page_security)?.let {
            val weekStartEndText = WeekRangeCalculator().getWeekStartEndLabel(System.currentTimeMillis())
            layoutBlankPage.findViewById<TextView>(R.id.text_title_date).text = activity.getString(R.string.blank_page_security_report_title_format, weekStartEndText.start, weekStartEndText.end)

            // The safe icon is shown only when every check is enabled. Otherwise the warning icon
            // is shown.
            val iconResId = if (SecurityPreference.isAllChecksEnabled(activity)) {
                R.drawable.ic_security_safe
            } else {
                R.drawable.ic_security_warn
            }
            layoutBlankPage.findViewById<TextView>(R.id.text_title)
                .setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0)

            layoutBlankPage.findViewById<View>(R.id.layout_security_report).setOnClickListener { view: View ->
                onSecurityReportClick(reportType, view)
            }
        }

        val usecase = SecurityReportUseCase(activity)
        // The query is asynchronous, so the counts appear whenever the callbacks arrive. A null
        // result leaves both counters unchanged.
        usecase.getWeekScanAsync(type = reportType) { scans ->
            if (scans != null) {

                // Warnings are looked up by the IDs of this week's scans.
                usecase.getWarnListByIdAsync(scans.map { it.id }.toList()) { warning ->
                    layoutBlankPage.findViewById<TextView>(R.id.text_block_count).text =
                        "${warning?.warningCount}"
                }

                // The count is the sum of `count` over all scans. For example, scans with counts 3
                // and 5 show "8", and an empty list shows "0".
                layoutBlankPage.findViewById<TextView>(R.id.text_scan_count)?.text =
                    "${scans.fold(0) { acc, security -> acc + security.count }}"
            }
        }

        // The "done" label shows only when the user came back from the setting button and this app
        // is now the default browser.
        val showSetupDone = (defaultBrowserSetPending
            && DefaultBrowserChecker.isOwnBrowserDefault(activity))
        val defaultBrowserDone = layoutBlankPage.findViewById<View>(R.id.text_default_browser_done)!!
        defaultBrowserDone.setVisibility(if (showSetupDone)
            View.VISIBLE
        else
            View.GONE)
        // The flag is cleared on every bind whatever the outcome, so a later refresh hides the
        // label again.
        defaultBrowserSetPending = false
        val suggestLayout = layoutBlankPage.findViewById<View>(R.id.layout_blank_page_suggest_default)!!
        // The suggestion's visibility follows SecurityPreference.isSecurityReportDue.
        suggestLayout.setVisibility(
                if (SecurityPreference(activity).isSecurityReportDue)
                    View.VISIBLE
                else
                    View.GONE)
        // The listener is set again on every bind and replaces the previous one.
        suggestLayout.findViewById<View>(R.id.text_go_to_setting)!!.setOnClickListener { v: View
            ->
            onGoToSettingClick(v)
        }
    }

    /** 画面が表示中なら内容を再バインドする。 */
    fun refreshIfVisible() {
        // Skipped while the page is hidden. onUrlChanged makes the page visible again when the URL
        // is blank.
        if (layoutBlankPage.visibility != View.VISIBLE) return
        bindContent()
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // セキュリティレポート画面・つぶやきエリアは横画面の場合は表示しない
        val isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT

        // In landscape the security section, the buzz word list and its header are all hidden.
        layoutBlankPage.findViewById<View>(R.id.layout_blank_page_security)!!
            .setVisibility(if (isPortrait) View.VISIBLE else View.GONE)
        val recyclerView = layoutBlankPage.findViewById<RecyclerView>(R.id.buzz_tweet_recycler_view)!!
        recyclerView.setVisibility(if (isPortrait) View.VISIBLE else View.GONE)
        val headerView = layoutBlankPage.findViewById<View>(R.id.layout_blank_page_buzz_tweet_header)!!
        // The header needs both portrait orientation and a non-empty adapter. A null adapter
        // counts as empty.
        headerView.setVisibility(
            if (isPortrait
                && (recyclerView.adapter != null && recyclerView.adapter!!.itemCount > 0))
                View.VISIBLE
            else
                View.GONE
        )

        // レイアウトサイズ変化に合わせて画面端との余白を変更する
        val ylogoImage = layoutBlankPage.findViewById<View>(R.id.image_ylogo)!!
        // The cast assumes the parent supplies MarginLayoutParams. The top margin is read from
        // resources again so that dimensions chosen for the new configuration take effect. Left
        // and right are set to 0 and the bottom margin is kept.
        val ylogoLayoutParams = ylogoImage.layoutParams as ViewGroup.MarginLayoutParams
        ylogoLayoutParams.setMargins(
            0,
            activity.resources.getDimensionPixelSize(R.dimen.blank_page_ylogo_margin_top),
            0, ylogoLayoutParams.bottomMargin
        )
        // Assigning layoutParams again makes the view lay itself out with the new margins.
        ylogoImage.layoutParams = ylogoLayoutParams

        // 検索ボックスの配置変更に合わせてサイズを変更する
        val layoutParams =
            layoutBlankPage.findViewById<View>(R.id.layout_blank_page_omnibox)!!.layoutParams
        val omniboxWidthLimit =
            activity.resources.getDimensionPixelSize(R.dimen.blank_page_omnibox_max_width)
        val layoutMargin =
            activity.resources.getDimensionPixelSize(R.dimen.blank_page_margin_horizontal)
        // Portrait always uses MATCH_PARENT. Otherwise the layout's height is compared with limit
        // plus margin. For example, with a limit of 600, a margin of 32 and a height of 700, 700 >
        // 632, so the width becomes 600. A height of 600 would give MATCH_PARENT.
        layoutParams.width = if (isPortrait || layoutBlankPage.height <= omniboxWidthLimit + layoutMargin) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            omniboxWidthLimit
        }
    }

    fun onUrlChanged(url: String?) {
        val isBlank = isBlankUrl(url)

        // ブランクページの表示・非表示を変更する
        if (isBlank && layoutBlankPage.visibility != View.VISIBLE) {
            blankPageListener.onBlankPageShown()
            blankPageLogger.sendViewLog()
        } else if (!isBlank && layoutBlankPage.visibility == View.VISIBLE) {
            blankPageListener.onBlankPageHidden(url)
        }
        // Visibility is set last because the checks above must read the previous visibility to
        // detect a change.
        layoutBlankPage.visibility = if (isBlank) View.VISIBLE else View.GONE
    }
}
