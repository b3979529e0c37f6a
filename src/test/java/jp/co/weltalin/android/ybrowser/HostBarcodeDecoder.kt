package jp.co.weltalin.android.ybrowser

import com.google.android.libraries.barhopper.BarhopperV3
import com.google.android.libraries.barhopper.RecognitionOptions
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for ML Kit's bundled barcode decoder, the native `libbarhopper_v3` behind [BarhopperV3],
 * which can't be loaded on this host: the frame's luminance is decoded with zxing (in the formats
 * the scanner's options ask for) and the code found is answered as the native part answers, a
 * serialized BarhopperResponse (format, raw value, display value), which ML Kit's own code reads.
 * The value's type is left unknown (its content is not parsed into URL, contact ... fields) and no
 * corner points are given.
 */
@Implements(BarhopperV3::class)
class HostBarcodeDecoder {
    @Suppress("UNUSED_PARAMETER")
    @Implementation
    fun createNativeWithClientOptions(options: ByteArray): Long = 1L

    @Suppress("UNUSED_PARAMETER")
    @Implementation
    fun closeNative(pointer: Long) = Unit

    @Suppress("UNUSED_PARAMETER")
    @Implementation
    fun recognizeNative(pointer: Long, width: Int, height: Int, luminance: ByteArray, options: RecognitionOptions): ByteArray {
        val asked = FORMATS.filterIndexed { bit, _ -> options.barcodeFormats == 0 || options.barcodeFormats and (1 shl bit) != 0 }
        val source = PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)
        val found = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)),
                mapOf(DecodeHintType.POSSIBLE_FORMATS to asked, DecodeHintType.TRY_HARDER to true))
        } catch (e: NotFoundException) {
            null
        }
        val response = ByteArrayOutputStream()
        if (found != null) {
            val barcode = ByteArrayOutputStream()
            barcode.field(1, FORMATS.indexOf(found.barcodeFormat) + 1) // format
            barcode.field(2, found.text.toByteArray()) // raw value
            barcode.field(3, found.text.toByteArray()) // display value
            barcode.field(4, 0) // value type: unknown
            response.field(1, barcode.toByteArray()) // the codes found
        }
        response.field(2, 0) // status (ML Kit doesn't read it)
        return response.toByteArray()
    }

    @Implementation
    fun recognizeBufferNative(pointer: Long, width: Int, height: Int, buffer: ByteBuffer, options: RecognitionOptions): ByteArray =
        recognizeNative(pointer, width, height, ByteArray(width * height).also { buffer.duplicate().get(it) }, options)

    private fun ByteArrayOutputStream.varint(value: Int) {
        var rest = value
        while (rest and 0x7f.inv() != 0) {
            write(rest and 0x7f or 0x80)
            rest = rest ushr 7
        }
        write(rest)
    }

    /** A varint field (an enum) of the response's protocol buffer. */
    private fun ByteArrayOutputStream.field(number: Int, value: Int) {
        varint(number shl 3)
        varint(value)
    }

    /** A length-delimited field (bytes, a string, a message) of the response's protocol buffer. */
    private fun ByteArrayOutputStream.field(number: Int, value: ByteArray) {
        varint(number shl 3 or 2)
        varint(value.size)
        write(value)
    }

    private companion object {
        /** The formats in the order of barhopper's format enum (from 1), each asked for by the bit of its place. */
        val FORMATS = listOf(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC)
    }
}
