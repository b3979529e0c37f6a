package jp.co.weltalin.android.yjvoice2.recognizer.config

/** The vocabulary the recognizer is tuned for; sent by its name. */
enum class RecognizeDomain {
    VoiceSearch
}
