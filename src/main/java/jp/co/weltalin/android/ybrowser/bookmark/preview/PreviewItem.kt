/*
 * Holds one preview row's title, new-entry flag and folder flag.
 */
package jp.co.weltalin.android.ybrowser.bookmark.preview

data class PreviewItem(
    val title: String,
    val isNew: Boolean,
    val isFolder: Boolean,
)
