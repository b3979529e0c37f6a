package authorization

import android.net.Uri
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult

/**
 * Reads an authorization callback URI. It throws when the URI is not the app's callback (another
 * scheme), carries an error, has a state other than the one sent, or has no code.
 */
object CallbackUriParser {
    fun parse(uri: Uri, scheme: String, state: String): AuthorizationResult {
        require(uri.scheme == scheme) { "unexpected callback scheme: ${uri.scheme}" }
        uri.getQueryParameter("error")?.let { throw IllegalStateException("authorization error: $it") }
        require(uri.getQueryParameter("state") == state) { "state mismatch" }
        val code = requireNotNull(uri.getQueryParameter("code")) { "no authorization code" }
        return AuthorizationResult(code, state)
    }
}
