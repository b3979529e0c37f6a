/*
 * Decides which promo items to show now and which to hand to CouponPromoScheduler, and posts the
 * notifications. Data comes either from refresh or from getCachedData. refresh fetches through
 * CouponPromoLoader and, on success, schedules the items, marks the first load finished and saves
 * them to CouponPromoStorage. getCachedData reloads the saved copy. Showing an item first records
 * its id in InternalPreferences, so later scheduling passes skip it. The companion's show then
 * checks the user setting and exclusive packages, builds the notification through
 * NotificationFactory and reports usage after a random delay.
 */
package jp.co.weltalin.android.ybrowser.coupon

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import java.util.Calendar
import java.util.Date
import pendingintent.PendingIntentFlags
import io.reactivex.disposables.Disposable
import java.util.Random
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * クーポンプロモ（クーポンの通知等）を通知
 */
class CouponPromoNotifier(private val context: Context) {

    private val settingsManager = InternalPreferences(context)
    private val promoCache = CouponPromoStorage(context)

    /**
     * Null data means the fetch failed: nothing is scheduled, the first-load flag stays unset and
     * storage is not written.
     */
    private fun notifyPromos(data: CouponPromoData?) {
        if (data != null) {
            scheduleNotifications(data)
            settingsManager.markCouponPromoFirstLoadFinished()
            promoCache.save(data)
        }
    }

    /**
     * 通知を表示
     * @param info 通知内容
     * @param isTest テストのための表示の場合はtrue
     */
    fun showNotification(info: CouponPromoNotificationInfo, isTest: Boolean = false) {
        // Items without an id are dropped. The id is appended before show runs, so the item counts
        // as notified even if show then posts nothing.
        val id = info.id ?: return

        settingsManager.appendCouponPromoJsonId(id)

        show(context, info, isTest)
    }

    /**
     * キャッシュ済みデータの取得と通知のスケジューリング
     */
    fun getCachedData(): CouponPromoData? {
        // Cached items go through the same scheduling pass as fresh data before being returned;
        // the result is null when nothing is stored.
        return promoCache.load()?.apply {
            scheduleNotifications(this)
        }
    }

    /**
     * プロモ情報を更新する
     */
    @SuppressLint("CheckResult")
    fun refresh(isNeedRefreshAtFirstTime: Boolean = false) {

        // With the flag set, the fetch is skipped once a successful load has marked the first load
        // finished; without the flag, every call fetches.
        if (isNeedRefreshAtFirstTime && settingsManager.isCouponPromoFirstLoadFinished) {
            return
        }

        // The request runs on io and results arrive on the main thread, so scheduling and posting
        // happen there; the subscription is not kept, so it cannot be cancelled from here.
        val disposable = CouponPromoLoader(context).fetch().observeOn(AndroidSchedulers.mainThread())
        // A failed fetch reaches notifyPromos as null, as the loader's missing data did.
        disposable.subscribe({ couponPromoData -> notifyPromos(couponPromoData) }, { notifyPromos(null) })
    }

    private fun scheduleNotifications(data: CouponPromoData) {
        // One timestamp is taken for the whole pass, so every item is judged against the same
        // moment.
        val date = Date(System.currentTimeMillis())
        data.items?.forEach {

            // Items whose id is already in the notified list are neither shown nor scheduled.
            if (it.isNotified(settingsManager)) {
                return@forEach
            }

            // An item past today's notify time and inside its period is shown at once. Every other
            // item, including one outside its period, goes to the scheduler with the same now.
            if (isDueNow(date, it)) {
                showNotification(it, false)
            } else {
                CouponPromoScheduler(context).schedule(date, it)
            }
        }
    }

    /**
     * 時間が過ぎているかどうかをチェック
     *
     * @param notificationInfo 通知情報
     * @return 通知時刻が超過している場合、true
     */
    fun isDueNow(now: Date, notificationInfo: CouponPromoNotificationInfo?): Boolean {
        // A null item or a missing notifyTime is never due, and neither is an item outside its
        // promotion period.
        val notifyTime = notificationInfo?.notifyTime ?: return false

        if (!notificationInfo.isDateInPromotionPeriod(now)) {
            return false
        }

        val calendar = Calendar.getInstance()

        // notifyTime is split on the colon and applied to now's date in the default time zone,
        // keeping now's seconds and milliseconds. For example, now 14:05:30 with "13:30" gives
        // 13:30:30 today, which is before now, so the result is true; "15:00" gives false. A
        // missing or non-numeric part returns false.
        val hourMinute = notifyTime.split(":")
        val hour = hourMinute.getOrNull(0)?.trim()?.toIntOrNull() ?: return false
        val minute = hourMinute.getOrNull(1)?.trim()?.toIntOrNull() ?: return false

        calendar.timeInMillis = now.time
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute

        val targetDate = calendar.time

        return now.after(targetDate)
    }

    /**
     * randomDelay is drawn once when the companion initialises, so every usage report in the same
     * process waits the same amount, somewhere below 20 minutes.
     */
    companion object {

        // 最大遅延20分
        private val maxDelayMillis = TimeUnit.MINUTES.toMillis(20).toInt()

        // 遅延をランダム化 (0 <= randomDelay < maxDelayMillis)
        private val randomDelay = Random().nextInt(maxDelayMillis).toLong()

        private fun getNotificationManager(context: Context): NotificationManager? =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        // プリファレンスを有効化していなければ通知は出さないが、強制フラグがあれば無効化されても通知する
        private fun shouldNotify(context: Context, info: CouponPromoNotificationInfo, isForce: Boolean): Boolean =
            isForce || (AppPreferences(context).isCouponNotificationEnabled && !info.isDisabled(context))

        /**
         * The notification id doubles as the request code, so each promo id gets its own
         * PendingIntent; the extra marks the launch as coming from a coupon promo.
         */
        private fun createPendingIntent(context: Context, notificationId: Int, url: String?): PendingIntent {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
                // 自アプリで開くようにパッケージ名を指定する
                setPackage(context.applicationInfo.packageName)
                putExtra("EXTRA_COUPON_PROMO", true)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return PendingIntent.getActivity(context, notificationId, intent, PendingIntentFlags.flags())
        }

        /**
         * The timer runs on computation, and reportUsage then runs on the main thread; show
         * ignores the returned Disposable.
         */
        private fun scheduleUsageReport(context: Context): Disposable =
            Completable.timer(randomDelay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { reportUsage(context) }
                .subscribe()

        private fun reportUsage(context: Context) {
            UltEventLogger(context).sendCouponShow()
        }

        fun show(context: Context, info: CouponPromoNotificationInfo, isForce: Boolean) {
            // The id is converted with toInt and serves both as the notification id and as the
            // PendingIntent request code, so posting the same id again replaces the earlier
            // notification.
            val notificationId = info.id?.toInt() ?: return
            // 配信設定のONがOFFのユーザーには通知を出さない。
            if (!shouldNotify(context, info, isForce)) return

            val pendingIntent = createPendingIntent(context, notificationId, info.url)
            // Inside apply, this is the ADHOC channel id. Its channel is registered on every show,
            // before notify, so the channel exists when posting.
            NotificationChannelId.ADHOC_NOTIFICATION.apply {
                val notificationManager = getNotificationManager(context)
                if (notificationManager == null) {
                    ErrorLogger().logError("notificationManager is null")
                    return
                } else {
                    notificationManager.createNotificationChannel(createChannel(context.getString(R.string.notification_setting_title_adhoc), NotificationManager.IMPORTANCE_HIGH))
                    // createNotification waits for image downloads, so this call blocks the
                    // calling thread until they finish; on the refresh path that is the main
                    // thread.
                    notificationManager.notify(notificationId, NotificationFactory.createNotification(context, this, info, pendingIntent))
                }
            }

            // ランダムに遅延させて表示ログを送信する
            scheduleUsageReport(context)
        }

    }
}
