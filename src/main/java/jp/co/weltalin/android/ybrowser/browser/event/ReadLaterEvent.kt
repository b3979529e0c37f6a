/*
 * Requests adding to the read-later list or launching it. Because the constructor is private,
 * instances come only from add and launch.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class ReadLaterEvent private constructor(val command: Command) {
    enum class Command {
        ADD, LAUNCH
    }

    companion object ReadLaterEventFactory {
        fun add(): ReadLaterEvent {
            return ReadLaterEvent(Command.ADD)
        }

        fun launch(): ReadLaterEvent {
            return ReadLaterEvent(Command.LAUNCH)
        }
    }
}
