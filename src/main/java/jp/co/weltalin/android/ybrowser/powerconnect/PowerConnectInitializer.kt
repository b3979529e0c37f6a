/*
 * Sets up the campaign notification feed off the main thread, but only when AppPreferences reports
 * coupon notifications as enabled. initialize runs initializeManager on an RxJava io thread, which
 * fetches the CampaignConfig instance and calls configure with true. Called with false, configure
 * instead resets the feed URL and stores a fresh CampaignResponse in PowerConnectManager.
 */
package jp.co.weltalin.android.ybrowser.powerconnect

import android.annotation.SuppressLint
import android.content.Context
import campaign.CampaignConfig
import campaign.CampaignResponse
import jp.co.weltalin.android.lib.powerconnect.model.PowerConnectManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

object PowerConnectInitializer {

    @JvmStatic
    @SuppressLint("CheckResult")
    fun initialize(context: Context) {
        val appPreferences = AppPreferences(context)
        if (!appPreferences.isCouponNotificationEnabled()) {
            return
        }

        // The returned subscription is dropped, so this work cannot be cancelled; errors thrown
        // while configuring go to ErrorLogger.log, and success does nothing.
        Completable.fromCallable {
            initializeManager(context)
        }
                .subscribeOn(Schedulers.io())
                .subscribe(::onSuccess, ErrorLogger::log)
    }

    private fun initializeManager(context: Context) {
        val manager = CampaignConfig.getInstance(context)
        configure(context, manager, true)
    }

    private fun onSuccess() = Unit

    fun configure(context: Context, manager: CampaignConfig, isEnabled: Boolean) {
        if (isEnabled) {
            manager.setNotificationIcon(R.drawable.ic_notification_white)
            manager.setFeedUrl(context.getString(R.string.power_connect_feed_url))
            manager.enable()
        } else {
            manager.setFeedUrl("")
            PowerConnectManager.setCampaignStore(CampaignResponse())
        }

    }
}
