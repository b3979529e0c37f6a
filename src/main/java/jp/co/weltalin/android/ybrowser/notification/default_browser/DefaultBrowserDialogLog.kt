/*
 * Sends default-browser dialog events through UltLogSender, and each call posts one event under
 * eventName with a single string parameter: elapsed time, setting result or shown state. The
 * constructor defaults the event name to the dialog name, while create switches it to the popup
 * name for an activity.
 */
package jp.co.weltalin.android.ybrowser.notification.default_browser

import android.content.Context
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSettingPattern
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class DefaultBrowserDialogLog(
    context: Context,
    private val eventName: String = "default_setting_dialog"
) : UltLogSender(context) {
    companion object {
        fun create(activity: FragmentActivity): DefaultBrowserDialogLog {
            return DefaultBrowserDialogLog(
                activity,
                "default_setting_popup"
            )
        }
    }

    /**
     * The time goes out as its decimal string, e.g. 1500 is sent as "1500".
     */
    fun logTime(time: Long) {
        sendEventLog(
            eventName,
            mapOf(
                Pair("time", time.toString())
            )
        )
    }

    fun logSetting(result: Boolean, type: DefaultBrowserSettingPattern?) {
        // The setting result is encoded as "1" for true and "0" for false.
        val flag = if (result) {
            "1"
        } else {
            "0"
        }
        sendEventLog(
            eventName,
            mapOf(
                Pair(
                    "setting",
                    flag
                )
            )
        )
    }

    fun logShown(isDefault: Boolean, type: DefaultBrowserSettingPattern?) {
        // A default browser already set maps to "other" and none to "non", sent under the show
        // parameter key.
        val show = if (isDefault) {
            "other"
        } else {
            "non"
        }
        sendEventLog(
            eventName,
            mapOf(
                Pair(
                    UltConst.EVENT_PARAM_SHOW.value,
                    show
                )
            )
        )
    }
}
