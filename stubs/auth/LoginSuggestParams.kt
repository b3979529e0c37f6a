// Stand-in for the maker's login SDK singleton that adds the signed-in user's extra suggest
// parameters; the SDK can't be had and the stand-in sign-in starts signed out, so it adds none.
package auth

import android.content.Context

class LoginSuggestParams private constructor() {
    /** Extra suggest parameters, each starting with "&"; none while signed out. */
    fun extraParams(context: Context?): String = ""

    companion object {
        private val instance = LoginSuggestParams()

        @JvmStatic
        fun getInstance(): LoginSuggestParams = instance
    }
}
