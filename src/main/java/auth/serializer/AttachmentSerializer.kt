/*
 * Reads an authenticatorAttachment value by decoding a string and handing it to
 * Attachment.fromString, so what happens with unknown strings depends on that call.
 */
package auth.serializer

import com.google.android.gms.fido.fido2.api.common.Attachment
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AttachmentSerializer : KSerializer<Attachment> {
    /**
     * Declaring a primitive string means the encoded value must be a plain string, not an object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("authenticatorAttachment", PrimitiveKind.STRING)

    // Nothing is written.
    override fun serialize(encoder: Encoder, value: Attachment) {
    }

    override fun deserialize(decoder: Decoder): Attachment {
        return Attachment.fromString(decoder.decodeString())
    }
}
