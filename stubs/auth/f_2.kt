// Stand-in for the maker's login SDK singleton that adds the signed-in user's extra suggest
// parameters; the SDK can't be had and the stand-in sign-in starts signed out, so it adds none.
package auth

import android.content.Context

class f_2 private constructor() {
    /** Extra suggest parameters, each starting with "&"; none while signed out. */
    fun s(context: Context?): String = ""

    companion object {
        private val instance = f_2()

        @JvmStatic
        fun g(): f_2 = instance
    }
}
