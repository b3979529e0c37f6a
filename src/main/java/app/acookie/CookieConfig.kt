/*
 * Bundles an AppContext with an AppPreferences store into one value.
 */
package app.acookie

import app.cookie.AppPreferences
import app.cookie.AppContext

internal class CookieConfig (
    val appContext: AppContext,
    val appPref: AppPreferences
)
