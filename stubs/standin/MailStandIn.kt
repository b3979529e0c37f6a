// Stand-in for the maker's mail service (the unread count the app shows on the header, the widgets
// and the badges), which can't be had: on the loopback StandInServer each account has a mailbox in
// memory that starts with one welcome message; mail sent to an account (deliver()) arrives unread,
// and the count request answers the unread messages of the account named by the request's ID token
// (the sign-in stand-in's unsigned JWT), in MailCountResult's shape.
package standin

import org.json.JSONObject
import java.util.Base64

object MailStandIn {
    private const val HOST = "mail.weltalin.co.jp"

    /** account -> subjects of its unread messages. */
    private val mailboxes = mutableMapOf<String, MutableList<String>>()

    fun register() {
        StandInServer.route(HOST, "/api/v1/new_mail_count") { request ->
            val account = accountOf(request.headers["authorization"])
                ?: return@route StandInResponse(401, "{\"error\":\"invalid_token\"}")
            val count = synchronized(this) { mailbox(account).size }
            StandInResponse(200, JSONObject().put("new_mail_count", count).toString())
        }
    }

    /** Mail for [account] arrives unread. */
    @Synchronized
    fun deliver(account: String, subject: String) {
        mailbox(account).add(subject)
    }

    private fun mailbox(account: String) = mailboxes.getOrPut(account) { mutableListOf("Welcome to Mail") }

    /** The subject of the ID token sent as the bearer credential; null without one. */
    private fun accountOf(authorization: String?): String? {
        val payload = authorization?.removePrefix("Bearer ")?.split('.')?.getOrNull(1) ?: return null
        val claims = runCatching { JSONObject(String(Base64.getUrlDecoder().decode(payload))) }.getOrNull() ?: return null
        return claims.optString("sub").ifEmpty { null }
    }
}
