/*
 * Decoded from the server's JSON with kotlinx.serialization. Every field has a default, so an
 * absent key gives null or an empty list rather than a decoding failure. toCreationOptions turns
 * the decoded fields into the FIDO API's creation options: it decodes the user id and the
 * challenge through FidoIntentParser and maps each nested type to its FIDO API counterpart.
 */
package jp.co.weltalin.yconnect.sso.fido.response

import auth.serializer.AttachmentSerializer
import auth.serializer.AttestationPreferenceSerializer
import com.google.android.gms.fido.fido2.api.common.Attachment
import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity
import jp.co.weltalin.yconnect.sso.fido.FidoIntentParser
import kotlinx.serialization.Serializable

/**
 * Answer of the Passport API's attestation/options request. With CHALLENGE_CREATE_OK it carries
 * what the FIDO API needs to create a key; toCreationOptions throws when a part is missing.
 */
@Serializable
internal data class AttestationOptionsResponse(
    val status: String? = null,
    val rp: Rp? = null,
    val user: User? = null,
    val challenge: String? = null,
    val pubKeyCredParams: List<CredentialParameter> = emptyList(),
    val timeout: Double? = null,
    val excludeCredentials: List<CredentialDescriptor> = emptyList(),
    val authenticatorSelection: Selection? = null,
    @Serializable(with = AttestationPreferenceSerializer::class)
    val attestation: AttestationConveyancePreference? = null,
) {
    /**
     * Both fields are required once rp is present; the FIDO API entity gets no icon.
     */
    @Serializable
    data class Rp(val id: String, val name: String)

    /**
     * The id is decoded to bytes before use, and the user entity's icon is an empty string.
     */
    @Serializable
    data class User(val id: String, val name: String, val displayName: String)

    /**
     * alg is the COSE algorithm identifier and goes unchanged to PublicKeyCredentialParameters.
     */
    @Serializable
    data class CredentialParameter(val type: String, val alg: Int)

    @Serializable
    data class Selection(
        @Serializable(with = AttachmentSerializer::class)
        val authenticatorAttachment: Attachment? = null,
        val requireResidentKey: Boolean? = null,
    )

    /**
     * Throws NullPointerException when rp, user or challenge is null; empty parameter or exclude
     * lists go through as empty.
     */
    fun toCreationOptions(): PublicKeyCredentialCreationOptions {
        val builder = PublicKeyCredentialCreationOptions.Builder()
            .setRp(PublicKeyCredentialRpEntity(rp!!.id, rp.name, null))
            .setUser(PublicKeyCredentialUserEntity(FidoIntentParser.decode(user!!.id), user.name, "", user.displayName))
            .setChallenge(FidoIntentParser.decode(challenge!!))
            .setParameters(pubKeyCredParams.map { PublicKeyCredentialParameters(it.type, it.alg) })
            .setTimeoutSeconds(timeout)
            .setExcludeList(excludeCredentials.map { it.toDescriptor() })
        /**
         * Selection criteria are set only when the server sent them; otherwise the builder keeps
         * its own default.
         */
        authenticatorSelection?.let {
            builder.setAuthenticatorSelection(
                AuthenticatorSelectionCriteria.Builder()
                    .setAttachment(it.authenticatorAttachment)
                    .setRequireResidentKey(it.requireResidentKey)
                    .build(),
            )
        }
        /**
         * The attestation preference is likewise set only when present.
         */
        attestation?.let { builder.setAttestationConveyancePreference(it) }
        return builder.build()
    }
}
