// Stand-in for the YConnect SDK's account-switch error codes, each with its message.
package jp.co.weltalin.yconnect.sso

enum class SwitchAccountError(val msg: String) {
    NETWORK_ERROR("network error"),
    NEED_RELOGIN_ERROR("need re-login"),
    SYSTEM_SERVER_ERROR("system or server error"),
}

enum class IssueCookieError { NETWORK_ERROR, SYSTEM_ERROR }
