/*
 * Fills the search module of a device widget with a label, an icon and a click that opens a URL
 * inside this app. A battery temperature classified as HEAT or COLD turns it into a keyword search
 * whose words and event alternate with the current minute. Any other type, or a missing reading,
 * keeps the default text and a link from SearchUrlProvider. The chosen event value and a source
 * tag travel with the intent as extras.
 */
package app.widget.device

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.SearchUrlProvider
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureHelper
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureType
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder
import pendingintent.PendingIntentFlags
import java.time.LocalDateTime

object YjWidget {
    fun update(context: Context, remoteViews: RemoteViews) {
        // 画像
        var imageId = R.drawable.ic_device_widget_yj
        // テキスト
        var searchWord = context.getString(R.string.device_widget_yj_text)
        // 1分毎にキーワードを変える
        val widgetIndex = LocalDateTime.now().toLocalTime().minute
        // An even minute selects variant 1 and an odd minute selects variant 0. At minute 14 a
        // HEAT reading shows the heat1 text and event; at minute 15 it shows the heat2 ones. The
        // choice is fixed when update runs, so it changes only on the next update.
        val defaultIndex = if (widgetIndex % 2 == 0) { 1 } else { 0 }
        var event = UltConst.EVENT_VALUE_DEVICE_WIDGET_YTOP
        // 温度の状態を取得する
        val temperatureHelper = TemperatureHelper

        // intent作成時に利用するためrequestCodeも初期値がいる
        var requestCode = 523
        var hasWeather = false
        temperatureHelper.readBatteryTemperature(context)?.also {
            when (temperatureHelper.getTemperatureType(it)) {
                TemperatureType.HEAT -> {
                    searchWord = if (defaultIndex == 1) {
                        context.getString(R.string.device_widget_search_heat1_text)
                    } else {
                        context.getString(R.string.device_widget_search_heat2_text)
                    }
                    event = if (defaultIndex == 1) {
                        UltConst.EVENT_VALUE_DEVICE_WIDGET_SEARCH_HEAT_1
                    } else {
                        UltConst.EVENT_VALUE_DEVICE_WIDGET_SEARCH_HEAT_2
                    }
                    // HEAT and COLD both use 524 while the default link uses 523, so the search
                    // and link PendingIntents get different request codes.
                    requestCode = 524
                    imageId = R.drawable.ic_device_widget_search
                    // 該当するキーワードに置換 検索
                    hasWeather = true
                }
                TemperatureType.COLD -> {
                    searchWord = if (defaultIndex == 1) {
                        context.getString(R.string.device_widget_search_cold1_text)
                    } else {
                        context.getString(R.string.device_widget_search_cold2_text)
                    }
                    event = if (defaultIndex == 1) {
                        UltConst.EVENT_VALUE_DEVICE_WIDGET_SEARCH_COLD_1
                    } else {
                        UltConst.EVENT_VALUE_DEVICE_WIDGET_SEARCH_COLD_2
                    }
                    requestCode = 524
                    // COLD mirrors the HEAT branch with its own strings and events, sharing the
                    // same request code and search icon.
                    imageId = R.drawable.ic_device_widget_search
                    // 該当するキーワードに置換 検索
                    hasWeather = true
                }
                else -> {
                }
            }
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // hasWeather is set only in the HEAT and COLD branches. It decides between a search URL
        // built from the chosen word and the default link.
        if (hasWeather) {
            intent.data =
                Uri.parse(
                    SearchResultUrlBuilder(searchWord)
                    .addFromParam("ybrowser_and_wgt_device_search")
                    .addRkfFlag()
                    .buildUrlString()
                )
        } else {
            intent.data = Uri.parse(
                SearchUrlProvider.getSearchUrl(
                    "ybrowser_and_wgt_device_yj_link",
                    context
                )
            )
        }

        // The event value is taken after the minute and temperature choice, so it always matches
        // the word shown on the widget.
        intent.putExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT", event.value)
        intent.putExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", "widget_device")
        // setPackage limits which activities can resolve this ACTION_VIEW intent to those in this
        // app's package.
        intent.setPackage(context.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        remoteViews.setImageViewResource(R.id.image_search, imageId)
        remoteViews.setTextViewText(R.id.text_search, searchWord)
        remoteViews.setOnClickPendingIntent(
            R.id.layout_search,
            PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntentFlags.flags()
            )
        )
    }
}
