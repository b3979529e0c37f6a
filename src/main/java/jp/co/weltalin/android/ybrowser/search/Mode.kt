/*
 * Search-screen modes, each fixing four feature flags. Only URL enables the URL menu, and every
 * mode enables suggestions and history.
 */
package jp.co.weltalin.android.ybrowser.search

enum class Mode(val useUrlMenu: Boolean, val useVerticalTab: Boolean,
                val useSuggestion: Boolean, val useHistory: Boolean) {
    URL(true, false, true, true),
    NORMAL(false, false, true, true),
    RE_SEARCH(false, true, true, true),
    HOME(false, true, true, true),
    BAUM(false, true, true, true)
}
