/*
 * Requests that the launcher pin one of several home-screen widgets, and decides whether offering
 * that makes sense. Each pin method returns silently when the AppWidgetManager cannot request
 * pins. Otherwise it may notify a PinWidgetCallback and then hands the widget's class to request.
 * The shouldPin checks combine "no widget of that kind yet" from AppWidgetChecker with
 * canPinWidgets. canPinWidgets also requires that the current home app is one LauncherChecker
 * accepts.
 */
package jp.co.weltalin.android.ybrowser.util

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import launcher.LauncherChecker

/**
 * ウィジェットの存在確認
 * 問題が無ければウィジェットを配置
 */
class PinWidgetHelper(
    private val context: Context,
    private val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
) {
    /**
     * Read from the manager on every access; the value is not cached.
     */
    val isRequestPinSupported: Boolean
        get() = appWidgetManager.isRequestPinAppWidgetSupported

    /**
     * Looks up the current home app's package on every access and asks LauncherChecker whether it
     * can pin.
     */
    val hasPinnableLauncher: Boolean
        get() = LauncherChecker.canPinWidget(LauncherPackageHelper.getHomePackageName(context.packageManager))

    /**
     * ウィジェットを配置できる環境かどうかを判別します。
     *
     * ピン留めリクエストをサポートしており、 かつ ピン留めのできるランチャーがインストールされている場合にtrueを返します。
     */
    val canPinWidgets: Boolean
        get() = isRequestPinSupported && hasPinnableLauncher

    fun pinSearchWidget(callback: PendingIntent) {
        if (!isRequestPinSupported) return
        request(appWidgetManager, AppWidgetClass.SEARCH, callback)
    }

    fun pinCameraWidget(callback: PendingIntent) {
        if (!isRequestPinSupported) return
        request(appWidgetManager, AppWidgetClass.CAMERA, callback)
    }

    fun pinDeviceWidget(callback: PendingIntent) {
        if (!isRequestPinSupported) return
        request(appWidgetManager, AppWidgetClass.DEVICE, callback)
    }

    /**
     * Behaves exactly like pinDeviceWidget: same guard and same DEVICE class.
     */
    fun pinDeviceWidgetFallback(callback: PendingIntent) {
        if (!isRequestPinSupported) return
        request(appWidgetManager, AppWidgetClass.DEVICE, callback)
    }

    fun pinBuzzWidget(callback: PendingIntent, widgetCallback: PinWidgetCallback? = null) {
        if (!isRequestPinSupported) return
        // The callback runs before the request is sent, and only when pinning is supported.
        if (widgetCallback != null) {
            widgetCallback.onBeforePin()
        }
        request(appWidgetManager, AppWidgetClass.BUZZ, callback)
    }

    fun pinPortalWidget(callback: PendingIntent, widgetCallback: PinWidgetCallback? = null) {
        if (!isRequestPinSupported) return
        if (widgetCallback != null) {
            widgetCallback.onBeforePin()
        }
        request(appWidgetManager, AppWidgetClass.PORTAL, callback)
    }

    fun pinCompactWidget(callback: PendingIntent, widgetCallback: PinWidgetCallback? = null) {
        if (!isRequestPinSupported) return
        if (widgetCallback != null) {
            // Unlike the buzz and portal methods, this one calls onBeforePinCompact rather than
            // onBeforePin.
            widgetCallback.onBeforePinCompact()
        }
        request(appWidgetManager, AppWidgetClass.COMPACT, callback)
    }

    /**
     * The message is not shown directly. SnackbarDisplay wraps it in a PendingIntent, which
     * becomes the success callback of a search-widget pin request, so it is delivered only if that
     * pin succeeds. Nothing happens when pinning is unsupported.
     */
    fun showPinSuccessMessage(context: Context, messageId: Int = R.string.message_snackbar_success_place_widget) {
        val message = context.getString(messageId)
        pinSearchWidget(SnackbarDisplay.createPendingIntent(context, message))
    }

    fun shouldPinSearch(): Boolean {
        // AppWidgetChecker is queried first, so canPinWidgets is evaluated only when no such
        // widget exists yet.
        return !AppWidgetChecker.hasSearchWidget(context) && canPinWidgets
    }

    fun shouldPinCamera(): Boolean {
        return !AppWidgetChecker.hasCameraWidget(context) && canPinWidgets
    }

    fun shouldPinCompact(): Boolean {
        return !AppWidgetChecker.hasCompactWidget(context) && canPinWidgets
    }

    fun shouldPinBuzz(): Boolean {
        return !AppWidgetChecker.hasBuzzWidget(context) && canPinWidgets
    }

    fun shouldPinPortal(): Boolean {
        return !AppWidgetChecker.hasPortalWidget(context) && canPinWidgets
    }

    fun request(appWidgetManager: AppWidgetManager, appWidgetClass: AppWidgetClass, callback: PendingIntent?) {
        // canonicalName is null for local or anonymous classes; in that case no request is made.
        val className = appWidgetClass.cls.canonicalName?: return
        // The component's package comes from context, and the empty Bundle sends no extra options.
        appWidgetManager.requestPinAppWidget(ComponentName.createRelative(context, className), Bundle(), callback)
    }

    interface PinWidgetCallback {
        fun onBeforePin()

        fun onBeforePinCompact()
    }
}
