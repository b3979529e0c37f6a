package jp.co.weltalin.android.ybrowser

import android.os.Bundle

/**
 * An image context-menu choice held while the storage permission is asked for: the chosen item's
 * id and the menu's arguments, so the choice can run once the permission is granted.
 */
class SelectionState(val selectedId: Int, val data: Bundle)
