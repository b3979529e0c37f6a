/*
 * Turns the speech API's JSON answer into nested value objects, top down. parse reads the root,
 * parseResult reads each entry of results, parseTranscript reads its transcript, and
 * parseTokenResult reads each detail or raw result. The object holds no state.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the speech API's answer to voice data and to the terminate command. Required keys that are
 * missing make it throw JSONException; optional ones give null; unknown voice activity events are
 * skipped.
 */
internal object RecognizeApiResponseParser {

    /**
     * The text must be a single JSON object, or the JSONObject constructor throws JSONException.
     * resultIndexNum is taken as sent and is not compared with the size of results.
     */
    fun parse(value: String): RecognizeApiResponse {
        val root = JSONObject(value)
        return RecognizeApiResponse(
            resultIndexNum = root.getInt("resultIndexNum"),
            results = root.getJSONArray("results").objects().map(::parseResult)
        )
    }

    /**
     * voiceActivityEvents is null when its key is absent, and an empty list when every event has
     * an unknown name. The time of an unknown event is never read, because let runs only on a
     * known type.
     */
    private fun parseResult(json: JSONObject) = RecognizeApiResult(
        index = json.getInt("index"),
        isFinished = json.getBoolean("isFinished"),
        nBestSize = json.getInt("nBestSize"),
        realTimeFactor = json.optDoubleOrNull("realTimeFactor"),
        transcript = parseTranscript(json.getJSONObject("transcript")),
        voiceActivityEvents = json.optJSONArray("voiceActivityEvents")?.objects()?.mapNotNull { event ->
            VoiceActivityEventType.fromValue(event.getString("event"))?.let { VoiceActivityEvent(event.getDouble("time"), it) }
        }
    )

    private fun parseTranscript(json: JSONObject) = Transcript(
        results = json.getJSONArray("results").objects().map {
            TranscriptResult(it.getString("text"), it.getString("pron"), it.optDoubleOrNull("confidence"))
        },
        filteredResults = json.optJSONArray("filteredResults")?.objects()?.map { FilteredResult(it.getString("text")) },
        detailResults = json.optJSONArray("detailResults")?.objects()?.map(::parseTokenResult),
        rawResults = json.optJSONArray("rawResults")?.objects()?.map(::parseTokenResult)
    )

    private fun parseTokenResult(json: JSONObject) = TokenResult(
        confidence = json.optDoubleOrNull("confidence"),
        acousticModelWeight = json.optDoubleOrNull("acousticModelWeight"),
        languageModelWeight = json.optDoubleOrNull("languageModelWeight"),
        tokens = json.getJSONArray("tokens").objects().map {
            TranscriptToken(it.getString("word"), it.getString("pron"), it.optDoubleOrNull("startTime"), it.optDoubleOrNull("endTime"))
        }
    )

    /**
     * Keeps array order. An empty array gives an empty list, and an element that is not an object
     * throws JSONException.
     */
    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    /**
     * isNull is true both for a missing key and for JSON null, so both give null. A present value
     * that can't be read as a number throws.
     */
    private fun JSONObject.optDoubleOrNull(key: String): Double? = if (isNull(key)) null else getDouble(key)
}
