package app.cookie

import android.content.Context

/**
 * The application context the A-cookie library keeps from its init.
 */
class AppContext {
    var context: Context? = null
}
