/*
 * Lists the feature promotions a cache-clean screen can offer, each paired with an event constant
 * and a banner drawable. canShow reports whether a promotion still applies, mostly by negating a
 * check that the feature is already granted, enabled or set as default, or by asking
 * PinWidgetHelper. FunctionPromoUseCase filters the entries through canShow. action performs the
 * feature's effect when the user accepts. Each branch builds its own preference or helper objects
 * from the given context, so the entries keep no state between calls.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettingHelper
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.BuzzWordQuickToolController
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.BuzzTweetNotificationPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper

enum class CacheCleanFunctionPromo(
    val ultEvent: UltConst,
    val bannerResId: Int
) {
    CAMERA_SEARCH_GRANT(
        UltConst.SLK_CAMERA_SEARCH_GRANT,
        R.drawable.img_opt_camera_similar_person
    ),
    BUZZ_QUICK_TOOL(
        UltConst.SLK_BUZZ_QUICKTOOL,
        R.drawable.img_opt_quicktool
    ),
    SEARCH_WIDGET(
        UltConst.SLK_SEARCH_WIDGET,
        R.drawable.img_opt_searchwidget
    ),
    BUZZ_WIDGET(
        UltConst.SLK_BUZZ_WIDGET,
        R.drawable.img_opt_buzzwidget
    ),
    FORTUNE_NOTIFICATION(
        UltConst.SLK_FORTUNE_NOTIFY,
        R.drawable.img_opt_fortune
    ),
    DEFAULT_BROWSER(
        UltConst.SLK_DEFAULT_BROWSER,
        R.drawable.img_default_setting
    );

    /**
     * activityResult is read only by DEFAULT_BROWSER, and the other entries accept null.
     */
    fun action(context: Context, activityResult: ActivityResultLauncher<Intent>?) {
        when (this) {
            CAMERA_SEARCH_GRANT -> {
                val appPreferences = AppPreferences(context)
                // The tab position is stored before the camera screen is started, so it is already
                // saved when that screen opens.
                appPreferences.setLastCameraTabPosition(CameraMode.SIMILAR_PERSON.index)
                CameraSearchActivity.startActivity(context, CameraSearchFrom.FUNCTION_PROMO_DIALOG)
            }
            BUZZ_QUICK_TOOL -> {
                // The quick tool is enabled first, and the toast then confirms it to the user.
                BuzzWordQuickToolController.enable(context)
                Toast.makeText(
                    context,
                    R.string.notification_quick_tool_ticker,
                    Toast.LENGTH_SHORT
                ).show()
            }
            SEARCH_WIDGET -> {
                PinWidgetHelper(context).showPinSuccessMessage(context)
            }
            BUZZ_WIDGET -> {
                val message: String = context.getString(R.string.message_snackbar_success_place_widget)
                // The pending intent that carries the success message is handed to pinBuzzWidget
                // along with the pin request.
                val intent = SnackbarDisplay.createPendingIntent(context, message)
                PinWidgetHelper(context).pinBuzzWidget(intent)
            }
            FORTUNE_NOTIFICATION -> {
                // The notification flag is switched on before the fortune settings screen opens.
                AppPreferences(context).setFortuneNotificationEnabled(true)
                SettingNavigationActivity.start(context, SettingNavigationActivity.SettingScreen.FORTUNE_SETTING)
            }
            DEFAULT_BROWSER -> {
                (context as? FragmentActivity)?.let {
                    DefaultBrowserSettingHelper.launchDefaultSetting(it, activityResult)
                }
            }
        }
    }

    /**
     * Being an expression over the enum, this when must cover every entry, so adding an entry
     * requires a canShow case.
     */
    fun canShow(context: Context): Boolean = when (this) {
        CAMERA_SEARCH_GRANT -> !AppPreferences(context).isCameraSearchGranted()
        BUZZ_QUICK_TOOL -> !BuzzTweetNotificationPreferences(context).isBuzzTweetNotificationEnabled
        SEARCH_WIDGET -> PinWidgetHelper(context).shouldPinSearch()
        BUZZ_WIDGET -> PinWidgetHelper(context).shouldPinBuzz()
        FORTUNE_NOTIFICATION -> !AppPreferences(context).isFortuneNotificationEnabled()
        DEFAULT_BROWSER -> !DefaultBrowserChecker.isOwnBrowserDefault(context)
    }
}
