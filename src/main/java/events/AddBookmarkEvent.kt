package events

import android.graphics.Bitmap

/** Asks the main screen to save a page as a bookmark. */
class AddBookmarkEvent(val title: String?, val url: String?, val bitmap: Bitmap?)
