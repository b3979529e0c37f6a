/*
 * Builds the sign-in authorization URI from the caller's options and the settings held by
 * YJLoginManager. Every build stores a fresh state and nonce in the manager, along with the PKCE
 * verifier. On first use it also stores a snonce there. The two short builders give Java callers
 * the common argument sets, and toHttpParameters turns the same query into a parameter map.
 */
package app.login.sso

import android.net.Uri
import android.text.TextUtils
import app.login.authorization.AuthorizationRequest
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.http.HttpParameters
import jp.co.weltalin.yconnect.data.util.PKCEUtil
import jp.co.weltalin.yconnect.sso.AmrValues
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.ResponseMode
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import java.util.UUID

object AuthorizationUrlBuilder {
    @JvmStatic
    fun toHttpParameters(
        prompt: String,
        loginTypeDetail: SSOLoginTypeDetail,
        serviceUrl: String?,
        idTokenHint: String?,
        amrValues: AmrValues?,
        responseMode: ResponseMode?,
        passportFlowType: PassportFlowType?,
    ): HttpParameters {
        val getUrl = buildAuthorizationUri(
            prompt,
            loginTypeDetail,
            serviceUrl,
            idTokenHint,
            amrValues,
            responseMode,
            passportFlowType
        )
        val httpParameters = HttpParameters()
        // Copies each query name with its decoded value; for a name that appears twice, only the
        // first value is kept. The build above also stores new state, so this call has the same
        // side effects as building a URI.
        for (param in getUrl.queryParameterNames) {
            httpParameters.put(param, getUrl.getQueryParameter(param))
        }
        return httpParameters
    }

    /**
     * Java callers cannot use the default arguments of buildAuthorizationUri, so this builder
     * fixes every optional one to null.
     */
    @JvmStatic
    fun buildDefaultAuthorizationUri(
        prompt: String,
        loginTypeDetail: SSOLoginTypeDetail,
    ): Uri {
        return buildAuthorizationUri(prompt, loginTypeDetail)
    }

    @JvmStatic
    fun buildAuthorizationUriForService(
        prompt: String,
        loginTypeDetail: SSOLoginTypeDetail,
        serviceUrl: String?,
    ): Uri {
        return buildAuthorizationUri(prompt, loginTypeDetail, serviceUrl)
    }
    /**
     * Besides returning the URI, this keeps the snonce, code verifier, state and nonce it puts into
     * it in the sign-in SDK.
     */
    @JvmStatic
    fun buildAuthorizationUri(
        prompt: String,
        loginTypeDetail: SSOLoginTypeDetail,
        serviceUrl: String? = null,
        idTokenHint: String? =  null,
        amrValues: AmrValues? = null,
        responseMode: ResponseMode? = null,
        passportFlowType: PassportFlowType? = null,
    ): Uri {
        val manager: YJLoginManager = YJLoginManager.getInstance()
        val context = manager.requireContext()
        val authorizationRequest = AuthorizationRequest(
            "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization",
            manager.getClientId()
        )
        authorizationRequest.setRedirectUri(manager.getRedirectUri())
        // Asks for both an authorization code and an ID token in one response.
        authorizationRequest.setResponseType("code id_token")
        authorizationRequest.addParameter("display", "inapp")
        authorizationRequest.addParameter("prompt", prompt)
        authorizationRequest.addParameter("login_type", "suggest")

        if (serviceUrl != null) {
            authorizationRequest.addParameter("service_url", serviceUrl)
        }

        // The snonce is created only when none is stored, so it stays the same across builds until
        // the stored value changes.
        if (TextUtils.isEmpty(manager.getSnonce(context))) {
            manager.setSnonce(context, UUID.randomUUID().toString())
        }
        authorizationRequest.addParameter("snonce", manager.getSnonce(context)!!)

        // The verifier is kept only when code_challenge is actually sent; otherwise an empty one
        // is kept.
        var keptVerifier = ""
        val verifier = PKCEUtil.createCodeVerifier()
        // If either step yields an empty string, neither code_challenge nor code_challenge_method
        // is added.
        if (!TextUtils.isEmpty(verifier)) {
            val challenge = PKCEUtil.createCodeChallenge(verifier)
            if (!TextUtils.isEmpty(challenge)) {
                keptVerifier = verifier
                authorizationRequest.addParameter("code_challenge", challenge)
                authorizationRequest.addParameter("code_challenge_method", "S256")
            }
        }

        // The SDK version is sent with a one-letter suffix appended.
        authorizationRequest.addParameter("sdk", YJLoginManager.getVersion() + "a")
        authorizationRequest.addParameter("login_type_detail", loginTypeDetail.value)
        authorizationRequest.addParameter("scope", manager.getScope())

        if (manager.isCAuthRequired()) {
            authorizationRequest.addParameter("c_auth", "1")
        }

        // Each option from here on is added only when set; a null leaves the parameter out of the
        // URI entirely.
        if (idTokenHint != null) {
            authorizationRequest.addParameter("id_token_hint", idTokenHint)
        }

        if (amrValues != null) {
            authorizationRequest.addParameter("amr_values", amrValues.value)
        }

        if (responseMode != null){
            authorizationRequest.addParameter("response_mode", responseMode.value)
        }

        if (passportFlowType != null) {
            authorizationRequest.addParameter("passport_flow_type", passportFlowType.value)
        }

        // Each call makes a new state and nonce and keeps them, so every URI built carries
        // different values.
        val state: String = UUID.randomUUID().toString()
        val nonce: String = UUID.randomUUID().toString()
        authorizationRequest.setState(state)
        authorizationRequest.addParameter("nonce", nonce)
        // Saved before the URI is generated, so the stored state, nonce and verifier always match
        // the URI returned.
        manager.saveAuthorizationRequest(context, state, nonce, keptVerifier)
        return authorizationRequest.generateAuthorizationUri()
    }

}
