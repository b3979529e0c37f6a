/*
 * Logs the translate site selection dialog and translated sentences as events. Showing the dialog,
 * picking a site and picking settings share the translate_select_dlg event, and each pick adds a
 * type. Each sentence goes to translate_sentence with its language type, length, first 50
 * characters and, for simple-ASCII text only, a word count. sendViewLog here sends an event, not a
 * view log.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import java.util.Locale

import jp.co.weltalin.android.ybrowser.translation.TranslateSite
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class TranslateLog(context: Context) : UltLogSender(context) {
    companion object {
        private const val TAG_TRANSLATE_SELECT_DLG = "translate_select_dlg"
        private const val TAG_TRANSLATE_SENTENCE = "translate_sentence"
    }

    fun logSiteSelect(site: TranslateSite) {
        sendEventLog(TAG_TRANSLATE_SELECT_DLG, hashMapOf(
                EVENT_PARAM_ACTION.value to EVENT_PARAM_CLICK.value,
                EVENT_PARAM_TYPE.value to site.name.lowercase(Locale.ROOT)))
    }

    fun logSentence(sentence: String) {
        // Any sentence that passes TranslateSite.isSimpleAscii is typed "en", and every other
        // sentence is typed "other".
        val isEnglish = TranslateSite.isSimpleAscii(sentence)
        val type = if (isEnglish) "en" else "other"
        // The length is that of the whole sentence, while the name keeps at most 50 characters, so
        // a 120-character sentence logs length 120 with a 50-character name.
        val length = sentence.length
        val name = sentence.take(50)

        val data = hashMapOf(
                EVENT_PARAM_TYPE.value to type,
                EVENT_PARAM_LENGTH.value to "$length",
                EVENT_PARAM_NAME.value to name)

        if (isEnglish) {
            // The count is the number of pieces from splitting on single spaces, so "hello  world"
            // with two spaces counts 3 and an empty sentence counts 1.
            val count = sentence.split(" ").size
            data[EVENT_PARAM_COUNT.value] = "$count"
        }
        sendEventLog(TAG_TRANSLATE_SENTENCE, data)
    }

    fun logSettingSelect() {
        sendEventLog(TAG_TRANSLATE_SELECT_DLG, hashMapOf(
                EVENT_PARAM_ACTION.value to EVENT_PARAM_CLICK.value,
                EVENT_PARAM_TYPE.value to EVENT_PARAM_SETTING.value))
    }

    fun sendViewLog() {
        sendEventLog(TAG_TRANSLATE_SELECT_DLG, hashMapOf(
                EVENT_PARAM_ACTION.value to EVENT_PARAM_SHOW.value))
    }
}
