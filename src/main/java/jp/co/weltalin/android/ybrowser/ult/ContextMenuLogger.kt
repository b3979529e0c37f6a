/*
 * Logs a context menu's items. A menu id is mapped to an slk constant, which is then either sent
 * at once as a click or collected into a link module that sendViewLog later sends. Callers need to
 * call addContextMenuLink for each shown item before sendViewLog, because the view log holds only
 * the links added so far.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import androidx.annotation.IdRes
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.R
import java.util.HashMap

class ContextMenuLogger(context: Context) :
    UltLogSender(context, LAUNCH_KEY_NEW) {

    /**
     * Holds the links added by addContextMenuLink until sendViewLog reads them with get().
     */
    private val linkCreator = CustomLogLinkModuleCreator(UltConst.SEC_CONTEXT_MENU_ANCHOR.value)

    companion object {
        /**
         * リンクをタップした時のログ送信用のレイアウトキー
         */
        private const val LAUNCH_KEY_NEW = "2080414277"
    }

    /**
     * Any id not listed maps to SLK_UNKNOWN instead of failing, so a log is still sent for it.
     */
    private fun resolveContextMenuSlk(@IdRes menuId: Int) : UltConst {
        return when(menuId) {
            R.id.context_menu_copy_link -> UltConst.SLK_CONTEXT_MENU_COPY_LINK
            R.id.context_menu_copy_text -> UltConst.SLK_CONTEXT_MENU_COPY_TEXT
            R.id.context_menu_open_new_tab -> UltConst.SLK_CONTEXT_MENU_OPEN_NEW
            R.id.context_menu_open_background -> UltConst.SLK_CONTEXT_MENU_OPEN_BACKGROUND
            R.id.context_menu_share_link -> UltConst.SLK_CONTEXT_MENU_SHARE_LINK
            R.id.context_menu_add_bookmark_link -> UltConst.SLK_CONTEXT_MENU_BOOKMARK
            else -> UltConst.SLK_UNKNOWN
        }
    }

    /**
     * Position is fixed at "1" here and in addContextMenuLink, so a click pairs with its view
     * entry.
     */
    fun logContextMenuClick(@IdRes menuId: Int) {
        sendClickLog(UltConst.SEC_CONTEXT_MENU_ANCHOR,
            resolveContextMenuSlk(menuId), "1")
    }

    fun addContextMenuLink(@IdRes menuId: Int) {
        linkCreator.addLinks(resolveContextMenuSlk(menuId).value, "1")
    }

    /**
     * Page params are built by hand instead of with createPageParams, and status is read from
     * loginState at send time.
     */
    fun sendViewLog() {
        val customLogList = CustomLogList<CustomLogMap>()
        customLogList.add(linkCreator.get())
        val hashMap = HashMap<String, String>()
        hashMap["pagetype"] = UltConst.PAGE_PARAM_BROWSER.value
        hashMap["conttype"] = UltConst.PAGE_PARAM_PAGE.value
        hashMap["status"] = loginState
        sendViewLog(customLogList, hashMap)
    }
}
