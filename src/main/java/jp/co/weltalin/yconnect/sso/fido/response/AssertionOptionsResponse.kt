package jp.co.weltalin.yconnect.sso.fido.response

import auth.serializer.TransportListSerializer
import com.google.android.gms.fido.common.Transport
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import jp.co.weltalin.yconnect.sso.fido.FidoIntentParser
import kotlinx.serialization.Serializable

/**
 * Answer of the Passport API's assertion/options request. With CHALLENGE_CREATE_OK it carries the
 * challenge and the keys registered for the account; options turns them into the FIDO API's sign
 * request and throws when a part is missing or malformed.
 */
@Serializable
internal data class AssertionOptionsResponse(
    val status: String? = null,
    val challenge: String? = null,
    val rpId: String? = null,
    val timeout: Double? = null,
    val allowCredentials: List<CredentialDescriptor> = emptyList(),
) {
    fun hasKeyId(): Boolean = allowCredentials.isNotEmpty()

    val options: PublicKeyCredentialRequestOptions
        get() = PublicKeyCredentialRequestOptions.Builder()
            .setChallenge(FidoIntentParser.decode(challenge!!))
            .setRpId(rpId!!)
            .setTimeoutSeconds(timeout)
            .setAllowList(allowCredentials.map { it.toDescriptor() })
            .build()
}

@Serializable
internal data class CredentialDescriptor(
    val type: String = "public-key",
    val id: String,
    @Serializable(with = TransportListSerializer::class)
    val transports: List<Transport> = emptyList(),
) {
    fun toDescriptor() = PublicKeyCredentialDescriptor(type, FidoIntentParser.decode(id), transports)
}
