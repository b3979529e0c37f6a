/*
 * Pairs a scroll action (START_SCROLL or SCROLLABLE) with an integer value.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class ScrollEvent(val action: Action, val value: Int) {
    enum class Action {
        START_SCROLL, SCROLLABLE
    }
}
