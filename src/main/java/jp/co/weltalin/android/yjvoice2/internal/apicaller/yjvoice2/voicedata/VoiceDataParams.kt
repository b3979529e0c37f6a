/*
 * Wraps one ByteBuffer of voice data in a data class.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

import java.nio.ByteBuffer

data class VoiceDataParams(
    val buffer: ByteBuffer
)
