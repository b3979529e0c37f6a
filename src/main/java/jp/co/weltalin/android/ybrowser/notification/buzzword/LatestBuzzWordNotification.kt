/*
 * Decides whether to post a notification about the top trending word, then builds and posts it.
 * showIfNeeded checks the stored enable flag and an eight-hour interval, then a fetched permit,
 * the local hour and the permit's buzz flag. It then fetches words off the main thread after a
 * five-second delay and passes them to showNotification. showNotification checks again, posts a
 * custom RemoteViews notification and stores the time, word and id in AppPreferences, which the
 * checks read on the next call.
 */
package jp.co.weltalin.android.ybrowser.notification.buzzword

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import java.util.Calendar
import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.YBrowserReceiver
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitFetcher
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetApi
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.touchicon.IconDownloader
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger

import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import pendingintent.PendingIntentFlags

class LatestBuzzWordNotification(private val context: Context) {
    private val usageTracker = UltEventLogger(context)

    fun showNotification(notifyData: List<BuzzTweetWord>, needCheck: Boolean) {
        // Only the first word is shown; an empty list returns with no effect.
        val data = notifyData.getOrNull(0) ?: return
        AppPreferences(context).apply {
            // With needCheck the checks repeat at display time, after the fetch, and a word equal
            // to the last stored one is skipped; false bypasses the enable flag, the interval and
            // the duplicate check.
            if (needCheck && (Companion.isSuppressed(context) || matchesLastWord(this, data.buzzWord))) {
                return
            }

            val channelId = NotificationChannelId.LATEST_BUZZ_WORD
            // Ids rotate through three values, so up to three of these notifications can be
            // visible at once.
            val notificationId = pickNotificationId(this)
            val rich = createRemoteViews(data, notificationId)
            val builder = NotificationCompat.Builder(context, channelId.id).apply {
                setTicker(context.getString(R.string.notification_latest_buzzword_ticker))
                setDeleteIntent(YBrowserReceiver.createActionPendingIntent(context, "jp.co.weltalin.android.ybrowser.action.DELETE_BUZZ", 0))
                setAutoCancel(true)
                setCustomContentView(rich)
                setSmallIcon(R.drawable.ic_notification_white)
                setWhen(System.currentTimeMillis())
                setPriority(NotificationCompat.PRIORITY_DEFAULT)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                setOnlyAlertOnce(true)
                setGroup(channelId.id)

                // Below Android 12 the standard title and text are also set; from Android 12 on,
                // the same custom view serves the expanded state.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    setContentTitle(context.getString(R.string.notification_latest_buzzword_ticker))
                    setContentText(data.buzzWord)
                } else {
                    setCustomBigContentView(rich)
                }
            }

            val notification = builder.build()

            // If the service is unavailable, nothing is posted and no preference below is updated,
            // so this word is not treated as shown.
            val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return

            val channelName = context.getString(R.string.notification_setting_title_latest_buzz)
            // The channel must exist before notify, because on Android 8 and later a notification
            // on a missing channel is not shown.
            notificationManager.createNotificationChannel(channelId.createChannel(channelName))
            notificationManager.notify(notificationId, notification)

            usageTracker.sendBuzzShow()

            // These writes feed isShownRecently, matchesLastWord and pickNotificationId on the
            // next run; the timestamp starts a new eight-hour window.
            setLatestBuzzwordLastTimeNotify(System.currentTimeMillis())
            setLastBuzzwordNotificationWord(data.buzzWord)
            markLatestBuzzNotificationExists()
            setLastBuzzwordNotificationId(notificationId)
        }
    }

    private fun pickNotificationId(settingsPreference: AppPreferences): Int {
        // A stored 206 gives 214 and 214 gives 215; any other value, including 215 or one never
        // set, gives 206, so a fourth notification replaces the first.
        return when (settingsPreference.getLastBuzzwordNotificationId()) {
            206 -> 214
            214 -> 215
            else -> 206
        }
    }

    private fun createRemoteViews(item: BuzzTweetWord, notificationId: Int): RemoteViews {
        return RemoteViews(context.packageName, R.layout.notification_latest_buzz_rich).apply mView@{
            var mediaImage: Bitmap? = null

            if (!item.mediaUrl.isNullOrEmpty()) {
                IconDownloader.download(item.mediaUrl) { image ->
                    mediaImage = image
                }
            }

            // 急上昇ワード
            setTextViewText(R.id.text_buzz_word, item.buzzWord)

            // 急上増ワード
            val subWords = item.childBuzzWordsString
            // An empty sub-word string hides the view instead of leaving a blank line.
            if (subWords.isNotEmpty()) {
                setViewVisibility(R.id.text_buzz_sub_word, View.VISIBLE)
                setTextViewText(R.id.text_buzz_sub_word, subWords)
            } else {
                setViewVisibility(R.id.text_buzz_sub_word, View.GONE)
            }

            // アイコン
            mediaImage?.let {
                setImageViewBitmap(R.id.image_buzz_thumbnail, it)
                setInt(R.id.image_buzz_thumbnail, "setImageAlpha", 255)
            } ?: run {
                setImageViewResource(R.id.image_buzz_thumbnail, R.drawable.ic_notification_buzz_noimg)
                setInt(R.id.image_buzz_thumbnail, "setImageAlpha", context.resources.getInteger(R.integer.alpha_notification_latest_buzz_noimg))
            }

            // タップ
            setOnClickPendingIntent(R.id.layout_latest_buzz, createPendingIntent(item.getUrl(), notificationId))
        }
    }

    private fun createPendingIntent(url: String, notificationId: Int): PendingIntent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java).apply {
            action = "jp.co.weltalin.android.ybrowser.LatestBuzzWordNotification.buzz"
            data = Uri.parse(url)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra(K_NOTIFICATION_ID, notificationId)
        }
        // The notification id is the request code and is also put in the extras, where
        // cancelNotification reads it to remove the matching notification.
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntentFlags.flags())
    }

    companion object {
        private val showIntervalMillis = TimeUnit.HOURS.toMillis(8)
        private const val K_NOTIFICATION_ID = "notification_id"

        private fun isShownRecently(settingsPreference: AppPreferences): Boolean {
            // Example: last shown at 09:00 and checked at 16:00 gives 7 h < 8 h, so true; a stored
            // time ahead of the clock gives a negative difference and also counts as recent.
            return System.currentTimeMillis() - settingsPreference.getLatestBuzzwordLastTimeNotify() < showIntervalMillis
        }

        private fun isNotificationDisabled(settingsPreference: AppPreferences): Boolean {
            return !settingsPreference.isLatestBuzzwordNotificationEnabled()
        }

        private fun matchesLastWord(settingsPreference: AppPreferences, word: String): Boolean {
            val notificationWord = settingsPreference.getLastBuzzwordNotificationWord()
            return notificationWord == word
        }

        private val isNightHour: Boolean
            get() {
                val calendar = Calendar.getInstance()
                val hour = calendar[Calendar.HOUR_OF_DAY]
                // Hours 0 through 5 in the device's time zone, that is 00:00 to 05:59.
                return hour in 0..5
            }

        fun cancelNotification(context: Context, intent: Intent) {
            val nm = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return

            // An intent without the extra falls back to 206, the first id in the rotation.
            val notificationId = intent.getIntExtra(K_NOTIFICATION_ID, 206)
            nm.cancel(notificationId)
        }

        fun isSuppressed(context: Context): Boolean {
            val preferences = AppPreferences(context)

            return isNotificationDisabled(preferences) || isShownRecently(preferences)
        }

        @SuppressLint("CheckResult")
        fun showIfNeeded(context: Context, isNeedCheck: Boolean = true) {
            // With isNeedCheck false this check is skipped and the flag is passed on, so
            // showNotification skips its checks too; the night-hour and permit checks still apply.
            if (isNeedCheck && isSuppressed(context)) {
                return
            }

            val permitFetcher = NotificationPermitFetcher(context)
            permitFetcher.getPermit { permit ->
                if (permit == null) {
                    return@getPermit
                }

                if (isNightHour) { // 深夜（0時?5時台）は通知しない
                    return@getPermit
                }

                if (!permit.isAllowBuzzNotification) {
                    return@getPermit
                }

                // A null result from fetchWordsSync completes the Maybe empty, so the success
                // callback does not run. The delay runs on RxJava's default computation scheduler,
                // and the subscription is not kept, so it cannot be disposed.
                Maybe.fromCallable {
                    BuzzTweetApi(context).fetchWordsSync()
                }.subscribeOn(Schedulers.io())
                    .delay(5, TimeUnit.SECONDS)
                    .subscribe({ data ->
                        if (data != null && data.getOrNull(0) != null) {
                            LatestBuzzWordNotification(context).showNotification(data, isNeedCheck)
                        }
                    }, { throwable ->
                        ErrorLogger.d(throwable)
                    })
            }
        }
    }
}
