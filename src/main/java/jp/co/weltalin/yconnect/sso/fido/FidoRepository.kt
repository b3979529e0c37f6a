/*
 * Wraps the HTTP calls of a FIDO login and registration flow in one stateless singleton, and turns
 * every failure into a FidoRepositoryException with a FidoRepositoryError code. Four methods
 * serialize a request object to JSON, POST it with the caller's cookies through requestPassport,
 * and decode the reply with the shared configuration. fetchSession reads a session query parameter
 * from the Location header of an authorization POST. continueAuthorizationFromSession sends a
 * session parameter back to that authorization endpoint, follows the grant redirect and parses the
 * final callback URI.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.net.Uri

import app.login.sso.AuthorizationUrlBuilder
import authorization.CallbackUriParser

import jp.co.weltalin.yconnect.core.http.HttpHeaders
import jp.co.weltalin.yconnect.core.http.HttpParameters
import jp.co.weltalin.yconnect.sso.AmrValues
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.ResponseMode
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.response.AssertionOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AssertionResultResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationResultResponse

import jp.co.weltalin.yconnect.core.http.HttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

internal object FidoRepository {

    /**
     * Shared by every encode and decode here. ignoreUnknownKeys lets responses carry extra fields
     * without failing, isLenient relaxes JSON syntax on input, and encodeDefaults writes
     * properties left at their default values into request bodies.
     */
    private val configuration =
        Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = true
        }

    @Throws(FidoRepositoryException::class)
    private suspend fun requestPassport(
        url: String,
        body: String,
        cookies: String,
    ): String {
        // A fresh client is made per call, and the body is read back from this same instance after
        // the request, so the two must not be split.
        val client = HttpClient()
        val headers = HttpHeaders().also {
            it.put("Cookie", cookies)
        }
        // Any exception from the request becomes REQUEST_ERROR, and the original cause is not
        // attached, so callers only see the error code.
        runCatching {
            withContext(Dispatchers.IO) {
                client.requestPostJson(url, body, headers)
            }
        }.onFailure {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        // The raw body is returned undecoded; each caller parses it and maps parse failures to
        // PARSE_RESPONSE_ERROR, keeping network and format errors apart.
        return client.responseBody
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun continueAuthorizationFromSession(
        session: String,
        state: String,
        scheme: String,
        cookies: String,
    ): AuthorizationResult {
        // One client serves both GETs, and its response headers are read right after each request,
        // so the reads must stay in this order.
        val client = HttpClient()

        val params = HttpParameters().also {
            it.put("session", session)
        }
        val headers = HttpHeaders().also {
            it.put("Cookie", cookies)
        }
        runCatching {
            withContext(Dispatchers.IO) {
                client.requestGet(
                    "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization",
                    params,
                    headers,
                )
            }
        }.onFailure {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        // The redirect target is taken only from the Location header; a response without one fails
        // with NOT_FOUND_LOCATION_HEADER_ERROR.
        val locationHeader = client.responseHeaders["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
        // Only a redirect whose text contains the grant path is followed; anything else fails with
        // NOT_GRANT_URL.
        val grantUrl = locationHeader.takeIf {
            it.contains("/yconnect/v2/grant")
        } ?: throw FidoRepositoryException(FidoRepositoryError.NOT_GRANT_URL)

        // Follow the grant redirect with the same cookie headers
        runCatching {
            withContext(Dispatchers.IO) {
                client.requestGet(
                    "https://yjapp.auth.login.weltalin.co.jp$grantUrl",
                    null,
                    headers,
                )
            }
        }.onFailure {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        // This second Location is the callback redirect that carries the authorization result.
        val redirectUrl = client.responseHeaders["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)

        // The parser gets the expected scheme and state; any exception it throws becomes
        // PARSE_CALLBACK_URI_ERROR. getOrThrow only hands back the value, since onFailure has
        // already thrown.
        return runCatching {
            CallbackUriParser.parse(
                Uri.parse(redirectUrl),
                scheme,
                state,
            )
        }.onFailure {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_CALLBACK_URI_ERROR)
        }.getOrThrow()
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchAssertionOptions(
        request: AssertionOptionsRequest,
        cookies: String,
    ): AssertionOptionsResponse {
        // Encode, POST, then decode. A failed request surfaces as REQUEST_ERROR from
        // requestPassport, and a body that does not decode surfaces as PARSE_RESPONSE_ERROR.
        val jsonBody = configuration.encodeToString(AssertionOptionsRequest.serializer(), request)
        val jsonString = requestPassport(
            url = "https://login.weltalin.co.jp/passport/v1/assertion/options",
            body = jsonBody,
            cookies = cookies,
        )
        return runCatching {
            configuration.decodeFromString(AssertionOptionsResponse.serializer(), jsonString)
        }.onFailure {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }.getOrThrow()
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchAttestationOptions(
        request: AttestationOptionsRequest,
        cookies: String,
    ): AttestationOptionsResponse {
        // Same encode, POST and decode sequence as the assertion options call, against the
        // attestation options endpoint.
        val jsonBody = configuration.encodeToString(AttestationOptionsRequest.serializer(), request)
        val jsonString = requestPassport(
            url = "https://login.weltalin.co.jp/passport/v1/attestation/options",
            body = jsonBody,
            cookies = cookies,
        )
        return runCatching {
            configuration.decodeFromString(AttestationOptionsResponse.serializer(), jsonString)
        }.onFailure {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }.getOrThrow()
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchSession(
        idTokenHint: String,
        passportFlowType: PassportFlowType,
        serviceUrl: String?,
        cookies: String,
    ): String {
        val client = HttpClient()

        // The parameters ask for the FIDO login type, SWK authentication method and JSON response
        // mode, plus the caller's token hint, flow type and optional service URL.
        val params = AuthorizationUrlBuilder.toHttpParameters(
            "none",
            SSOLoginTypeDetail.FIDO,
            serviceUrl,
            idTokenHint,
            AmrValues.SWK,
            ResponseMode.JSON,
            passportFlowType,
        )

        val headers = HttpHeaders().also {
            it.put("Cookie", cookies)
        }

        runCatching {
            withContext(Dispatchers.IO) {
                // Unlike continueAuthorizationFromSession, this call is a POST, and it reads only
                // the first redirect's Location.
                client.requestPost(
                    "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization",
                    params,
                    headers,
                )
            }
        }.onFailure {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }

        val locationHeader = client.responseHeaders["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)

        // For a Location of "...?session=abc", this returns "abc"; a Location without a session
        // parameter fails with NOT_FOUND_SESSION_ERROR.
        return Uri.parse(locationHeader).getQueryParameter("session")
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_SESSION_ERROR)
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun requestAssertionResult(
        request: AssertionResultRequest,
        cookies: String,
    ): AssertionResultResponse {
        // Same encode, POST and decode sequence as the options calls, against the assertion result
        // endpoint.
        val jsonBody = configuration.encodeToString(AssertionResultRequest.serializer(), request)
        val jsonString = requestPassport(
            url = "https://login.weltalin.co.jp/passport/v1/assertion/result",
            body = jsonBody,
            cookies = cookies,
        )
        return runCatching {
            configuration.decodeFromString(AssertionResultResponse.serializer(), jsonString)
        }.onFailure {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }.getOrThrow()
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun requestAttestationResult(
        request: AttestationResultRequest,
        cookies: String,
    ): AttestationResultResponse {
        // Same encode, POST and decode sequence, against the attestation result endpoint.
        val jsonBody = configuration.encodeToString(AttestationResultRequest.serializer(), request)
        val jsonString = requestPassport(
            url = "https://login.weltalin.co.jp/passport/v1/attestation/result",
            body = jsonBody,
            cookies = cookies,
        )
        return runCatching {
            configuration.decodeFromString(AttestationResultResponse.serializer(), jsonString)
        }.onFailure {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }.getOrThrow()
    }
}
