/*
 * Lists every reason a FIDO registration can stop, each with a fixed lowercase message.
 * FidoRegisterException reads these values to set its flags: some flags cover two values, and some
 * values set no flag at all.
 */
package jp.co.weltalin.yconnect.sso.fido

/**
 * Why a FIDO registration stopped; msg is the message of the FidoRegisterException that carries it.
 */
enum class FidoRegisterError(val msg: String) {
    FETCH_ATTESTATION_OPTIONS_ERROR("fetch attestation options error"),
    FETCH_SESSION_ERROR("fetch session error"),
    INVALID_COOKIE_ERROR("invalid cookie error"),
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),
    LIFECYCLE_ERROR("lifecycle error"),
    /**
     * Only LIMIT_OVER_ERROR sets isRegisteredNumberLimit; this value sets no flag in
     * FidoRegisterException.
     */
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),
    LIMIT_OVER_ERROR("limit over error"),
    NOT_AVAILABLE_ERROR("not available error"),
    NOT_LOGGED_IN_ERROR("not logged in error"),
    PARSE_ATTESTATION_OPTIONS_ERROR("parse attestation options error"),
    REGISTER_CANCEL_ERROR("register cancel error"),
    REGISTER_CONSTRAINT_ERROR("register constraint error"),
    REGISTER_INVALID_STATE_ERROR("register invalid state error"),
    REGISTER_NOT_ALLOWED_ERROR("register not allowed error"),
    /**
     * isCancel counts this value as a cancel, together with REGISTER_CANCEL_ERROR.
     */
    REGISTER_RESULT_CANCELED("register result canceled"),
    REGISTER_TIMEOUT_ERROR("register timeout error"),
    REQUEST_ATTESTATION_RESULT_ERROR("request attestation result error"),
    SYSTEM_ERROR("system error"),
    UNKNOWN_ERROR("unknown error")
}
