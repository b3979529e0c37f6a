package jp.co.weltalin.android.yjvoice2.recognizer.config

/** How the recognized text is written out; value is the name the API is told. */
enum class TextNormalizer(val value: String) {
    Sentence("sentence")
}
