package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

/** Body of the Passport API's attestation/options request: the session of the FIDO registration. */
@Serializable
internal data class AttestationOptionsRequest(
    val session: String,
    val clientId: String,
)
