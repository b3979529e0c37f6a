package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

/** Body of the Passport API's assertion/result request: the authenticator's signed assertion. */
@Serializable
internal data class AssertionResultRequest(
    val assertionInfo: AssertionInfo,
    val clientId: String,
)

@Serializable
internal data class AssertionInfo(
    val keyId: String,
    val assertionInfoResponse: AssertionInfoResponse,
)

@Serializable
internal data class AssertionInfoResponse(
    val clientDataJSON: String,
    val authenticatorData: String,
    val signature: String,
)
