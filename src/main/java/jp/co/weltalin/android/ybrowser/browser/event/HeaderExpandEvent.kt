/*
 * Tells the header to expand, follow the bar, close or cancel, with a webViewScroll flag attached.
 * Instances come only from the companion factories.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class HeaderExpandEvent private constructor(val command: Command, val webViewScroll: Boolean) {
    enum class Command {
        EXPAND, DEPEND_ON_BAR, CLOSE, CANCEL
    }

    companion object HeaderExpandEventFactory {
        @JvmStatic
        fun expand(): HeaderExpandEvent {
            return HeaderExpandEvent(Command.EXPAND, true)
        }

        /**
         * This is the only factory that lets the caller choose webViewScroll. Calling expand()
         * gives the same result as passing true here.
         */
        @JvmStatic
        fun expandWithWebViewScroll(webViewScroll: Boolean): HeaderExpandEvent {
            return HeaderExpandEvent(Command.EXPAND, webViewScroll)
        }

        @JvmStatic
        fun dependOnBar(): HeaderExpandEvent {
            return HeaderExpandEvent(Command.DEPEND_ON_BAR, true)
        }

        fun close(): HeaderExpandEvent {
            return HeaderExpandEvent(Command.CLOSE, true)
        }

        /**
         * cancel is the only factory that hard-codes webViewScroll to false.
         */
        @JvmStatic
        fun cancel(): HeaderExpandEvent {
            return HeaderExpandEvent(Command.CANCEL, false)
        }
    }
}
