/*
 * Pairs an AppContext with an AppPreferences store, shaped like CookieConfig.
 */
package app.acookie

import app.cookie.AppPreferences
import app.cookie.AppContext

class LoginConfig(
    val appContext: AppContext,
    val appPref: AppPreferences
)
