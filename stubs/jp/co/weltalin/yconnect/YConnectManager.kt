// Stand-in for the maker's older YConnect SDK entry point (YConnectManager): it answers from the
// same local sign-in state as the YJLoginManager stand-in.
package jp.co.weltalin.yconnect

import android.content.Context

class YConnectManager private constructor() {

    fun isLoggedIn(context: Context): Boolean = YJLoginManager.isLoggedIn(context)

    companion object {
        private val instance = YConnectManager()

        @JvmStatic
        fun getInstance(): YConnectManager = instance
    }
}
