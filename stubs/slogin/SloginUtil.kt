// Stand-in for the YConnect SDK's slogin client (token and account-list requests). No server: the
// token is granted when the ID token's subject is an account signed in on this device, and the
// account list is the stand-in's own list.
package slogin

import idtoken.IdTokenParser
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail

class SloginUtil(
    private val idToken: String,
    private val snonce: String,
    private val prompt: String,
    private val sdkContext: String,
    private val clientId: String,
    private val sdkVersion: String,
    private val loginTypeDetail: SSOLoginTypeDetail,
    private val maxAge: Long,
) {
    private val manager = YJLoginManager.getInstance()

    fun fetchToken(): String? {
        val context = manager.requireContext()
        val parser = IdTokenParser(idToken)
        if (parser.nonce != snonce) return "error:$ERROR_INVALID_NONCE"
        return if (parser.subject in manager.getYidList(context)) "token:${parser.subject}" else "error:$ERROR_UNKNOWN_ACCOUNT"
    }

    fun isError(token: String): Boolean = token.startsWith("error:")

    fun getErrorCode(token: String): String? = token.substringAfter("error:", "").ifEmpty { null }

    fun fetchAccountList(token: String, deviceIdentifier: String): List<String>? =
        manager.getYidList(manager.requireContext())

    private companion object {
        const val ERROR_INVALID_NONCE = "11001"
        const val ERROR_UNKNOWN_ACCOUNT = "10500"
    }
}
