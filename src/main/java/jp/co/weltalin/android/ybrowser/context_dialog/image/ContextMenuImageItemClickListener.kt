package jp.co.weltalin.android.ybrowser.context_dialog.image

import android.os.Bundle

/**
 * Handlers in this package pass -1 as requestCode and put the item id under ARG_MENU_ITEM_ID.
 */
interface ContextMenuImageItemClickListener {
    /**
     * アイテムをクリックした時のコールバック
     *
     * @param requestCode リクエストコード
     * @param data クリックした時に渡される値
     */
    fun onContextMenuImageItemClick(requestCode: Int, data: Bundle)
}
