/*
 * Reports clicks and displays of four action-mode items. Each public method picks one item key
 * from the companion and routes it through the click or the show helper. That helper puts
 * `from.logType` under the click or show parameter key, then passes the key and map to the
 * inherited `sendEventLog`.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.browser.CustomActionModeHandler

class ActionModeUltLog(context: Context, private val from: CustomActionModeHandler.From) : UltLogSender(context, "2080177647") {

    companion object {

        /**
         * Each key is the event name for both the click and the show; only the parameter key
         * inside the map tells the two apart.
         */
        private const val CLK_COPY = "action_mode_copy"
        private const val CLK_YAHOO_SEARCH = "action_mode_ysearch"
        private const val CLK_READ_ALOUD = "action_mode_read_aloud"
        private const val CLK_TRANSLATION = "action_mode_translation"

    }

    fun sendCopyClick() {
        this.sendClickEvent(CLK_COPY)
    }

    fun sendCopyShow() {
        this.sendShowEvent(CLK_COPY)
    }

    fun sendYsearchClick() {
        this.sendClickEvent(CLK_YAHOO_SEARCH)
    }

    fun sendYsearchShow() {
        this.sendShowEvent(CLK_YAHOO_SEARCH)
    }

    fun sendReadAloudClick() {
        this.sendClickEvent(CLK_READ_ALOUD)
    }

    fun sendReadAloudShow() {
        this.sendShowEvent(CLK_READ_ALOUD)
    }

    fun sendTranslationClick() {
        this.sendClickEvent(CLK_TRANSLATION)
    }

    fun sendTranslationShow() {
        this.sendShowEvent(CLK_TRANSLATION)
    }

    /**
     * Builds a one-entry map, such as click-param key → `from.logType`, so the same event name
     * also records which `From` opened the menu.
     */
    private fun sendClickEvent(ysl: String) {
        val params = hashMapOf(UltConst.EVENT_PARAM_CLICK.value to this.from.logType)
        this.sendEventLog(ysl, params)
    }

    private fun sendShowEvent(ysl: String) {
        val params = hashMapOf(UltConst.EVENT_PARAM_SHOW.value to this.from.logType)
        this.sendEventLog(ysl, params)
    }


}
