package events

import android.graphics.Bitmap

/**
 * Text (a URL) another app shared to the browser with SEND: the main screen adds it to the
 * bookmarks, titled with the shared subject.
 */
class SharedTextEvent(val title: String?, val url: String, val favicon: Bitmap?)
