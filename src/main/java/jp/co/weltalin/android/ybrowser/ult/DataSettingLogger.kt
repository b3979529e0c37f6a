/*
 * Logs views and item taps on the data settings screen through a wrapped UltLogSender instead of
 * by inheriting from it. logSettingView announces six links in a fixed order, and logItemClick
 * maps a tapped adapter item to the matching slk. Both use the same section and position "1", so
 * clicks pair with view entries.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.setting.DataSettingFragment

class DataSettingLogger(context: Context) {

    companion object {
        private const val DEFAULT_POS = "1"

        private val section = UltConst.SEC_DATA_SET
    }

    /**
     * The second argument is a fixed key passed to UltLogSender's constructor;
     * LocationSettingLogger passes the same string.
     */
    private val logger = UltLogSender(context, "2080166483")

    /**
     * A fresh map is built on each call, so status reflects the login state at the moment of
     * logging.
     */
    private fun buildPageParams(): HashMap<String, String> {
        return hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status" to logger.loginState
        )
    }

    /**
     * Adapter items other than the six listed return early, so no click log is sent for them.
     */
    fun logItemClick(itemType: DataSettingFragment.AdapterItem) {
        val uc = when (itemType) {
            DataSettingFragment.AdapterItem.CLEAR_CACHE -> UltConst.SLK_CLEAR_CACHE
            DataSettingFragment.AdapterItem.SAVE_DATA -> UltConst.SLK_SAVE_DATA
            DataSettingFragment.AdapterItem.DELETE_DATA -> UltConst.SLK_DELETE
            DataSettingFragment.AdapterItem.DELETE_DATA_AT_END -> UltConst.SLK_DELETE_AT_END
            DataSettingFragment.AdapterItem.ACCEPT_COOKIE -> UltConst.SLK_ACCEPT_COOKIE
            DataSettingFragment.AdapterItem.DELETE_COOKIE -> UltConst.SLK_DELETE_COOKIE
            else -> return
        }
        logger.sendClickLog(
            section,
            uc,
            DEFAULT_POS
        )
    }

    /**
     * The link order here follows the when branches in logItemClick. A new item needs an entry in
     * both places to be logged consistently.
     */
    fun logSettingView() {
        val customLogList = CustomLogList<CustomLogMap>()
        customLogList.add(
            CustomLogLinkModuleCreator(section.value)
                .apply {
                    addLinks(UltConst.SLK_CLEAR_CACHE.value, DEFAULT_POS)
                    addLinks(UltConst.SLK_SAVE_DATA.value, DEFAULT_POS)
                    addLinks(UltConst.SLK_DELETE.value, DEFAULT_POS)
                    addLinks(UltConst.SLK_DELETE_AT_END.value, DEFAULT_POS)
                    addLinks(UltConst.SLK_ACCEPT_COOKIE.value, DEFAULT_POS)
                    addLinks(UltConst.SLK_DELETE_COOKIE.value, DEFAULT_POS)
                }
                .get()
        )
        logger.sendViewLog(customLogList, buildPageParams())
    }
}
