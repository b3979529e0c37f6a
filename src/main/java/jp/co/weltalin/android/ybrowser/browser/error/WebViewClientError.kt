/*
 * Maps WebView client error codes to the image, title and description resources and the
 * retry-button flag used to render an error page.
 */
package jp.co.weltalin.android.ybrowser.browser.error

import jp.co.weltalin.android.ybrowser.R

enum class WebViewClientError(
    val errorCode: Int,
    val errorImageResId: Int,
    val errorTitleResId: Int,
    val errorDescriptionResId: Int,
    val showRetryButton: Boolean
) {

    ERROR_HOST_LOOKUP(
        -2,
        R.drawable.ic_error_url_not_found,
        R.string.message_error_url_not_found,
        R.string.message_error_url_not_found_description,
        false
    ),
    ERROR_CONNECT(
        -6,
        R.drawable.ic_error_connection_fail,
        R.string.message_error_connection_fail,
        R.string.message_error_connection_fail_description,
        true
    );

    companion object {

        private val defaultError = ERROR_CONNECT

        /**
         * Scans the entries in order; any code not listed, such as 0, falls back to ERROR_CONNECT,
         * which shows the retry button.
         */
        fun fromErrorCode(errorCode: Int): WebViewClientError {
            for (error in values()) {
                if (error.errorCode == errorCode) {
                    return error
                }
            }
            return defaultError
        }
    }
}
