package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

/** Voice activity the speech API reports: where speech starts and where it ends. */
internal enum class VoiceActivityEventType(val value: String) {
    START_POINT_DETECTION("startPointDetection"),
    END_POINT_DETECTION("endPointDetection");

    companion object {
        fun fromValue(value: String): VoiceActivityEventType? = values().find { it.value == value }
    }
}
