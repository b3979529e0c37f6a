package links

import android.content.Context

/** The app's own store page, opened in a tab where the store app is not at hand. */
object StoreUrlProvider {
    fun storeUrl(context: Context): String = "https://play.google.com/store/apps/details?id=${context.packageName}"
}
