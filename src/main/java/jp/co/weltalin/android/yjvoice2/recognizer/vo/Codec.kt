package jp.co.weltalin.android.yjvoice2.recognizer.vo

/** How the voice data is encoded for the speech API; value is the name the API is told. */
enum class Codec(val value: String) {
    Lpcm("lpcm"),
    Flac("flac"),
    Speex("speex")
}
