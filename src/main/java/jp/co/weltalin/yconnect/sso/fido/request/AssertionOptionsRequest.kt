package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

/** Body of the Passport API's assertion/options request: the session of the FIDO authorization. */
@Serializable
internal data class AssertionOptionsRequest(
    val sessionId: String,
    val clientId: String,
)
