/*
 * Lists every reason a FIDO sign-in can stop. Many names match FidoRegisterError's, with the same
 * messages, but the two enums are separate types. This one has no limit-over or unknown value, and
 * it adds a missing-key case.
 */
package jp.co.weltalin.yconnect.sso.fido

/**
 * Why a FIDO sign-in stopped; msg is the message of the FidoSignException that carries it.
 */
enum class FidoSignError(val msg: String) {
    FETCH_ASSERTION_OPTIONS_ERROR("fetch assertion options error"),
    FETCH_SESSION_ERROR("fetch session error"),
    INVALID_COOKIE_ERROR("invalid cookie error"),
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),
    LIFECYCLE_ERROR("lifecycle error"),
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),
    NOT_AVAILABLE_ERROR("not available error"),
    /**
     * AssertionOptionsResponse.hasKeyId is false when the server lists no registered keys.
     */
    NOT_FOUND_KEYID_ERROR("not found keyid error"),
    NOT_LOGGED_IN_ERROR("not logged in error"),
    PARSE_ASSERTION_OPTIONS_ERROR("parse assertion options error"),
    REQUEST_ASSERTION_RESULT_ERROR("request assertion result error"),
    SIGN_CANCEL_ERROR("sign cancel error"),
    SIGN_CONSTRAINT_ERROR("sign constraint error"),
    SIGN_NOT_ALLOWED_ERROR("sign not allowed error"),
    SIGN_RESULT_CANCELED("sign result canceled"),
    SIGN_TIMEOUT_ERROR("sign timeout error"),
    SYSTEM_ERROR("system error")
}
