/*
 * Holds landmark place details that Gson fills from JSON keys matching each field name. @Keep on
 * the class and on both getters stops shrinking from removing or renaming them. The two URL
 * properties both depend on gid. mapPlaceUrl places gid in the path and is null without it.
 * yMapUrl always returns a URL and adds a gid query parameter only when gid is present.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.landmark

import android.net.Uri
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LipSearcher(
    @field:SerializedName("gid") val gid: String?,
    @field:SerializedName("description") val description: String?,
    @field:SerializedName("locoUrl") val locoUrl: String?,
    @field:SerializedName("officialUrl") val officialUrl: String?,
    @field:SerializedName("address") val address: String?,
    @field:SerializedName("station") val station: String?,
    @field:SerializedName("businessHoursText") val businessHoursText: String?
) {
    /**
     * These constants are query-parameter values, so the zoom level is stored as the string "17".
     */
    companion object {
        // URLパラメータ：ブラウザ名
        private const val PARAM_MAP_FROM = "ybrowser_app"
        // URLパラメータ：地図のタイプ
        private const val PARAM_MAP_TYPE = "basic"
        // URLパラメータ：ズームレベル
        private const val PARAM_ZOOM = "17"
    }

    // MAPプレイスURL
    @get:Keep
    val mapPlaceUrl: String?
        get() {
            // Without gid there is no place page to link to, so the result is null rather than a
            // bare base URL.
            if (gid == null) {
                return null
            }
            // appendPath encodes gid as one path segment after the base path, and the two query
            // parameters follow it.
            return Uri.parse("https://map.weltalin.co.jp/v2/place/")
                    .buildUpon()
                    .appendPath(gid)
                    .appendQueryParameter("from_srv", PARAM_MAP_FROM)
                    .appendQueryParameter("fr", "ybrowser_lmsearch_poi")
                    .toString()
        }

    // y地図のURL
    @get:Keep
    val yMapUrl: String
        get() = Uri.parse("https://map.weltalin.co.jp/place")
                .buildUpon()
                .appendQueryParameter("fr", "ybrowser_lmsearch_address")
                .appendQueryParameter("rkf", "1")
                .appendQueryParameter("zoom", PARAM_ZOOM)
                .apply { if (gid != null) appendQueryParameter("gid", gid) }
                .appendQueryParameter("maptype", PARAM_MAP_TYPE)
                .toString()
}
