/*
 * Sends tracking logs for the temperature and battery promotion dialogs and their notifications,
 * building on UltLogSender. A DialogType chosen at construction supplies the section id, content
 * type and event-name prefix, so every method records under that dialog's identity. logDialogView
 * sends one view log that lists every link the dialog shows. The click methods each report one of
 * those links by section, link id and position. Promotion and notification activity is sent as
 * named event logs with small parameter maps.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.ybrowser.cache.CacheCleanModuleType
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference

class PromotionDialogLogger(
    private val context: Context,
    private val type: DialogType
) : UltLogSender(context) {
    /**
     * Each entry ties one dialog to its section, its content type and an event prefix; for
     * example, TEMP_COLD builds the names "temp_cold_app_promo", "temp_cold_func_promo" and
     * "temp_cold_notification".
     */
    enum class DialogType(
        val sec: UltConst,
        val contentType: UltConst,
        private val prefixEvent: String
    ) {
        TEMP_HEAT(
            sec = UltConst.SEC_TEMPERATURE_HEAT_DIALOG,
            contentType = UltConst.CONT_TYPE_TEMPERATURE_HIGH,
            prefixEvent = "temperature"
        ),
        TEMP_COLD(
            sec = UltConst.SEC_TEMPERATURE_COLD_DIALOG,
            contentType = UltConst.CONT_TYPE_TEMPERATURE_LOW,
            prefixEvent = "temp_cold"
        ),
        BATTERY(
            sec = UltConst.SEC_BATTERY_DIALOG,
            contentType = UltConst.CONT_TYPE_BATTERY,
            prefixEvent = "battery"
        );

        fun createAppPromoEventName() = "${prefixEvent}_app_promo"
        fun createFunctionPromoEventName() = "${prefixEvent}_func_promo"
        fun createNotificationEventName() = "${prefixEvent}_notification"
    }

    companion object {
        /**
         * This is the position given to every link that appears only once in a dialog.
         */
        private val defaultPosition = UltConst.POS_0.value
    }

    /**
     * 通知からの起動
     */
    fun logNotificationShown(type: String?) {
        // A null bucket is sent as an empty string, so the show event is logged in every case.
        sendNotificationEvent(action = UltConst.EVENT_PARAM_SHOW, bucket = type ?: "")
    }


    fun logClick(type: String? = null) {
        sendNotificationEvent(action = UltConst.EVENT_PARAM_CLICK, bucket = type ?: "")
    }

    fun logDialogView(moduleType: CacheCleanModuleType) {
        val fb = SecLinkBuilder(type.sec.value)
        // The close link is added for every module type, ahead of the module links and of the
        // dialog-specific links that addDialogItems appends.
        fb.addLinks(SlkPos(UltConst.SLK_CLOSE.value, defaultPosition))
        when (moduleType) {
            // Buzz tweets add two buzz word links, and logDialogBuzzWordClick reports clicks on
            // them with the row as the position.
            CacheCleanModuleType.BuzzTweet -> {
                fb.addLinks(
                    SlkPos(UltConst.SLK_BUZZ_WORD.value, UltConst.POS_0.value),
                    SlkPos(UltConst.SLK_BUZZ_WORD.value, UltConst.POS_1.value)
                )
            }
            CacheCleanModuleType.AppPromo -> {
                fb.addLinks(SlkPos(UltConst.SLK_APP_PROMO.value, defaultPosition))
            }
            CacheCleanModuleType.FunctionPromo -> {
                fb.addLinks(SlkPos(UltConst.SLK_FUNCTION_PROMO.value, defaultPosition))
            }
            else -> {
                // なにもしない
            }
        }
        addDialogItems(fb)

        sendViewLog(
            createPageParams(
                pageType = UltConst.PAGE_PARAM_DIALOG,
                contType = type.contentType
            ), fb
        )
    }

    fun logOpenClick() {
        sendClickLog(type.sec, UltConst.SLK_OPEN, defaultPosition)
    }

    fun logDialogBuzzWordClick(row: Int) {
        // The row index becomes the position string; for example, row 1 is sent as "1".
        sendClickLog(type.sec, UltConst.SLK_BUZZ_WORD, row.toString())
    }

    fun logDialogCloseClick() {
        sendClickLog(type.sec, UltConst.SLK_CLOSE, defaultPosition)
    }

    fun logAppPromoClick(type: String?) {
        // The type parameter shadows the property, so this.type is needed to reach the dialog's
        // section. The click log is sent even when the promotion type is null, while the event log
        // in sendAppPromoClick is skipped in that case.
        sendClickLog(this.type.sec, UltConst.SLK_APP_PROMO, defaultPosition)
        sendAppPromoClick(type)
    }

    fun logAppPromoShow(type: String?) {
        // When there is no promotion type, nothing is logged.
        type ?: return
        val param = mapOf(UltConst.EVENT_PARAM_SHOW.value to type)
        sendEventLog(this.type.createAppPromoEventName(), param)
    }

    fun logFunctionPromoClick(event: UltConst) {
        sendClickLog(type.sec, UltConst.SLK_FUNCTION_PROMO, defaultPosition)
        sendFunctionPromoClick(event)
    }

    fun logFunctionPromoShow(event: UltConst) {
        val param = mapOf(UltConst.EVENT_PARAM_SHOW.value to event.value)
        sendEventLog(type.createFunctionPromoEventName(), param)
    }

    fun logHeatCauseClick(row: Int) {
        sendClickLog(type.sec, UltConst.SLK_HEAT_CAUSE, row.toString())
    }

    fun logHelpClick() {
        sendClickLog(type.sec, UltConst.SLK_HELP, defaultPosition)
    }

    fun logBatteryGraphClick() {
        val param = mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_CLICK.value)
        // The event name is fixed, so graph clicks from every dialog type land under the same name
        // and are told apart from shows only by the action parameter.
        sendEventLog("battery_dialog_graph", param)
    }

    fun logBatteryGraphHelpClick() {
        sendClickLog(type.sec, UltConst.SLK_BATTERY_GRAPH_HELP, defaultPosition)
    }

    fun logBatteryGraphShow() {
        val param = mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value)
        sendEventLog("battery_dialog_graph", param)
    }

    private fun addDialogItems(builder: SecLinkBuilder) {
        when (type) {
            DialogType.TEMP_HEAT -> {
                builder.addLinks(
                    SlkPos(UltConst.SLK_OPEN.value, defaultPosition),
                    SlkPos(UltConst.SLK_HELP.value, defaultPosition)
                )
                // One heat cause link is added per stored cause, positioned by its index: three
                // causes give the positions "0", "1" and "2", which matches what logHeatCauseClick
                // sends for those rows.
                DeviceCheckerPreference(context).getHeatCauses().forEachIndexed { i, _ ->
                    builder.addLinks(SlkPos(UltConst.SLK_HEAT_CAUSE.value, i.toString()))
                }
            }
            // The cold dialog registers only the open link, with no help link.
            DialogType.TEMP_COLD -> {
                builder.addLinks(SlkPos(UltConst.SLK_OPEN.value, defaultPosition))
            }
            DialogType.BATTERY -> {
                builder.addLinks(
                    SlkPos(UltConst.SLK_OPEN.value, defaultPosition),
                    SlkPos(UltConst.SLK_HELP.value, defaultPosition),
                    SlkPos(UltConst.SLK_BATTERY_GRAPH_HELP.value, defaultPosition)
                )
            }
        }
    }

    private fun sendAppPromoClick(type: String?) {
        type ?: return
        val param = mapOf(UltConst.EVENT_PARAM_CLICK.value to type)
        sendEventLog(this.type.createAppPromoEventName(), param)
    }

    private fun sendFunctionPromoClick(event: UltConst) {
        val param = mapOf(UltConst.EVENT_PARAM_CLICK.value to event.value)
        sendEventLog(type.createFunctionPromoEventName(), param)
    }

    private fun sendNotificationEvent(action: UltConst, bucket: String) {
        // For example, for BATTERY a notification show produces the event "battery_notification",
        // with action set to the show value and bucket set to the given type.
        val param = mapOf(
            UltConst.EVENT_PARAM_ACTION.value to action.value,
            UltConst.EVENT_PARAM_BUCKET.value to bucket
        )
        sendEventLog(type.createNotificationEventName(), param)
    }
}
