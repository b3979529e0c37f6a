/*
 * Sends named events for a search bottom sheet and a translate popup through the inherited
 * UltLogSender. The sheet event names are formed once from the prefix constant, so a prefix value
 * "abc" gives "abc_show" and "abc_action". Bar, menu, close, link and word clicks go to the action
 * event with a type parameter. Translate popup events use the fixed name "translate_select_popup"
 * with an action parameter.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.translation.TranslateSite
import java.util.Locale

class SearchSheetLog(context: Context, eventNamePrefix: UltConst) : UltLogSender(context) {
    private val showEventName = eventNamePrefix.value + "_show"
    private val actionEventName = eventNamePrefix.value + "_action"

    fun sendFromEvent(from: SearchBottomSheetDialogFragment.From){
        // The from value is the enum constant's name, lowercased in the device's default locale.
        val param = hashMapOf(UltConst.EVENT_PARAM_FROM.value to from.name.lowercase(Locale.getDefault()))
        sendEvent(param)
    }

    /**
     * The parameter map defaults to empty, so a show event can be sent with no parameters.
     */
    fun sendEvent(params: HashMap<String, String> = HashMap()){
        sendEventLog(showEventName, params)
    }

    fun sendBarClick(){
        val param = hashMapOf(UltConst.EVENT_PARAM_TYPE.value to "bar")
        sendEventLog(actionEventName, param)
    }

    fun sendMenuClick(){
        val param = hashMapOf(UltConst.EVENT_PARAM_TYPE.value to "menu")
        sendEventLog(actionEventName, param)
    }

    fun sendCloseClick(){
        val param = hashMapOf(UltConst.EVENT_PARAM_TYPE.value to "close")
        sendEventLog(actionEventName, param)
    }

    fun sendLinkClick(){
        val param = hashMapOf(UltConst.EVENT_PARAM_TYPE.value to "link")
        sendEventLog(actionEventName, param)
    }

    fun sendWordClick(id: Int){
        // The id is appended to the type, so 3 gives "word_3".
        val param = hashMapOf(UltConst.EVENT_PARAM_TYPE.value to "word_$id")
        sendEventLog(actionEventName, param)
    }

    fun sendTranslateSiteClick(site: TranslateSite) {
        // The site's enum name is lowercased with the invariant locale that Kotlin's lowercase()
        // uses, then prefixed with "click_".
        val param = hashMapOf(UltConst.EVENT_PARAM_ACTION.value to "click_" + site.name.lowercase())
        sendEventLog("translate_select_popup", param)
    }

    fun sendTranslateSettingClick() {
        val param = hashMapOf(UltConst.EVENT_PARAM_ACTION.value to "click_" + UltConst.EVENT_PARAM_SETTING.value)
        sendEventLog("translate_select_popup", param)
    }

    fun sendTranslateShow() {
        val param = hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value)
        sendEventLog("translate_select_popup", param)
    }
}
