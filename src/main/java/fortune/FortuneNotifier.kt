/*
 * Builds and posts one daily fortune notification from fortune API data, and removes it through
 * the same fixed id. showNotification picks the title and message by whether a constellation is
 * set. With none set, it shows a ranking line that pairs first place with a random other rank;
 * otherwise it shows that sign's score and a random lucky item. The texts go into custom
 * RemoteViews whose taps open a detail page or the fortune settings, and the layout depends on the
 * platform version. The channel is then created, the notification posted and a usage event logged.
 */
package fortune

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.getSystemService
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.fortune.Constellation
import jp.co.weltalin.android.ybrowser.appwidget.fortune.FortuneLuckyType
import jp.co.weltalin.android.ybrowser.appwidget.fortune.LineFortuneApiData
import jp.co.weltalin.android.ybrowser.appwidget.fortune.LineFortuneData
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import jp.co.weltalin.android.ybrowser.util.DateFormats
import pendingintent.PendingIntentFlags
import java.util.Locale

class FortuneNotifier(private val context: Context) {
    private val usageLogger = UltEventLogger(context)

    companion object {
        // Shared by notify, cancel and the request code of both PendingIntents, so each new post
        // replaces the previous one.
        private const val NOTIFY_ID = 210

        fun cancelNotification(context: Context) {
            val manager = context.getSystemService<NotificationManager>() ?: return
            manager.cancel(NOTIFY_ID)
        }

        /**
         * 通知バーに表示するための日付文字列を取得する
         */
        fun formatDate(fortuneData: LineFortuneData?): String {
            // A null data object or date yields an empty string, as does a null parse result.
            val dateString = fortuneData?.date ?: return ""
            val dateFormat = LineFortuneData.dateFormat()
            try {
                val date = dateFormat.parse(dateString) ?: return ""
                val dayFormat = DateFormats().japaneseMonthDayFormat
                // A null formatter also yields an empty string rather than failing.
                return dayFormat?.format(date).orEmpty()
            } catch (e: Exception) {
                // 解析に失敗した場合は空文字とする
                return ""
            }
        }
    }

    /**
     * 通常時の通知を表示する
     */
    fun showNotification(constellation: Constellation, data: LineFortuneApiData?) {
        // Missing API data means nothing is posted and no event is logged.
        if (data == null) {
            return
        }

        val manager = context.getSystemService<NotificationManager>() ?: return
        val channelId = NotificationChannelId.FORTUNE_NOTIFICATION
        val title: SpannableString
        val message: SpannableString

        if (constellation == Constellation.NONE) {
            title = SpannableString(
                context.getString(
                    R.string.notification_fortune_no_setting_date,
                    formatDate(data.getFortuneData())
                )
            )
            // With no sign chosen, the title carries only the date. If either ranked entry or its
            // reading is missing, nothing is posted.
            message = buildRankingText(data) ?: return
        } else {
            // A sign that is absent from the data means no notification.
            val fortuneData = data.find(constellation) ?: return
            title = buildSettingTitle(formatDate(fortuneData), fortuneData)
            message = buildSettingMessage(fortuneData)
        }
        val builder = NotificationCompat.Builder(context, channelId.id)

        val views = buildRemoteViews(constellation, data, title, message)
        // Before Android 12, one layout with its button visible is the content view, and plain
        // title and text are also set. From Android 12 on, the full layout without the button is
        // the expanded view and a compact layout is the collapsed one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            builder.setContentTitle(title.toString())
                .setContentText(message.toString())
            views.setViewVisibility(R.id.text_button, View.VISIBLE)
            builder.setCustomContentView(views)
        } else {
            views.setViewVisibility(R.id.text_button, View.GONE)
            builder.setCustomBigContentView(views)
            builder.setCustomContentView(buildCompactViews(constellation, data, title, message))
        }
        builder.setSmallIcon(R.drawable.ic_notification_fortune)
            .setTicker(title.toString())
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        val name = context.getString(R.string.notification_fortune)
        // The channel is created before every post, so notify always has it available.
        manager.createNotificationChannel(channelId.createChannel(name, NotificationManager.IMPORTANCE_HIGH))
        manager.notify(NOTIFY_ID, builder.build())

        // Logs the sign name in lowercase, for example NONE becomes none.
        usageLogger.sendFortuneShown(constellation.name.lowercase(Locale.getDefault()))
    }

    /**
     * 1位とランダムな順位（2〜12位）の星座からランキングのメッセージを生成する
     */
    private fun buildRankingText(fortuneApiData: LineFortuneApiData): SpannableString? {
        val bestData = fortuneApiData.findByRank(1) ?: return null
        val bestType = bestData.kana(context) ?: return null
        // Picks a rank uniformly from 2 to 12 inclusive. The two readings are then shuffled, so
        // first place is not always named first.
        val otherData = fortuneApiData.findByRank((2..12).random()) ?: return null
        val otherType = otherData.kana(context) ?: return null

        val typeAndType = listOf(bestType, otherType).shuffled()
        val message = context.getString(
            R.string.notification_fortune_ranking_b,
            typeAndType[0],
            typeAndType[1],
        )
        // Bolds the contents of both the first and the last bracket pair. These are the same pair
        // if the message has only one.
        return message
            .let { SpannableString(it) }
            .boldFirstQuote()
            .boldLastQuote()
    }

    /**
     * 通常時の通知を生成する
     */
    @SuppressLint("CheckResult")
    private fun buildRemoteViews(
        constellation: Constellation,
        fortuneApiData: LineFortuneApiData,
        title: SpannableString,
        message: SpannableString
    ): RemoteViews {
        // Each call inflates a fresh RemoteViews, so the compact variant can hide views without
        // touching the expanded one.
        val views = RemoteViews(context.packageName, R.layout.notification_fortune)
        views.setTextViewText(R.id.text_title_first, title)
        views.setTextViewText(R.id.text_title_second, message)

        views.setImageViewResource(R.id.image_fortune, constellation.iconResId)
        // 設定画面に遷移する
        views.setOnClickPendingIntent(
            R.id.layout_notification_fortune_setting,
            createSettingPendingIntent()
        )
        views.setViewVisibility(R.id.layout_notification_fortune_setting, View.VISIBLE)

        // 詳細画面に遷移する
        views.setOnClickPendingIntent(
            R.id.layout_fortune_notify,
            createOpenPendingIntent(context, constellation, fortuneApiData)
        )
        return views
    }

    /**
     * 圧縮通知（Android S以上）を生成する
     */
    private fun buildCompactViews(
        constellation: Constellation,
        fortuneApiData: LineFortuneApiData,
        title: SpannableString,
        message: SpannableString
    ): RemoteViews {
        // Reuses the full layout, with its texts and tap targets, then hides the button and the
        // settings area.
        val views = buildRemoteViews(constellation, fortuneApiData, title, message)
        views.setViewVisibility(R.id.text_button, View.GONE)
        views.setViewVisibility(R.id.layout_notification_fortune_setting, View.GONE)
        return views
    }

    /**
     * 占い設定済みの場合のタイトルを生成する
     */
    private fun buildSettingTitle(date: String, fortuneData: LineFortuneData): SpannableString {
        // Everything after the first full-width colon in the formatted text is bolded.
        return context.getString(
            R.string.notification_fortune_has_setting,
            date,
            fortuneData.kana(context),
            fortuneData.totalScore
        )
            .let { SpannableString(it) }
            .boldAfterColon()
    }

    /**
     * 占い設定済みの場合のラッキー告知メッセージを生成する。
     */
    private fun buildSettingMessage(fortuneData: LineFortuneData): SpannableString {
        val luckyType = FortuneLuckyType.pickRandomExcept()
        // The lucky type is passed as the one to exclude when the unlucky type is picked.
        val unluckyType = FortuneLuckyType.pickRandomExcept(luckyType)

        val text = FortuneLuckyType.getLuckyValue(luckyType, fortuneData)
        return context.getString(
            R.string.notification_fortune_has_setting_msg_a,
            luckyType.kana,
            text,
            unluckyType.kana,
        )
            .let { SpannableString(it) }
            .boldFirstQuote()
    }

    /**
     * 詳細画面に遷移させるためのPendingIntentを生成する
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createOpenPendingIntent(
        context: Context,
        constellation: Constellation,
        fortuneApiData: LineFortuneApiData
    ): PendingIntent {
        // If the sign is not in the data, or has no url, a fixed fortune page address is used
        // instead.
        val selectedFortune = fortuneApiData.find(constellation)
        // URLが取得できない場合は、デフォルトのURLを開く
        val url = selectedFortune?.url
            ?: "https://fortune.line.me/contents/horoscope/"

        val intent = IntentFactory.createConstellationIntent(
            context, url, constellation.name.lowercase(Locale.getDefault())
        )
        // Uses the notification id as request code, with flags from PendingIntentFlags.
        return PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntentFlags.flags())
    }

    private fun createSettingPendingIntent(): PendingIntent {
        val intent = SettingNavigationActivity.createIntent(
            context, SettingNavigationActivity.SettingScreen.FORTUNE_SETTING, true
        )
        return PendingIntent.getActivity(
            context, NOTIFY_ID, intent, PendingIntentFlags.flags()
        )
    }

    private fun SpannableString.boldAfterColon(): SpannableString {
        val spannableString = this
        val boldSpan = StyleSpan(Typeface.BOLD)
        // With no colon, indexOfFirst returns -1, so fromIndex is 0 and the whole string is
        // bolded. For "ab：cd" the span is 3 to 5, which bolds "cd".
        val colonIndex = spannableString.indexOfFirst { it == '：' }
        val fromIndex = colonIndex + 1
        val toIndex = spannableString.length
        spannableString.setSpan(boldSpan, fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannableString
    }

    private fun SpannableString.boldFirstQuote(): SpannableString {
        val spannableString = this
        val boldSpan = StyleSpan(Typeface.BOLD)
        // For "a「bc」d", fromIndex is 2 and toIndex is 4, which bolds "bc" inside the first bracket
        // pair.
        val fromIndex = spannableString.indexOfFirst { it == '「' } + 1
        val toIndex = spannableString.indexOfFirst { it == '」' }
        spannableString.setSpan(boldSpan, fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannableString
    }

    private fun SpannableString.boldLastQuote(): SpannableString {
        val spannableString = this
        val boldSpan = StyleSpan(Typeface.BOLD)
        // Searches from the end, so for "x「a」y「bc」" the span is 6 to 8, which bolds "bc".
        val fromIndex = spannableString.indexOfLast { it == '「' } + 1
        val toIndex = spannableString.indexOfLast { it == '」' }
        spannableString.setSpan(boldSpan, fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannableString
    }
}
