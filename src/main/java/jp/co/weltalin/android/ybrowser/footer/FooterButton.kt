/*
 * Lists the footer buttons and pairs each one with the UltConst section value it uses. BAUM maps
 * to SLK_UNKNOWN.
 */
package jp.co.weltalin.android.ybrowser.footer

import jp.co.weltalin.android.ybrowser.ult.UltConst

enum class FooterButton(val sec: UltConst) {
    BACK(UltConst.SEC_POPUP_MENU_PREVIEW),
    FORWARD(UltConst.SEC_POPUP_MENU_NEXT),
    HOME(UltConst.SEC_POPUP_MENU_HOME),
    BOOKMARK(UltConst.SEC_POPUP_MENU_BOOKMARK),
    TAB_LIST(UltConst.SEC_POPUP_MENU_TAB_LIST),
    SUBMENU(UltConst.SEC_POPUP_MENU_SUB_MENU),
    BAUM(UltConst.SLK_UNKNOWN)
}
