// Stand-in for the sign-in SDK's account record (account.AccountManager): the signed-in ID from the
// YJLoginManager stand-in. The stand-in account carries no model name of its own; its fr code is the
// app's own default one, as every stand-in account signs in through the app.
package account

import android.content.Context
import jp.co.weltalin.yconnect.YJLoginManager

class AccountManager private constructor(private val context: Context) {

    val userId: String? get() = YJLoginManager.getInstance().getLoginYid(context)

    fun isSignedIn(): Boolean = YJLoginManager.isLoggedIn(context)

    fun getFr(): String = "ybrowser_and"

    fun getModelName(): String? = null

    companion object {
        @JvmStatic
        fun getInstance(context: Context): AccountManager = AccountManager(context.applicationContext)

        @JvmStatic
        fun get(context: Context): AccountManager = getInstance(context)
    }
}
