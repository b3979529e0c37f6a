/*
 * Logs the update dialog to ULT, extending UltLogSender with its own fixed ID. The three click
 * methods send the positive, neutral and negative links at position "1". sendViewLog wraps the
 * link module from createUpdateDialogLinks in a CustomLogList and sends it with browser-page
 * params.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class UpdateDialogLogger(context: Context) : UltLogSender(context, ID) {

    companion object {
        // ULTに登録してあるID
        private const val ID = "2080414277"

        // グラフ ID
        private val section = UltConst.SEC_UPDATE_DIALOG
    }

    /**
     * apply returns the creator and not its map, so callers must call get(); the view declares
     * four links, including close.
     */
    private fun createUpdateDialogLinks() =
        CustomLogLinkModuleCreator(section.value).apply {
            addLinks(UltConst.SLK_POSITIVE.value, "1")
            addLinks(UltConst.SLK_NEUTRAL.value, "1")
            addLinks(UltConst.SLK_NEGATIVE.value, "1")
            addLinks(UltConst.SLK_CLOSE.value, "1")
        }

    /**
     * status reads loginState each time this map is built.
     */
    private fun updateDialogPageParams() = hashMapOf(
        "pagetype" to UltConst.PAGE_PARAM_BROWSER.value,
        "conttype" to UltConst.PAGE_PARAM_PAGE.value,
        "status" to loginState
    )

    fun logUpdateDialogNegativeClick() {
        sendClickLog(
            section, UltConst.SLK_NEGATIVE, "1"
        )
    }

    fun logUpdateDialogNeutralClick() {
        sendClickLog(
            section, UltConst.SLK_NEUTRAL, "1"
        )
    }


    fun logUpdateDialogPositiveClick() {
        sendClickLog(
            section, UltConst.SLK_POSITIVE, "1"
        )
    }

    fun sendViewLog() {
        val logGraph = CustomLogList<CustomLogMap>()
        logGraph.add(createUpdateDialogLinks().get())
        sendViewLog(logGraph, updateDialogPageParams())
    }

}
