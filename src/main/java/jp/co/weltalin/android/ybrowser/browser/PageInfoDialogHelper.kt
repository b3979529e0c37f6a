/*
 * Builds and chains the SSL-related dialogs for a tab: a security warning, a certificate view, a
 * page info view and a notice shown after a continue is turned into a cancel. Callers fill a
 * DialogParams through its Builder, then call showSslWarningDialog or showPageInfoDialog. Buttons
 * and dismiss listeners open the next dialog with the same params, so the user can move between
 * warning, certificate and page info while an SslErrorHandler decision is pending. Only the
 * warning dialog calls proceed or cancel on the handler. Each shown dialog is passed to the
 * DialogContainer, and null is passed when a chain ends.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.http.SslCertificate
import android.net.http.SslError
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import jp.co.weltalin.android.commonbrowser.Tab
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.room.usecase.SecurityReportUseCase
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity

/**
 * SSLエラー時やページ情報表示時の [Dialog] の作成・表示を担当
 */
object PageInfoDialogHelper {

    /**
     * One instance is passed unchanged from dialog to dialog. The container is private, so the
     * dialogs reach it only through showDialog.
     */
    data class DialogParams(
        val context: Context,
        var pageStatus: Tab.TabInfo?,
        val sslErrorHandler: SslErrorHandler?,
        val sslError: SslError?,
        private val dialogContainer: DialogContainer?,
        val isSslWarningEnabled: Boolean,
        val onHandleProceededAfterSslError: (SslError?) -> Unit
    ) {

        /**
         * Runs the caller's callback. showSslWarningDialog invokes it just before proceed() when
         * the warning setting is off.
         */
        fun invokeProceededCallback(error: SslError?) = onHandleProceededAfterSslError.invoke(error)

        /**
         * Registers the currently shown dialog, or null when the chain ends. With no container
         * this does nothing.
         */
        fun showDialog(dialog: Dialog?) {
            dialogContainer?.setDialog(dialog)
        }

        /**
         * Every nullable field defaults to null, warnings default to disabled and the callback to
         * a no-op, so build() works with only a context set.
         */
        class Builder(private val context: Context) {
            private var pageStatus: Tab.TabInfo? = null
            private var sslErrorHandler: SslErrorHandler? = null
            private var sslError: SslError? = null
            private var dialogContainer: DialogContainer? = null
            private var isSslWarningEnabled: Boolean = false
            private var onHandleProceededAfterSslError: (SslError?) -> Unit = { }

            fun build() = DialogParams(
                context,
                pageStatus,
                sslErrorHandler,
                sslError,
                dialogContainer,
                isSslWarningEnabled,
                onHandleProceededAfterSslError
            )

            fun setDialogContainer(dialogContainer: DialogContainer?) = apply { this.dialogContainer = dialogContainer }

            fun setCallback(callback: (SslError?) -> Unit) = apply { this.onHandleProceededAfterSslError = callback }

            fun setPageStatus(pageStatus: Tab.TabInfo?) = apply { this.pageStatus = pageStatus }

            fun setSslError(sslError: SslError?) = apply { this.sslError = sslError }

            fun setSslErrorHandler(sslErrorHandler: SslErrorHandler?) = apply { this.sslErrorHandler = sslErrorHandler }

            fun setSslWarningEnabled(enabled: Boolean) = apply { this.isSslWarningEnabled = enabled }
        }
    }

    /**
     * Creates and shows the certificate.
     */
    private fun showCertificateDialog(dialogParams: DialogParams, url: String) {
        // Without a certificate no dialog is built and no follow-up dialog is opened.
        val certificate: SslCertificate = getCertificate(dialogParams) ?: return
        val context = dialogParams.context
        val certificateViewLayout = createCertificateView(context, certificate)

        // getCertificate takes the certificate from the SslError when there is one, otherwise from
        // pageStatus. A null sslError therefore means the page's own certificate is shown as
        // valid.
        if (dialogParams.sslError == null) {
            // This certificate is fine to use.
            certificateViewLayout.findViewById<TextView>(R.id.ssl_certificate_text)
                .setText(R.string.ssl_certificate_is_valid)
            certificateViewLayout.findViewById<ImageView>(R.id.ssl_certificate_image)
                .setImageResource(R.drawable.ic_security_key)
        } else {
            // This certificate has an error, so have the user check the Security warning.
            certificateViewLayout.findViewById<TextView>(R.id.ssl_certificate_text)
                .setText(getSslErrorMessageId(dialogParams))
            certificateViewLayout.findViewById<ImageView>(R.id.ssl_certificate_image)
                .setImageResource(R.drawable.ic_security_key_bad)
        }
        val builder =
            AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
                .setView(certificateViewLayout)
        // A non-null handler means the page load is still waiting for proceed or cancel, so every
        // exit from this dialog leads back towards the warning or page info.
        if (dialogParams.sslErrorHandler != null) {
            // Insert Ok and page info buttons while a certificate decision is pending.
            var buttonPressed = false
            builder.setPositiveButton(R.string.ok) { _, _ ->
                buttonPressed = true
                showSslWarningDialog(dialogParams, url)
            }
                .setNeutralButton(R.string.page_info_view) { _, _ ->
                    buttonPressed = true
                    showPageInfoDialog(
                        dialogParams, url
                    )
                }
                .setOnDismissListener {
                    // Back or an outside touch returns to the warning dialog, so the pending
                    // handler still gets an answer there.
                    if (!buttonPressed) showSslWarningDialog(
                        dialogParams, url
                    )
                }
        } else {
            // Only show the Ok button.
            builder.setPositiveButton(R.string.ok, null)
                .setOnDismissListener {
                    // Without a pending decision, every dismissal, including the one after OK,
                    // returns to the page info dialog.
                    showPageInfoDialog(
                        dialogParams, url
                    )
                }
        }
        dialogParams.showDialog(builder.show())
    }

    /**
     * States the options for the user.
     */
    @JvmStatic
    fun showSslWarningDialog(dialogParams: DialogParams, url: String) {
        val context = dialogParams.context
        // A dialog needs a live Activity. Otherwise this returns without touching the handler or
        // the container.
        if (context !is Activity) return
        if (context.isDestroyed) return
        val view = LayoutInflater.from(context).inflate(R.layout.item_ssl_warnings, null)
        val sslWarningsTextView = view.findViewById<TextView>(R.id.ssl_certificate_text)
        sslWarningsTextView.setText(getSslErrorMessageId(dialogParams))
        if (url.isNotEmpty()) {
            val sslLink = view.findViewById<TextView>(R.id.text_ssl_link)
            bindSslLink(context, sslLink, url)
        }
        // Counted on every showing, including each return from the certificate or page info
        // dialogs.
        SecurityReportUseCase(context).incrementSslWarningAsync()
        var buttonHandled = false
        val builder = AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(view)
            .setNegativeButton(R.string.ssl_continue) { _, _ ->
                buttonHandled = true
                // With the warning setting on, continue does not load the page: the notice dialog
                // is shown first, so it is registered before this dialog's dismissal, and then the
                // handler is cancelled. With the setting off, the callback runs, then proceed, and
                // the chain ends.
                if (dialogParams.isSslWarningEnabled) {
                    showLoadingPageDialog(dialogParams, url)
                    dialogParams.sslErrorHandler?.cancel()
                } else {
                    dialogParams.invokeProceededCallback(dialogParams.sslError)
                    dialogParams.sslErrorHandler?.proceed()
                    dialogParams.showDialog(null)
                }
            }
            .setNeutralButton(R.string.view_certificate) { _, _ ->
                buttonHandled = true
                // The positive button below leaves buttonHandled false. Its dismissal therefore
                // also reaches the listener, which clears the container.
                showCertificateDialog(
                    dialogParams,
                    url
                )
            }
            .setPositiveButton(R.string.button_positive_security_warning) { _, _ ->
                dialogParams.sslErrorHandler?.cancel()
            }
            .setOnDismissListener {
                // Continue and view certificate have answered already; any other dismissal
                // cancels the pending decision.
                if (buttonHandled) return@setOnDismissListener
                // Covers back, outside touch and the positive button, since only continue and view
                // certificate set buttonHandled.
                dialogParams.sslErrorHandler?.cancel()
                dialogParams.showDialog(null)
            }
        dialogParams.showDialog(builder.show())
    }

    /**
     * Shown only after continue was turned into a cancel. It offers a route to the security
     * settings and otherwise just closes the chain.
     */
    private fun showLoadingPageDialog(dialogParams: DialogParams, url: String) {
        val context = dialogParams.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_ssl_warning_loading_page, null)

        if (url.isNotEmpty()) {
            val sslLink = view.findViewById<TextView>(R.id.text_ssl_link)
            bindSslLink(context, sslLink, url)
        }

        val builder = AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(view)
            .setNeutralButton(R.string.ssl_warning_button_move_setting_security_screen) { _, _ ->
                val intent = YBrowserSettingsDetailActivity.createIntentWithHighlight(
                    context,
                    SettingsCategory.SECURITY.index,
                    R.string.setting_section_warning
                )
                // Opens the settings screen on the security category with the warning section
                // highlighted. The dialog then dismisses itself, which clears the container.
                context.startActivity(intent)
            }
            .setPositiveButton(R.string.ok) { _, _ ->
                dialogParams.showDialog(null)
            }
            .setOnDismissListener {
                dialogParams.showDialog(null)
            }
        dialogParams.showDialog(builder.show())
    }

    /**
     * Creates the certificate view by inflating the certificate view XML layout
     * and populating the issued to/by and validity dates.
     */
    @SuppressLint("InflateParams")
    private fun createCertificateView(context: Context, certificate: SslCertificate): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the view gets its layout params from the AlertDialog it is
        // set into.
        val layout = inflater.inflate(R.layout.item_ssl_certificate, null)

        // issued to:
        val issuedTo = certificate.issuedTo
        // Name parts are filled only when the certificate has them. Missing blocks keep the
        // layout's default text.
        if (issuedTo != null) {
            (layout.findViewById<View>(R.id.to_common) as TextView).text = issuedTo.cName
            (layout.findViewById<View>(R.id.to_org) as TextView).text = issuedTo.oName
            (layout.findViewById<View>(R.id.to_org_unit) as TextView).text = issuedTo.uName
        }

        // Issued by:
        val issuedBy = certificate.issuedBy
        if (issuedBy != null) {
            (layout.findViewById<View>(R.id.by_common) as TextView).text = issuedBy.cName
            (layout.findViewById<View>(R.id.by_org) as TextView).text = issuedBy.oName
            (layout.findViewById<View>(R.id.by_org_unit) as TextView).text = issuedBy.uName
        }

        // issued on, formatting based on current format setup.
        val dateFormat = DateFormat.getDateFormat(context)
        // Both dates use the device's short date format from DateFormat.getDateFormat, so they
        // follow the user's locale settings.
        val issuedOn = certificate.validNotBeforeDate
        if (issuedOn != null) {
            (layout.findViewById<View>(R.id.issued_on) as TextView).text = dateFormat.format(issuedOn)
        }

        // expires on, formatting based on current format setup.
        val expiresOn = certificate.validNotAfterDate
        if (expiresOn != null) {
            (layout.findViewById<View>(R.id.expires_on) as TextView).text = dateFormat.format(expiresOn)
        }
        return layout
    }

    /**
     * Returns the appropriate string resource for the SslError specified by error.
     */
    private fun getSslErrorMessageId(dialogParams: DialogParams): Int {
        val sslError = dialogParams.sslError
        return if (sslError != null) {
            // The first matching flag wins. An error carrying both SSL_UNTRUSTED and SSL_EXPIRED
            // shows the untrusted message, and flags not listed here get the generic header.
            when {
                sslError.hasError(SslError.SSL_UNTRUSTED) -> R.string.ssl_untrusted
                sslError.hasError(SslError.SSL_IDMISMATCH) -> R.string.ssl_mismatch
                sslError.hasError(SslError.SSL_EXPIRED) -> R.string.ssl_expired
                sslError.hasError(SslError.SSL_NOTYETVALID) -> R.string.ssl_not_yet_valid
                else -> R.string.ssl_warnings_header
            }
        } else R.string.ssl_warnings_header
    }

    /**
     * Gets the SSL certificate for the given page or SslError.
     */
    private fun getCertificate(dialogParams: DialogParams): SslCertificate? {
        // Prefers the error's certificate, because that is the one being judged. pageStatus is
        // consulted only when there is no error.
        val sslError = dialogParams.sslError
        return if (sslError == null) {
            val pageStatus = dialogParams.pageStatus
            pageStatus?.certificate
        } else sslError.certificate
    }

    private fun bindSslLink(context: Context, textView: TextView, url: String) {
        // The view shows at most 43 characters (see shortenUrl), so a long press reveals the full
        // URL in a toast.
        val shortenedUrl = shortenUrl(url)
        textView.text = shortenedUrl
        textView.setOnLongClickListener {
            Toast.makeText(context, url, Toast.LENGTH_SHORT).show()
            // Returning false leaves the long press unconsumed, so any other long-press handling
            // on the view still runs after the toast.
            return@setOnLongClickListener false
        }
    }

    /**
     * Creates the page info view and puts it in an AlertDialog.
     */
    @JvmStatic
    fun showPageInfoDialog(dialogParams: DialogParams, url: String) {
        val context = dialogParams.context
        val view = LayoutInflater.from(context).inflate(R.layout.content_page_info, null)
        // With no page status the inflated view is discarded and nothing is shown.
        val pageStatus = dialogParams.pageStatus ?: return

        var dialog: AlertDialog? = null

        // Display the title only if it exists.
        val title = pageStatus.title
        // The title view stays in its layout default state unless there is a non-empty title.
        if (title != null && title.isNotEmpty()) {
            val pageName = view.findViewById<TextView>(R.id.page_name)
            pageName.visibility = View.VISIBLE
            pageName.text = pageStatus.title
        }

        // Address
        view.findViewById<TextView>(R.id.address).text = pageStatus.url

        // Add the certificate information, if it exists.
        val builder = AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(view)
        // A pending decision gets OK back to the warning and a certificate button. Any other
        // dismissal opens the certificate dialog, whose own dismissal then leads back to the
        // warning.
        if (null != dialogParams.sslErrorHandler) {
            var buttonPressed = false
            builder
                .setPositiveButton(R.string.ok) { _, _ ->
                    buttonPressed = true
                    showSslWarningDialog(dialogParams, url)
                }
                .setNeutralButton(R.string.view_certificate) { _, _ ->
                    buttonPressed = true
                    showCertificateDialog(
                        dialogParams, url
                    )
                }
                .setOnDismissListener { if (!buttonPressed) showCertificateDialog(dialogParams, url) }
            dialog = builder.show()
            dialogParams.showDialog(dialog)
        } else if (pageStatus.securityState != Tab.SecurityState.SECURITY_STATE_NOT_SECURE) {
            builder
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.view_certificate) { _, _ ->
                    showCertificateDialog(
                        dialogParams, url
                    )
                }
                .setOnDismissListener { dialogParams.showDialog(null) }
            dialog = builder.show()
            dialogParams.showDialog(dialog)
        } else {
            // Insecure pages with nothing pending get only OK, because no certificate is worth
            // showing.
            builder.setPositiveButton(R.string.ok, null)
            .setOnDismissListener { dialogParams.showDialog(null) }
            dialog = builder.show()
            dialogParams.showDialog(dialog)
        }
    }

    /**
     * Shorten url if need.
     * Defines the maximum number of characters to display is 40.
     */

    fun shortenUrl(url: String?): String {
        if (url == null) {
            return ""
        }

        // Half of this limit is kept from each end of the URL.
        val maxCharsCount = 40

        val length = url.length
        // For example, a 50-character URL keeps characters 0–19, then "...", then characters
        // 30–49, giving 43 characters. A URL of 40 characters or fewer is returned unchanged.
        return if (length <= maxCharsCount) {
            url
        } else url.substring(0, maxCharsCount / 2) + "..." + url.substring(
            length - maxCharsCount / 2,
            length
        )
    }
}
