/*
 * Pairs a login or open command with where it came from. HEADER is the only possible source.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class LoginEvent(val command: Command, val from: From) {
    enum class Command {
        LOGIN, OPEN
    }

    enum class From {
        HEADER
    }
}
