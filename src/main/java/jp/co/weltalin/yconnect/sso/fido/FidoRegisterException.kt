package jp.co.weltalin.yconnect.sso.fido

/**
 * Wraps one FidoRegisterError; each flag names the errors that AccountManagementActivity answers
 * with its own dialog or action.
 */
data class FidoRegisterException(val error: FidoRegisterError) : Exception(error.msg) {
    val isLoginRequired: Boolean
        get() = error == FidoRegisterError.NOT_LOGGED_IN_ERROR || error == FidoRegisterError.INVALID_COOKIE_ERROR

    /** The authenticator already holds a key for this account (WebAuthn InvalidStateError). */
    val isAlreadyCompleted: Boolean
        get() = error == FidoRegisterError.REGISTER_INVALID_STATE_ERROR

    val isCancel: Boolean
        get() = error == FidoRegisterError.REGISTER_CANCEL_ERROR || error == FidoRegisterError.REGISTER_RESULT_CANCELED

    val isRegisteredNumberLimit: Boolean
        get() = error == FidoRegisterError.LIMIT_OVER_ERROR

    val isNotAvailable: Boolean
        get() = error == FidoRegisterError.NOT_AVAILABLE_ERROR

    /** No user verification could be offered (WebAuthn ConstraintError). */
    val isNoBiometricsPrompt: Boolean
        get() = error == FidoRegisterError.REGISTER_CONSTRAINT_ERROR

    val isTimedOut: Boolean
        get() = error == FidoRegisterError.REGISTER_TIMEOUT_ERROR

    val isActivityDestroyed: Boolean
        get() = error == FidoRegisterError.LIFECYCLE_ERROR
}
