// Stand-in for the maker's FIDO server (the authorization endpoint's FIDO session and the Passport
// API), which can't be had: on the loopback StandInServer it opens a session for a signed-in
// request (one with a Cookie), hands out challenges, keeps the key IDs registered per account
// (clientId) in memory, and accepts an assertion only for a registered key of that account.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID

object FidoStandIn {
    private const val AUTH_HOST = "yjapp.auth.login.weltalin.co.jp"
    private const val PASSPORT_HOST = "login.weltalin.co.jp"
    private const val MAX_KEYS = 5

    /** session id -> service URL of the authorization that opened it ("" when none was given). */
    private val sessions = mutableMapOf<String, String>()
    private val keys = mutableMapOf<String, MutableSet<String>>()
    /** clientId -> service URL of the session its last options request named. */
    private val serviceUrls = mutableMapOf<String, String>()

    fun register() {
        StandInServer.route(AUTH_HOST, "/yconnect/v2/authorization") { request ->
            if (request.method != "POST" || request.headers["cookie"].isNullOrEmpty()) {
                return@route StandInResponse(400, "{\"error\":\"login_required\"}")
            }
            val form = request.body.split("&").filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
            val session = UUID.randomUUID().toString()
            synchronized(this) { sessions[session] = form["service_url"].orEmpty() }
            StandInResponse(302, "", headers = mapOf("Location" to "/passport/fido?session=$session"))
        }
        StandInServer.route(PASSPORT_HOST, "/passport/v1/") { request ->
            val body = JSONObject(request.body.ifEmpty { "{}" })
            val json = synchronized(this) { answer(request.path.removePrefix("/passport/v1/"), body) }
            StandInResponse(200, json.toString())
        }
    }

    private fun answer(call: String, body: JSONObject): JSONObject {
        val clientId = body.optString("clientId")
        val accountKeys = keys.getOrPut(clientId) { mutableSetOf() }
        sessions[body.optString("sessionId", body.optString("session"))]?.let { serviceUrls[clientId] = it }
        val serviceQuery = serviceUrls[clientId]?.takeIf { it.isNotEmpty() }
            ?.let { "?service_url=" + URLEncoder.encode(it, "UTF-8") }.orEmpty()
        return when (call) {
            "assertion/options" -> if (body.optString("sessionId") !in sessions) status("P1253") else status("P9001")
                .put("challenge", UUID.randomUUID().toString().replace("-", ""))
                .put("rpId", PASSPORT_HOST)
                .put("timeout", 60.0)
                .put("allowCredentials", JSONArray(accountKeys.map { JSONObject().put("type", "public-key").put("id", it) }))
            "attestation/options" -> if (body.optString("session") !in sessions) status("P1253") else status("P9001")
                .put("rp", JSONObject().put("id", PASSPORT_HOST).put("name", "Passport"))
                .put("user", JSONObject().put("id", "dXNlcg").put("name", clientId).put("displayName", clientId))
                .put("challenge", UUID.randomUUID().toString().replace("-", ""))
                .put("pubKeyCredParams", JSONArray().put(JSONObject().put("type", "public-key").put("alg", -7)))
                .put("timeout", 60.0)
                .put("authenticatorSelection", JSONObject().put("authenticatorAttachment", "platform"))
                .put("attestation", "none")
            "attestation/result" -> {
                val keyId = body.getJSONObject("credential").getString("id")
                if (accountKeys.size >= MAX_KEYS && keyId !in accountKeys) return status("P1000")
                accountKeys.add(keyId)
                status("P9022").put("url", "https://$AUTH_HOST/yconnect/v2/fido/registered$serviceQuery")
            }
            "assertion/result" -> {
                val keyId = body.getJSONObject("assertionInfo").getString("keyId")
                if (keyId in accountKeys) status("P9023").put("url", "https://$AUTH_HOST/yconnect/v2/fido/authorized$serviceQuery")
                else status("P1001")
            }
            else -> status("P1001")
        }
    }

    private fun status(code: String) = JSONObject().put("status", code)
}
