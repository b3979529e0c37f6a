package jp.co.weltalin.android.ybrowser

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDexApplication
import com.adjust.sdk.Adjust
import io.reactivex.exceptions.UndeliverableException
import jp.co.weltalin.android.ads.acookie.YJACookieLibrary
import jp.co.weltalin.android.customlog.CustomLogAnalytics
import jp.co.weltalin.android.lib.powerconnect.recievers.PowerConnectReceiver
import jp.co.weltalin.android.ybrowser.appwidget.device.DeviceReceiverManager
import jp.co.weltalin.android.ybrowser.browser.event.LifeCycleEvent
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignNotificationWorker
import jp.co.weltalin.android.ybrowser.notification.buzzword.ScreenOnReceiver
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolUpdateWorker
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingFileLoader
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.PreferenceInitializer
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.security.SecurityChecker2
import jp.co.weltalin.android.ybrowser.taptosearch.ClipboardSearchManager
import jp.co.weltalin.android.ybrowser.ult.CustomLogInitializer
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater2
import jp.co.weltalin.android.ybrowser.util.CrashReporter
import jp.co.weltalin.android.ybrowser.util.TabLifeManager
import jp.co.weltalin.android.ybrowser.util.WebViewHelper
import jp.co.weltalin.android.ybrowser.worker.AdHocNotificationJsonWorker
import jp.co.weltalin.android.ybrowser.worker.BatteryCheckWorker
import jp.co.weltalin.android.ybrowser.worker.CacheCleanPromotionWorker
import jp.co.weltalin.android.ybrowser.worker.DailyAllLogWorker
import jp.co.weltalin.android.ybrowser.worker.NotificationPermitWorker
import jp.co.weltalin.android.ybrowser.worker.NotificationPollingWorker
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater
import jp.co.weltalin.android.ybrowser.fortune.FortuneScheduler
import jp.co.weltalin.android.ybrowser.security.SecurityReportScheduler
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarAlarmScheduler
import jp.co.weltalin.android.ybrowser.powerconnect.PowerConnectIntentFilters.createIntentFilter
import jp.co.weltalin.android.ybrowser.ult.InstallReferrerTracker
import app.tracking.AdjustInitializer
import app.darkmode.DarkModeSuggestAlarm
import areaentry.AreaCheckLauncher
import auth.AuthManager
import battery.BatteryReceiver
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import org.greenrobot.eventbus.EventBus
import io.reactivex.plugins.RxJavaPlugins

@SuppressLint("Registered")
open class YBrowserApplication : MultiDexApplication(), androidx.work.Configuration.Provider {
    private lateinit var buzzWordNotificationReceiver: ScreenOnReceiver
    private lateinit var powerConnectReceiver: PowerConnectReceiver
    private lateinit var activityLifeCycleListener: ActivityLifecycleListener
    private lateinit var deviceStatusRegister: DeviceReceiverManager
    private lateinit var batteryChangedReceiver: BatteryReceiver

    /**
     * The format has nine %s slots and exactly nine arguments; keep them paired. The second slot
     * is the package name up to its first '.', e.g. "a.b.c" gives "a", or the whole name when
     * there is no '.'.
     */
    private val userAgent: String by lazy {
        String.format(
                "SampleMobileApp/%s (Android %s; %s) (%s; %s; %s; %s; %s/%s)",
                "1.1",
                applicationInfo.packageName.substringBefore('.'),
                "3.52.1.1",
                Build.BRAND,
                Build.DEVICE,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                Build.ID
        )
    }

    /**
     * Reading this before onCreate has registered the listener throws, because the listener is
     * lateinit.
     */
    val startedActivityCount: Int
        get() = activityLifeCycleListener.activityCount

    override val workManagerConfiguration: androidx.work.Configuration
        get() = androidx.work.Configuration.Builder()
                .build()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only portrait and landscape refresh the widgets; an undefined orientation is ignored.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE -> AppWidgetUpdater2.updateAll(this)
        }
    }

    /**
     * Order matters: the night mode and instance are set before super.onCreate(), so companion
     * helpers such as getUserAgent() and notifyLogin() work from this point on.
     */
    @SuppressLint("VisibleForTests")
    override fun onCreate() {

        AppCompatDelegate.setDefaultNightMode(AppPreferences(this).getThemeType().mode)

        instance = this
        WebViewHelper.applyWebViewDataSuffix(this)

        CrashReporter.init(this)

        PreferenceInitializer.initialize(this)

        // 期限切れのクッキーは削除
        removeExpiredCookies()

        // RxJavaのUndeliverableExceptionエラーはここでログに流してしまう
        RxJavaPlugins.setErrorHandler { e ->
            ErrorLogger.logError(
                    if (e is UndeliverableException) e.cause else e
            )
        }

        super.onCreate()

        CustomLogInitializer.init(this)

        AuthManager.getInstance().startLogin(this)

        registerActivityCallbacks()
        registerReceivers()
        initDeviceStatus()

        ClipboardSearchManager.register(this)

        initUtils()

        PickupRankingFileLoader.importRankingFile(this)

        AdjustInitializer.initialize(this)
        SecurityChecker2.clearCache()
        DailyAllLogWorker.enqueue(this)
        QuickToolUpdateWorker.Scheduler.enqueue(this)
        NotificationPollingWorker.enqueue(this)
        NotificationPermitWorker.enqueue(this)
        CacheCleanPromotionWorker.enqueue(this)
        AdHocNotificationJsonWorker.enqueue(this)
        BatteryCheckWorker.enqueue(this)
        InstallReferrerTracker.requestReferrer(this)
        YJACookieLibrary.init(this)
        AreaCheckLauncher.start(this)

        FortuneScheduler(this).schedule()
        SecurityReportScheduler(this).reschedule()
        CampaignNotificationWorker.enqueue(this)
        DarkModeSuggestAlarm(this).reschedule()
        SuggestAddressBarAlarmScheduler(this).scheduleNotification()
    }

    override fun onTerminate() {
        // This relies on registerReceivers() and initDeviceStatus() having run, since the lateinit
        // receivers would otherwise throw here.
        super.onTerminate()
        unregisterReceivers()
        deviceStatusRegister.unregisterAll(this)
    }

    private fun sendLoginEvent(what: String?) {
        // setPackage limits delivery to receivers in this app. The "what" extra tells onLogin
        // apart from onLogout.
        val intent = Intent("jp.co.weltalin.android.ybrowser.LOGIN_SERVICE").also {
            it.setPackage(packageName)
            it.putExtra("what", what)
        }
        sendBroadcast(intent)
    }

    private fun registerReceivers() {
        IntentFilter().apply {
            // Screen on/off broadcasts reach only receivers registered at runtime, so this
            // receiver is registered here and not in the manifest.
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }.let {
            buzzWordNotificationReceiver = ScreenOnReceiver().also { receiver ->
                registerReceiver(receiver, it)
            }
        }

        powerConnectReceiver = PowerConnectReceiver()
        // Only this receiver is registered with RECEIVER_NOT_EXPORTED; the screen and battery
        // receivers use plain registerReceiver.
        ContextCompat.registerReceiver(this, powerConnectReceiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED)

        batteryChangedReceiver = BatteryReceiver().also { receiver ->
            IntentFilter().apply {
                addAction(Intent.ACTION_BATTERY_CHANGED)
            }.let {
                // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state
                // as soon as it is registered.
                registerReceiver(receiver, it)
            }
        }
    }

    private fun initUtils() {
        WebViewHelper.clearSessionCookies()
    }

    private fun registerActivityCallbacks() {
        activityLifeCycleListener = ActivityLifecycleListener()
        registerActivityLifecycleCallbacks(activityLifeCycleListener)
    }

    private fun removeExpiredCookies() {
        CookieSyncManager.createInstance(this)
        CookieManager.getInstance().removeExpiredCookie()
    }

    private fun initDeviceStatus() {
        deviceStatusRegister = DeviceReceiverManager(this).apply {
            registerAll(this@YBrowserApplication)
        }
        // The current font scale is written to widget preferences on every process start.
        WidgetPreferences(this)
            .setFontScale(resources.configuration.fontScale)
    }

    private fun unregisterReceivers() {
        unregisterReceiver(buzzWordNotificationReceiver)
        unregisterReceiver(powerConnectReceiver)
        unregisterReceiver(batteryChangedReceiver)
    }

    private class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
        var activityCount = 0
            private set

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        /**
         * The count goes up on start and down on stop, so it equals the number of started
         * activities. setForeground(false) runs on every stop, even while another activity is
         * still started.
         */
        override fun onActivityStarted(activity: Activity) {
            CustomLogAnalytics.sessionActive(activity)
            setForeground(true)
            activityCount++
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
            TabLifeManager.resetLifeType()
        }

        override fun onActivityStopped(activity: Activity) {
            CustomLogAnalytics.sessionInactive(activity)
            setForeground(false)
            activityCount--

            if (activityCount == 0) {
                // 全てのActivityがバックグラウンドに移行したことを通知
                EventBus.getDefault().post(LifeCycleEvent.stoppedWhileNoStartedActivity())
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private var instance: YBrowserApplication? = null

        private var frExtra: String? = null
        @JvmStatic
        fun getFrExtra() = frExtra

        private var frResult = false
        @JvmStatic
        fun isFrResult() = frResult

        fun getUserAgent(): String {
            // Returns "" before onCreate has set instance.
            return instance?.userAgent ?: ""
        }

        @JvmStatic
        fun notifyLogin(): Unit? {
            return instance?.run {
                sendLoginEvent("onLogin")
            }
        }

        fun notifyLogout() {
            instance?.apply {
                sendLoginEvent("onLogout")
                MailCountUpdater.refreshAll(this)
            }
        }

        fun setFrExtra(value: String?) {
            frExtra = value
        }

        fun setFrResult(value: Boolean) {
            frResult = value
        }

        private var foreground = false

        fun setForeground(value: Boolean) {
            foreground = value
        }

        @JvmStatic
        fun handleExtraIntent(intent: Intent, context: Context) {
            // Values are only updated when the FR extra is present; otherwise earlier values stay.
            // Any Throwable is swallowed, so a failure can leave frExtra updated while frResult is
            // not.
            try {
                if (intent.hasExtra("jp.co.weltalin.android.ybrowser.extra.FR")) {
                    setFrExtra(intent.getStringExtra("jp.co.weltalin.android.ybrowser.extra.FR"))
                    // Only exactly 1 counts as true; a missing FR_RS reads as 0 and gives false.
                    setFrResult((intent.getIntExtra("jp.co.weltalin.android.ybrowser.extra.FR_RS", 0) == 1))
                    // "0" is logged when the FR extra exists but its string value is null.
                    UltLogSender(context).sendEventLog(
                            "setExtraFRIfNecessary",
                            mapOf("hasExtra" to (frExtra ?: "0"))
                    )

                }
            } catch (ignore: Throwable) {
            }
        }

    }
}
