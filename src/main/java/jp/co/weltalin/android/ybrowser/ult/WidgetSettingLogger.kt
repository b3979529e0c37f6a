/*
 * Logs the widget settings screen through a wrapped UltLogSender and builds its own page
 * parameters with the current login status. logSettingView declares eight links at position "1",
 * and logSettingItemClick maps the tapped adapter item to one of those same links. A new item
 * therefore needs a branch in the mapping and a link in the view.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.setting.widget.WidgetSettingFragment

class WidgetSettingLogger(context: Context) {

    private val logger = UltLogSender(context, "2080166483")

    /**
     * Rebuilt on each view, so the status entry reads logger.loginState at send time.
     */
    private fun pageParams() = hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status"   to logger.loginState)

    fun logSettingItemClick(itemType: WidgetSettingFragment.AdapterItem) {
        // The when is evaluated before sendClickLog runs, so an unlisted item hits return and
        // leaves the method without sending anything.
        logger.sendClickLog(section, when (itemType) {
            WidgetSettingFragment.AdapterItem.USER     -> UltConst.SLK_USER
            WidgetSettingFragment.AdapterItem.COLOR    -> UltConst.SLK_COLOR
            WidgetSettingFragment.AdapterItem.SERVICE  -> UltConst.SLK_SERVICE
            WidgetSettingFragment.AdapterItem.WEATHER  -> UltConst.SLK_WEATHER
            WidgetSettingFragment.AdapterItem.FORTUNE  -> UltConst.SLK_FORTUNE
            WidgetSettingFragment.AdapterItem.NEWS     -> UltConst.SLK_NEWS
            WidgetSettingFragment.AdapterItem.RESTORE  -> UltConst.SLK_RESTORE
            WidgetSettingFragment.AdapterItem.FEEDBACK -> UltConst.SLK_FEEDBACK
            else -> return
        }, "1")
    }

    fun logSettingView() {
        val queue = CustomLogList<CustomLogMap>()
        val creator = CustomLogLinkModuleCreator(section.value)
        creator.addLinks(UltConst.SLK_USER.value,     "1")
        creator.addLinks(UltConst.SLK_COLOR.value,    "1")
        creator.addLinks(UltConst.SLK_SERVICE.value,  "1")
        creator.addLinks(UltConst.SLK_WEATHER.value,  "1")
        creator.addLinks(UltConst.SLK_FORTUNE.value,  "1")
        creator.addLinks(UltConst.SLK_NEWS.value,     "1")
        creator.addLinks(UltConst.SLK_RESTORE.value,  "1")
        creator.addLinks(UltConst.SLK_FEEDBACK.value, "1")
        // All eight links go into one module, which is the only entry in the list passed to
        // sendViewLog.
        queue.add(creator.get())
        logger.sendViewLog(queue, pageParams())
    }

    companion object {
        private val section = UltConst.SEC_WIDGET_SETTING
    }
}
