/*
 * Groups the application context with two debug-related boolean flags.
 */
package app.acookie

import android.content.Context

data class InitInput(
    val applicationContext: Context,
    val isDebug: Boolean,
    val isDisabledLoginAuthWhenDebug: Boolean
)
