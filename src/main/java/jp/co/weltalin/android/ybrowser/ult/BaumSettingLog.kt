/*
 * Logs the Baum settings screen. Each row click is logged with the row index as its position, and
 * the view log lists six rows. A customize call sends two events: one for the enabled flag and one
 * saying whether the item list differs between the before and after packs.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.ybrowser.baum.BaumCustomPack
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class BaumSettingLog(context: Context) : UltLogSender(context) {
    /**
     * 表示設定を変更
     */
    fun logSetItemClick(position: Int) {
        sendClickLog(SEC_BAUM, SLK_SET_ITEM, position.toString())
    }

    fun logCustomize(
            enable: Boolean,
            beforePack: BaumCustomPack,
            afterPack: BaumCustomPack) {
        val actionValue = (if (enable) EVENT_VALUE_ENABLED else EVENT_VALUE_DISABLED).value
        sendEventLog(EVENT_BAUM_SETTING.value, hashMapOf(EVENT_PARAM_BAUM_SETTING.value to actionValue))

        var isChanged = false
        var index = 0
        // Items are compared pairwise by index, so afterPack.itemList must have at least as many
        // items as beforePack's or the indexing throws. Items past beforePack's size are not
        // compared, so before [a, b] and after [a, b, c] logs "not_changed".
        for (item in beforePack.itemList) {
            if (item != afterPack.itemList[index]) {
                isChanged = true
            }
            index += 1
        }
        val changedValue = if (isChanged) "changed" else "not_changed"
        sendEventLog(EVENT_BAUM_CUSTOMIZE.value, hashMapOf(EVENT_PARAM_ACTION.value to changedValue))
    }

    fun sendViewLog() {
        val secLinkBuilder = SecLinkBuilder(SEC_BAUM.value)
        // The six rows are logged at positions "0" to "5", the same strings logSetItemClick sends
        // for indices 0 to 5.
        val itemCount = 6
        for (i in 0 until itemCount) {
            secLinkBuilder.addLinks(SlkPos(SLK_SET_ITEM.value, i.toString()))
        }
        sendViewLog(createPageParams(contType = PAGE_PARAM_SETTING), secLinkBuilder)
    }
}
