package jp.co.weltalin.android.yjvoice2.recognizer.upstream

/** What recording does to other apps' sound: let it play on, or mute it while recording. */
@Suppress("EnumEntryName")
enum class AudioFocusMode {
    withPlay,
    mute
}
