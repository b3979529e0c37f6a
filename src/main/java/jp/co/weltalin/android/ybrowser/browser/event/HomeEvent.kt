/*
 * Carries which home page choice, or the settings action, the user selected.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class HomeEvent(val action: Action) {
    enum class Action {
        Y_TOP, SIMPLE_TOP, BLANK_PAGE, SETTING
    }
}
