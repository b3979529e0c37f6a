package jp.co.weltalin.yconnect.sso.fido.response

import kotlinx.serialization.Serializable

/** Answer of the Passport API's assertion/result request: with B_BROWSER_AUTH_OK, the URL to open. */
@Serializable
internal data class AssertionResultResponse(
    val status: String? = null,
    val url: String? = null,
)
