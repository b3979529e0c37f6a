/*
 * Reads an attestation value by decoding a string and handing it to
 * AttestationConveyancePreference.fromString, so what happens with unknown strings depends on that
 * call.
 */
package auth.serializer

import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AttestationPreferenceSerializer : KSerializer<AttestationConveyancePreference> {
    /**
     * Declaring a primitive string means the encoded value must be a plain string, not an object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("attestation", PrimitiveKind.STRING)

    // Nothing is written.
    override fun serialize(encoder: Encoder, value: AttestationConveyancePreference) {
    }

    override fun deserialize(decoder: Decoder): AttestationConveyancePreference {
        return AttestationConveyancePreference.fromString(decoder.decodeString())
    }
}
