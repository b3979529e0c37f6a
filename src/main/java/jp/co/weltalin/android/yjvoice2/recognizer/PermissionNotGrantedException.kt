package jp.co.weltalin.android.yjvoice2.recognizer

/** Thrown by [VoiceRecognizer.start] when the microphone can't be opened because RECORD_AUDIO is not granted. */
class PermissionNotGrantedException : RuntimeException("RECORD_AUDIO permission is not granted")
