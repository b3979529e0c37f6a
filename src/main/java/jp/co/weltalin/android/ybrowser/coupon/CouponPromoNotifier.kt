package jp.co.weltalin.android.ybrowser.coupon

import android.annotation.SuppressLint
import android.content.Context
import mainthread.MainThreadScheduler
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import java.util.Calendar
import java.util.Date

/**
 * クーポンプロモ（クーポンの通知等）を通知
 */
class CouponPromoNotifier(private val context: Context) {

    private val settingsManager = InternalPreferences(context)
    private val promoCache = CouponPromoStorage(context)

    /**
     * A null result changes nothing: the first-load flag stays unset and the cache keeps its
     * previous data.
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
        // Items without an id are skipped, because the id is what marks an item as notified.
        val id = info.id ?: return

        // The id is recorded before showing, so later scheduling passes skip this item.
        settingsManager.appendCouponPromoJsonId(id)

        CouponPromoNotifier2.show(context, info, isTest)
    }

    /**
     * キャッシュ済みデータの取得と通知のスケジューリング
     */
    fun getCachedData(): CouponPromoData? {
        return promoCache.load()?.apply {
            scheduleNotifications(this)
        }
    }

    /**
     * プロモ情報を更新する
     */
    @SuppressLint("CheckResult")
    fun refresh(isNeedRefreshAtFirstTime: Boolean = false) {

        // When true, fetching happens only until one load has delivered data.
        if (isNeedRefreshAtFirstTime && settingsManager.isCouponPromoFirstLoadFinished) {
            return
        }

        val disposable = CouponPromoLoader(context).fetch().observeOn(MainThreadScheduler.mainThread())
        // A failed fetch reaches notifyPromos as null, as the loader's missing data did.
        disposable.subscribe({ couponPromoData -> notifyPromos(couponPromoData) }, { notifyPromos(null) })
    }

    private fun scheduleNotifications(data: CouponPromoData) {
        val date = Date(System.currentTimeMillis())
        data.items?.forEach {

            if (it.isNotified(settingsManager)) {
                return@forEach
            }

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
        val notifyTime = notificationInfo?.notifyTime ?: return false

        if (!notificationInfo.isDateInPromotionPeriod(now)) {
            return false
        }

        val calendar = Calendar.getInstance()

        // notifyTime is expected as "HH:mm"; only hour and minute are replaced on the day of now.
        val hourMinute = notifyTime.split(":")
        val hour = hourMinute.getOrNull(0)?.trim()?.toIntOrNull() ?: return false
        val minute = hourMinute.getOrNull(1)?.trim()?.toIntOrNull() ?: return false

        calendar.timeInMillis = now.time
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute

        val targetDate = calendar.time

        // Seconds come from now: for now 09:30:15 and "09:30" the target is 09:30:15 and the
        // result is false; it turns true from 09:31.
        return now.after(targetDate)
    }
}
