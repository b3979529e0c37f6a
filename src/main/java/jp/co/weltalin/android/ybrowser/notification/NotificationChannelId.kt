/*
 * Lists the app's notification channels, each pairing the platform channel id with a short key for
 * app logs or ULT. createChannel builds a NotificationChannel from an entry's id. The companion
 * works on channels already registered with a NotificationManager: makeImportanceParams reports
 * each one's importance under its log key, and migration deletes them all. EMPTY is what findById
 * returns when no entry matches, so every lookup yields an entry.
 */
package jp.co.weltalin.android.ybrowser.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.text.TextUtils
import jp.co.weltalin.android.ybrowser.ult.UltTextLimiter

/**
 * Every entry shown passes its own logKey, so none relies on the default.
 */
enum class NotificationChannelId constructor(
    val id: String,
    /** アプリログ or ULTに送信するID */
    val logKey: String = ""
) {
    /** クイスルツール */
    QUICK_TOOL_SEARCH("notification_search", "n_srch"),
    QUICK_TOOL_BURST("burst_notification", "n_burst"),
    QUICK_TOOL_BUZZ("buzz_tweet_notification", "n_buzz"),
    /** アドホック通知 */
    ADHOC_NOTIFICATION("adhoc_notification", "n_adhoc"),
    /** キャンペーン通知 */
    CAMPAIGN_NOTIFICATION("campaign_notification", "n_cmpgn"),
    /** デフォルトブラウザにする通知 */
    DEFAULT_BROWSER_SUGGESTION("default_browser_suggestion", "n_def"),
    /** ダウンロードの完了・失敗 通知 */
    DOWNLOAD_RESULT("dl_result", "n_dl"),
    /** 最新Buzzワード通知 */
    LATEST_BUZZ_WORD("latest_buzz_word", "n_latest"),
    /** ピックアップランキング通知 */
    PICKUP_RANKING_NOTIFICATION("pickup_ranking_notification", "n_pickup"),
    /** 検索ウィジェットを追加の通知 */
    WIDGET_SUGGEST_NOTIFICATION("widget_suggest_notification", "n_w_sgst"),
    /** アップデート完了通知 */
    UPDATE_COMPLETE_NOTIFICATION("update_complete_notification", "n_up_cmp"),
    /** 占い当たり通知 */
    FORTUNE_NOTIFICATION("fortune_notification", "n_ftn"),
    QUEST_NOTIFICATION("quest_notification", "n_quest"),
    /** キャッシュ削除 */
    CACHE_DELETE_NOTIFICATION("cache_delete_notification", "n_cache"),
    /** セキュリティレポート */
    SECURITY_REPORT_NOTIFICATION("security_report_notification", "n_scrty"),
    /** ブックマークアラート */
    BOOKMARK_ALERT_NOTIFICATION("bookmark_alert_notification", "n_bkm_al"),
    /** 温度アラート */
    DEVICE_TEMPERATURE_NOTIFICATION("device_temperature_notification", "n_tempr"),
    /** バッテリー低下アラート */
    BATTERY_LOW_NOTIFICATION("battery_low_notification", "n_b_low"),
    /** ライトモードをダークモードにする通知 */
    DARK_MODE_SUGGEST_NOTIFICATION("dark_mode_suggest_notification", "n_dms"),
    /** 片手でアドレスバー通知 */
    SUGGEST_ADDRESS_BAR_NOTIFICATION(
        "suggest_address_bar_notification",
        "n_sgst"
    ),
    JOB_NOTIFICATION("job_notification", "n_job"),
    /**
     * EMPTY's logKey is non-blank, so resolveLogKey reports any unrecognised registered channel
     * under EMPTY's key.
     */
    EMPTY("empty", "null"),
    ;

    /** 通知チャネルを作成する */
    @JvmOverloads
    fun createChannel(
            name: CharSequence,
            importance: Int = NotificationManager.IMPORTANCE_LOW
    ) = NotificationChannel(
            id,
            name,
            importance
    )

    companion object {

        /**
         * 通知チャネルの重要度をログキーごとに集計する
         */
        @JvmStatic
        fun makeImportanceParams(
            notificationManager: NotificationManager?
        ): Map<String, String> {
            // A null manager yields an empty map. Otherwise each registered channel becomes a pair
            // of log key and importance as a decimal string; for example, notification_search at
            // IMPORTANCE_LOW becomes n_srch to 2. toMap keeps the last pair for a repeated key, so
            // several unrecognised channels collapse into one entry holding the last one's
            // importance.
            return notificationManager
                ?.notificationChannels
                ?.map {
                    val id = resolveLogKey(it.id)
                    val importance = it.importance.toString()
                    id to importance
                }
                ?.toMap()
                ?: mapOf()
        }

        /**
         * 通知チャネルをIDで検索する
         */
        private fun findById(
            id: String
        ) = values().find { TextUtils.equals(it.id, id) } ?: EMPTY

        /**
         * 通知バーのチャネルIDに対応した文字列を返す
         *
         * 例: notification_search -> n_srch
         */
        private fun resolveLogKey(id: String): String {
            // findById needs an exact id match via TextUtils.equals, and a miss gives EMPTY rather
            // than null.
            val notificationChannel = findById(id)
            return if (notificationChannel.logKey.isNotBlank()) {
                notificationChannel.logKey
            } else {
                UltTextLimiter.truncateShort(id)
            }
        }

        /** 通知バーのチャネルをすべて削除する */
        @JvmStatic
        fun migration(
            notificationManager: NotificationManager
        ) {
            // Deletes every channel the manager currently holds, including ones not listed in this
            // enum. Channels must be created again with createChannel before notifications can be
            // posted to them.
            notificationManager.notificationChannels.forEach {
                notificationManager.deleteNotificationChannel(it.id)
            }
        }

    }

}
