/*
 * Reads the Intent that a FIDO2 register or sign flow returns and turns its byte fields into
 * strings. parseResponseType comes first, and its answer decides whether parseErrorResponse,
 * parseAssertion or parseAttestationResponse applies. Each of those looks at the credential extra
 * before the older extras. encode and decode use the same flags, so one is the inverse of the
 * other.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.Fido2ApiClient
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential

/**
 * Creates the FIDO2 API client and reads the Intent that its sign or register PendingIntent
 * returns (the credential extra, or the older response and error extras). Byte values are handed
 * on as unpadded base64url, as the Passport API takes them.
 */
internal object FidoIntentParser {

    /**
     * For example, the single byte 0xFF encodes as "_w" here, where plain base64 gives "/w==".
     */
    private const val BASE64_FLAGS = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

    fun createClient(context: Context): Fido2ApiClient = Fido.getFido2ApiClient(context)

    /**
     * A credential extra decides on its own, even when the older extras are also present. Without
     * it, an error extra wins over a response extra.
     */
    fun parseResponseType(data: Intent): AuthenticatorResponseType {
        data.getByteArrayExtra(Fido.FIDO2_KEY_CREDENTIAL_EXTRA)?.let {
            return if (PublicKeyCredential.deserializeFromBytes(it).response is AuthenticatorErrorResponse) {
                AuthenticatorResponseType.ERROR
            } else {
                AuthenticatorResponseType.RESPONSE
            }
        }
        return when {
            data.hasExtra(Fido.FIDO2_KEY_ERROR_EXTRA) -> AuthenticatorResponseType.ERROR
            data.hasExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA) -> AuthenticatorResponseType.RESPONSE
            else -> AuthenticatorResponseType.UNDEFINED
        }
    }

    /**
     * Valid only after parseResponseType gave ERROR. Otherwise the cast or the !! throws.
     */
    fun parseErrorResponse(data: Intent): AuthenticatorErrorResponse {
        data.getByteArrayExtra(Fido.FIDO2_KEY_CREDENTIAL_EXTRA)?.let {
            return PublicKeyCredential.deserializeFromBytes(it).response as AuthenticatorErrorResponse
        }
        return AuthenticatorErrorResponse.deserializeFromBytes(data.getByteArrayExtra(Fido.FIDO2_KEY_ERROR_EXTRA)!!)
    }

    /** The credential's response, or the older response extra read with [deserialize]. */
    private inline fun <reified T> credentialResponse(data: Intent, deserialize: (ByteArray) -> T): T =
        data.getByteArrayExtra(Fido.FIDO2_KEY_CREDENTIAL_EXTRA)
            ?.let { PublicKeyCredential.deserializeFromBytes(it).response as T }
            ?: deserialize(data.getByteArrayExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA)!!)

    fun parseAssertion(data: Intent): AuthenticatorAssertion {
        val response = credentialResponse(data, AuthenticatorAssertionResponse::deserializeFromBytes)
        return AuthenticatorAssertion(
            keyId = encode(response.keyHandle),
            signature = encode(response.signature),
            authenticatorData = encode(response.authenticatorData),
            clientDataJSON = encode(response.clientDataJSON),
        )
    }

    /**
     * Uses the same source order as parseAssertion. The key handle becomes id, and the attestation
     * object takes the place of the signature fields.
     */
    fun parseAttestationResponse(data: Intent): AuthenticatorAttestation {
        val response = credentialResponse(data, AuthenticatorAttestationResponse::deserializeFromBytes)
        return AuthenticatorAttestation(
            id = encode(response.keyHandle),
            clientDataJSON = encode(response.clientDataJSON),
            attestationObject = encode(response.attestationObject),
        )
    }

    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, BASE64_FLAGS)

    /**
     * Reverses encode. Strings made by encode need no padding added back before decoding.
     */
    fun decode(value: String): ByteArray = Base64.decode(value, BASE64_FLAGS)
}
