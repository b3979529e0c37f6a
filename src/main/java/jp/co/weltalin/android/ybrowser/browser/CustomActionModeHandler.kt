/*
 * Customizes the floating text-selection toolbar of a WebView so that it shows the app's own
 * actions. wrapActionMode returns the mode unchanged and then runs a script that reads the current
 * selection. processSelectedText cleans up the script result and splits it into a short query and
 * the full text. rebuildMenu then swaps the toolbar's items for the webview_action menu and
 * attaches a MenuItemClickListener to each action it finds. Taps are forwarded to ActionCallback
 * and logged through ActionModeUltLog, while the rebuilt menu happens later, when the asynchronous
 * script result arrives.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import actionmode.ActionModeWrapper
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.ActionModeUltLog
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class CustomActionModeHandler(
    private val context: Context,
    private val from: From,
    private val actionCallback: ActionCallback
) : ActionModeWrapper {

    interface ActionCallback {
        fun onSearchWithYahoo(selectedText: String, fr: String)
        fun onReadAloud(selectedText: String)
        fun onTranslate(selectedText: String)
        fun onCopy(selectedText: String)
    }

    /**
     * Receives the query chosen in rebuildMenu: the search item gets the shortened text and every
     * other item gets the full selection. Search and copy close the selection mode after running
     * their callback, while read-aloud and translate leave it open.
     */
    class MenuItemClickListener(
        private val logger: ActionModeUltLog,
        private val actionMode: ActionMode,
        private val query: String,
        private val frCode: String,
        private val actionCallback: ActionCallback
    ) : MenuItem.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.search_with_yahoo -> {
                    actionCallback.onSearchWithYahoo(query, frCode)
                    actionMode.finish()
                    logger.sendYsearchClick()
                    return true
                }

                R.id.action_copy_custom -> {
                    // An empty query returns false, so the tap is reported as unhandled and no
                    // callback or log is sent.
                    if (query.isEmpty()) return false
                    actionCallback.onCopy(query)
                    actionMode.finish()
                    logger.sendCopyClick()
                    return true
                }

                R.id.action_read_aloud -> {
                    if (query.isEmpty()) return false
                    actionCallback.onReadAloud(query)
                    logger.sendReadAloudClick()
                    return true
                }

                R.id.action_translation -> {
                    if (query.isEmpty()) return false
                    actionCallback.onTranslate(query)
                    logger.sendTranslationClick()
                    return true
                }
            }

            return false
        }
    }

    /**
     * code is forwarded as the fr argument of onSearchWithYahoo and is also handed to
     * ActionModeUltLog.
     */
    enum class From(val code: String, val logType: String) {
        BROWSER("ybrowser_and_action_mode_browser", "browser"),
        CUSTOM_TABS("ybrowser_and_action_mode_custom_tabs", "custom_tabs")
    }

    private fun isTextAssistItem(item: MenuItem): Boolean {
        // An item counts as text-assist if either its own id or its group id equals
        // android.R.id.textAssist, and such items are left in place.
        return listOf(item.itemId, item.groupId).contains(android.R.id.textAssist)
    }

    private fun rebuildMenu(mode: ActionMode, selectedText: String, actionCopyOverride: String) {
        // The full selected text drives copy, read-aloud, translate and the ASCII check, so the
        // menu is left untouched when it is empty.
        if (actionCopyOverride.isEmpty()) return

        val menu: Menu = mode.menu

        val itemsKept = mutableListOf<MenuItem>()
        val groupIdsToRemove = mutableListOf<Int>()
        repeat(menu.size()) { idx ->
            val menuItem = menu.getItem(idx)
            if (!isTextAssistItem(menuItem)) {
                itemsKept.add(menuItem)
                groupIdsToRemove.add(menuItem.groupId)
            }
        }
        // Items are removed by whole group rather than one by one; the kept references are used
        // afterwards only for their titles, ids and intents.
        groupIdsToRemove.forEach { menu.removeGroup(it) }

        mode.menuInflater.inflate(R.menu.webview_action, menu)

        val menuItemActionCopyTap = menu.findItem(R.id.action_copy_custom)
        val menuItemSearchWithYahoo = menu.findItem(R.id.search_with_yahoo)
        val menuItemActionReadAloud = menu.findItem(R.id.action_read_aloud)
        val menuItemActionTranslation = menu.findItem(R.id.action_translation)

        val ultLog = ActionModeUltLog(context, from)

        if (menuItemSearchWithYahoo != null) {
            ultLog.sendYsearchShow()
            menuItemSearchWithYahoo.setOnMenuItemClickListener(
                MenuItemClickListener(ultLog, mode, selectedText, from.code, actionCallback)
            )
        }

        if (menuItemActionCopyTap != null) {
            ultLog.sendCopyShow()
            menuItemActionCopyTap.setOnMenuItemClickListener(
                MenuItemClickListener(ultLog, mode, actionCopyOverride, from.code, actionCallback)
            )
        }

        // When the selection passes UrlUtils.hasAsciiOnlyPath, the read-aloud and translate items
        // are removed, and only their show events are skipped in that case.
        val hasAsciiOnlyPath = UrlUtils.hasAsciiOnlyPath(actionCopyOverride)
        if (menuItemActionReadAloud != null) {
            menuItemActionReadAloud.setOnMenuItemClickListener(
                MenuItemClickListener(ultLog, mode, actionCopyOverride, from.code, actionCallback)
            )
            if (hasAsciiOnlyPath) {
                menu.removeItem(menuItemActionReadAloud.itemId)
            } else {
                ultLog.sendReadAloudShow()
            }
        }

        if (menuItemActionTranslation != null) {
            menuItemActionTranslation.setOnMenuItemClickListener(
                MenuItemClickListener(ultLog, mode, actionCopyOverride, from.code, actionCallback)
            )
            if (hasAsciiOnlyPath) {
                menu.removeItem(menuItemActionTranslation.itemId)
            } else {
                ultLog.sendTranslationShow()
            }
        }

        val searchByBrowserLabel = context.getString(R.string.search_by_browser)
        val copyLabel = context.getString(R.string.title_action_copy)
        val translateLabel = context.getString(R.string.translation)

        // Re-add the original items, skipping those replaced by the custom ones
        itemsKept.forEach { menuItem ->
            if (!isTextAssistItem(menuItem)) {
                val title = menuItem.title
                if (title == null || title.isBlank()) return@forEach

                // An original item is dropped when its title matches the label of a custom item
                // that is still present. For translate, the original survives if the custom item
                // was removed because of the ASCII check.
                if (title == searchByBrowserLabel) {
                    if (menuItemSearchWithYahoo != null) return@forEach
                } else if (title == copyLabel) {
                    if (menuItemActionCopyTap != null) return@forEach
                } else if (title == translateLabel) {
                    if (menuItemActionTranslation != null && !hasAsciiOnlyPath) return@forEach
                }

                // Re-added items go in with order 2, and each keeps its intent so it launches the
                // same target as the original item.
                val addedMenuItem = menu.add(menuItem.groupId, menuItem.itemId, 2, menuItem.title)
                menuItem.intent?.let { addedMenuItem.intent = it }
            }
        }

        // The menu is changed after the toolbar may already be showing, and this asks the floating
        // mode to recompute its content rectangle and reposition.
        mode.invalidateContentRect()
    }

    /**
     * Returns without calling back when the result is null or empty. An empty selection typically
     * arrives as a pair of quotes, which becomes an empty string here. Only literal backslash-n
     * sequences are unescaped, and other escapes stay as they are.
     */
    private fun processSelectedText(callback: (String, String) -> Unit, str: String?) {
        // The script result arrives as a JSON string literal
        val result = str
            ?.takeIf { it.isNotEmpty() }
            ?.replace("\\n", "\n")
            ?.removePrefix("\"")
            ?.removeSuffix("\"")
            ?: return
        // The query passed first is limited to 42 characters
        val text = if (result.length < 42) {
            // For example, a 50-character selection gives a 42-character query plus the full 50
            // characters, while a 10-character selection gives the same text twice.
            result
        } else {
            result.substring(0, 42)
        }
        callback.invoke(text, result)
    }

    private fun fetchSelectedText(view: WebView, callback: (String, String) -> Unit) {
        view.evaluateJavascript("(function(){return window.getSelection().toString()})();") {
            processSelectedText(callback, it)
        }
    }

    override fun wrapActionMode(
        originalView: View,
        actionMode: ActionMode?,
        callback: ActionMode.Callback?,
        type: Int
    ): ActionMode? {
        // Only floating modes on a WebView are customized, and every other mode is returned as
        // received.
        if (actionMode != null && type == ActionMode.TYPE_FLOATING && originalView is WebView) {
            fetchSelectedText(originalView) { query, full ->
                if (query.isNotEmpty()) {
                    rebuildMenu(actionMode, query, full)
                }
            }
        }
        return actionMode
    }
}
