/*
 * Builds a WeatherIndexItem from a weather index API result. It reads only the first result, that
 * result's first item and the item's first day, and leaves a field null when any level is missing.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import androidx.annotation.Keep

@Keep
data class WeatherIndexItem(
    var url: String? = null,
    var value: String? = null,
    var telopDetail: String? = null
) {
    // APIの結果の先頭要素から生成する
    operator fun invoke(resultApi: WashingMarkWeatherIndexApiResult): WeatherIndexItem {
        // Fills and returns a new instance; the receiver's own fields are left unchanged.
        val data: WeatherIndexItem = WeatherIndexItem().also { self ->
            val result = resultApi.resultSet?.result?.firstOrNull()
            val item = result?.item?.firstOrNull()
            self.url = result?.url
            val day = item?.day?.firstOrNull()
            self.value = day?.value
            self.telopDetail = day?.telopDetail
        }
        return data
    }
}
