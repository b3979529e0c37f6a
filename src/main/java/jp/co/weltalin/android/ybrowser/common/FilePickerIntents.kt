package jp.co.weltalin.android.ybrowser.common

import android.content.Intent

/** Intents that let the user pick a file from another app. */
object FilePickerIntents {
    /** An HTML file, such as a bookmark file exported by a browser. */
    @JvmStatic
    fun createFilePicker(): Intent =
        Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/html")
}
