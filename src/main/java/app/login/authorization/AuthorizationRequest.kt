package app.login.authorization

import android.net.Uri

/**
 * An OpenID Connect authorization request: the endpoint with client_id, redirect_uri,
 * response_type, state and any further parameters as its query.
 */
class AuthorizationRequest(private val endpoint: String, private val clientId: String?) {
    private val parameters = LinkedHashMap<String, String>()

    fun setRedirectUri(redirectUri: String) = addParameter("redirect_uri", redirectUri)

    fun setResponseType(responseType: String) = addParameter("response_type", responseType)

    fun setState(state: String) = addParameter("state", state)

    fun addParameter(name: String, value: String) {
        parameters[name] = value
    }

    fun generateAuthorizationUri(): Uri = Uri.parse(endpoint).buildUpon().apply {
        clientId?.let { appendQueryParameter("client_id", it) }
        parameters.forEach { (name, value) -> appendQueryParameter(name, value) }
    }.build()
}
