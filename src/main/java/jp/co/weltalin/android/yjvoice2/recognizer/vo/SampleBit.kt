package jp.co.weltalin.android.yjvoice2.recognizer.vo

/** Bits per sample of the recorded PCM audio. */
enum class SampleBit(val value: Int) {
    SampleBit8(8),
    SampleBit16(16)
}
