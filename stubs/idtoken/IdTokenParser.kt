// Stand-in for the YConnect SDK's ID-token parser: reads the claims of a JWT's payload (the
// signature is not checked; the sign-in stand-in issues unsigned tokens).
package idtoken

import android.util.Base64
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException
import org.json.JSONException
import org.json.JSONObject

class IdTokenParser @Throws(IdTokenException::class) constructor(idToken: String) {

    private val claims: JSONObject = try {
        val payload = idToken.split('.').getOrNull(1) ?: throw IdTokenException("not a JWT")
        JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
    } catch (e: JSONException) {
        throw IdTokenException("bad payload: ${e.message}")
    } catch (e: IllegalArgumentException) {
        throw IdTokenException("bad payload: ${e.message}")
    }

    val subject: String get() = claims.optString("sub")

    val nonce: String get() = claims.optString("nonce")

    val maxAge: Long get() = claims.optLong("max_age", 0L)

    companion object {
        /** An unsigned ID token with the given claims, as the sign-in stand-in issues them. */
        @JvmStatic
        fun create(claims: JSONObject): String {
            val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
            val header = Base64.encodeToString("""{"alg":"none"}""".toByteArray(), flags)
            return header + "." + Base64.encodeToString(claims.toString().toByteArray(), flags) + "."
        }
    }
}
