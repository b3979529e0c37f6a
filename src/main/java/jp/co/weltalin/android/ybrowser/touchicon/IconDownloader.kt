package jp.co.weltalin.android.ybrowser.touchicon

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Request

/** Fetches icons and images from the web. */
object IconDownloader {

    /**
     * Downloads [url] on the calling thread (never the main one) and hands the decoded image to
     * [callback]; a failed request or undecodable data hands it null.
     */
    @JvmStatic
    fun download(url: String?, callback: (Bitmap?) -> Unit) {
        val image = try {
            url?.let {
                HttpClientProvider.getClient().newCall(Request.Builder().url(it).build()).execute().use { response ->
                    response.body?.takeIf { response.isSuccessful }?.byteStream()?.let(BitmapFactory::decodeStream)
                }
            }
        } catch (e: Exception) {
            null
        }
        callback(image)
    }

    /** An icon at the size the app stores site icons in (128 px square, as the default icons). */
    @JvmStatic
    fun scaleToIconSize(icon: Bitmap): Bitmap = Bitmap.createScaledBitmap(icon, 128, 128, true)

    /** Clears the tag a bookmark left on [webView], once its page or touch icon changed. */
    @JvmStatic
    fun resetBookmarkTag(webView: android.webkit.WebView?) {
        webView?.tag = null
    }
}
