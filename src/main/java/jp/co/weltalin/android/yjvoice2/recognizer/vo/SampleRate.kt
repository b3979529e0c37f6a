/*
 * Supported sample rates; valueOf(Int) maps a hertz value to its entry, or null otherwise.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.vo

enum class SampleRate(val value: Int)
{
    SampleRate8000(8000),
    SampleRate16000(16000)
    ;

    companion object {
        fun valueOf(value: Int): SampleRate? =
                values().find { it.value == value }
    }
}
