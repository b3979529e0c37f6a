/*
 * Logs the image context menu of custom tabs: a tap on one menu item, and the view of the menu
 * with its items. ContextMenuHelper turns menu ids into link names, and every link uses the
 * section and position from the companion.
 */
package app.ult.logs

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuItemData
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuHelper
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltTextLimiter

class ImageContextLog(context: Context) : UltLogSender(context, "2080177647") {

    fun logItemClick(menuId: Int) {
        val helper = ContextMenuHelper()
        sendClickLog(section, helper.ultConstForMenuId(menuId), position)
    }

    fun logImageMenuView(data: List<ContextMenuItemData>, imgUrl: String?) {
        val allLink = CustomLogList<CustomLogMap>()
        val links = CustomLogLinkModuleCreator(section.value)
        // The search-by-camera link is always listed first, ahead of the items in data, so an
        // empty data list still logs this one link.
        links.addLinks(SLK_CONTEXT_MENU_SEARCH_BY_CAMERA.value, position)
        for (item in data) {
            links.addLinks(ContextMenuHelper().ultConstForMenuId(item.id).value, position)
        }
        allLink.add(links.get())
        val params = createPageParams(contType = UltConst.CONT_TYPE_CUSTOM_TABS)
        // img_url is added only for a non-empty URL, and the URL is cut to length by
        // UltTextLimiter.truncateLong.
        if (!imgUrl.isNullOrEmpty()) {
            params["img_url"] = UltTextLimiter.truncateLong(imgUrl)
        }
        sendViewLog(allLink, params)
    }

    companion object {
        private val section = SEC_CUSTOM_TABS_CONTEXT_MENU_IMAGE
        private val position = POS_0.value
    }
}
