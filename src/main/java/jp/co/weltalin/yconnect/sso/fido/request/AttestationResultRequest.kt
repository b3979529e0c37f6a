package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

/** Body of the Passport API's attestation/result request: the new credential and the device model. */
@Serializable
internal data class AttestationResultRequest(
    val credential: CredentialInfo,
    val brand: String,
    val clientId: String,
)

@Serializable
internal data class CredentialInfo(
    val id: String,
    val type: String,
    val response: CredentialInfoResponse,
)

@Serializable
internal data class CredentialInfoResponse(
    val clientDataJSON: String,
    val attestationObject: String,
)
