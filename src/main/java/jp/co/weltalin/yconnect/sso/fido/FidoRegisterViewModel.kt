/*
 * Drives FIDO2 passkey registration in two steps and reports each step's outcome to observers as
 * LiveData. getRegisterPendingIntent checks that the device has a platform authenticator and a
 * login. It then fetches a session and creation options from FidoRepository, and posts a
 * PendingIntent that the UI launches. register takes the activity result from that launch. It
 * sends the attestation back through FidoRepository and posts the returned Uri. Every failure
 * becomes a FidoRegisterException carrying a FidoRegisterError, so the two calls must happen in
 * that order on the same instance.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialType
import lifecycle.event.Event
import lifecycle.event.Resource
import lifecycle.event.postError
import lifecycle.event.postLoading
import lifecycle.event.postSuccess
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfo
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfoResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import app.util2.Logger

/**
 * Survives configuration changes as an AndroidViewModel, so sessionId and the LiveData keep their
 * state while the registration activity is in the foreground.
 */
class FidoRegisterViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Set only after a session fetch succeeds in getRegisterPendingIntent, and read only when
     * register reports an authenticator error. It is null if register runs without an earlier
     * successful fetch, and it keeps the previous value if a later attempt fails before this
     * point.
     */
    private var sessionId: String? = null

    /**
     * Each state is wrapped in an Event, so an observer can tell a fresh loading, success or error
     * post from one replayed after resubscribing.
     */
    private val mutablePendingIntent = MutableLiveData<Event<Resource<PendingIntent>>>()
    private val pendingIntentLiveData: LiveData<Event<Resource<PendingIntent>>> = mutablePendingIntent
    fun getPendingIntentLiveData(): LiveData<Event<Resource<PendingIntent>>> = pendingIntentLiveData
    /**
     * Posts loading, then exactly one error or success. The checks run in a fixed order:
     * availability, login, session, options, status, then PendingIntent. The first failing check
     * decides the error code, so a device without an authenticator reports NOT_AVAILABLE_ERROR
     * even when the user is logged out.
     */
    fun getRegisterPendingIntent(context: Context, idTokenHint: String?, cookies: String?, clientId: String, serviceUrl: String?) {
        viewModelScope.launch {
            mutablePendingIntent.postLoading()
            val fidoClient = FidoIntentParser.createClient(context)
            // Any failure of the availability query counts as false rather than escaping the
            // coroutine.
            val isAvailable = runCatching { fidoClient.isUserVerifyingPlatformAuthenticatorAvailable().await() }.getOrDefault(false)
            if (!isAvailable) {
                mutablePendingIntent.postError(FidoRegisterException(FidoRegisterError.NOT_AVAILABLE_ERROR))
                return@launch
            }
            if (idTokenHint == null || cookies == null) {
                mutablePendingIntent.postError(FidoRegisterException(FidoRegisterError.NOT_LOGGED_IN_ERROR))
                return@launch
            }
            val session = try {
                val repo = FidoRepository
                repo.fetchSession(idTokenHint, PassportFlowType.REG, serviceUrl, cookies)
            } catch (e: Throwable) {
                Logger.debug(TAG, e.message)
                mutablePendingIntent.postError(FidoRegisterException(FidoRegisterError.FETCH_SESSION_ERROR))
                return@launch
            }
            // Stored before the options request, so the session stays recorded even if the options
            // step fails.
            sessionId = session
            val request = AttestationOptionsRequest(session = session, clientId = clientId)
            val response = try {
                val repo = FidoRepository
                repo.fetchAttestationOptions(request, cookies)
            } catch (e: Throwable) {
                Logger.debug(TAG, e.message)
                mutablePendingIntent.postError(FidoRegisterException(FidoRegisterError.FETCH_ATTESTATION_OPTIONS_ERROR))
                return@launch
            }
            // The response status is compared with the raw string of each PassportStatusCode. Only
            // CHALLENGE_CREATE_OK goes on to build options; any unlisted status becomes
            // SYSTEM_ERROR.
            when (response.status) {
                PassportStatusCode.CHALLENGE_CREATE_OK.raw -> {
                    // A response can carry the OK status and still fail to convert into creation
                    // options, which is reported separately from the fetch failing.
                    val options = try {
                        response.toCreationOptions()
                    } catch (e: Throwable) {
                        Logger.debug(TAG, e.message)
                        mutablePendingIntent.postError(FidoRegisterException(FidoRegisterError.PARSE_ATTESTATION_OPTIONS_ERROR))
                        return@launch
                    }
                    // The PendingIntent comes from the same fidoClient that was used for the
                    // availability check.
                    val pendingIntent = try {
                        fidoClient.getRegisterPendingIntent(options).await()
                    } catch (e: Throwable) {
                        Logger.debug(TAG, e.message)
                        mutablePendingIntent.postError(FidoRegisterException(FidoRegisterError.ISSUE_PENDING_INTENT_ERROR))
                        return@launch
                    }
                    mutablePendingIntent.postSuccess(pendingIntent)
                }
                PassportStatusCode.F_INVALID_COOKIE.raw -> {
                    Logger.debug(TAG, "invalid cookie")
                    mutablePendingIntent.postError(FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR))
                    return@launch
                }
                PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> {
                    Logger.debug(TAG, "antism over limit")
                    mutablePendingIntent.postError(FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR))
                    return@launch
                }
                else -> {
                    mutablePendingIntent.postError(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))
                    return@launch
                }
            }
        }
    }

    private val mutableUri = MutableLiveData<Event<Resource<Uri>>>()
    private val uriLiveData: LiveData<Event<Resource<Uri>>> = mutableUri
    fun getUriLiveData(): LiveData<Event<Resource<Uri>>> = uriLiveData
    /**
     * Handles the activity result of the PendingIntent posted above. It posts loading and then a
     * single outcome to the Uri LiveData.
     */
    fun register(clientId: String, cookies: String?, resultCode: Int, data: Intent?) {
        viewModelScope.launch {
            mutableUri.postLoading()

            // A missing cookie is checked before the result code, so a cancelled launch by a
            // logged-out user reports NOT_LOGGED_IN_ERROR rather than REGISTER_RESULT_CANCELED.
            if (cookies == null) {
                mutableUri.postError(FidoRegisterException(FidoRegisterError.NOT_LOGGED_IN_ERROR))
                return@launch
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                mutableUri.postError(FidoRegisterException(FidoRegisterError.REGISTER_RESULT_CANCELED))
                return@launch
            }
            if (data == null) {
                mutableUri.postError(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))
                return@launch
            }

            // The parser classifies the returned Intent. Only RESPONSE triggers a server call;
            // ERROR and UNDEFINED end locally.
            when (FidoIntentParser.parseResponseType(data)) {
                AuthenticatorResponseType.RESPONSE -> {
                    val result = try {
                        handleSuccessResponse(clientId, cookies, data)
                    } catch (e: Throwable) {
                        // The caught exception is posted unchanged. From handleSuccessResponse it
                        // is a FidoRegisterException with a specific error code.
                        mutableUri.postError(e)
                        return@launch
                    }
                    mutableUri.postSuccess(result)
                    return@launch
                }
                AuthenticatorResponseType.ERROR -> {
                    val error = parseRegisterError(data)
                    // Only authenticator errors carry the stored sessionId.
                    mutableUri.postError(FidoRegisterException(error, sessionId = sessionId))
                    return@launch
                }
                AuthenticatorResponseType.UNDEFINED -> {
                    mutableUri.postError(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))
                }
            }
        }
    }

    /**
     * Turns the authenticator's attestation into a server request and returns the Uri the server
     * gives on success. Each failure is thrown as a FidoRegisterException for register to post.
     */
    @Throws(FidoRegisterException::class)
    private suspend fun handleSuccessResponse(clientId: String, cookies: String, data: Intent): Uri {
        val result = try {
            FidoIntentParser.parseAttestationResponse(data)
        } catch (e: Throwable) {
            throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }

        // The device model name is sent in the brand field of the result request.
        val model = Build.MODEL
        val request = AttestationResultRequest(
            credential = CredentialInfo(
                id = result.id,
                type = PublicKeyCredentialType.PUBLIC_KEY.toString(),
                response = CredentialInfoResponse(
                    clientDataJSON = result.clientDataJSON,
                    attestationObject = result.attestationObject
                )
            ),
            brand = model,
            clientId = clientId
        )

        val response = try {
            FidoRepository.requestAttestationResult(request, cookies)
        } catch (e: Throwable) {
            throw FidoRegisterException(FidoRegisterError.REQUEST_ATTESTATION_RESULT_ERROR)
        }

        // Only B_BROWSER_REGKEY_OK yields a value, by parsing response.url. Every other status,
        // listed or not, is thrown as its mapped error.
        return when (response.status) {
            PassportStatusCode.B_BROWSER_REGKEY_OK.raw ->
                Uri.parse(response.url)
            PassportStatusCode.F_INVALID_COOKIE.raw ->
                throw FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR)
            PassportStatusCode.B_LIMIT_OVER_REGKEY.raw ->
                throw FidoRegisterException(FidoRegisterError.LIMIT_OVER_ERROR)
            PassportStatusCode.F_ANTISM_OVER_LIMIT.raw ->
                throw FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR)
            else ->
                throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }
    }

    /**
     * Maps the authenticator's error response to a FidoRegisterError. If the error response itself
     * cannot be parsed, it returns SYSTEM_ERROR.
     */
    private fun parseRegisterError(data: Intent): FidoRegisterError {
        val response = try {
            FidoIntentParser.parseErrorResponse(data)
        } catch (e: Throwable) {
            return FidoRegisterError.SYSTEM_ERROR
        }
        return when (response.errorCode) {
            // NOT_ALLOWED_ERR is split in two: if SuggestionDialog.isCanceled says the user backed
            // out, it becomes REGISTER_CANCEL_ERROR; otherwise it is a refusal.
            ErrorCode.NOT_ALLOWED_ERR -> {
                if (SuggestionDialog.isCanceled(response))
                    FidoRegisterError.REGISTER_CANCEL_ERROR
                else
                    FidoRegisterError.REGISTER_NOT_ALLOWED_ERROR
            }
            ErrorCode.CONSTRAINT_ERR ->
                FidoRegisterError.REGISTER_CONSTRAINT_ERROR
            ErrorCode.TIMEOUT_ERR ->
                FidoRegisterError.REGISTER_TIMEOUT_ERROR
            ErrorCode.INVALID_STATE_ERR ->
                FidoRegisterError.REGISTER_INVALID_STATE_ERROR
            // The same cancel check is applied to UNKNOWN_ERR. An unknown error that is really a
            // cancellation is reported as REGISTER_CANCEL_ERROR, not UNKNOWN_ERROR.
            ErrorCode.UNKNOWN_ERR ->
                if (SuggestionDialog.isCanceled(response))
                    FidoRegisterError.REGISTER_CANCEL_ERROR
                else
                    FidoRegisterError.UNKNOWN_ERROR
            else ->
                FidoRegisterError.SYSTEM_ERROR
        }
    }

    companion object {
        private val TAG = FidoRegisterViewModel::class.java.simpleName

        /**
         * The raw values are compared as strings with the server's response.status.
         * CHALLENGE_CREATE_OK is used only in the options step, and the two B_ codes only in the
         * result step. The F_ codes are used in both.
         */
        enum class PassportStatusCode(val raw: String) {
            CHALLENGE_CREATE_OK("P9001"),
            B_BROWSER_REGKEY_OK("P9022"),
            B_LIMIT_OVER_REGKEY("P1000"),
            F_INVALID_COOKIE("P1253"),
            F_ANTISM_OVER_LIMIT("P2000")
        }
    }
}
