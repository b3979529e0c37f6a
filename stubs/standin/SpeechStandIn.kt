// Stand-in for the maker's speech-recognition server (SpeechService v3 "recognize"), which can't be
// had: a plain stand-in on the loopback StandInServer (nothing served recognises speech). It answers
// the recognizer's requests in the JSON shapes the SDK parses: the config request opens a session,
// voice data is answered with an empty partial result until two posts carried sound (any non-zero
// byte), then every utterance reads as the one word WORD; silence never finishes, so the recognizer
// runs into its timeout. Terminate answers what was heard, close ends the session.
package standin

import org.json.JSONArray
import org.json.JSONObject

object SpeechStandIn {
    const val WORD = "weather"
    private var session = 0
    private var postsWithSound = 0

    fun register() {
        StandInServer.route(null, "/SpeechService/v3/recognize") { request ->
            synchronized(this) { answer(request) }
        }
    }

    private fun answer(request: StandInRequest): StandInResponse {
        if (request.headers["content-type"].orEmpty().startsWith("application/octet-stream")) {
            if (request.body.any { it != '\u0000' }) postsWithSound++
            return StandInResponse(200, result(postsWithSound >= 2).toString())
        }
        val json = JSONObject(request.body)
        return when (json.optString("command")) {
            "terminate" -> StandInResponse(200, result(postsWithSound > 0).toString())
            "close" -> StandInResponse(200, "{}")
            else -> {
                session++
                postsWithSound = 0
                StandInResponse(200, JSONObject().put("termId", "standin-term")
                    .put("sessionId", "standin-session-$session").put("uttId", "standin-utt-$session").toString())
            }
        }
    }

    private fun result(heard: Boolean): JSONObject {
        val texts = if (heard) JSONArray().put(JSONObject().put("text", WORD).put("pron", WORD)) else JSONArray()
        val result = JSONObject().put("index", 0).put("isFinished", heard).put("nBestSize", texts.length())
            .put("transcript", JSONObject().put("results", texts))
        return JSONObject().put("resultIndexNum", 1).put("results", JSONArray().put(result))
    }
}
