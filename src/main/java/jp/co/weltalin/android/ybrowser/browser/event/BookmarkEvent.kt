/*
 * Describes a bookmark request: what to do, and which part of the UI asked for it. The constructor
 * is private, so each event is built through one of the companion's three factories.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class BookmarkEvent private constructor(val command: Command,
                                        val from: From,
                                        val folderId: Long = -1L) {

    enum class Command {
        LAUNCH, LAUNCH_FOLDER, ADD_BOOKMARK
    }

    enum class From {
        HEADER, FOOTER, QUICK_CONTROL, INTENT, DIALOG
    }

    companion object BookmarkEventFactory {
        fun launch(from: From): BookmarkEvent {
            return BookmarkEvent(Command.LAUNCH, from)
        }

        /**
         * Only this factory sets folderId. The launch and addBookmark factories leave it at the
         * default of -1.
         */
        fun launchFolder(from: From, folderId: Long): BookmarkEvent {
            return BookmarkEvent(Command.LAUNCH_FOLDER, from, folderId)
        }

        fun addBookmark(from: From): BookmarkEvent {
            return BookmarkEvent(Command.ADD_BOOKMARK, from)
        }
    }
}
