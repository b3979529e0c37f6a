/*
 * Logs views and taps on the location settings screen through a wrapped UltLogSender, using the
 * same fixed key and page params as DataSettingLogger. The view log lists two links, location
 * first and delete history second. logItemClick maps each adapter item to one of them at position
 * "1".
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.setting.LocationSettingFragment

class LocationSettingLogger(context: Context) {
    companion object {
        private const val DEFAULT_POS = "1"

        private val section = UltConst.SEC_LOCATION_SET
    }

    private val logger = UltLogSender(context, "2080166483")

    private fun buildPageParams(): HashMap<String, String> {
        return hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status" to logger.loginState
        )
    }

    /**
     * This when is used as a value and has no else branch, so it must cover every AdapterItem. A
     * new enum value will not compile until a branch is added.
     */
    fun logItemClick(itemType: LocationSettingFragment.AdapterItem) {
        val uc = when (itemType) {
            LocationSettingFragment.AdapterItem.ENABLE_LOCATION -> UltConst.SLK_LOCATION
            LocationSettingFragment.AdapterItem.DELETE_HISTORY -> UltConst.SLK_DELETE_HISTORY
        }
        logger.sendClickLog(
            section,
            uc,
            DEFAULT_POS
        )
    }

    /**
     * This list must keep the same slk set as logItemClick so that taps match view entries.
     */
    fun logSettingView() {
        val customLogList = CustomLogList<CustomLogMap>()
        customLogList.add(CustomLogLinkModuleCreator(section.value).apply {
            addLinks(UltConst.SLK_LOCATION.value, DEFAULT_POS)
            addLinks(UltConst.SLK_DELETE_HISTORY.value, DEFAULT_POS)
        }.get())

        logger.sendViewLog(
            customLogList,
            buildPageParams()
        )
    }
}
