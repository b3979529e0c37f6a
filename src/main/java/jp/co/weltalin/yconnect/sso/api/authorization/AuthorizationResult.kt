package jp.co.weltalin.yconnect.sso.api.authorization

/**
 * What an authorization's callback URI brought back: the authorization code and the state it
 * carried (already checked against the one sent).
 */
data class AuthorizationResult(
    val code: String,
    val state: String,
)
