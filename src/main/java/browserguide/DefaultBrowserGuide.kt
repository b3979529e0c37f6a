package browserguide

import android.content.Context

/**
 * The help page that explains how to make this browser the default one (linked from the
 * similar-person result's default-browser notice).
 */
object DefaultBrowserGuide {
    private const val URL = "https://help.example/tips/default-browser/"

    @Suppress("UNUSED_PARAMETER")
    fun getUrl(context: Context): String = URL
}
