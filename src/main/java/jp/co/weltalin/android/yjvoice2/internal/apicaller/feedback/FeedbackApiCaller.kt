/*
 * Contract for posting voice log parameters; DefaultFeedbackApiCaller implements it.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback

import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params.VoiceLogParams

internal interface FeedbackApiCaller {
    fun postVoiceLog(params: VoiceLogParams)
}
