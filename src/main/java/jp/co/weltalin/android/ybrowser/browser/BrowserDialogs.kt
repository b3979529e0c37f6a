/*
 * Shows the browser's dialogs for page load errors, form resubmission and HTTP authentication.
 * Load errors go into one shared queue so that only one error dialog is on screen at a time. Each
 * dismissal removes the head of the queue and shows the next error, and a finishing Activity
 * empties the queue. The resubmit and auth dialogs register with a DialogContainer while they are
 * shown and clear it on dismiss. Their buttons and a cancel answer the WebView's Message or
 * HttpAuthHandler.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Message
import android.view.LayoutInflater
import android.view.WindowManager
import android.webkit.HttpAuthHandler
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import java.util.ArrayDeque
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator

object BrowserDialogs {

    /**
     * The head of this queue is the error whose dialog is on screen. It is removed when that dialog
     * is dismissed; a finishing Activity drops the whole queue.
     */
    private val pendingErrors = ArrayDeque<PendingError>()

    @JvmStatic
    fun showLoadError(context: Context, errorCode: Int, errorString: String?, failingUrl: String) {

        // Maps the WebViewClient error code to a title string, for example ERROR_TIMEOUT gives
        // browser_error_time_out. Any code not listed gets the unknown-error title.
        val label = when (errorCode) {
            WebViewClient.ERROR_AUTHENTICATION -> R.string.browser_error_authentication
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> R.string.browser_error_ssl_handshake
            WebViewClient.ERROR_FILE_NOT_FOUND -> R.string.browser_error_file_not_found
            WebViewClient.ERROR_IO -> R.string.browser_error_io
            WebViewClient.ERROR_PROXY_AUTHENTICATION -> R.string.browser_error_proxy_authentication
            WebViewClient.ERROR_REDIRECT_LOOP -> R.string.browser_error_redirect_loop
            WebViewClient.ERROR_TIMEOUT -> R.string.browser_error_time_out
            WebViewClient.ERROR_TOO_MANY_REQUESTS -> R.string.browser_error_too_many_requests
            WebViewClient.ERROR_UNKNOWN -> R.string.browser_error_unknown
            WebViewClient.ERROR_UNSAFE_RESOURCE -> R.string.browser_error_unsafe_resource
            WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> R.string.browser_error_unsupported_auth_scheme
            else -> R.string.browser_error_unknown // fallback if there's other error case
        }

        val pendingError = PendingError(label, errorString, failingUrl)
        pendingErrors.offer(pendingError)
        // another error dialog is already showing; it shows the next one when dismissed
        if (pendingErrors.size > 1) {
            return
        }
        // The queue holds exactly one entry here, so peek returns the error that was just added.
        showErrorDialog(context, pendingErrors.peek())
    }

    private fun showErrorDialog(context: Context, pendingError: PendingError?) {
        if (pendingError == null) return
        // Clearing the queue matters here. If the entry stayed, the size check in showLoadError
        // would see a dialog "showing" that never appeared, and every later error would be queued
        // silently.
        if (context is Activity && context.isFinishing) {
            pendingErrors.clear()
            return
        }
        val title = context.getString(pendingError.titleId)
        // The URL and the description fill the message in that order. A null description or URL
        // has already become an empty string in PendingError.
        val message = context.getString(R.string.dialog_web_error_message, pendingError.failingUrl, pendingError.description)
        val errorDialog = SimpleDialogCreator.messageDialog(context, title, message, negativeId = null)
        // This dismiss listener is what moves the queue forward, using the same context the error
        // was first shown with.
        errorDialog.setOnDismissListener { dialog ->
            onErrorDismissed(context, dialog)
        }
        errorDialog.show()
    }

    private fun onErrorDismissed(context: Context, dialog: DialogInterface?) {
        // Poll must run before peek; the other order would show the same error again.
        pendingErrors.poll() // remove current error.
        showErrorDialog(context, pendingErrors.peek()) // show next error
    }

    /**
     * Turns nullable inputs into non-null strings so the message format never receives null.
     */
    private class PendingError(
        @param:StringRes @field:StringRes
        val titleId: Int,
        description: String?, failureUrl: String?
    ) {
        val failingUrl: String = failureUrl.orEmpty()
        val description: String = description.orEmpty()
    }

    /**
     * OK sends resend. Cancel and back-cancel both send dontResend.
     */
    @JvmStatic
    fun showResubmitDialog(
        context: Context,
        container: DialogContainer,
        dontResend: Message,
        resend: Message
    ) {
        // When the Activity is finishing, neither message is sent.
        if (context is Activity && context.isFinishing) return
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.browser_frame_form_resubmit_label)
            .setMessage(R.string.browser_frame_form_resubmit_message)
            .setPositiveButton(R.string.ok) { _, _ -> resend.sendToTarget() }
            .setNegativeButton(R.string.cancel) { _, _ -> dontResend.sendToTarget() }
            .setOnCancelListener { _ -> dontResend.sendToTarget() }
            .create()
        // The dismiss listener is attached before the dialog is registered and shown, so the
        // container is cleared whichever way the dialog closes.
        dialog.setOnDismissListener { container.setDialog(null) }
        container.setDialog(dialog)
        dialog.show()
    }

    @JvmStatic
    fun showHttpAuthDialog(
        context: Context,
        container: DialogContainer,
        handler: HttpAuthHandler,
        host: String)
    {
        if (context is Activity && context.isFinishing) return

        val inflater = LayoutInflater.from(context)
        // The view is inflated without a parent because the AlertDialog supplies the container
        // through setView.
        val contents = inflater.inflate(R.layout.dialog_http_auth, null)
        contents.findViewById<TextView>(R.id.text_message)
            .setText(context.getString(R.string.dialog_auth_message, host))

        val userName = contents.findViewById<EditText>(R.id.edit_user_name)
        val password = contents.findViewById<EditText>(R.id.edit_password)
        // Login passes the typed user name and password to the handler. The cancel button and a
        // back-cancel both call handler.cancel().
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.dialog_auth_title)
            .setView(contents)
            .setPositiveButton(R.string.dialog_auth_login) { _, _ ->
                handler.proceed(
                    userName.text.toString(),
                    password.text.toString()
                )
            }
            .setNegativeButton(R.string.dialog_auth_cancel) { _, _ -> handler.cancel() }
            .setOnCancelListener { _ -> handler.cancel() }
            .create()
        // Forces the soft keyboard to show whenever the user-name field gains focus.
        userName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        // Focus is requested once the dialog is shown, which triggers the listener above and opens
        // the keyboard.
        dialog.setOnShowListener {
            userName.requestFocus()
        }
        dialog.setOnDismissListener { container.setDialog(null) }
        container.setDialog(dialog)
        dialog.show()
    }
}
