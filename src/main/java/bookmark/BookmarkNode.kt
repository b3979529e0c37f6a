/*
 * A bookmark tree in which folders hold an ordered list of child nodes and entries are leaves with
 * an optional URL. Each node keeps the title and level its creator passes in, and level is never
 * checked against real depth.
 */
package bookmark

sealed class BookmarkNode(    val title: String,    val level: Int) {

    abstract fun getChild(index: Int): BookmarkNode?

    abstract val childCount: Int

    class BookmarkFolder(title: String, level: Int) : BookmarkNode(title, level) {
        private val children = ArrayList<BookmarkNode>()
        /**
         * getOrNull returns null for a negative or past-the-end index instead of throwing.
         */
        override fun getChild(index: Int): BookmarkNode? {
            return children.getOrNull(index)
        }

        override val childCount: Int
            get() = children.size

        fun addChild(item: BookmarkNode) {
            children.add(item)
        }

        /**
         * Counts every entry in all nested subfolders, and counts folders too when includeFolder
         * is set. Example: one entry plus a subfolder holding two entries gives 3, or 4 with
         * folders.
         */
        fun countItems(includeFolder: Boolean): Int {
            var count = 0
            for (b in children) {
                when (b) {
                    is BookmarkEntry -> count++
                    is BookmarkFolder -> {
                        if (includeFolder) {
                            count++
                        }
                        count += b.countItems(includeFolder)
                    }
                }
            }
            return count
        }
    }

    class BookmarkEntry(title: String, val url: String?, level: Int): BookmarkNode(title, level) {
        override fun getChild(index: Int): BookmarkNode? {
            return null
        }

        override val childCount: Int = 0
    }
}
