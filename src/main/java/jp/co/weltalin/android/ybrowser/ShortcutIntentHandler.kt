/*
 * Turns launch intents from app shortcuts, notifications, quick tools, home-screen widgets, share
 * sheets, voice, assist and VIEW links into browser actions, mostly by posting EventBus events,
 * starting activities and sending log events. handleLaunchIntent is the entry point: it ignores
 * MAIN, lets handleQuickToolAction try the intent first, stops for "from_baum_close" intents, logs
 * widget clicks through sendWidgetEvent, and then picks one branch by comparing the action string.
 * isSupportedAction and isUrlShortcut are separate checks that callers can use on an intent. The
 * object keeps no mutable state, so every call depends only on its context and intent.
 */
package jp.co.weltalin.android.ybrowser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.browser.SearchCallSource
import app.browser.SharedHolder
import events.SharedTextEvent
import app.util.ShareParser
import app.widget.common.WidgetClickMapper
import app.widget.common.WidgetIntents
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAlertNotifier
import jp.co.weltalin.android.ybrowser.browser.event.BookmarkEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.common.UserInputChecker
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettingHelper
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignUiHelper
import jp.co.weltalin.android.ybrowser.notification.buzzword.LatestBuzzWordNotification
import jp.co.weltalin.android.ybrowser.notification.default_browser.DefaultBrowserSuggestionNotification
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.BuzzWordQuickToolController
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.pickup.PickupNotificationHelper
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingSettingList
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.BuzzTweetNotificationPreferences
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.BookmarkLogger
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog
import jp.co.weltalin.android.ybrowser.ult.WidgetNotifyLogger
import jp.co.weltalin.android.ybrowser.util.AppWidgetClass
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import fortune.FortuneNotifier
import defaultbrowser.DefaultBrowserChecker
import app.darkmode.DarkModeSuggestDialog
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Method

object ShortcutIntentHandler {
    /**
     * Widget module camera actions: in handleLaunchIntent each one opens CameraSearchActivity from
     * APP_WIDGET in a fixed CameraMode, except ALBUM, which opens the chooser instead.
     */
    private const val ACTION_APPWIDGET_MODULE_CAMERA_ALL = "jp.co.weltalin.android.ybrowser.widget.module.camera.search.all"
    private const val ACTION_APPWIDGET_MODULE_CAMERA_ALBUM = "jp.co.weltalin.android.ybrowser.widget.module.camera.search.album"
    private const val ACTION_APPWIDGET_MODULE_CAMERA_OCR = "jp.co.weltalin.android.ybrowser.widget.module.camera.search.ocr"
    private const val ACTION_APPWIDGET_MODULE_CAMERA_PERSON = "jp.co.weltalin.android.ybrowser.widget.module.camera.search.person"
    private const val ACTION_APPWIDGET_MODULE_CAMERA_QR = "jp.co.weltalin.android.ybrowser.widget.module.camera.search.qr"
    private const val ACTION_APPWIDGET_MODULE_CAMERA_SPOT = "jp.co.weltalin.android.ybrowser.widget.module.camera.search.spot"
    private const val ACTION_APPWIDGET_MODULE_CAMERA_WASHING_MARK = "jp.co.weltalin.android.ybrowser.widget.module.camera.search.washing_mark"
    private const val ACTION_CACHE_CLEAN = "jp.co.weltalin.android.ybrowser.cache.CacheCleanDialogFragment.buzzword"

    /**
     * This is the platform's manage-default-apps settings action, received here as an incoming
     * action; handleLaunchIntent starts the default-browser setting flow for it only when this app
     * is not already the default browser.
     */
    private const val ACTION_SAG4FRAME_MANAGE_DEFAULT_APPS = "android.settings.MANAGE_DEFAULT_APPS_SETTINGS"

    /**
     * Shortcut actions: voice, camera and QR are logged as launches through logShortcutLaunch,
     * while bookmark and clear log through sendExternalFrom.
     */
    private const val ACTION_SHORTCUT_BOOKMARK = "jp.co.weltalin.android.ybrowser.YBrowserMain.bookmark"
    private const val ACTION_SHORTCUT_CAMERA = "jp.co.weltalin.android.ybrowser.YBrowserMain.camera"
    private const val ACTION_SHORTCUT_CLEAR = "jp.co.weltalin.android.ybrowser.YBrowserMain.delete_cache"
    private const val ACTION_SHORTCUT_QR = "jp.co.weltalin.android.ybrowser.YBrowserMain.qrreader"
    private const val ACTION_SHORTCUT_VOICE = "jp.co.weltalin.android.ybrowser.YBrowserMain.voice"
    /**
     * Burst, buzz tweet, buzz, pickup ranking and cache clean all open the intent's data URL in a
     * new tab, and isSupportedAction accepts all five without further checks.
     */
    private const val ACTION_STATUS_BURST = "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.burst"
    private const val ACTION_STATUS_BUZZ = "jp.co.weltalin.android.ybrowser.LatestBuzzWordNotification.buzz"
    private const val ACTION_STATUS_BUZZTWEET = "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.buzztweet"
    private const val ACTION_STATUS_DARKMODE = "jp.co.weltalin.android.ybrowser.notification.dark_mode"
    private const val ACTION_STATUS_DARK_MODE_RESTORE = "jp.co.weltalin.android.ybrowser.notification.dark_mode_restore"
    private const val ACTION_STATUS_PICKUP_RANK = "jp.co.weltalin.android.ybrowser.notification.pickup_ranking"
    private const val ACTION_TAPTOSEARCH = "jp.co.weltalin.android.ybrowser.action.TAPTOSEARCH"
    private const val ACTION_TAP_NOTIFICATION_BOOKMARK = "jp.co.weltalin.android.ybrowser.action.NOTIFICATION_BOOKMARK_ALERT"
    private const val ACTION_VOICE_SEARCH = "jp.co.weltalin.android.ybrowser.intent.action.VOICE_SEARCH"

    // Closes the notification shade through the hidden StatusBarManager API.
    @SuppressLint("WrongConstant")
    private fun collapseStatusBar(context: Context) {
        // Collapsing the shade is best-effort: a missing class, a missing method or a refused
        // invocation is caught here and only printed, and the caller carries on.
        try {
            // "statusbar" is passed as a raw string rather than a Context constant, which is why
            // the lint warning is suppressed.
            val systemService = context.getSystemService("statusbar")
            // If getSystemService returns null, invoke throws, and the catch below absorbs that as
            // well.
            getCollapsePanelsMethod(Class.forName("android.app.StatusBarManager")).invoke(systemService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * getMethod finds only a public method with no parameters; when it is absent, the
     * NoSuchMethodException reaches collapseStatusBar's catch.
     */
    @Throws(NoSuchMethodException::class)
    private fun getCollapsePanelsMethod(statusBarManager: Class<*>): Method {
        return statusBarManager.getMethod("collapsePanels")
    }

    /**
     * Returns true only in three cases: VIEW with non-null data, one of the five status actions,
     * or TAPTOSEARCH with a non-empty query. A null intent, a null action, the from_baum_close
     * flag or any other action gives false. For example, VIEW without a data URI gives false, even
     * though handleLaunchIntent still accepts many more actions than this list.
     */
    @JvmStatic
    fun isSupportedAction(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        // This matches the from_baum_close early return in handleLaunchIntent, so such intents are
        // never reported as supported.
        if (intent.getBooleanExtra("from_baum_close", false)) {
            return false
        }
        val action = intent.getAction()
        // The VIEW and TAPTOSEARCH branches return from the function directly, while the other
        // branches supply the value of the when expression.
        return if (action != null) {
            when (action) {
                "android.intent.action.VIEW" -> {
                    val data: Uri? = intent.getData()
                    return data != null
                }
                ACTION_STATUS_BURST, ACTION_STATUS_BUZZTWEET, ACTION_CACHE_CLEAN, ACTION_STATUS_BUZZ, ACTION_STATUS_PICKUP_RANK -> {
                    true
                }
                ACTION_TAPTOSEARCH -> {
                    val query = intent.getStringExtra("EXTRA_SEARCH_QUERY")
                    return !query.isNullOrEmpty()
                }
                else -> false
            }
        } else false
    }

    /**
     * Is true only when the key_package_name extra equals "self.url_shortcut"; a null intent or a
     * missing extra makes the left side null, so the result is false.
     */
    @JvmStatic
    fun isUrlShortcut(intent: Intent?): Boolean {
        return "self.url_shortcut" == intent?.getStringExtra("key_package_name")
    }

    /**
     * Returns true when the intent was a quick-tool action and has been fully handled, so that
     * handleLaunchIntent stops; false lets normal dispatch go on.
     */
    private fun handleQuickToolAction(context: Context, intent: Intent): Boolean {
        // Runs for every intent that reaches this method, before the action is checked, so a
        // non-quick-tool intent still collapses the shade and goes through
        // YBrowserApplication.handleExtraIntent.
        collapseStatusBar(context)
        YBrowserApplication.handleExtraIntent(intent, context)
        // A null action returns false, but only after the shade collapse and the extra-intent
        // handling above have already run.
        val action = intent.getAction() ?: return false
        when (action) {
            "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.cache",
            "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.cache.badge" -> {
                // The badge and plain cache actions share this branch; the badge variant differs
                // only in its log id and in refreshing the quick-tool notification afterwards.
                val showsCacheBadge = action == "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.cache.badge"
                val settingIntent = SettingNavigationActivity.createIntent(
                    context,
                    SettingNavigationActivity.SettingScreen.CACHE_DELETE_SETTING,
                )
                // CLEAR_TOP brings an existing settings activity in the task to the front and
                // finishes any activities above it, instead of stacking a second copy.
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(settingIntent)
                // Stores when the cache quick tool was last used, after the settings screen has
                // been started.
                AppPreferences(context).markCacheQuickToolLastTime()

                val logId = if (showsCacheBadge) {
                    UltConst.EVENT_VALUE_QUICK_TOOL_SEARCH_CACHE_BADGE
                } else {
                    UltConst.EVENT_VALUE_QUICK_TOOL_SEARCH_CACHE
                }
                WidgetNotifyLogger(context).logSearchWidgetClick(logId)
                // Only the badge variant refreshes the notification; the plain variant leaves it
                // as it is.
                if (showsCacheBadge) {
                    QuickToolSearchNotifier.updateNotification(context)
                }
                return true
            }
            "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.mail",
            "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.mail.badge" -> {
                val showsMailBadge = action == "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.mail.badge"
                // Reapplies the quick-tool notification according to the current
                // search-notification preference.
                QuickToolSearchNotifier.applyNotificationState(
                    context,
                    AppPreferences(context).isSearchNotificationEnabled(),
                )
                // The SharedHolder object itself is posted as the event, so only subscribers for
                // that type receive it.
                EventBus.getDefault().post(SharedHolder)

                val logId = if (showsMailBadge) {
                    UltConst.EVENT_VALUE_QUICK_TOOL_SEARCH_MAIL_BADGE
                } else {
                    UltConst.EVENT_VALUE_QUICK_TOOL_SEARCH_MAIL
                }
                WidgetNotifyLogger(context).logSearchWidgetClick(logId)
                return true
            }
            "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.bookmark" -> {
                EventBus.getDefault().post(BookmarkEvent.launch(BookmarkEvent.From.INTENT))
                WidgetNotifyLogger(context).logSearchWidgetClick(UltConst.EVENT_VALUE_QUICK_TOOL_SEARCH_BOOKMARK)
                return true
            }
            "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.qr_reader" -> {
                // The cast throws ClassCastException when the context is not a FragmentActivity,
                // so this action needs an activity context.
                CameraSearchActivity.startWithClearCache(
                    context as FragmentActivity,
                    CameraSearchFrom.QUICK_TOOL,
                    cameraMode = CameraMode.QR,
                )
                WidgetNotifyLogger(context).logSearchWidgetClick(UltConst.EVENT_VALUE_QUICK_TOOL_SEARCH_CAMERA)
                return true
            }
        }
        // Any action not matched above falls through to false, so handleLaunchIntent goes on with
        // its own checks.
        return false
    }

    /**
     * resultLauncher is used only by the default-apps branch, which passes it to
     * DefaultBrowserSettingHelper; other callers can leave it null.
     */
    @JvmStatic
    fun handleLaunchIntent(context: Context, intent: Intent?, resultLauncher: ActivityResultLauncher<Intent>? = null) {
        val action = intent?.getAction()
        if (intent != null && action != null) {
            // MAIN returns before handleQuickToolAction, so a plain app launch never collapses the
            // shade or reaches handleExtraIntent.
            if ("android.intent.action.MAIN" == action) {
                return
            }
            if (handleQuickToolAction(context, intent)) {
                return
            }
            // This check comes after the quick-tool step, so from_baum_close intents still get the
            // shade collapse and extra-intent handling before dispatch stops.
            if (intent.getBooleanExtra("from_baum_close", false)) {
                return
            }
            val forceFunction: String? = intent.getStringExtra("EXTRA_FORCE_FUNCTION")
            // The "tab" value opens the tab list but does not return, so the intent's action is
            // still dispatched below.
            if (forceFunction == "tab") {
                EventBus.getDefault().post(TabListEvent.launchTabList(TabListEvent.From.BAUM))
            }
            // The result is read only by the compact and portal camera-widget branch, which skips
            // its own click log when this call has already logged one.
            val sentFromWidget: Boolean = sendWidgetEvent(context, intent)
            val launchFrom = intent.getStringExtra("key_launch_from")
            val logger: UltEventLogger = UltEventLogger(context)
            val from = intent.getStringExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM")
            val data = intent.data
            // With no data, url is the empty string, and the branches below that open url will
            // post an empty URL.
            val url = if (data != null) data.toString() else ""
            // UserInputChecker sorts the query: a URL opens as it is, and a word becomes a search
            // URL with the "ybrowser_and_tts" from parameter and the rkf flag. Both open in a new
            // tab, placed next to the current tab when EXTRA_ADD_TO_NEXT_TAB is true.
            if (ACTION_TAPTOSEARCH == action) {
                val query = intent.getStringExtra("EXTRA_SEARCH_QUERY")
                val bAddToNextTab: Boolean = intent.getBooleanExtra("EXTRA_ADD_TO_NEXT_TAB", false)
                if (query.isNullOrEmpty()) {
                    return
                }
                UserInputChecker.check(query, object : UserInputChecker.InputCallback {
                    override fun onUrl(str: String?) {
                        if (str == null) {
                            return
                        }
                        EventBus.getDefault().post(TabListEvent.addNewTabWithUrl(TabListEvent.From.RTTS, str, bAddToNextTab))
                    }

                    override fun onWord(str: String?) {
                        if (str == null) {
                            return
                        }
                        val uri = SearchResultUrlBuilder(str).addFromParam("ybrowser_and_tts").addRkfFlag().buildUrlString()
                        EventBus.getDefault().post(TabListEvent.addNewTabWithUrl(TabListEvent.From.RTTS, uri, bAddToNextTab))
                    }
                })
                // Returns here so that no other action branch runs for a tap-to-search intent.
                return
            }
            // The dark-mode dialog needs a FragmentActivity; with any other context this branch
            // does nothing.
            if (ACTION_STATUS_DARKMODE == action) {
                (context as? FragmentActivity)?.let { activity ->
                    DarkModeSuggestDialog.show(activity)
                }
            } else if ("android.intent.action.SEND" == action) {
                // Shared text that is null or empty posts no event and sends no share log.
                val text = ShareParser.getSharedText(intent)
                if (!text.isNullOrEmpty()) {
                    EventBus.getDefault().post(SharedTextEvent(ShareParser.getSubject(intent), text, null))
                    logger.sendShareToBookmark()
                }
            } else if ("android.intent.action.RECOMMEND_FUNCTION" == action) {
            } else if (ACTION_STATUS_BURST == action) {
                // A missing button index defaults to 0, so the log label becomes "burst_0"; index
                // 2 gives "burst_2".
                val buttonIndex: Int = intent.getIntExtra("widget_button_index", 0)
                WidgetNotifyLogger(context).logBurstWidgetClick("burst_$buttonIndex")
                EventBus.getDefault().post(TabListEvent.addNewTabWithUrl(TabListEvent.From.INTENT, url))
            } else if (ACTION_STATUS_BUZZTWEET == action) {
                val mainPrefs: BuzzTweetNotificationPreferences = BuzzTweetNotificationPreferences(context)
                // The tap time is recorded before the click is logged and the tab is opened; the
                // quick tool is updated last.
                mainPrefs.recordTapToTweetTime()
                val buttonIndex: Int = intent.getIntExtra("widget_button_index", 0)
                WidgetNotifyLogger(context).logBuzzTweetWidgetClick("buzz_$buttonIndex")
                EventBus.getDefault().post(TabListEvent.addNewTabWithUrl(TabListEvent.From.INTENT, url))
                BuzzWordQuickToolController.update(context)
            } else if (ACTION_STATUS_PICKUP_RANK == action) {
                EventBus.getDefault().post(TabListEvent.addNewTabWithUrl(TabListEvent.From.INTENT, url))
                // A missing extra gives -1; when fromId finds no period, the tab still opens but
                // the notification flag, log and cancel are skipped.
                val period =
                    PickupRankingSettingList.PickupRankPeriod.fromId(intent.getIntExtra("EXTRA_PICKUP_RANKING_TIME", -1))
                if (period != null) {
                    AppPreferences(context).clearPickupNotificationExists()
                    logger.sendPickupClick(period)
                    PickupNotificationHelper.cancelPickupNotification(context)
                }
            } else if (ACTION_STATUS_BUZZ == action) {
                EventBus.getDefault().post(TabListEvent.addNewTabWithUrl(TabListEvent.From.INTENT, url))
                logger.sendBuzzClick()
                AppPreferences(context).clearLatestBuzzNotificationExists()
                // The intent is passed along so that cancelNotification can use it to pick which
                // notification to cancel.
                LatestBuzzWordNotification.cancelNotification(context, intent)
            } else if (ACTION_CACHE_CLEAN == action) {
                EventBus.getDefault().post(TabListEvent.addNewTabWithUrl(TabListEvent.From.INTENT, url))
            } else if (ACTION_TAP_NOTIFICATION_BOOKMARK == action) {
                BookmarkAlertNotifier.cancelNotification(context)
                EventBus.getDefault().post(BookmarkEvent.launch(BookmarkEvent.From.INTENT))
                BookmarkLogger(context).logBookmarkNotifyClick()
            } else if ("jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.bfolder" == action) {
                // A missing folder id defaults to 0L and is passed through unchanged.
                val folderId = intent.getLongExtra("key_bookmark_folder_id", 0L)
                EventBus.getDefault().post(BookmarkEvent.launchFolder(BookmarkEvent.From.INTENT, folderId))
            } else if (ACTION_VOICE_SEARCH == action) {
                EventBus.getDefault().post(SearchCallSource(CallFrom.EXTERNAL_VOICE))
                logger.sendExternalFrom(UltConst.EVENT_VALUE_EXTERNAL_VOICE_SEARCH)
            } else if ("android.intent.action.ASSIST" == action) {
                EventBus.getDefault().post(SearchCallSource(CallFrom.HOME_ASSIST))
            } else if ("jp.co.weltalin.android.ybrowser.action.SEARCH" == action) {
                EventBus.getDefault().post(SearchCallSource(CallFrom.LAUNCH_BY_OTHER_APP))
                logShortcutLaunch(context, launchFrom, UltConst.EVENT_VALUE_LAUNCH_FROM_SEARCH)
            } else if ("android.intent.action.VIEW" == action) {
                // VIEW without data returns at once and skips every log below.
                val dataStringList = intent.data ?: return
                val urlStr = dataStringList.toString()
                // An empty URL string skips opening a page and sendOpenUrl, but the launch,
                // fortune and widget logging below still run.
                if (0 < urlStr.length) {
                    // With open_current the URL loads in the current WebView instead of a new tab.
                    if (intent.getBooleanExtra("open_current", false)) {
                        EventBus.getDefault().post(WebViewEvent.loadUrl(WebViewEvent.From.INTENT, urlStr))
                    } else {
                        EventBus.getDefault().post(TabListEvent.addNewTabWithUrl(TabListEvent.From.INTENT, urlStr))
                    }
                    logger.sendOpenUrl(context, intent)
                }
                logShortcutLaunch(context, launchFrom, UltConst.EVENT_VALUE_LAUNCH_FROM_TOP_SITE)
                // Only intents carrying a constellation name cancel the fortune notification and
                // log a fortune click.
                val constellationName = intent.getStringExtra("extra_constellation_name")
                if (constellationName != null) {
                    FortuneNotifier.cancelNotification(context)
                    logger.sendFortuneClick(constellationName)
                }
                val widgetLogger: WidgetEventLog = WidgetEventLog(context)
                widgetLogger.logBuzzWordClick(intent)
                // When logCameraBadgeState returns true, the announcement id (default 0) is saved
                // and the camera widget is redrawn.
                val bLogCameraBadgeState: Boolean = widgetLogger.logCameraBadgeState(intent)
                if (bLogCameraBadgeState) {
                    AppPreferences(context).setLastCameraAnnouncementClickedId(intent.getIntExtra("camera_announcement_id", 0))
                    AppWidgetUpdater.updateCamera(context)
                }
            } else if (ACTION_SHORTCUT_VOICE == action) {
                EventBus.getDefault().post(SearchCallSource(CallFrom.SHORTCUT_VOICE))
                logShortcutLaunch(context, launchFrom, UltConst.EVENT_VALUE_LAUNCH_FROM_VOICE)
            } else if (ACTION_SHORTCUT_CAMERA == action) {
                // A missing cameraMode extra defaults to FASHION's index, and the mode gives the
                // CameraSearchFrom. Only CAMERA_SHORTCUT does a plain start; every other source
                // restarts with a cleared cache in the mode read again from the same extra.
                val cameraSearchFrom: CameraSearchFrom = CameraMode.fromIndex(intent.getIntExtra("cameraMode", CameraMode.FASHION.index)).getCameraSearchFromShortcut()
                logger.sendExternal(cameraSearchFrom.logId)
                if (cameraSearchFrom == CameraSearchFrom.CAMERA_SHORTCUT) {
                    CameraSearchActivity.startActivity(context, cameraSearchFrom)
                } else {
                    CameraSearchActivity.startWithClearCache(context, cameraSearchFrom, cameraMode = CameraMode.fromIndex(intent.getIntExtra("cameraMode", CameraMode.FASHION.index)))
                }
                logShortcutLaunch(context, launchFrom, UltConst.EVENT_VALUE_LAUNCH_FROM_CAMERA)
            } else if (ACTION_SHORTCUT_QR == action) {
                CameraSearchActivity.startActivity(context, CameraSearchFrom.QR_SHORTCUT)
                logShortcutLaunch(context, launchFrom, UltConst.EVENT_VALUE_LAUNCH_FROM_QR)
            } else if (ACTION_SHORTCUT_BOOKMARK == action) {
                logger.sendExternalFrom(UltConst.EVENT_VALUE_SHORTCUT_BOOKMARK)
                // setTab(0) opens the bookmark screen on its first tab.
                context.startActivity(YBrowserBookmarkActivity.Builder(context).setTab(0).getIntent())
            } else if (ACTION_SHORTCUT_CLEAR == action) {
                logger.sendExternalFrom(UltConst.EVENT_VALUE_SHORTCUT_DELETE_CACHE)
                SettingNavigationActivity.start(context, SettingNavigationActivity.SettingScreen.CACHE_DELETE_SETTING)
            } else if ("jp.co.weltalin.android.ybrowser.intent.action.CAMERA_SEARCH" == action) {
                val eventLogger: WidgetEventLog = WidgetEventLog(context)
                // The FROM extra picks both the click event and the branch below; a null or
                // unknown value falls to the last else.
                val clickEvent: UltConst = WidgetClickMapper.toClickEvent(from)
                if ("widget_search" == from) {
                    eventLogger.logCameraWidgetClick(clickEvent, AppWidgetClass.SEARCH)
                    CameraSearchActivity.startActivity(context, CameraSearchFrom.APP_WIDGET)
                    // The search widget also sends the QR broadcast from WidgetIntents after
                    // starting the camera.
                    context.sendBroadcast(WidgetIntents.createQrIntent())
                } else if ("widget_camera" == from) {
                    eventLogger.sendEventLog(clickEvent.value, mapOf(UltConst.EVENT_PARAM_CLICK.value to UltConst.EVENT_VALUE_SEARCH_WIDGET_CAMERA_SEARCH.value))
                    CameraSearchActivity.startActivity(context, CameraSearchFrom.APP_WIDGET)
                } else if ("widget_buzz" == from) {
                    WidgetEventLog(context).logCameraSearchClick()
                    CameraSearchActivity.startActivity(context, CameraSearchFrom.BUZZ_WIDGET)
                } else if ("widget_compact" == from || "widget_portal" == from) {
                    // sentFromWidget is true when sendWidgetEvent has already logged this click,
                    // so logging again here is skipped.
                    if (!sentFromWidget) {
                        eventLogger.logCameraWidgetClick(clickEvent, AppWidgetClass.PORTAL)
                    }
                    CameraSearchActivity.startActivity(context, CameraSearchFrom.APP_WIDGET)
                } else {
                    // Any other FROM value, including null, is logged as an external camera launch
                    // and opens with the LAUNCHER_QR source.
                    logger.sendExternalFrom(UltConst.EVENT_VALUE_EXTERNAL_CAMERA)
                    CameraSearchActivity.startActivity(context, CameraSearchFrom.LAUNCHER_QR)
                }
            } else if (ACTION_STATUS_DARK_MODE_RESTORE == action) {
                (context as? FragmentActivity)?.let { activity ->
                    SnackbarUtils.showSnackbarWithAction(
                        activity,
                        R.string.dark_mode_suggestion_snack_bar_restore,
                        actionId = R.string.ok,
                    ) { view -> onDarkModeSnackbarAction(view) }
                }
            } else if (ACTION_SAG4FRAME_MANAGE_DEFAULT_APPS == action) {
                // When this app is already the default browser, nothing is launched, logged or
                // cancelled.
                if (DefaultBrowserChecker.isOwnBrowserDefault(context)) {
                    return
                }
                // The setting flow needs a FragmentActivity; with any other context the intent is
                // dropped.
                if (context is FragmentActivity) {
                    DefaultBrowserSettingHelper.launchDefaultSetting(context, resultLauncher)
                    // A missing count extra is logged as 0.
                    logger.sendDefaultBrowserClick(context, intent.getIntExtra("count", 0))
                    DefaultBrowserSuggestionNotification.cancelNotification(context)
                }
            } else if (ACTION_APPWIDGET_MODULE_CAMERA_QR == action) {
                CameraSearchActivity.startWithClearCache(context, CameraSearchFrom.APP_WIDGET, cameraMode = CameraMode.QR)
            } else if (ACTION_APPWIDGET_MODULE_CAMERA_OCR == action) {
                CameraSearchActivity.startWithClearCache(context, CameraSearchFrom.APP_WIDGET, cameraMode = CameraMode.OCR)
            } else if (ACTION_APPWIDGET_MODULE_CAMERA_PERSON == action) {
                CameraSearchActivity.startWithClearCache(context, CameraSearchFrom.APP_WIDGET, cameraMode = CameraMode.SIMILAR_PERSON)
            } else if (ACTION_APPWIDGET_MODULE_CAMERA_WASHING_MARK == action) {
                CameraSearchActivity.startWithClearCache(context, CameraSearchFrom.APP_WIDGET, cameraMode = CameraMode.WASHING_MARK)
            } else if (ACTION_APPWIDGET_MODULE_CAMERA_SPOT == action) {
                CameraSearchActivity.startWithClearCache(context, CameraSearchFrom.APP_WIDGET, cameraMode = CameraMode.SPOT)
            } else if (ACTION_APPWIDGET_MODULE_CAMERA_ALBUM == action) {
                // The album module opens the image chooser rather than a camera mode.
                CameraSearchActivity.startAndLaunchChooser(context, CameraSearchFrom.APP_WIDGET)
            } else if (ACTION_APPWIDGET_MODULE_CAMERA_ALL == action) {
                CameraSearchActivity.startWithClearCache(context, CameraSearchFrom.APP_WIDGET, cameraMode = CameraMode.FASHION)
            } else if ("jp.co.weltalin.android.ybrowser.CampaignNotification.lot" == action) {
                // The campaign handler receives the data URL, which is the empty string when the
                // intent has no data.
                CampaignUiHelper.handleIntentCampaign(context, url)
            }
        }
    }

    /**
     * The view argument is not used; the action dismisses every snackbar that SnackbarUtils
     * tracks.
     */
    private fun onDarkModeSnackbarAction(view: View) {
        SnackbarUtils.dismissAll()
    }

    /**
     * Logs the launch only when the launch-from value is "self.app_shortcuts"; null or any other
     * value logs nothing.
     */
    private fun logShortcutLaunch(context: Context, str: String?, uc: UltConst) {
        val eventLogger = UltEventLogger(context)
        if ("self.app_shortcuts" == str) {
            eventLogger.sendLaunchAction(uc)
        }
    }

    /**
     * Returns true only when the FROM extra maps to a known click event and an EVENT extra is
     * present, and in that case it logs the widget event. Every other case logs nothing and
     * returns false.
     */
    fun sendWidgetEvent(context: Context, intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        val from = intent.getStringExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM")
        val clickEvent = WidgetClickMapper.toClickEvent(from)
        // An unmapped or missing FROM gives the unknown-click constant, which ends the check
        // before any extras are read.
        if (clickEvent === UltConst.EVENT_WIDGET_UNKNOWN_CLICK) {
            return false
        }
        val event = intent.getStringExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT")
        if (event != null) {
            val optional = intent.getBundleExtra("optional")
            // A missing optional bundle is replaced by Bundle.EMPTY, so the logger always gets a
            // non-null bundle.
            WidgetEventLog(context).logWidgetWithBundle(clickEvent, event, optional ?: Bundle.EMPTY)
            return true
        }
        return false
    }
}
