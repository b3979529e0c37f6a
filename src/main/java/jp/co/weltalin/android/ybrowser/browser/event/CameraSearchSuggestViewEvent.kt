/*
 * Carries an expand, collapse or click action, plus an optional url string.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class CameraSearchSuggestViewEvent(val action: Action, val url: String = "") {
    enum class Action {
        EXPAND, COLLAPSE, CLICK
    }
}
