/*
 * Points at a tab by id to select it, close it, close the current tab, or move it.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class TabEvent(val id:Long, val command: Command, val toIndex: Int? = null) {
    init {
        // Throws IllegalArgumentException for a negative id. An id of zero is accepted.
        require(id >= 0) { "You can only positive integer." }
    }

    enum class Command {
        SELECT, CLOSE, CLOSE_CURRENT, MOVE
    }

    companion object TabEventFactory {
        /**
         * move is the only factory, and the only one that sets toIndex. Other commands use the
         * public constructor and leave toIndex null.
         */
        fun move(id: Long, toIndex: Int): TabEvent {
            return TabEvent(id, Command.MOVE, toIndex)
        }
    }
}
