/*
 * Runs startup work for an Activity: a login check on the first launch after an update, then tasks
 * limited to once per day by a stored date. runStartupChecks records today's date through
 * initPreferences before the daily tasks, so later calls on the same day return early.
 */
package jp.co.weltalin.android.ybrowser

import android.app.Activity
import android.content.Context
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import auth.AuthHelper
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.yconnect.YJLoginManager

object StartupChecker {
    private fun checkLoginAndRedirect(activity: Activity) {
        val appInfoPreferences = AppInfoPreferences(activity)
        // Only on Android Q and later; the flag is cleared even when no login is started, so the
        // check runs once per update.
        if (VERSION.SDK_INT >= VERSION_CODES.Q && appInfoPreferences.isFirstLaunchAfterUpdate) {
            if (YJLoginManager.isLoggedIn(activity) && YJLoginManager.getInstance().isAccessTokenExpired(activity)) {
                val intent = YJLoginManager.getInstance().createLoginIntent(activity, false)
                activity.startActivity(intent)
            }
            appInfoPreferences.isFirstLaunchAfterUpdate = false
        }
    }

    fun runStartupChecks(activity: Activity) {
        checkLoginAndRedirect(activity)

        val pref = InternalPreferences(activity)
        if (pref.isDailyActionToday) {
            return
        }
        initPreferences(activity)

        // The auth check and notification refresh run only after today's date has been recorded.
        AuthHelper(activity).checkAuth()

        QuickToolSearchNotifier.updateNotification(activity)
    }

    fun initPreferences(context: Context) {
        val pref = InternalPreferences(context)
        pref.setDailyActionDate(AppDateUtils.getTodayShortString())
    }
}
