/*
 * Opens map URLs in the Google Maps app instead of the browser on API 33 and above.
 * openInGoogleMaps parses the URL and asks canHandleInMaps whether it is a geo: URI or a Google
 * maps page that the Maps app resolves. If so, it starts an ACTION_VIEW intent pinned to the Maps
 * package. It returns false whenever a step declines, so the caller can load the page itself.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import app.util.PackageCheck

/**
 * Googleマップアプリ起動機能
 * Googleのマップ系URLの場合、マップアプリで開く機能
 */
object GoogleMapsLauncher {

    /**
     * インテントを作成
     * @param context Context
     * @param uri URI
     * @return Intent
     */
    private fun createMapsIntent(context: Context, uri: Uri): Intent? {
        // Without the Maps package installed no intent is built, so openInGoogleMaps returns
        // false.
        if (!PackageCheck.isInstalled(context, "com.google.android.apps.maps")) {
            return null
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setPackage("com.google.android.apps.maps")
        intent.data = uri
        return intent
    }

    /**
     * マップアプリで開けるか判定
     * @param context Context
     * @param uri URI
     * @return boolean　判定結果
     */
    private fun canHandleInMaps(context: Context, uri: Uri): Boolean {
        val scheme = uri.scheme
        // geo: で google map で開く
        if ("geo" == scheme) {
            return true
        }

        val host = uri.host
        val path = uri.path
        // ドメインがGoogleかつPathが/mapsで始まる場合、Intent可能か
        if (host != null && host.isNotEmpty() && path != null && path.isNotEmpty()) {
            // hostの先頭以外に.google.を含まない、またはPathが/mapsで始まらない場合は対象外
            if (host.indexOf(".google.") <= 0 || path.indexOf("/maps") != 0) {
                return false
            }

            val i = Intent(Intent.ACTION_VIEW, uri)
            val candidates =
                context.packageManager.queryIntentActivityOptions(null, null, i, 0x00010000)
            for (candidate: ResolveInfo in candidates) {
                if ("com.google.android.apps.maps" == candidate.activityInfo.packageName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * マップアプリで開く
     * @param context Context
     * @param url URL
     * @return boolean 起動できたか
     */
    @JvmStatic
    fun openInGoogleMaps(context: Context, url: String): Boolean {
        // API 33 未満は対象外
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false
        }
        val uri = Uri.parse(url)
        if (!canHandleInMaps(context, uri)) {
            return false
        }
        val i = createMapsIntent(context, uri) ?: return false
        context.startActivity(i)
        return true
    }
}
