/*
 * Asks for a custom view from WebChromeClient to be shown or hidden, together with its
 * CustomViewCallback. The private constructor means instances come only from show or hide.
 */
package jp.co.weltalin.android.ybrowser.browser.event

import android.view.View
import android.webkit.WebChromeClient

class CustomViewEvent private constructor(val command: Command,
                                          private val tabId: Long,
                                          val view: View?,
                                          private val requestedOrientation: Int,
                                          val callback: WebChromeClient.CustomViewCallback?) {
    enum class Command {
        SHOW, HIDE
    }

    companion object CustomViewEventFactory {
        fun show(tabId: Long, view: View, requestedOrientation: Int, callback: WebChromeClient.CustomViewCallback): CustomViewEvent {
            return CustomViewEvent(Command.SHOW, tabId, view, requestedOrientation, callback)
        }

        /**
         * hide passes no view and no callback, and it uses -1 for tabId and requestedOrientation.
         * So only SHOW events hold real values.
         */
        fun hide(): CustomViewEvent {
            return CustomViewEvent(Command.HIDE, -1, null, -1, null)
        }
    }
}
