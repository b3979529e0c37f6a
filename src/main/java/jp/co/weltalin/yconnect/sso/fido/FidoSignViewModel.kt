/*
 * Runs a FIDO2 sign-in in two steps and reports each step through its own LiveData.
 * fetchSignPendingIntent checks that a user-verifying platform authenticator exists and that login
 * data is present. It then fetches a session and assertion options from the server and asks the
 * FIDO2 client for a sign PendingIntent, which it posts to pendingIntentLiveData. The caller
 * launches that intent and passes the activity result to sign. sign parses the assertion, sends it
 * to the server with the cookies, and posts the returned URL as a Uri to uriLiveData. Each path
 * posts loading first and then one success or one error wrapped in Event, and every error the code
 * builds is a FidoSignException carrying a FidoSignError.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import lifecycle.event.Event
import lifecycle.event.Resource
import lifecycle.event.postError
import lifecycle.event.postLoading
import lifecycle.event.postSuccess
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfo
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfoResponse
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import app.util2.Logger

class FidoSignViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        private val TAG = FidoSignViewModel::class.java.simpleName

        // Passport API が返すステータスコード
        enum class PassportStatusCode(val raw: String) {
            /**
             * The server returns status as a string, so each constant keeps its raw code and
             * callers compare against raw. Both server calls below branch on these same four
             * values.
             */
            CHALLENGE_CREATE_OK("P9001"),
            B_BROWSER_AUTH_OK("P9023"),
            F_INVALID_COOKIE("P1253"),
            F_ANTISM_OVER_LIMIT("P2000"),
        }
    }

    /**
     * This is written only by fetchSignPendingIntent. Each result is wrapped in Event, and the
     * view exposes it read-only through pendingIntentLiveData.
     */
    private val pendingIntentResult = MutableLiveData<Event<Resource<PendingIntent>>>()
    val pendingIntentLiveData: LiveData<Event<Resource<PendingIntent>>> = pendingIntentResult

    /**
     * This is written only by sign. On success it holds the URL that the assertion-result call
     * returned.
     */
    private val uriResult = MutableLiveData<Event<Resource<Uri>>>()
    val uriLiveData: LiveData<Event<Resource<Uri>>> = uriResult

    /**
     * FIDO 署名 API のエラーレスポンスからエラー種類を判断し、エラーを返します。
     */
    private fun getErrorFromIntent(data: Intent): FidoSignError {
        // If the error intent cannot be parsed, the method returns SYSTEM_ERROR straight away
        // instead of throwing.
        val authenticatorErrorResponse = runCatching {
            FidoIntentParser.parseErrorResponse(data)
        }.getOrElse {
            return FidoSignError.SYSTEM_ERROR
        }

        return when (authenticatorErrorResponse.errorCode) {
            ErrorCode.NOT_ALLOWED_ERR -> {
                // NOT_ALLOWED_ERR covers two cases. SuggestionDialog.isCanceled splits them,
                // giving SIGN_CANCEL_ERROR when it reports a cancel and SIGN_NOT_ALLOWED_ERROR
                // otherwise.
                if (SuggestionDialog.isCanceled(authenticatorErrorResponse)) {
                    FidoSignError.SIGN_CANCEL_ERROR
                } else {
                    FidoSignError.SIGN_NOT_ALLOWED_ERROR
                }
            }

            ErrorCode.CONSTRAINT_ERR -> {
                FidoSignError.SIGN_CONSTRAINT_ERROR
            }

            ErrorCode.TIMEOUT_ERR -> {
                FidoSignError.SIGN_TIMEOUT_ERROR
            }

            else -> FidoSignError.SYSTEM_ERROR
        }
    }

    /**
     * Failures leave this method only as a FidoSignException. sign posts that exception unchanged
     * as the error.
     */
    private suspend fun handleSuccessResponse(clientId: String, cookies: String, data: Intent): Uri {
        // A parse failure becomes SYSTEM_ERROR, and the server is not called.
        val assertion = runCatching {
            FidoIntentParser.parseAssertion(data)
        }.getOrElse {
            throw FidoSignException(FidoSignError.SYSTEM_ERROR)
        }

        // FIDO 認証結果をサーバーに送信 (requestAssertionResult API)
        val body = AssertionResultRequest(
            assertionInfo = AssertionInfo(
                keyId = assertion.keyId,
                assertionInfoResponse = AssertionInfoResponse(
                    clientDataJSON = assertion.clientDataJSON,
                    authenticatorData = assertion.authenticatorData,
                    signature = assertion.signature,
                )
            ),
            clientId = clientId,
        )

        // Any failure of the network call maps to REQUEST_ASSERTION_RESULT_ERROR, whatever its
        // cause.
        val assertionResultResponse = runCatching {
            FidoRepository.requestAssertionResult(body, cookies)
        }.getOrElse {
            throw FidoSignException(FidoSignError.REQUEST_ASSERTION_RESULT_ERROR)
        }

        // Only B_BROWSER_AUTH_OK yields a Uri. INVALID_COOKIE and ANTISM_OVER_LIMIT get their own
        // errors, and any other status, CHALLENGE_CREATE_OK included, ends as SYSTEM_ERROR.
        return when (assertionResultResponse.status) {
            PassportStatusCode.B_BROWSER_AUTH_OK.raw -> {
                val url = assertionResultResponse.url
                Uri.parse(url)
            }

            PassportStatusCode.F_INVALID_COOKIE.raw -> {
                throw FidoSignException(FidoSignError.INVALID_COOKIE_ERROR)
            }

            PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> {
                throw FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR)
            }

            else -> {
                throw FidoSignException(FidoSignError.SYSTEM_ERROR)
            }
        }
    }

    fun fetchSignPendingIntent(context: Context, idTokenHint: String?, cookies: String?, clientId: String, serviceUrl: String?) {
        viewModelScope.launch {
            // Loading is posted before any check, so observers see loading even when the first
            // check fails at once.
            pendingIntentResult.postLoading()

            val fido2Client = FidoIntentParser.createClient(context)

            // If the availability task throws, the result counts as false. A device that cannot
            // answer is therefore reported as NOT_AVAILABLE_ERROR.
            val canSign = runCatching { fido2Client.isUserVerifyingPlatformAuthenticatorAvailable().await() }.getOrDefault(false)
            if (!canSign) {
                pendingIntentResult.postError(FidoSignException(FidoSignError.NOT_AVAILABLE_ERROR))
                return@launch
            }

            // The device check runs before the login check. A device without an authenticator gets
            // NOT_AVAILABLE_ERROR even when the user is also logged out.
            if (idTokenHint == null || cookies == null) {
                pendingIntentResult.postError(FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR))
                return@launch
            }

            // The session id from this call is the sessionId that the assertion-options request
            // below needs. Because of that, the two calls must run in this order.
            val session = runCatching {
                FidoRepository.fetchSession(idTokenHint, PassportFlowType.AUTH, serviceUrl, cookies)
            }.getOrElse {
                Logger.debug(TAG, it.message)
                pendingIntentResult.postError(FidoSignException(FidoSignError.FETCH_SESSION_ERROR))
                return@launch
            }

            val body = AssertionOptionsRequest(
                sessionId = session,
                clientId = clientId,
            )
            val assertionOptionsResponse = runCatching {
                FidoRepository.fetchAssertionOptions(body, cookies)
            }.getOrElse {
                Logger.debug(TAG, it.message)
                pendingIntentResult.postError(FidoSignException(FidoSignError.FETCH_ASSERTION_OPTIONS_ERROR))
                return@launch
            }

            // Only CHALLENGE_CREATE_OK continues toward a PendingIntent. Every other status ends
            // the flow with an error.
            when (assertionOptionsResponse.status) {
                PassportStatusCode.CHALLENGE_CREATE_OK.raw -> {
                    // A success status without a key id still ends here as NOT_FOUND_KEYID_ERROR,
                    // before the options are read.
                    if (!assertionOptionsResponse.hasKeyId()) {
                        pendingIntentResult.postError(FidoSignException(FidoSignError.NOT_FOUND_KEYID_ERROR))
                        return@launch
                    }

                    // Reading options is wrapped in runCatching because a failure here is reported
                    // separately as PARSE_ASSERTION_OPTIONS_ERROR.
                    val options = runCatching {
                        assertionOptionsResponse.options
                    }.getOrElse {
                        Logger.debug(TAG, it.message)
                        pendingIntentResult.postError(FidoSignException(FidoSignError.PARSE_ASSERTION_OPTIONS_ERROR))
                        return@launch
                    }

                    // Both a failed task and a failed await map to ISSUE_PENDING_INTENT_ERROR.
                    val pendingIntent = runCatching {
                        fido2Client.getSignPendingIntent(options).await()
                    }.getOrElse {
                        Logger.debug(TAG, it.message)
                        pendingIntentResult.postError(FidoSignException(FidoSignError.ISSUE_PENDING_INTENT_ERROR))
                        return@launch
                    }

                    pendingIntentResult.postSuccess(pendingIntent)
                }

                PassportStatusCode.F_INVALID_COOKIE.raw -> {
                    Logger.debug(TAG, "invalid cookie")
                    pendingIntentResult.postError(FidoSignException(FidoSignError.INVALID_COOKIE_ERROR))
                }

                PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> {
                    Logger.debug(TAG, "antism over limit")
                    pendingIntentResult.postError(FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR))
                }

                else -> {
                    pendingIntentResult.postError(FidoSignException(FidoSignError.SYSTEM_ERROR))
                }
            }
        }
    }

    /**
     * This takes the resultCode and data of the activity launched with the PendingIntent from
     * fetchSignPendingIntent.
     */
    fun sign(clientId: String, cookies: String?, resultCode: Int, data: Intent?) {
        viewModelScope.launch {
            uriResult.postLoading()

            // Cookies are checked first, so a null cookie reports NOT_LOGGED_IN_ERROR even for a
            // cancelled result.
            if (cookies == null) {
                uriResult.postError(FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR))
                return@launch
            }

            // A cancelled activity result gives SIGN_RESULT_CANCELED. An authenticator-side cancel
            // arrives instead as an ERROR response and becomes SIGN_CANCEL_ERROR.
            if (resultCode == Activity.RESULT_CANCELED) {
                uriResult.postError(FidoSignException(FidoSignError.SIGN_RESULT_CANCELED))
                return@launch
            }

            if (data == null) {
                uriResult.postError(FidoSignException(FidoSignError.SYSTEM_ERROR))
                return@launch
            }

            // The response type decides between three paths. Only RESPONSE makes a network call.
            val responseType = FidoIntentParser.parseResponseType(data)
            when (responseType) {
                AuthenticatorResponseType.RESPONSE -> {
                    // runCatching catches the FidoSignException thrown by handleSuccessResponse,
                    // and onFailure posts it as it is.
                    runCatching {
                        handleSuccessResponse(clientId, cookies, data)
                    }.fold(
                        onSuccess = { uri ->
                            uriResult.postSuccess(uri)
                        },
                        onFailure = { throwable ->
                            uriResult.postError(throwable)
                        }
                    )
                }

                AuthenticatorResponseType.ERROR -> {
                    // getErrorFromIntent never throws, so this branch always posts a
                    // FidoSignException.
                    val error = getErrorFromIntent(data)
                    uriResult.postError(FidoSignException(error))
                }

                // UNDEFINED is treated as SYSTEM_ERROR, the same as a missing data intent.
                AuthenticatorResponseType.UNDEFINED -> {
                    uriResult.postError(FidoSignException(FidoSignError.SYSTEM_ERROR))
                }
            }
        }
    }
}
