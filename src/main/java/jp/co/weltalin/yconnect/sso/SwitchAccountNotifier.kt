/*
 * Fans out account events to an optional BaumUltLogger listener. Login, logout, switch and
 * delete-ID outcomes also go to a LiveData of event maps. Each map holds an "event" name plus the
 * detail values, so observers can dispatch on that key. setListener can replace or clear the
 * listener at any time. While the listener is null, listener calls do nothing and canSwitchTo
 * returns null.
 */
package jp.co.weltalin.yconnect.sso

import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.yconnect.core.ult.UltEventBuilder

internal class SwitchAccountNotifier(
        private var listener: BaumUltLogger? = null,
        private val liveData: MutableLiveData<Map<String, Any>> = MutableLiveData()
) {
    fun notifyCookieError(error: IssueCookieError) {
        listener?.onCookieError(error)
    }

    fun notifyLoginFailure(loginTypeDetail: SSOLoginTypeDetail) {
        // Assigning LiveData.value must happen on the main thread, so every notify method that
        // writes a map carries that requirement. Inactive observers receive only the latest map.
        liveData.value = mapOf("event" to "onLoginFailure", "login_type_detail" to loginTypeDetail)
        listener?.onLoginFailure(loginTypeDetail)
    }

    fun notifyLogoutFailure(logoutTypeDetail: LogoutTypeDetail) {
        liveData.value = mapOf("event" to "onLogoutFailure", "logout_type_detail" to logoutTypeDetail)
        // Both the no-argument and the typed overload are called, so a listener that acts on both
        // handles the event twice.
        listener?.onLogoutFailed()
        listener?.onLogoutFailed(logoutTypeDetail)
    }

    fun notifySwitchFailure(error: SwitchAccountError) {
        liveData.value = mapOf("event" to "onSwitchFailure", "error" to error)
        listener?.onSwitchFailure(error)
    }

    fun notifyDeleteIdSuccess(){
        // Only the LiveData sees this event; the listener is not called.
        liveData.value = mapOf("event" to "onDeleteIDSuccess")
    }

    fun notifyCanceled() {
        listener?.onCanceled()
    }

    fun notifyLoginSuccess(loginTypeDetail: SSOLoginTypeDetail){
        liveData.value = mapOf("event" to "onLoginSuccess", "login_type_detail" to loginTypeDetail)
        listener?.onLoginSuccess(loginTypeDetail)
    }

    fun notifyLoginSuccessForWebView(loginTypeDetail: SSOLoginTypeDetail, serviceUrl: String){
        liveData.value = mapOf("event" to "onLoginSuccessForWebView", "login_type_detail" to loginTypeDetail, "service_url" to serviceUrl)
        listener?.onLoginSuccessForWebView(loginTypeDetail, serviceUrl)
    }

    fun notifyLogoutSuccess(logoutTypeDetail: LogoutTypeDetail) {
        liveData.value = mapOf("event" to "onLogoutSuccess", "logout_type_detail" to logoutTypeDetail)
        listener?.onLogoutSuccess()
        listener?.onLogoutSuccess(logoutTypeDetail)
    }

    fun notifySwitchSuccess(){
        liveData.value = mapOf("event" to "onSwitchSuccess")
        listener?.onSwitchSuccess()
    }

    fun getLiveData(): MutableLiveData<Map<String, Any>> {
        return liveData
    }

    fun setLoading(isLoading: Boolean) {
        listener?.onLoadingChanged(isLoading)
    }

    fun notifyDialogHidden() {
        listener?.onDialogHidden()
    }

    fun notifyDialogDismissed() {
        listener?.onDialogDismissed()
    }

    fun notifyDialogShown() {
        listener?.onDialogShown()
    }

    /**
     * A null result means no listener is set, not that the switch is refused.
     */
    fun canSwitchTo(selectedYid: String, currentYid: Boolean) : Boolean? {
        return listener?.canSwitchTo(selectedYid, currentYid)
    }

    fun notifyAccountListUpdated() {
        listener?.onAccountListUpdated()
    }

    fun sendClickEvent(sec: String, slk: String, pos: String) {
        listener?.sendClickEvent(sec, slk, pos)
    }

    fun sendUltEvent(eventName: String, ultParameter: Map<String, String>) {
        listener?.sendUltEvent(eventName, ultParameter)
    }

    fun sendLinkData(ultParameter: Map<String, String>, linkDataList: List<UltEventBuilder>) {
        listener?.sendLinkData(ultParameter, linkDataList)
    }


    fun setListener(listener: BaumUltLogger?) {
        this.listener = listener
    }
}
