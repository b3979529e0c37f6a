/*
 * Reads an array of strings and maps each element, in order, to a Transport through
 * Transport.fromString. The descriptor is taken from a plain string-list serializer, so the format
 * sees an ordinary list.
 */
package auth.serializer

import com.google.android.gms.fido.common.Transport
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object TransportListSerializer : KSerializer<List<Transport>> {
    private val stringListSerializer: KSerializer<List<String>> = ListSerializer(String.serializer())

    override val descriptor = stringListSerializer.descriptor

    override fun deserialize(decoder: Decoder): List<Transport> {
        return decoder.decodeSerializableValue(stringListSerializer).map { Transport.fromString(it) }
    }

    // Nothing is written.
    override fun serialize(encoder: Encoder, value: List<Transport>) {
    }
}
