// Stand-in for the YConnect SDK's listener interface that an app sets on the login manager: every
// callback does nothing unless the app overrides it.
package jp.co.weltalin.yconnect.sso

import jp.co.weltalin.yconnect.core.ult.UltEventBuilder

interface BaumUltLogger {
    fun onCookieError(error: IssueCookieError) {}
    fun onLoginFailure(loginTypeDetail: SSOLoginTypeDetail) {}
    fun onLogoutFailed() {}
    fun onLogoutFailed(logoutTypeDetail: LogoutTypeDetail) {}
    fun onSwitchFailure(error: SwitchAccountError) {}
    fun onCanceled() {}
    fun onLoginSuccess(loginTypeDetail: SSOLoginTypeDetail) {}
    fun onLoginSuccessForWebView(loginTypeDetail: SSOLoginTypeDetail, serviceUrl: String) {}
    fun onLogoutSuccess() {}
    fun onLogoutSuccess(logoutTypeDetail: LogoutTypeDetail) {}
    fun onSwitchSuccess() {}
    fun onLoadingChanged(isLoading: Boolean) {}
    fun onDialogHidden() {}
    fun onDialogDismissed() {}
    fun onDialogShown() {}
    fun canSwitchTo(selectedYid: String, currentYid: Boolean): Boolean = true
    fun onAccountListUpdated() {}
    fun sendClickEvent(sec: String, slk: String, pos: String) {}
    fun sendUltEvent(eventName: String, ultParameter: Map<String, String>) {}
    fun sendLinkData(ultParameter: Map<String, String>, linkDataList: List<UltEventBuilder>) {}
}
