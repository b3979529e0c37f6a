/*
 * Logs the speed dial selection screen. The header section lists one link per speed dial type plus
 * back and menu, and each type also gets its own section holding a single item link.
 * logSpeedDialItemClick reports a type's slk in the header section, while logSpeedDialTypeClick
 * reports the item slk in that type's own section. Bookmark sort and menu actions go out as event
 * logs with an action of click or show, not as click logs.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.setting.home_page.SpeedDialPageSelectedAdapter

class SpeedDialLogger(
    context: Context,
    private val from: String?
) : UltLogSender(context) {

    companion object {
        private val section = UltConst.SEC_SPEED_DIAL_SELECTED_HEADER
    }

    fun logBackClick() {
        sendClickLog(section, UltConst.SLK_BACK, "0")
    }

    fun logMenuClick() {
        sendClickLog(section, UltConst.SLK_MENU, "0")
    }

    fun logBookmarkSortClick() {
        sendEventLog(UltConst.EVENT_PARAM_BOOKMARK_SELECT_SORT.value, hashMapOf(
            UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_CLICK.value
        ))
    }

    fun logBookmarkMenuClick() {
        sendEventLog(UltConst.EVENT_PARAM_BOOKMARK_SELECT_MENU.value, hashMapOf(
            UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_CLICK.value
        ))
    }

    fun logBookmarkSortShow() {
        sendEventLog(UltConst.EVENT_PARAM_BOOKMARK_SELECT_SORT.value, hashMapOf(
            UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_SHOW.value
        ))
    }

    fun logBookmarkMenuShow() {
        sendEventLog(UltConst.EVENT_PARAM_BOOKMARK_SELECT_MENU.value, hashMapOf(
            UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_SHOW.value
        ))
    }

    /**
     * Uses the type's own section with SLK_ITEM, matching the per-type builders in sendViewLog.
     */
    fun logSpeedDialTypeClick(type: SpeedDialPageSelectedAdapter.SpeedDialType) {
        sendClickLog(type.ultSec, UltConst.SLK_ITEM, "0")
    }

    fun logSpeedDialItemClick(speedDialType: SpeedDialPageSelectedAdapter.SpeedDialType) {
        sendClickLog(section, speedDialType.ultSlk, "0")
    }

    /**
     * Both loops walk SpeedDialType.values() in declaration order, so each type gives one header
     * link and one section of its own. For example, three types give five header links and four
     * sections in all.
     */
    fun sendViewLog() {
        val builders = arrayListOf<SecLinkBuilder>()
        val secBuilder = SecLinkBuilder(section.value)
        SpeedDialPageSelectedAdapter.SpeedDialType.values().forEach {
            secBuilder.addLinks(SlkPos(it.ultSlk.value, "0"))
        }
        secBuilder.addLinks(
            SlkPos(UltConst.SLK_BACK.value, "0"),
            SlkPos(UltConst.SLK_MENU.value, "0")
        )
        builders.add(secBuilder)
        SpeedDialPageSelectedAdapter.SpeedDialType.values().forEach {
            builders.add(SecLinkBuilder(it.ultSec.value).apply {
                addLinks(SlkPos(UltConst.SLK_ITEM.value, "0"))
            })
        }

        val hashMap = createPageParams(
            UltConst.PAGE_PARAM_BOOKMARK_PREVIEW,
            UltConst.CONT_TYPE_SELECT
        )
        // The from key is set only when from is non-null, after the base params are built.
        from?.let {
            hashMap[UltConst.PAGE_PARAM_KEY_FROM.value] = it
        }
        sendViewLog(hashMap, builders.toTypedArray())
    }
}
