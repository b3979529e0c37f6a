/*
 * Handles the coupon alarm set by CouponPromoScheduler: it reads the coupon id extra, then on an
 * IO thread reloads stored promo data, finds the item with that id and shows it through
 * CouponPromoNotifier. Before showing, it checks that the item is not yet notified, that now lies
 * strictly inside its dates and, for login-only items, that the user is logged in.
 */
package jp.co.weltalin.android.ybrowser.coupon

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.reactivex.disposables.Disposable
import auth.AuthManager
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.Date

class YBrowserCouponPromoAlarmReceiver: BroadcastReceiver() {

    private fun notifyIfEligible(context: Context, info: CouponPromoNotificationInfo) {
        if (info.isNotified(InternalPreferences(context))) return

        val startDate = info.startDate() ?: return
        val endDate = info.endDate() ?: return
        val now = Date(System.currentTimeMillis())
        if (!CouponPromoScheduler(context).isWithin(now, startDate, endDate)) return

        if (info.onlyLogin() && !AuthManager.getInstance().isLoggedIn(context)) return

        CouponPromoNotifier(context).showNotification(info)
    }

    private fun notifyById(context: Context, couponId: Int) {
        val data = CouponPromoStorage(context).load() ?: return
        // Ids are stored as strings, so the int from the intent is turned back into text to match.
        data.items
            ?.firstOrNull { it.id == couponId.toString() }
            ?.let { notifyIfEligible(context, it) }
    }

    /**
     * The returned Disposable is not kept, and the one-shot work completes on its own.
     */
    @SuppressLint("CheckResult")
    private fun loadAsync(context: Context, couponId: Int): Disposable =
        Completable.fromAction { notifyById(context, couponId) }
            .subscribeOn(Schedulers.io())
            .subscribe()

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return

        // -1 is the default for an absent extra and marks a missing id, so onReceive returns
        // without loading.
        val couponId = intent.getIntExtra("EXTRA_COUPON_ID", -1)
        if (couponId == -1) return

        loadAsync(context, couponId)
    }

}
