/*
 * Holds a page URL and its console message in private read-only fields.
 */
package app.browser

import android.webkit.ConsoleMessage

class WebConsoleEvent constructor(
    private val url: String?,
    private val consoleMessage: ConsoleMessage
)
