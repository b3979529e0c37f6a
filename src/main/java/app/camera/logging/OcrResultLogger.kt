/*
 * Logs the OCR result screen by calling UltLogSender's methods directly, since the class extends
 * it. logResultView builds one view log whose links depend on the recognized entities and on the
 * from and sample values set beforehand. The click methods then log against the same section and
 * positions. Text-menu actions go out as event logs under EVENT_OCR_TEXT_MENU instead of click
 * logs, and select-all sends both kinds.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrResult
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltTextLimiter
import app.tracking.CameraEntryEvent

class OcrResultLogger(
    context: Context
) : UltLogSender(context, "2080464360") {
    /**
     * Held between calls: setFrom and setSample must run before logResultView for their values to
     * reach the page parameters.
     */
    private var from: String? = null
    private var sample: String? = null

    fun setFrom(from: String?) {
        this.from = from
    }

    fun setSample(sample: String?) {
        this.sample = sample
    }

    fun logResultView(result: OcrResult?) {
        // Despite its name this is the entity list itself, or null when the result or its data is
        // missing.
        val linkNum = result?.asagi?.entityList
        val params = createPageParams()
        CustomLogLinkModuleCreator(section.value).apply {
            from?.let {
                params[PAGE_PARAM_KEY_FROM.value] = it
            }
            // Null or empty entities mark the page as plain OCR text, and any entity marks it as
            // keyword text. Example: two entities give OCR_KW_TEXT and keyword links at positions
            // "0" and "1".
            if (linkNum.isNullOrEmpty()) {
                params[PAGE_PARAM_KEY_UIID.value] = PAGE_PARAM_OCR_TEXT.value
            } else {
                params[PAGE_PARAM_KEY_UIID.value] = PAGE_PARAM_OCR_KW_TEXT.value
            }
            // A missing sample is sent as the literal string "NULL", not omitted.
            params[PAGE_PARAM_KEY_SAMPLE.value] = sample ?: "NULL"
            // One keyword link per recognized entity, tagged with its entity type
            linkNum?.forEachIndexed { index, it ->
                addLinks(
                    SLK_OCR_KW.value,
                    index.toString(),
                    CustomLogMap().apply {
                        // A null entity or type yields an empty string before truncation, so every
                        // entity still gets its link.
                        put(
                            CUSTOM_KEY_ASAGI_TYPE.value,
                            UltTextLimiter.truncateLong(it?.asagiType?.name.orEmpty())
                        )
                    })
            }
            addLinks(SLK_OCR_SEARCH_RESULT.value, position)
            addLinks(SLK_BACK.value, position)
            addLinks(SLK_CLOSE.value, position)
            addLinks(SLK_EXPAND.value, position)
            addLinks(SLK_READ_ALOUD.value, position)
            addLinks(SLK_SELECT_ALL_TEXT.value, position)
            addLinks(SLK_SELECT_TEXT.value, position)
            addLinks(SLK_PR_PERSON.value, position)
            addLinks(SLK_WEBSEARCH.value, position)
            addLinks(SLK_TEXTBOX.value, position)
            addLinks(SLK_FEEDBACK.value, position)
            addLinks(SLK_RESEARCH.value, position)
            // RESEARCH is listed twice, at position "0" and at POS_1, matching logResearchClick
            // and logResearchPositionClick.
            addLinks(SLK_RESEARCH.value, POS_1.value)
        }.also { module ->
            sendViewLog(CustomLogList<CustomLogMap>().apply { add(module.get()) }, params)
            // Dispatched right after the view log is sent, on every logResultView call.
            CameraEntryEvent.dispatch(CameraMode.OCR)
        }
    }

    fun logWebSearchClick() {
        sendClickLog(section, SLK_WEBSEARCH, position)
    }

    fun logBackClick() {
        sendClickLog(section, SLK_BACK, position)
    }

    fun logPrPersonClick() {
        sendClickLog(section, SLK_PR_PERSON, position)
    }

    fun logTextMenuShow() {
        sendEventLog(
            EVENT_OCR_TEXT_MENU.value, hashMapOf(
                EVENT_PARAM_SHOW.value to EVENT_VALUE_MENU.value
            )
        )
    }

    fun logResearchClick() {
        sendClickLog(section, SLK_RESEARCH, position)
    }

    fun logCloseClick() {
        sendClickLog(section, SLK_CLOSE, position)
    }

    fun logCopyClick() {
        sendEventLog(
            EVENT_OCR_TEXT_MENU.value,
            hashMapOf(
                EVENT_PARAM_CLICK.value to EVENT_VALUE_COPY.value
            )
        )
    }

    fun logExpandClick() {
        sendClickLog(section, SLK_EXPAND, position)
    }

    fun logFeedbackClick() {
        sendClickLog(section, SLK_FEEDBACK, position)
    }

    fun logResearchPositionClick() {
        sendClickLog(section, SLK_RESEARCH, POS_1.value)
    }

    /**
     * count is meant to be the entity index used as the keyword link's position in logResultView,
     * so the click matches a link in the view.
     */
    fun logOcrKeywordClick(count: Int) {
        sendClickLog(section, SLK_OCR_KW, count.toString())
    }

    fun logReadAloudMenu() {
        sendEventLog(
            EVENT_OCR_TEXT_MENU.value, hashMapOf(
                EVENT_PARAM_CLICK.value to EVENT_VALUE_READ_ALOUD.value
            )
        )
    }

    fun logReadAloudClick() {
        sendClickLog(section, SLK_READ_ALOUD, position)
    }

    fun logSearchMenuClick() {
        sendEventLog(
            EVENT_OCR_TEXT_MENU.value, hashMapOf(
                EVENT_PARAM_CLICK.value to EVENT_VALUE_SEARCH.value
            )
        )
    }

    fun logSelectAllMenuClick() {
        sendEventLog(
            EVENT_OCR_TEXT_MENU.value, hashMapOf(
                EVENT_PARAM_CLICK.value to EVENT_VALUE_SELECT_ALL.value
            )
        )
    }

    /**
     * Sends the click log first, then an event whose value is "select_all" when isSelectAll is
     * true and "cancel_all" otherwise.
     */
    fun logSelectAllTextClick(isSelectAll: Boolean) {
        sendClickLog(section, SLK_SELECT_ALL_TEXT, position)
        sendEventLog(
            EVENT_OCR_SELECT_ALL_TEXT.value, hashMapOf(
                EVENT_PARAM_CLICK.value to if (isSelectAll) {
                    "select_all"
                } else {
                    "cancel_all"
                }
            )
        )
    }

    fun logSelectTextClick() {
        sendClickLog(section, SLK_SELECT_TEXT, position)
    }

    fun logShareMenuClick() {
        sendEventLog(
            EVENT_OCR_TEXT_MENU.value, hashMapOf(
                EVENT_PARAM_CLICK.value to EVENT_VALUE_SAHRE.value
            )
        )
    }

    fun logTextboxClick() {
        sendClickLog(section, SLK_TEXTBOX, position)
    }

    companion object {
        /**
         * Shared by all instances. position is POS_0's value and is used by every fixed link and
         * by most click methods.
         */
        private val section = UltConst.SEC_OCR_RESULT
        private val position = UltConst.POS_0.value
    }
}
