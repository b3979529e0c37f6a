package jp.co.weltalin.android.ybrowser.touchicon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Request

/**
 * The icon of a page: the favicon the page delivered, else its touch icon (the apple-touch-icon
 * URL the page named, fetched on demand), else the app's default icon. Known icons and touch-icon
 * URLs are kept in memory for the app's life. Callbacks run on the main thread.
 */
object TouchIconLoader {
    private val touchIconUrls = ConcurrentHashMap<String, String>()
    private val icons = ConcurrentHashMap<String, Bitmap>()
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var defaultIcon: Bitmap? = null

    /** Remembers the touch icon a page named. */
    @JvmStatic
    fun mapUrl(pageUrl: String?, touchIconUrl: String) {
        if (!pageUrl.isNullOrEmpty()) touchIconUrls[pageUrl] = touchIconUrl
    }

    /** Remembers the favicon a page delivered. */
    @JvmStatic
    fun cacheBitmap(pageUrl: String?, icon: Bitmap) {
        if (!pageUrl.isNullOrEmpty()) icons[pageUrl] = icon
    }

    /** The page's icon, or the default icon when none is known or it cannot be fetched. */
    @JvmStatic
    fun loadIcon(context: Context, pageUrl: String, callback: (Bitmap) -> Unit) {
        val appContext = context.applicationContext
        load(pageUrl) { icon -> callback(icon ?: getDefaultIcon(appContext)) }
    }

    /** The page's icon; the callback runs only when the page has one. */
    @JvmStatic
    fun loadIconIfKnown(context: Context, pageUrl: String?, callback: (Bitmap) -> Unit) {
        if (pageUrl.isNullOrEmpty()) return
        load(pageUrl) { icon -> if (icon != null) callback(icon) }
    }

    @JvmStatic
    @Synchronized
    fun getDefaultIcon(context: Context): Bitmap =
        defaultIcon ?: BitmapFactory.decodeResource(context.resources, R.drawable.ic_default_bookmark_ybrowser)
            .also { defaultIcon = it }

    @JvmStatic
    fun makeDefault(context: Context): Bitmap = getDefaultIcon(context)

    private fun load(pageUrl: String, done: (Bitmap?) -> Unit) {
        icons[pageUrl]?.let { icon -> mainHandler.post { done(icon) }; return }
        val touchIconUrl = touchIconUrls[pageUrl]
        if (touchIconUrl == null) {
            mainHandler.post { done(null) }
            return
        }
        executor.execute {
            val icon = fetch(touchIconUrl)?.also { icons[pageUrl] = it }
            mainHandler.post { done(icon) }
        }
    }

    private fun fetch(url: String): Bitmap? = try {
        HttpClientProvider.getClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            response.body?.takeIf { response.isSuccessful }?.byteStream()?.let(BitmapFactory::decodeStream)
        }
    } catch (e: Exception) {
        null
    }
}
