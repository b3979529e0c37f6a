package app.acookie

import android.content.Context

/**
 * The signed-in user's access token, as the A-cookie requests send it.
 */
interface IdentityProvider {
    fun getAccessToken(context: Context): String?

    fun isAccessTokenExpired(context: Context): Boolean
}
