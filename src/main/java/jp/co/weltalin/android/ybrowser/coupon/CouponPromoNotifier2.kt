package jp.co.weltalin.android.ybrowser.coupon

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import pendingintent.PendingIntentFlags
import io.reactivex.disposables.Disposable
import java.util.Random
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import mainthread.MainThreadScheduler
import io.reactivex.Completable as BackgroundTasks
import schedulers.RxSchedulers

object CouponPromoNotifier2 {

    // 最大遅延20分
    private val maxDelayMillis = TimeUnit.MINUTES.toMillis(20).toInt()

    // 遅延をランダム化 (0 <= randomDelay < maxDelayMillis)
    private val randomDelay = Random().nextInt(maxDelayMillis).toLong()

    private fun getNotificationManager(context: Context): NotificationManager? =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

    // プリファレンスを有効化していなければ通知は出さないが、強制フラグがあれば無効化されても通知する
    private fun shouldNotify(context: Context, info: CouponPromoNotificationInfo, isForce: Boolean): Boolean =
        isForce || (AppPreferences(context).isCouponNotificationEnabled && !info.isDisabled(context))

    private fun createPendingIntent(context: Context, notificationId: Int, url: String?): PendingIntent {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
            // 自アプリで開くようにパッケージ名を指定する
            setPackage(context.applicationInfo.packageName)
            putExtra("EXTRA_COUPON_PROMO", true)
            // CLEAR_TOP reuses an existing instance of the target activity. NEW_TASK lets it start
            // from outside an activity.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntentFlags.defaultFlags())
    }

    /**
     * The timer runs on the delay scheduler, and the report is sent on the main thread. The
     * subscription is not kept, so it lasts only as long as the process.
     */
    private fun scheduleUsageReport(context: Context): Disposable =
        BackgroundTasks.timer(randomDelay, TimeUnit.MILLISECONDS)
            .subscribeOn(RxSchedulers.delayScheduler())
            .observeOn(MainThreadScheduler.mainThread())
            .doOnComplete { reportUsage(context) }
            .subscribe()

    private fun reportUsage(context: Context) {
        UltEventLogger(context).sendCouponShow()
    }

    fun show(context: Context, info: CouponPromoNotificationInfo, isForce: Boolean) {
        // The coupon id doubles as the notification id and as the PendingIntent request code.
        // Showing the same coupon again replaces its notification instead of adding one.
        val notificationId = info.id?.toInt() ?: return
        // 配信設定のONがOFFのユーザーには通知を出さない。
        if (!shouldNotify(context, info, isForce)) return

        val pendingIntent = createPendingIntent(context, notificationId, info.url)
        NotificationChannelId.ADHOC_NOTIFICATION.apply {
            val notificationManager = getNotificationManager(context)
            // Returning here also skips the usage report, so a show log is sent only when a
            // notification was posted.
            if (notificationManager == null) {
                ErrorLogger().logError("notificationManager is null")
                return
            } else {
                // Creating a channel that already exists does not add a second one, so this runs
                // on every show.
                notificationManager.createNotificationChannel(createChannel(context.getString(R.string.notification_setting_title_adhoc), NotificationManager.IMPORTANCE_HIGH))
                notificationManager.notify(notificationId, NotificationFactory.createNotification(context, this, info, pendingIntent))
            }
        }

        // ランダムに遅延させて表示ログを送信する
        scheduleUsageReport(context)
    }

}
