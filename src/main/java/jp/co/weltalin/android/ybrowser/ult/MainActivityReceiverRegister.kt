/*
 * Bundles the broadcast handling the main browser activity needs while it is alive: five
 * receivers, each reacting to one kind of broadcast by updating the view model, the browser
 * presenter, background scheduling or a snackbar. The owner calls registerReceivers to attach all
 * of them to the activity and later calls unregisterReceivers to detach them. The second call must
 * follow the first, because Android throws when asked to unregister a receiver that is not
 * registered. The only mutable state is wifiToggling, which nothing here sets to true and which
 * the Wi-Fi receiver clears once a final state is reported.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.text.TextUtils

import androidx.core.content.ContextCompat

import jp.co.weltalin.android.ads.acookie.YJACookieLibrary
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity
import jp.co.weltalin.android.ybrowser.YBrowserReceiver
import jp.co.weltalin.android.ybrowser.browser.BrowserMainActivityViewModel
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.download.DownloadStatus
import jp.co.weltalin.android.ybrowser.login.LoggedInBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.mail.MailCountCoroutineWorker
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

class MainActivityReceiverRegister(
    val activity: Activity,
    val loggedInMenuDialog: LoggedInBottomSheetDialogFragment,
    val viewModel: BrowserMainActivityViewModel,
    val browserManager: BrowserPresenter,
    val lCookieHolder: LoginStateTracker
) {
    /**
     * Handles login broadcasts by switching on the "what" extra; a missing or unrecognised value
     * matches no branch and does nothing.
     */
    private val loginReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            // Repeats the filter's action check, so any other intent that reaches this receiver is
            // ignored.
            if (!TextUtils.equals("jp.co.weltalin.android.ybrowser.LOGIN_SERVICE", intent.action)) {
                return
            }
            when (intent.getStringExtra("what")) {
                "onLogin" -> {
                    // CDPIDを更新
                    lCookieHolder.refreshState()
                    // ログインユーザーのメール未読数を更新する
                    MailCountUpdater.refreshAll(activity)
                    // ログインの無効化フラグを解除する
                    viewModel.loginDisabled = false
                    // アカウント情報のキャッシュを削除する
                    viewModel.clearAccountInfo()
                    // アカウント情報の更新と広告の再読み込み
                    viewModel.loadCondition()
                    // The account cache was cleared just above, so this update and loadCondition
                    // run only after the old account data has been dropped.
                    viewModel.updateAccount()
                    browserManager.resumeCurrentTab()
                }
                "onLogout" -> {
                    // On logout the login suggestion menu flag is reset to not displayed before
                    // the badge is refreshed.
                    AppPreferences(context).isLoginSuggestMenuDisplayed = false
                    browserManager.refreshLoginBadge()
                    // アカウント情報のキャッシュを削除する
                    viewModel.clearAccountInfo()
                    viewModel.clearUserIcon()
                    // WorkManagerを停止する
                    MailCountCoroutineWorker.cancelWork(activity)
                    // ログアウト時に設定を反映する
                    YJACookieLibrary.updateForcibly()
                }
                "Invalid Cookie" -> {
                    // Any throwable from dismissing the dialog is swallowed, so the login lockout
                    // and the icon reset below still run even when the dismiss fails.
                    try {
                        loggedInMenuDialog.dismissAllowingStateLoss()
                    } catch (e: Throwable) {
                    }
                    // ログイン関係のAPIを無効化する
                    viewModel.loginDisabled = true
                    // ユーザーアイコンを未ログイン状態にする
                    viewModel.clearUserIcon()
                }
                "10_minute_later" -> {
                    // Each alarm tick schedules the mail worker and then the next alarm, so the
                    // cycle continues for as long as these broadcasts keep arriving.
                    MailCountUpdater.scheduleWorker(activity)
                    //次のアプリアラームを設定する
                    YBrowserReceiver.scheduleAlarm(context)
                }
            }
        }
    }
    private val loginBadgeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            if (!TextUtils.equals("jp.co.weltalin.android.ybrowser.TOGGLE_LOGIN_MENU_BADGE", intent.action)) {
                return
            }
            // A badge toggle only triggers loadCondition; nothing else in the intent is read.
            viewModel.loadCondition()
        }
    }

    private val wifiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            // Snackbars appear only while wifiToggling is true; while it is false, every Wi-Fi
            // state broadcast is ignored.
            if (intent.action == WifiManager.WIFI_STATE_CHANGED_ACTION && wifiToggling) {
                val mWifiManager = activity.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager

                // Only the two settled states show a snackbar and clear the flag. ENABLING,
                // DISABLING or UNKNOWN leave the flag set, so a later broadcast carrying the final
                // state is still reported.
                when (mWifiManager.wifiState) {
                    WifiManager.WIFI_STATE_DISABLED -> {
                        SnackbarUtils.showSnackbarWithAction(
                            activity,
                            R.string.snackbar_wifi_disabled,
                            R.id.snackbar_place
                        )
                        wifiToggling = false
                    }
                    WifiManager.WIFI_STATE_ENABLED -> {
                        SnackbarUtils.showSnackbarWithAction(
                            activity,
                            R.string.snackbar_wifi_enabled,
                            R.id.snackbar_place
                        )
                        wifiToggling = false
                    }
                }
            }
        }
    }
    private val downloadCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            // A missing extra defaults to DOWNLOAD_NONE, so only an intent that explicitly carries
            // the DOWNLOAD_COMPLETE id shows the snackbar.
            val status = intent.getIntExtra(
                "download_status",
                DownloadStatus.DOWNLOAD_NONE.id
            )

            if (status == DownloadStatus.DOWNLOAD_COMPLETE.id) {
                // The snackbar's action opens the download list through the receiver's context.
                SnackbarUtils.showDownloadCompleted(activity, {
                    context.startActivity(YBrowserDownloadActivity.createIntent(context))
                })
            }
        }
    }
    private val externalUrlReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // The intent filter and the message parsing both come from SnackbarDisplay.helper,
            // which keeps them matched; an intent without a message returns here.
            val data = SnackbarDisplay.helper.extractMessage(intent)
                ?: return
            // If the activity does not implement SnackbarDisplay, the message is dropped without
            // any output.
            if (activity is SnackbarDisplay)
                activity.show(data)
        }
    }

    fun registerReceivers() {
        // Wi-Fi state changes are a system broadcast, and this receiver is registered directly on
        // the activity without an export flag.
        activity.registerReceiver(
            wifiReceiver,
            IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        )
        // The app's own broadcasts are registered with RECEIVER_NOT_EXPORTED, so other apps cannot
        // deliver intents to these receivers.
        ContextCompat.registerReceiver(
            activity,
            loginReceiver,
            IntentFilter("jp.co.weltalin.android.ybrowser.LOGIN_SERVICE"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            activity,
            downloadCompleteReceiver,
            IntentFilter("jp.co.weltalin.android.ybrowser.intent.action.DOWNLOADMGR_COMPLETE"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            activity,
            loginBadgeReceiver,
            IntentFilter("jp.co.weltalin.android.ybrowser.TOGGLE_LOGIN_MENU_BADGE"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            activity,
            externalUrlReceiver,
            SnackbarDisplay.helper.createIntentFilter(),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Unregisters the same five receivers. Calling this without a prior registerReceivers, or
     * calling it twice, makes Android throw IllegalArgumentException.
     */
    fun unregisterReceivers() {
        activity.unregisterReceiver(wifiReceiver)
        activity.unregisterReceiver(loginReceiver)
        activity.unregisterReceiver(downloadCompleteReceiver)
        activity.unregisterReceiver(loginBadgeReceiver)
        activity.unregisterReceiver(externalUrlReceiver)
    }

    /**
     * Nothing in this class sets this flag to true. wifiReceiver resets it to false once DISABLED
     * or ENABLED is reported, so each time the flag is set, at most one Wi-Fi snackbar is shown.
     */
    var wifiToggling = false
}
