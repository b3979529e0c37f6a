package jp.co.weltalin.yconnect.sso.fido

import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse

/**
 * Tells a user's cancel of the FIDO API's dialog from a refusal: both come back as
 * NOT_ALLOWED_ERR (or UNKNOWN_ERR), and only the error message names the cancel.
 */
internal object SuggestionDialog {
    fun isCanceled(response: AuthenticatorErrorResponse): Boolean =
        response.errorMessage?.contains("cancel", ignoreCase = true) == true
}
