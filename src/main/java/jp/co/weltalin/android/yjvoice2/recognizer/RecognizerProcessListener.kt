/*
 * Callbacks marking when a recognition session starts and finishes, and when each phrase starts
 * and ends.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

interface RecognizerProcessListener {
    fun onRecognizeStart()
    fun onRecognizeFinish()
    fun onPhraseStart()
    fun onPhraseEnd()
}
