package jp.co.weltalin.yconnect.sso.fido.response

import kotlinx.serialization.Serializable

/** Answer of the Passport API's attestation/result request: with B_BROWSER_REGKEY_OK, the URL to open. */
@Serializable
internal data class AttestationResultResponse(
    val status: String? = null,
    val url: String? = null,
)
