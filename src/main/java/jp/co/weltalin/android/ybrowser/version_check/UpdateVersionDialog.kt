/*
 * Decides whether to show an update notice built from UpdateInfo and, if so, builds and shows an
 * AlertDialog for it. show() runs canShow(), which chains the VersionComparator checks for a newer
 * version, the display period, the target versions and the OS level, then a per-type rule that
 * reads the last canceled version and time from AnnouncementPreferences. Canceling the dialog or
 * pressing the negative button writes those preferences back, which is what suppresses later
 * NOTICE and PREANNOUNCE dialogs. FORCE dialogs write nothing and cannot be canceled.
 */
package jp.co.weltalin.android.ybrowser.version_check

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Build
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.preference.AnnouncementPreferences
import jp.co.weltalin.android.ybrowser.ult.UpdateDialogLogger
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper

class UpdateVersionDialog(private val context: Context,
                          private val updateInfo: UpdateInfo,
                          currentVersion: String) {

    companion object {
        /**
         * Seven days in milliseconds (604,800,000), the minimum gap before a canceled PREANNOUNCE
         * dialog is shown again for the same version.
         */
        private val recheckInterval = TimeUnit.DAYS.toMillis(7)
    }
    /**
     * A missing latest version becomes an empty string, which fails the format check in
     * isNewerThan, so canShow() returns false.
     */
    private val latestVersion: String = updateInfo.latestAppVersion ?: ""
    private val notificationInfo: NotificationInfo = updateInfo.notificationInfo
    private val versionComparator: VersionComparator = VersionComparator(currentVersion)
    private val preferences: AnnouncementPreferences = AnnouncementPreferences(context)

    private val isTypeForce: Boolean get() = NotificationInfo.Type.FORCE == notificationInfo.type

    private lateinit var ultManager: UpdateDialogLogger

    // 通知の情報からダイアログを表示するか判定
    private fun shouldShowByType(): Boolean {
        return when (notificationInfo.type) {
            NotificationInfo.Type.FORCE -> true
            NotificationInfo.Type.NOTICE -> isVersionNotSaved
            // PREANNOUNCE does the NOTICE check but also shows again once the recheck interval has
            // passed since the saved time.
            NotificationInfo.Type.PREANNOUNCE -> isRecheckDue
            else -> false
        }
    }

    // プリファレンスに保存されているバージョンがダイアログを表示するバージョンと違うか
    private val isVersionNotSaved: Boolean get() {
        return !versionComparator.isSameAsPreferred(preferences, latestVersion)
    }

    // バージョンが違うか、ダイアログをキャンセルされてから一週間以上経っているか
    private val isRecheckDue: Boolean get() {
        val versionDiffers = !versionComparator.isSameAsPreferred(preferences, latestVersion)
        // Example: a time saved eight days ago gives a difference of about 691,200,000 ms, above
        // 604,800,000, so the dialog is due even for the same version.
        val daysHavePassed = ((System.currentTimeMillis() - preferences.lastTimeShowUpdateDialog) > recheckInterval)
        return versionDiffers || daysHavePassed
    }

    // ダイアログの作成
    private fun createDialog(): AlertDialog {
        val builder = AlertDialog.Builder(context)
                .setTitle(notificationInfo.title)
                .setMessage(notificationInfo.message)
                .setCancelable(!isTypeForce)

        // Buttons の設定
        notificationInfo.positiveButton?.let { b -> builder.setPositiveButton(b.title){ _, _ ->
            launchAppByUrl(b.action)
            ultManager.logUpdateDialogPositiveClick()
        }}
        notificationInfo.negativeButton?.let { b -> builder.setNegativeButton(b.title){ _, _ ->
            saveVersionAndTime()
            ultManager.logUpdateDialogNegativeClick()
        }}
        notificationInfo.neutralButton?.let { b -> builder.setNeutralButton(b.title){ _, _ ->
            launchAppByUrl(b.action)
            ultManager.logUpdateDialogNeutralClick()
        }}

        // Assigned after the click listeners are attached; they read the field only when clicked,
        // which happens after this assignment.
        ultManager = UpdateDialogLogger(context)
        ultManager.sendViewLog()

        // 作成
        return builder
                .create()
                .apply {
                    // Together with setCancelable above, a FORCE dialog cannot be closed by back
                    // press or outside touch, only through a button.
                    setCanceledOnTouchOutside(!isTypeForce)
                    // Fires on back press or an outside touch, so a plain dismissal suppresses the
                    // dialog just like the negative button.
                    setOnCancelListener {
                        saveVersionAndTime()
                    }
                }
    }

    // ダイアログをキャンセルされた時のバージョンと時刻を保存します
    private fun saveVersionAndTime() {
        // FORCE saves nothing, so it keeps showing. NOTICE saves only the version, so it stays
        // hidden until the latest version changes. PREANNOUNCE also saves the time that
        // isRecheckDue measures against.
        when (notificationInfo.type) {
            // 強制アップデートの場合は何もしない
            NotificationInfo.Type.FORCE -> {}
            // 予告の場合にはバージョンに加え日時も保存する
            NotificationInfo.Type.PREANNOUNCE -> {
                preferences.setLastTimeShowUpdateDialog(System.currentTimeMillis())
                preferences.setLastCanceledVersion(latestVersion)
            }
            // 通常の処理
            NotificationInfo.Type.NOTICE -> preferences.setLastCanceledVersion(latestVersion)
            else -> {}
        }
    }

    private fun isWebUrl(url: String): Boolean = url.run {
        // Only market, http and https schemes pass; launchAppByUrl ignores any other URL without
        // logging.
        startsWith("market://") || startsWith("http://") || startsWith("https://")
    }

    // url を開く
    private fun launchAppByUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            ErrorLogger().logError("UpdateVersionDialog, launchAppByUrl: url is empty")
            return
        }

        if (isWebUrl(url)) {
            Uri.parse(url).let { uri ->
                IntentHelper.openUri(context, uri)
            }
        }
    }


    /**
     * 以下をすべて満たしたときに表示します。
     * 1. 最新アプリバージョンの方が新しい
     * 2. 現在が表示期間内
     * 3. 現在のバージョンが表示対象バージョン
     * 4. Android System のバージョンが指定されている範囲内
     * 5. 以下を満たす。
     *  ① 強制アップデートの場合は無条件で表示する
     *  ② 予告アップデートの場合は、前回キャンセルしたバージョンでないか、現在の時間と前回キャンセルした時間が１週間以上経っているか
     *  ③ 通知の場合は、前回キャンセルしたバージョンでないか
     *
     */
    fun canShow(): Boolean {
        return versionComparator.isNewerThan(latestVersion) &&
                versionComparator.isWithinDisplayPeriod(notificationInfo) &&
                versionComparator.isNotificationApplicable(notificationInfo, latestVersion) &&
                versionComparator.isUpdateOsSupported(updateInfo, Build.VERSION.SDK_INT) &&
                shouldShowByType()
    }

    fun show() {
        if (!canShow()) return

        createDialog().show()
    }
}
