/*
 * Implements the browser's top-level settings screen. Every row click goes through openColumn,
 * which logs the click, runs any action specific to that row, and, for rows that carry a
 * SettingsCategory, opens the detail screen for a result. onResume reapplies the stored theme and
 * redraws the row states: home page summary, notification permission, default-browser status
 * styled by the A/B pattern, and login-dependent rows. It also finishes any
 * notification-permission request left pending. The profile row follows the view model's
 * accountInfo LiveData, and the account and feedback rows post a new-tab event on EventBus and
 * close this screen.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.BrowserMainActivityViewModel
import jp.co.weltalin.android.ybrowser.browser.FetchState
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSettingPattern
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettingHelper
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettings
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.MenuPreference
import jp.co.weltalin.android.ybrowser.preference.TemporaryPatternPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeType
import jp.co.weltalin.android.ybrowser.setting.search.SearchSettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.SettingTopUltLogger
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.yconnect.sso.DeleteIdActivity
import app.binding.SettingsActivityBinding
import app.browser.ReloadSettingsEvent
import auth.AuthManager
import defaultbrowser.DefaultBrowserChecker
import feedback.FeedbackUrlProvider
import org.greenrobot.eventbus.EventBus

/**
 * Several lateinit fields are set in onCreate and read by click handlers and onResume, so none of
 * those paths may run before onCreate has finished.
 */
class YBrowserSettingsActivity : AppCompatActivity() {
    private lateinit var binding: SettingsActivityBinding
    private lateinit var viewModel: BrowserMainActivityViewModel
    private lateinit var pattern: DefaultBrowserSettingPattern
    private lateinit var logger: SettingTopUltLogger
    private lateinit var settingsPreference: AppPreferences
    /**
     * Set in openColumn just before the notification permission request is launched, and consumed
     * exactly once in the next onResume.
     */
    private var permissionPending: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply the saved night mode before super.onCreate()
        settingsPreference = AppPreferences(this)
        // Assigned before super.onCreate so that the first configuration and inflation already use
        // the stored mode, with no extra recreate.
        delegate.localNightMode = settingsPreference.themeType.mode
        super.onCreate(savedInstanceState)
        // The pattern is read once per activity instance and drives both the default-browser row
        // styling and the bucketId sent with every default-browser log event.
        pattern = TemporaryPatternPreferences(this).defaultBrowserSettingPattern
        binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbarSettings)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
        }
        binding.buttonSettingsBack.setOnClickListener { onBackButtonClicked(it) }

        val isDefaultBrowser = DefaultBrowserChecker.isOwnBrowserDefault(this)

        logger = SettingTopUltLogger(this)
        // The flag passed is true when this browser is not the default, and the show event is
        // logged only in that case, matching refreshSettingItems, which shows the default-browser
        // row only then.
        logger.logPageView(!isDefaultBrowser)
        if (!isDefaultBrowser) {
            logger.logShowEvent(pattern.bucketId)
        }

        bindClickListeners()

        viewModel = ViewModelProvider(this).get(BrowserMainActivityViewModel::class.java)
        // A refresh is requested before observing, and every later accountInfo emission redraws
        // the account row through onProfileChanged.
        viewModel.updateAccount()
        viewModel.accountInfo.observe(this) { onProfileChanged(it) }

        // Because this sits in onCreate, a screen view is sent again each time the activity is
        // recreated, for example after a theme change.
        ScreenLogger.builder()
            .setSpaceId("2080166483")
            .setScreenName(ScreenName.SETTING_TOP)
            .setContext(this)
            .sendScreenView()
    }

    /**
     * This does nothing when the stored mode already matches the delegate. When they differ, for
     * example after the theme detail screen changed the setting, it updates the delegate and
     * restarts the activity.
     */
    private fun applyThemeMode() {
        val mode: Int = settingsPreference.themeType.mode
        if (delegate.localNightMode != mode) {
            delegate.localNightMode = mode
            recreate()
        }
    }

    /**
     * The event is posted whenever this instance is destroyed, including recreation by
     * applyThemeMode, not only when the user leaves settings.
     */
    override fun onDestroy() {
        EventBus.getDefault().post(ReloadSettingsEvent())
        super.onDestroy()
    }

    override fun onResume() {
        // The theme check runs before any other work so that a mismatched mode restarts the
        // activity before the rows are refreshed.
        applyThemeMode()
        super.onResume()
        refreshSettingItems()

        if (permissionPending) {
            // The flag is cleared before openColumn, which may set it again if it launches a new
            // permission request.
            permissionPending = false
            // 通知権限リクエストから戻ってきたら、権限の有無をログに送信する。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                logger.logPermitEvent(PermissionUtils.hasNotificationPermission(this))
            }
            // Reopening the column now sends the user to the notification detail screen, unless
            // openColumn's badge and permission check requests permission again.
            openColumn(SettingColumn.NOTIFICATION)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from a detail screen closes this screen as well. A result for
        // REQ_CODE_DEFAULT_SETTING only redraws the rows, whatever its result code.
        if (requestCode == REQUEST_CODE_SETTINGS_ACTIVITY && resultCode == Activity.RESULT_OK) {
            finish()
        } else if (requestCode == REQ_CODE_DEFAULT_SETTING) {
            refreshSettingItems()
        }
    }

    private fun onResetConfirmed() {
        this.resetSettings()
    }

    private fun resetSettings() {
        // Stored user values are cleared first and defaults written next, so the flags read below
        // reflect the restored defaults.
        settingsPreference.clearUserPreferences()
        settingsPreference.resetToDefaults()
        // Brings the quick-tool search notification in line with the restored notification flag.
        QuickToolSearchNotifier.applyNotificationState(this, settingsPreference.isSearchNotificationEnabled)
        MenuPreference(this).clearMenuKeys()

        // The snackbar is shown before the restored theme is applied.
        showResetSnackbar()
        settingsPreference.themeType.applySetting(this, settingsPreference, true)
    }

    /**
     * Registered in a property initializer so registration happens at construction, before the
     * activity starts, which the Activity Result API requires.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> onDefaultBrowserResult(result) }
    private fun onDefaultBrowserResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            logger.logSettingEvent(pattern.bucketId)
        }
        // Only RESULT_OK counts as success. Cancellation or any other code passes false.
        val isDefaultBrowser = result.resultCode == Activity.RESULT_OK
        DefaultBrowserSettings.openDefaultBrowserSettings(this, isDefaultBrowser)
    }

    /**
     * Rows with a null settingsCategory (ACCOUNT, SEARCH, DEFAULT, INITIALIZE, FEEDBACK,
     * DELETE_YID) are handled entirely by the when block. Rows mapped to Unit do nothing there and
     * continue to the detail screen below.
     */
    private fun openColumn(column: SettingColumn) {
        logger.logColumnClick(column)
        when (column) {
            SettingColumn.ACCOUNT -> openUserProfile()
            SettingColumn.HOME_PAGE -> Unit
            SettingColumn.NOTIFICATION -> Unit
            SettingColumn.WIDGET -> Unit
            SettingColumn.SEARCH -> startActivity(SearchSettingNavigationActivity.createDefaultIntent(this))
            SettingColumn.DEFAULT -> DefaultBrowserSettingHelper.launchDefaultSetting(this, resultLauncher)
            SettingColumn.DISPLAY -> Unit
            SettingColumn.THEME -> Unit
            SettingColumn.CUSTOMIZE -> Unit
            SettingColumn.SECURITY -> Unit
            SettingColumn.QUICK_CONTROL -> Unit
            SettingColumn.INITIALIZE -> showResetDialog()
            SettingColumn.FEEDBACK -> openFeedback()
            SettingColumn.INFORMATION -> Unit
            SettingColumn.DELETE_YID -> startActivity(Intent(this, DeleteIdActivity::class.java))
        }

        // Rows without a detail category stop here after their own action.
        val category = column.settingsCategory ?: return

        // Both extras fall back to an empty string when the screen was not started through
        // createIntent.
        val currentUrl = intent.getStringExtra(EXTRA_CURRENT_URL) ?: ""
        val currentTitle = intent.getStringExtra(EXTRA_CURRENT_TITLE) ?: ""
        // This local shadows Activity.intent from here on, so the extras must be read before it.
        val intent = YBrowserSettingsDetailActivity.createIntentWithUrl(
            this, category.index, currentUrl, currentTitle
        )
        // Only NOTIFICATION can take this branch. It applies when the badge flag is set,
        // notifications are disabled, and the permission is not permanently denied. In that case,
        // permission is requested instead of opening the detail screen, and onResume later reopens
        // the column.
        if (column == SettingColumn.NOTIFICATION && shouldShowBadge(this)
            && !PermissionUtils.isNotificationPermanentlyDenied(this)) {
            logger.logPermitShow()
            // 権限リクエストから戻ったら onResume で通知設定を開き直す
            permissionPending = true
            PermissionUtils.requestNotificationPermission(this, PermissionUtils.PermitType.NOTIFICATION_SETTING.requestCode)
        } else {
            startActivityForResult(intent, REQUEST_CODE_SETTINGS_ACTIVITY)
        }
    }

    private fun openUserProfile() {
        val ybauth = getString(R.string.user_profile_url)
        openTabUrl(ybauth)
    }

    /**
     * The URL opens as a new tab through the EventBus event, and this screen closes right after
     * posting it.
     */
    private fun openTabUrl(url: String) {
        val event = TabListEvent.addNewTabWithUrl(
            TabListEvent.From.SETTINGS, url
        )
        EventBus.getDefault().post(event)
        finish()
    }

    private fun openFeedback() {
        val url = FeedbackUrlProvider.getUrl(this)
        openTabUrl(url)
    }

    private fun bindClickListeners() {
        binding.layoutAccountSetting.setOnClickListener { onAccountClicked(it) }
        binding.layoutHomePageSetting.setOnClickListener { onHomePageClicked(it) }
        // Badge visibility is computed once here. Afterwards only onNotificationClicked changes
        // it, by hiding it.
        binding.imageNotificationSettingBadge.visibility = if (shouldShowBadge(this)) View.VISIBLE else View.GONE
        binding.layoutNotificationSetting.setOnClickListener { onNotificationClicked(it) }
        binding.layoutWidgetSetting.setOnClickListener { onWidgetClicked(it) }
        binding.layoutSearchSetting.setOnClickListener { onSearchClicked(it) }
        binding.layoutDefaultBrowser.setOnClickListener { onDefaultClicked(it) }
        binding.layoutWebpageSetting.setOnClickListener { onDisplayClicked(it) }
        binding.layoutThemeSetting.setOnClickListener { onThemeClicked(it) }
        binding.layoutCustomizeSetting.setOnClickListener { onCustomizeClicked(it) }
        binding.layoutSecuritySetting.setOnClickListener { onSecurityClicked(it) }
        // This row maps to the QUICK_CONTROL column.
        binding.layoutSelveRexSetting.setOnClickListener { onSelveRexClicked(it) }
        binding.layoutInitialize.setOnClickListener { onInitializeClicked(it) }
        binding.layoutFeedback.setOnClickListener { onFeedbackClicked(it) }
        binding.layoutInformation.setOnClickListener { onInformationClicked(it) }
        binding.layoutDeleteYid.setOnClickListener { onDeleteYidClicked(it) }
    }

    private fun onBackButtonClicked(view: View) {
        finish()
    }

    private fun onThemeClicked(view: View) {
        openColumn(SettingColumn.THEME)
    }

    private fun onCustomizeClicked(view: View) {
        openColumn(SettingColumn.CUSTOMIZE)
    }

    private fun onSecurityClicked(view: View) {
        openColumn(SettingColumn.SECURITY)
    }

    private fun onSelveRexClicked(view: View) {
        openColumn(SettingColumn.QUICK_CONTROL)
    }

    private fun onInitializeClicked(view: View) {
        openColumn(SettingColumn.INITIALIZE)
    }

    private fun onFeedbackClicked(view: View) {
        openColumn(SettingColumn.FEEDBACK)
    }

    private fun onInformationClicked(view: View) {
        openColumn(SettingColumn.INFORMATION)
    }

    private fun onDeleteYidClicked(view: View) {
        openColumn(SettingColumn.DELETE_YID)
    }

    private fun onAccountClicked(view: View) {
        openColumn(SettingColumn.ACCOUNT)
    }

    private fun onHomePageClicked(view: View) {
        openColumn(SettingColumn.HOME_PAGE)
    }

    private fun onNotificationClicked(view: View) {
        // openColumn runs before the badge is cleared, so its badge check sees the state from
        // before this click.
        openColumn(SettingColumn.NOTIFICATION)
        settingsPreference.clearSettingNotificationBadge()
        binding.imageNotificationSettingBadge.visibility = View.GONE
    }

    private fun onWidgetClicked(view: View) {
        openColumn(SettingColumn.WIDGET)
    }

    private fun onSearchClicked(view: View) {
        openColumn(SettingColumn.SEARCH)
    }

    private fun onDefaultClicked(view: View) {
        openColumn(SettingColumn.DEFAULT)
        // The click is logged after openColumn has already launched the default-browser flow.
        logger.logClickEvent(pattern.bucketId)
    }

    private fun onDisplayClicked(view: View) {
        openColumn(SettingColumn.DISPLAY)
    }

    private fun showResetDialog() {
        val callback: InitializeDialogFragment.InitializeCallback =
            object : InitializeDialogFragment.InitializeCallback {
                override fun onInitialize() {
                    // Called by the dialog only when the user confirms, and it then runs the full
                    // reset.
                    this@YBrowserSettingsActivity.onResetConfirmed()
                }
            }
        InitializeDialogFragment.show(callback, supportFragmentManager)
    }

    private fun showResetSnackbar() {
        SnackbarUtils.showSnackbarWithAction(this, R.string.setting_return_init_feedback)
    }

    private fun onProfileChanged(yahooJpUser: FetchState) {
        updateProfileImage(yahooJpUser)
    }

    private fun updateProfileImage(fetchState: FetchState) {
        // Idle clears the name and shows the default icon. Fetched shows the name and picture. Any
        // other FetchState leaves the row as it is.
        if (fetchState == FetchState.Idle) {
            binding.textAccountSetting.text = ""
            binding.imageAccountSetting.setImageResource(R.drawable.ic_user_default)
            return
        }
        if (fetchState is FetchState.Fetched) {
            binding.textAccountSetting.text = fetchState.name
            Glide.with(this)
                .asBitmap()
                .load(fetchState.picture ?: "")
                .transform(CenterCrop(), CircleCrop())
                .error(R.drawable.ic_user_default)
                .into(binding.imageAccountSetting)
        }
    }

    /**
     * 各設定項目を再描画する.
     */
    private fun refreshSettingItems() {
        // ホームページ設定
        val urlSummary = settingsPreference.homepageSetting.createSubText(this)
        // The home page summary is rebuilt from the current preference on every call, which
        // happens from onResume and from the default-setting result.
        binding.textHomeSetting.text = getString(R.string.setting_home_url_sub_text, urlSummary)

        // 通知許可状態の取得
        val isEnabledNotification = NotificationManagerCompat.from(this).areNotificationsEnabled()

        // 通知許可状態の制御
        binding.textNotificationSettingSubtitle.visibility = if (isEnabledNotification) View.GONE else View.VISIBLE
        // The row is highlighted with the permit color while notifications are disabled, and
        // transparent otherwise.
        binding.layoutNotificationSetting.setBackgroundColor(
            ContextCompat.getColor(
                this,
                if (isEnabledNotification) R.color.transparent else R.color.notification_setting_permit_n
            )
        )

        // デフォルトブラウザの状態取得
        val isDefaultBrowserDisable: Boolean = !DefaultBrowserChecker.isOwnBrowserDefault(this)

        // デフォルトブラウザの設定の制御
        binding.layoutDefaultBrowser.visibility = if (isDefaultBrowserDisable) View.VISIBLE else View.GONE
        // The default-browser row and its divider are shown only while another app is the default
        // browser.
        binding.dividerDefaultBrowser.visibility = if (isDefaultBrowserDisable) View.VISIBLE else View.GONE

        if (isDefaultBrowserDisable) {
            // Pattern A adds an alert icon and a highlight. Pattern B also replaces the text with
            // a security-themed subtitle and icon. Any other pattern keeps the layout's own look.
            when (pattern) {
                DefaultBrowserSettingPattern.A -> {
                    binding.textDefaultBrowser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert, 0, 0, 0)
                    binding.layoutDefaultBrowser.setBackgroundColor(
                        ContextCompat.getColor(this, R.color.notification_setting_permit_n)
                    )
                }
                DefaultBrowserSettingPattern.B -> {
                    binding.textDefaultBrowser.text = getString(R.string.abtest_setting_default_browser_sub_title_security)
                    binding.textDefaultBrowser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_security_warn, 0, 0, 0)
                    binding.layoutDefaultBrowser.setBackgroundColor(
                        ContextCompat.getColor(this, R.color.notification_setting_permit_n)
                    )
                }
                else -> { }
            }
        }

        // ログイン状態の制御
        val isLoggedIn = AuthManager.getInstance().isLoginAvailable(this)

        // The account and delete rows, with their dividers, are visible only while login is
        // available.
        binding.layoutAccountSetting.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        binding.dividerAccountSetting.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        binding.layoutDeleteYid.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        binding.dividerUpperDeleteYid.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
    }

    /**
     * Each row pairs an optional detail-screen category with an UltConst. The settingsCategory
     * default of null is never used, because every entry passes it explicitly.
     */
    enum class SettingColumn(
            val settingsCategory: SettingsCategory? = null,
            val slk: UltConst
    ) {
        ACCOUNT(null, UltConst.SLK_REGISTERED_INFORMATION),
        HOME_PAGE(SettingsCategory.HOME_PAGE, UltConst.SLK_HOME),
        NOTIFICATION(SettingsCategory.NOTIFICATION, UltConst.SLK_NOTIFY),
        WIDGET(SettingsCategory.WIDGET, UltConst.SLK_SETTINGS_WIDGET),
        SEARCH(null, UltConst.SLK_SEARCH),
        DEFAULT(null, UltConst.SLK_DEFAULT),
        DISPLAY(SettingsCategory.DISPLAY, UltConst.SLK_DISPLAY),
        THEME(SettingsCategory.THEME, UltConst.SLK_SETTING_THEME),
        CUSTOMIZE(SettingsCategory.CUSTOMIZE, UltConst.SLK_CUSTOM),
        SECURITY(SettingsCategory.PRIVACY_SECURITY, UltConst.SLK_SECURITY_LINK),
        QUICK_CONTROL(SettingsCategory.QUICK_CONTROL, UltConst.SLK_QUICK_CONTROL),
        INITIALIZE(null, UltConst.SLK_INIT),
        FEEDBACK(null, UltConst.SLK_FEEDBACK),
        INFORMATION(SettingsCategory.INFORMATION, UltConst.SLK_INFO),
        DELETE_YID(null, UltConst.SLK_DELETE_YID)
    }

    companion object {
        private const val EXTRA_CURRENT_URL = "EXTRA_CURRENT_URL"
        private const val EXTRA_CURRENT_TITLE = "EXTRA_CURRENT_TITLE"
        /**
         * This request code pairs with startActivityForResult in openColumn, and onActivityResult
         * compares against it.
         */
        private const val REQUEST_CODE_SETTINGS_ACTIVITY = 18
        private const val REQ_CODE_DEFAULT_SETTING = 3

        /**
         * The url and title given here are forwarded by openColumn to the detail screen.
         */
        fun createIntent(context: Context, url: String, title: String): Intent {
            return Intent(context, YBrowserSettingsActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                putExtra(EXTRA_CURRENT_URL, url)
                putExtra(EXTRA_CURRENT_TITLE, title)
            }
        }

        /**
         * Both conditions must hold. For example, with the badge flag set but notifications
         * already enabled, this returns false.
         */
        fun shouldShowBadge(context: Context): Boolean {
            return AppPreferences(context).isSettingNotificationBadgeShown
                    && !NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }
}
