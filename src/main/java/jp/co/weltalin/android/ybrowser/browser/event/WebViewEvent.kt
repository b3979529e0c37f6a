/*
 * An immutable WebView command with its origin and URL, created only through the companion
 * factories since the constructor is private. Commands that need no address get an empty string
 * rather than null, while loadUrl passes the caller's value through, null included.
 */
package jp.co.weltalin.android.ybrowser.browser.event

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

class WebViewEvent private constructor(
    val command: Command,
    val from: From,
    val url: String?
) {
    enum class Command {
        BACK,
        FORWARD,
        HOME,
        RELOAD,
        STOP_LOADING,
        SCROLL_TOP,
        SCROLL_BOTTOM,
        LOAD_URL,
        PAGE_INFO,
        FIND_IN_PAGE
    }

    enum class From {
        HEADER,
        FOOTER,
        QUICK_CONTROL,
        LOGIN_MENU,
        SEARCH,
        INTENT,
        BOOKMARK,
        CONTEXT_MENU,
        DIALOG,
        BAUM
    }

    companion object WebViewEventFactory {

        fun goBack(from: From): WebViewEvent = WebViewEvent(
            Command.BACK, from, ""
        )

        fun goForward(from: From): WebViewEvent = WebViewEvent(
            Command.FORWARD, from, ""
        )

        /**
         * Reads the homepage URL from AppPreferences when the event is built, so the event carries
         * the setting as it was at that moment; this is why a Context is required.
         */
        fun goHome(context: Context, from: From): WebViewEvent {
            val url = AppPreferences(context).homepageSetting.getUrl(context)
            return WebViewEvent(
                Command.HOME, from, url
            )
        }

        fun reload(from: From): WebViewEvent = WebViewEvent(
            Command.RELOAD, from, ""
        )

        fun stopLoading(from: From): WebViewEvent = WebViewEvent(
            Command.STOP_LOADING, from, ""
        )

        fun scrollToTop(from: From): WebViewEvent = WebViewEvent(
            Command.SCROLL_TOP, from, ""
        )

        fun scrollToBottom(from: From): WebViewEvent = WebViewEvent(
            Command.SCROLL_BOTTOM, from, ""
        )

        /**
         * The only factory whose URL comes from the caller and may be null.
         */
        @JvmStatic
        fun loadUrl(from: From, url: String?): WebViewEvent = WebViewEvent(
            Command.LOAD_URL, from, url
        )

        fun showPageInfo(from: From): WebViewEvent = WebViewEvent(
            Command.PAGE_INFO, from, ""
        )

        fun findInPage(from: From): WebViewEvent = WebViewEvent(
            Command.FIND_IN_PAGE, from, ""
        )
    }
}
