/*
 * Logs the washing mark edit screen: a view log of its links followed by a washing mark camera
 * entry event, click logs for those links, and events for detecting, changing and editing marks
 * and for checkbox state. Every event sends only string values, so numbers, types and flags are
 * converted to text first.
 */
package app.camera.logging

import android.content.Context
import app.tracking.CameraEntryEvent
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos
import java.util.Locale

/**
 * 洗濯表示判定画面のログクラス。
 */
class WashingMarkLog(context: Context) : UltLogSender(context) {

    companion object {
        private val SEC = UltConst.SEC_WASHING_MARK_EDIT
        private val POS_0 = UltConst.POS_0.value
    }

    fun logBackClick() {
        sendClickLog(SEC, UltConst.SLK_BACK, POS_0)
    }

    fun logEditMarkEvent(category: WashingMark.Category?, posBefore: Int?, posAfter: Int?) {
        // Any null argument drops the whole event silently, so this method never sends a partial
        // edit.
        category ?: return
        posBefore ?: return
        posAfter ?: return
        sendEventLog(UltConst.EVENT_WM_EDIT_MARK.value, mapOf(
                UltConst.EVENT_PARAM_TYPE.value to category.event.value,
                UltConst.EVENT_PARAM_BEFORE.value to posBefore.toString(),
                UltConst.EVENT_PARAM_AFTER.value to posAfter.toString()
        ))
    }

    fun logChangeMarkClick() {
        sendClickLog(SEC, UltConst.SLK_CHANGE_MARK, POS_0)
    }

    fun logEditCheckboxEvent(isCheckedNeutral: Boolean?, isCheckedNet: Boolean?) {
        // A null flag counts as unchecked, since only true selects the on value.
        sendEventLog(UltConst.EVENT_WM_EDIT_CHECKBOX.value, mapOf(
                UltConst.EVENT_VALUE_WM_NEUTRAL.value to (if (isCheckedNeutral == true) UltConst.EVENT_VALUE_ON else UltConst.EVENT_VALUE_OFF).value,
                UltConst.EVENT_VALUE_WM_NET.value to (if (isCheckedNet == true) UltConst.EVENT_VALUE_ON else UltConst.EVENT_VALUE_OFF).value
        ))
    }

    fun logDetectMarkEvent(type: WashingMark.Type) {
        // Lowercasing with a fixed locale keeps the value independent of the device locale; a
        // toString of "DRY" would send "dry".
        sendEventLog(UltConst.EVENT_WM_DETECT_MARK.value,
                mapOf(UltConst.EVENT_PARAM_TYPE.value to type.toString().lowercase(Locale.JAPAN)))
    }

    fun logHelpClick() {
        sendClickLog(SEC, UltConst.SLK_HELP, POS_0)
    }

    /**
     * pos matches a declared mark link only for 0 to 6, the range that sendViewLog declares.
     */
    fun logMarkClick(pos: Int) {
        sendClickLog(SEC, UltConst.SLK_MARK, pos.toString())
    }

    fun logShowResultClick() {
        sendClickLog(SEC, UltConst.SLK_SHOW_RESULT, POS_0)
    }

    fun logChangeMarkEvent(type: WashingMark.Type) {
        // Uses the same type conversion as logDetectMarkEvent, under the change event name.
        sendEventLog(UltConst.EVENT_WM_CHANGE_MARK.value,
                mapOf(UltConst.EVENT_PARAM_TYPE.value to type.toString().lowercase(Locale.JAPAN)))
    }

    fun logTrimmingClick() {
        sendClickLog(SEC, UltConst.SLK_TRIMMING, POS_0)
    }

    fun sendViewLog() {
        val builder = SecLinkBuilder(SEC.value)
        builder.addLinks(SlkPos(UltConst.SLK_BACK.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_TRIMMING.value, POS_0))
        (0 until 7).forEach {
            builder.addLinks(SlkPos(UltConst.SLK_MARK.value, it.toString()))
        }
        builder.addLinks(SlkPos(UltConst.SLK_SHOW_RESULT.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_CHANGE_MARK.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_HELP.value, POS_0))
        sendViewLog(createPageParams(), arrayOf(builder))
        // Sent after the view log on each call, so each view also counts as a washing mark camera
        // entry.
        CameraEntryEvent.dispatch(CameraMode.WASHING_MARK)
    }
}
