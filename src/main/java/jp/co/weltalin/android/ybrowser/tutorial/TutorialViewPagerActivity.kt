/*
 * Hosts the tutorial pager and, when created, resets a set of app preferences to tutorial
 * defaults. It ends onboarding either by reopening the browser with a forwarded URL-scheme intent
 * or by launching BaumActivity. Callers enter through startTutorial or startFromBrowser, and
 * onCreate builds the binder, which owns the pager and calls finishOnboarding on the last page.
 * The TutorialViewModel created here is the same activity-scoped instance the fragments obtain; it
 * carries the consent choice and the pending-widget flag. Permission results and returns from
 * widget placement arrive here and are forwarded to binder.showPage.
 */
package jp.co.weltalin.android.ybrowser.tutorial

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import io.reactivex.disposables.CompositeDisposable
import app.tracking.AdjustTracker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumCustomPack
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.BookmarkMoveFooterPreferences
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.preference.DarkModeSuggestPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.NewTabPageSetting
import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeType
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.TutorialLogger
import jp.co.weltalin.android.ybrowser.util.PermissionUtils

/**
 * NEWチュートリアル
 */
class TutorialViewPagerActivity : AppCompatActivity() {
    companion object Launcher {
        private fun createIntent(context: Context, data: Intent): Intent =
            Intent(context, TutorialViewPagerActivity::class.java).apply {
                // Only extras are copied; the caller's action and data are not.
                putExtras(data)
            }

        @JvmStatic
        fun startTutorial(activity: FragmentActivity, intent: Intent) {
            activity.startActivity(createIntent(activity, intent))
            activity.finish()
            // With the caller finished, 0 gives the incoming activity no animation while the
            // caller fades out.
            activity.overridePendingTransition(0, R.anim.fade_out)
        }

        fun startFromBrowser(activity: FragmentActivity, intent: Intent) {
            val launchIntent = Intent(activity, TutorialViewPagerActivity::class.java).apply {
                // Clears the existing task so the tutorial becomes its root.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                action = intent.action
                data = intent.data
                // This marker, together with the copied action and data, makes finishOnboarding
                // reopen the browser instead of launching BaumActivity.
                putExtra("from", "FROM_BROWSER")
            }
            activity.startActivity(launchIntent)
        }
    }

    /**
     * Public because TutorialFragment reaches the binder for the widget page; private set keeps
     * assignment inside this class, done in onCreate.
     */
    lateinit var binder: TutorialViewPagerActivityBinder
        private set
    private lateinit var adjustLogger: AdjustTracker
    private val disposables = CompositeDisposable()
    private val preferences = AppPreferences(this)
    /**
     * ViewModelProvider(this) scopes it to the activity, so it is the same instance the fragments
     * get through activityViewModels.
     */
    private val viewModel: TutorialViewModel by lazy { ViewModelProvider(this)[TutorialViewModel::class.java] }

    fun finishOnboarding() {
        finish()
        // onStop checks this flag and finishes the activity once it is set.
        InternalPreferences(this).markOptimizationTutorialDisplayed()
        // 以下の処理はスモールタブ表示・ホームページのタイプはblankにする
        preferences.setSmallTabEnabled(true)
        BookmarkMoveFooterPreferences(this).setNeverShowFooter() //GONEモードにしておく
        preferences.setNewTabPageSetting(NewTabPageSetting.BLANK_PAGE)

        preferences.setBookmarkAddDialogNeverShow(true)

        // ダークモードの提案を表示させない
        DarkModeSuggestPreferences(this).disableDarkModeSuggestion()

        overridePendingTransition(0, R.anim.fade_out)
        // urlscheme時にブラウザを起動する実装
        val action = intent.action ?: ""
        val data = intent.data ?: Uri.EMPTY
        val extras = intent.extras
        // Both action and data must be present. If either is missing, the BaumActivity path runs
        // even when the tutorial was started from the browser.
        if (extras != null &&
            extras.getString("from") == "FROM_BROWSER" &&
            action.isNotEmpty() && data != Uri.EMPTY
        ) {
            val browserIntent = Intent(this, YBrowserBrowserMainActivity::class.java).apply {
                this.action = action
                this.data = data
            }
            startActivity(browserIntent)
        } else {
            // adjustLogger is initialized in onCreate, so this branch needs the activity to have
            // been created first, as it is when the binder calls in.
            adjustLogger.sendFirstTutorialEvent()
            BaumActivity.Launcher.start(this, BaumActivity.From.TUTORIAL)
        }
    }

    // -----以下液晶画面関係の動き----------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the binder is built, because the binder's fields look up
        // views at construction.
        setContentView(R.layout.activity_tutorial_viewpager)
        binder = TutorialViewPagerActivityBinder(this, viewModel)
        binder.setup()

        // 画面表示ログ
        ScreenLogger.builder()
            .spaceId("YOUR_SPACE_ID")
            .screenName(ScreenName.TUTORIAL)
            .context(this).sendScreenView()

        adjustLogger = AdjustTracker(this)
        // Sent on every creation, including recreation after a configuration change; the
        // first-tutorial event is sent in finishOnboarding.
        adjustLogger.sendLastTutorialEvent()

        // 以下は変更系
        // widget モジュール表示復元
        WidgetPreferences(this).resetModules()

        // 飾りパックのデザインを元に戻す
        preferences.setBaumCustomPack(BaumCustomPack.default)

        // Like the resets around it, this runs on every onCreate, not only on the first launch.
        preferences.setFortuneNotificationEnabled(true)

        // キャンペーンを表示する
        CampaignPreferences(this).apply {
            setEntryEnabled(true)
            // エントリー不可の状態は解除
            QuestPreference(this@TutorialViewPagerActivity).clearUserExited()
            QuestPreference(this@TutorialViewPagerActivity).clearUserExitedV2()
        }

        // android10 or higherで端末の設定に従う
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Below Android 10 the theme setting is left unchanged.
            ThemeType.SYSTEM.applySetting(this, preferences, false)
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Logs the result on Android 13 and later, then moves past the notification page
            // whether or not permission was granted. If that page was the last one, showPage
            // finishes onboarding.
            PermissionUtils.PermitType.TUTORIAL.requestCode -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val notificationPermitted = PermissionUtils.hasNotificationPermission(this)
                    val tracker = TutorialLogger(this)
                    tracker.logNotifyGrantSetting(notificationPermitted)
                }
                binder.showPage(TutorialFragment.Type.NOTIFY_PERMIT)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The binder sets this flag when it requests a widget placement. Clearing it first keeps a
        // later resume from advancing again. WIDGET is always the last page, so this ends
        // onboarding.
        if (viewModel.widgetPending) {
            viewModel.widgetPending = false
            binder.showPage(TutorialFragment.Type.WIDGET)
        }
    }

    override fun onStop() {
        super.onStop()

        // The flag is set in finishOnboarding, so once onboarding is done the tutorial is finished
        // when it stops.
        if (InternalPreferences(this).isOptimizationTutorialDisplayed) {
            finish()
        }
    }
}
