package jp.co.weltalin.android.ybrowser.taptosearch

import android.content.Context

/**
 * Tap-to-search: words handed over by the `ybrowserapp://search/richtaptosearch` link are shown
 * in the one floating browser of the app; copied text is offered for search when it is valid.
 */
object ClipboardSearchManager {

    private var floatingBrowser: FloatingBrowserManager? = null

    private fun floatingBrowser(context: Context): FloatingBrowserManager =
        floatingBrowser ?: FloatingBrowserManager(context.applicationContext).also { floatingBrowser = it }

    /** Called once when the application starts. */
    fun register(context: Context) {
        floatingBrowser(context)
    }

    /** Text worth searching: anything but blank. */
    fun isValidText(text: String?): Boolean = !text.isNullOrBlank()

    fun launchSearch(context: Context, word: String, fr: String, time: Long) {
        if (!isValidText(word)) return
        floatingBrowser(context).show(word, fr, time)
    }

    fun dismissFloatingBrowser(context: Context) {
        floatingBrowser(context).dismiss()
    }
}
