/*
 * Carries one banner interaction (expand, collapse or click) as an event object.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class BannerBraraLiaEvent(val action: Action) {
    enum class Action {
        EXPAND, COLLAPSE, CLICK
    }
}
