/*
 * Sends a voice log by posting the bytes of the params buffer, with its content type, to the URL
 * given at construction.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback

import jp.co.weltalin.android.yjvoice2.internal.apicaller.HttpClient
import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params.VoiceLogParams

internal class DefaultFeedbackApiCaller(private val httpClient: HttpClient, private val url: String) : FeedbackApiCaller {

    override fun postVoiceLog(params: VoiceLogParams) {
        // rewind before get copies from index 0 up to limit; the response text is discarded.
        val body = ByteArray(params.buffer.limit())
        params.buffer.rewind()
        params.buffer.get(body)
        httpClient.post(params.contentType.toString(), url, body)
    }
}
