/*
 * Lists every item that can be placed on the Baum screen or its settings list. Each constant
 * carries its setting and Baum name strings, its icons, a label text size and a text color. The
 * methods then drive one item view: shouldShowBadge and applyBadgeCondition decide the badge's
 * visibility and style, and applyContentsCondition replaces the static icon and label with live
 * data for the weather, battery, cache and temperature items. Several of these read preferences or
 * device state on each call. The battery and cache paths finish in callbacks, so the views they
 * touch may change after the method returns.
 */
package jp.co.weltalin.android.ybrowser.baum.burstwords

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import mail.widget.MailBadge
import battery.BatteryRemainingTime
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleState
import jp.co.weltalin.android.ybrowser.appwidget.weathers.TodayWeatherModule
import jp.co.weltalin.android.ybrowser.appwidget.weathers.TomorrowWeatherModule
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherAttributeBuilder
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherDayModule
import jp.co.weltalin.android.ybrowser.cache.AppCache
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureHelper
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase
import jp.co.weltalin.android.ybrowser.setting.CacheDeleteFragment
import jp.co.weltalin.android.ybrowser.util.DeviceStatusHelper

@Keep
enum class BaumType(
    @StringRes val nameResForSetting: Int,
    @StringRes val nameResForBaum: Int,
    @DrawableRes val imageResForSetting: Int,
    @DrawableRes val imageResForBaum: Int,
    @Dimension val dpSizeForBaum: Float,
    @ColorRes val colorText: Int = R.color.primary_text_n
) {

    /**
     * The first five entries pass 0, the null resource id, as their setting name and use white
     * text. Every later entry takes the default primary_text_n color.
     */
    Album(
        0,
        R.string.baum_album,
        R.drawable.ic_entry_album,
        R.drawable.ic_entry_album,
        10f,
        R.color.white
    ),

    Camera(
        0,
        R.string.baum_camera,
        R.drawable.ic_entry_camera,
        R.drawable.ic_entry_camera,
        10f,
        R.color.white
    ),

    QRCode(
        0,
        R.string.baum_QR,
        R.drawable.ic_entry_qr,
        R.drawable.ic_entry_qr,
        11f,
        R.color.white
    ),

    Search(
        0,
        R.string.baum_search,
        R.drawable.ic_search,
        R.drawable.ic_search,
        11f,
        R.color.white
    ),

    Voice(
        0,
        R.string.baum_voice,
        R.drawable.ic_entry_voice,
        R.drawable.ic_entry_voice,
        11f,
        R.color.white
    ),

    @SerializedName("Mail")
    Mail(
        R.string.baum_mail,
        R.string.baum_mail,
        R.drawable.ic_mail,
        R.drawable.ic_mail,
        11f
    ),

    @SerializedName("WeatherToday")
    WeatherToday(
        R.string.weather_today_name,
        R.string.weather_today_name,
        R.drawable.ic_baum_setting_weather_today,
        R.drawable.ic_baum_weather_default,
        11f
    ),

    @SerializedName("WeatherTomorrow")
    WeatherTomorrow(
        R.string.weather_tomorrow_name,
        R.string.weather_tomorrow_name,
        R.drawable.ic_baum_setting_weather_tomorrow,
        R.drawable.ic_baum_weather_default,
        11f
    ),

    @SerializedName("YahooJapan")
    YahooJapan(
        R.string.yahoo_japan,
        R.string.baum_yahoo,
        R.drawable.ic_recommend_bookmark_yahoo,
        R.drawable.ic_recommend_bookmark_yahoo,
        11f
    ),

    @SerializedName("Tab")
    Tab(
        R.string.baum_tab,
        R.string.baum_tab,
        R.drawable.ic_tab_list_green,
        R.drawable.ic_tab_list_green,
        11f
    ),

    @SerializedName("Bookmark")
    Bookmark(
        R.string.baum_bookmark,
        R.string.baum_bookmark,
        R.drawable.ic_entry_bookmark,
        R.drawable.ic_entry_bookmark,
        10f
    ),

    /**
     * Frequent uses a shorter string on the Baum screen than in the settings list.
     */
    @SerializedName("Frequent")
    Frequent(
        R.string.baum_frequent,
        R.string.baum_frequent_short,
        R.drawable.ic_entry_frequent,
        R.drawable.ic_entry_frequent,
        11f
    ),

    @SerializedName("History")
    History(
        R.string.baum_history,
        R.string.baum_history,
        R.drawable.ic_entry_history,
        R.drawable.ic_entry_history,
        11f
    ),

    @SerializedName("ScreenMemo")
    ScreenMemo(
        R.string.baum_screen_memo,
        R.string.baum_screen_memo,
        R.drawable.ic_entry_memo,
        R.drawable.ic_entry_memo,
        11f
    ),

    @SerializedName("Download")
    Download(
        R.string.baum_download,
        R.string.baum_download,
        R.drawable.ic_entry_download,
        R.drawable.ic_entry_download,
        10f
    ),

    @SerializedName("Realtime")
    Realtime(
        R.string.baum_realtime,
        R.string.baum_realtime,
        R.drawable.ic_entry_realtime,
        R.drawable.ic_entry_realtime,
        11f
    ),

    @SerializedName("Image")
    Image(
        R.string.baum_image,
        R.string.baum_image,
        R.drawable.ic_entry_image,
        R.drawable.ic_entry_image,
        11f
    ),

    @SerializedName("Video")
    Video(
        R.string.baum_video,
        R.string.baum_video,
        R.drawable.ic_entry_video,
        R.drawable.ic_entry_video,
        11f
    ),

    @SerializedName("Chiebukuro")
    Chiebukuro(
        R.string.baum_chiebukuro,
        R.string.baum_chiebukuro,
        R.drawable.ic_entry_chie,
        R.drawable.ic_entry_chie,
        11f
    ),

    @SerializedName("News")
    News(
        R.string.baum_news,
        R.string.baum_news,
        R.drawable.ic_entry_news,
        R.drawable.ic_entry_news,
        11f
    ),

    @SerializedName("Map")
    Map(
        R.string.baum_map,
        R.string.baum_map,
        R.drawable.ic_entry_map,
        R.drawable.ic_entry_map,
        11f
    ),

    @SerializedName("Shopping")
    Shopping(
        R.string.baum_shopping,
        R.string.baum_shopping,
        R.drawable.ic_entry_shopping,
        R.drawable.ic_entry_shopping,
        10f
    ),

    @SerializedName("Auction")
    Auction(
        R.string.auction,
        R.string.auction,
        R.drawable.ic_entry_auction,
        R.drawable.ic_entry_auction,
        10f
    ),

    /**
     * Empty has a setting icon but passes 0 as its Baum image and 0 as its text size.
     */
    @SerializedName("Empty")
    Empty(
        R.string.baum_empty_setting,
        R.string.baum_empty_text,
        R.drawable.ic_entry_empty,
        0,
        0f
    ),

    @SerializedName("Cache")
    Cache(
        R.string.baum_cache,
        R.string.baum_cache,
        R.drawable.ic_capacity_blue,
        R.drawable.ic_capacity_blue,
        11f
    ),

    /**
     * The Baum label starts as the no-data remaining-time text, and setupBatteryView overwrites it
     * once battery data is known.
     */
    @SerializedName("Battery")
    Battery(
        R.string.baum_battery,
        R.string.widget_battery_remain_time_no_data,
        R.drawable.ic_widget_battery_remain_time,
        R.drawable.ic_widget_battery_remain_time,
        10f
    ),

    @SerializedName("Temperature")
    Temperature(
        R.string.device_temperature,
        R.string.device_temperature,
        R.drawable.ic_temperature_normal,
        R.drawable.ic_temperature_normal,
        11f
    ),

    @SerializedName("SecurityReport")
    SecurityReport(
        R.string.security_report_title,
        R.string.setting_title_security_title,
        R.drawable.ic_baum_security_check,
        R.drawable.ic_baum_security_check,
        11f
    ),

    /**
     * Close and Edit carry 0 for both names and for the text size, so only their icons point to a
     * resource.
     */
    Close(0, 0, R.drawable.ic_close, R.drawable.ic_close, 0f),

    Edit(0, 0, R.drawable.ic_edit, R.drawable.ic_edit, 0f),

    Plus(
        R.string.add,
        R.string.add,
        R.drawable.ic_speeddial_add_for_baum,
        R.drawable.ic_speeddial_add_for_baum,
        11f
    );

    /**
     * BaumTypeごとのbadge表示条件
     *
     * @param context Context
     * @return true：badge表示条件を満たす
     */
    fun shouldShowBadge(context: Context): Boolean {
        // Camera defers to CameraSearchPreferences, and Mail needs at least one new mail. Both
        // weather items always qualify, and every other type returns false.
        return when (this) {
            // カメラ
            Camera -> CameraSearchPreferences(context).shouldShowCameraNewIcon()
            // メール
            Mail -> {
                // A missing count result is read as 0, so no badge is shown.
                val mailNewCount = WidgetPreferences(context).mailCountResult?.newMailCount ?: 0
                mailNewCount > 0
            }
            // 天気
            WeatherToday, WeatherTomorrow -> true

            else -> false
        }
    }

    /**
     * BaumTypeごとのbadge表示条件
     *
     * @return true：badge表示条件を満たす
     */
    fun shouldShowBadgeForSetting(): Boolean {
        // Only Battery qualifies. Unlike shouldShowBadge, this needs no Context and reads no
        // stored state.
        return when (this) {
            Battery -> true
            else -> false
        }
    }

    /**
     * BaumTypeごとのbadge設定
     */
    fun applyBadgeCondition(context: Context, badgeView: TextView) {
        val shouldShowBadge = shouldShowBadge(context)
        // Visibility follows shouldShowBadge for every type, but text and styling are set only for
        // Mail and the two weather items. A Camera badge made visible keeps whatever text and
        // background the view already had.
        badgeView.visibility = if (shouldShowBadge) View.VISIBLE else View.GONE
        when (this) {
            // メール
            Mail -> {
                // Preferences are read a second time here. Text, background and color are written
                // even when the badge was just hidden, for example with a count of 0.
                val mailCountResult = WidgetPreferences(context).mailCountResult
                val newMailCount = mailCountResult?.newMailCount ?: 0
                badgeView.text = MailBadge.formatCount(newMailCount)
                badgeView.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_badge_red_border)
                badgeView.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            // 天気
            WeatherToday -> {
                // Weather badges always show, on a white background with the today or tomorrow
                // label. WeatherTomorrow below differs only in the label string.
                badgeView.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_baum_badge_white)
                badgeView.text = context.getString(R.string.weather_today)
                badgeView.setTextColor(ContextCompat.getColor(context, R.color.weather_badge_text_n))
            }

            WeatherTomorrow -> {
                badgeView.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_baum_badge_white)
                badgeView.text = context.getString(R.string.weather_tomorrow)
                badgeView.setTextColor(ContextCompat.getColor(context, R.color.weather_badge_text_n))
            }
            else -> {}
        }
    }

    /**
     * Batteryの状態から、表示させる情報が変わる
     */
    private fun setupBatteryView(context: Context, imageView: ImageView, baumNameView: TextView) {
        // 取得したバッテリーから、アイコンや残量時間の文言を設定する
        val batteryStatus = BatteryRemainingTime.getBatteryLevel(context) ?: return
        // アイコン
        val drawable = ContextCompat.getDrawable(
            context,
            if (BatteryRemainingTime.isLowBattery(batteryStatus)) {
                // isLowBattery picks the red icon, otherwise the green one. If getBatteryLevel
                // returned null, the method has already returned and left the icon and label as
                // they were.
                R.drawable.ic_widget_battery_red
            } else {
                R.drawable.ic_widget_battery_green
            }
        )
        imageView.setImageDrawable(drawable)

        // A charging device shows the no-data text at once. Otherwise the remaining minutes for
        // the current percent are looked up asynchronously, and the label is set later in the
        // callback.
        if (DeviceStatusHelper.getInstance().isCharging(context)) {
            // 充電中の場合
            baumNameView.setText(R.string.widget_battery_remain_time_no_data)
        } else {
            // 充電していない場合
            DeviceCheckerDataUseCase(context).getRemainingMinutesAsync(batteryStatus.percent) { minutes: Long? ->
                // データが存在しない場合の文言
                if (minutes == null) {
                    // A null result falls back to the same no-data text shown while charging.
                    baumNameView.setText(R.string.widget_battery_remain_time_no_data)
                } else {
                    baumNameView.text = BatteryRemainingTime.formatRemainingString(context, minutes)
                }
            }
        }
    }

    private fun setupCacheView(context: Context, imageView: ImageView) {
        // The full cache size is scanned through a callback, and only onTotalSize changes the
        // view, using the drawable that getIdForSize picks for that byte count. Progress messages
        // and failures leave the current icon in place.
        AppCache(context).getCacheSize(AppCache.CacheType.FULL, object : AppCache.FileScanCallback {
            override fun onTotalSize(bytes: Long) {
                val imageResource =
                    CacheDeleteFragment.CacheStorageImage.getIdForSize(bytes)
                imageView.setImageDrawable(ContextCompat.getDrawable(context, imageResource))
            }

            override fun onMessage(message: String) {
                // noop
            }

            override fun onFailed() {
                // noop
            }
        })
    }

    private fun setupTemperature(context: Context, imageView: ImageView, baumNameView: TextView) {
        // When there is no temperature reading, the method returns before any view is touched.
        val temperature = TemperatureHelper.readBatteryTemperature(context) ?: return
        val temperatureType = TemperatureHelper.getTemperatureType(temperature)

        // The degree fills the label's format string, and the temperature type supplies the text
        // color and the background.
        baumNameView.text = context.getString(R.string.temperature_degree, temperature.degree.toString())
        baumNameView.setTextColor(ContextCompat.getColor(context, temperatureType.textColorId))
        baumNameView.background = ContextCompat.getDrawable(context, temperatureType.loginBackground)

        // post queues the margin change to run later on the view's thread. The cast throws
        // ClassCastException if the parent's layout params are not MarginLayoutParams.
        baumNameView.post {
            val layoutParams = baumNameView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.temperature_margin_bottom)
            baumNameView.layoutParams = layoutParams
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(context, temperatureType.iconId))
    }

    /**
     * 天気のViewを設定する
     */
    private fun setupWeatherViews(
        context: Context,
        imageView: ImageView,
        baumNameView: TextView,
        weatherModule: WeatherDayModule
    ) {
        // 復帰させる初期情報をセットする
        imageView.setImageResource(imageResForBaum)
        // These defaults stay visible whenever no branch below overwrites them: in any state other
        // than CONTENT or NOT_SETTING, or in CONTENT when there is no weather date.
        baumNameView.text =
            context.getString(R.string.baum_weather_text_not_set)
        // アイテムの表示状態を取得する
        val moduleState = WeatherAttributeBuilder.getModuleState(WidgetPreferences(context))
        when (moduleState) {
            ModuleState.CONTENT -> {
                // 選択されている地域の天気予報がある場合
                val weatherWidgetDate = weatherModule.weatherDate ?: return
                // The module turns the day's weather code into the icon, and the label is filled
                // with the maximum and then the minimum temperature.
                imageView.setImageResource(
                    weatherModule.getIconResource(weatherWidgetDate.weatherCode)
                )
                baumNameView.text = context.getString(
                    R.string.baum_weather_text,
                    weatherWidgetDate.maxTemperature,
                    weatherWidgetDate.minTemperature
                )
            }

            // Only the label changes here, and the icon keeps the imageResForBaum default.
            ModuleState.NOT_SETTING -> {
                // 地域が選択されていない場合
                baumNameView.text =
                    context.getString(R.string.not_set_weather_region)
            }

            else -> {}
        }
    }

    /**
     * BaumTypeごとの内容設定
     */
    fun applyContentsCondition(context: Context, imageView: ImageView, textView: TextView) {
        // Only WeatherToday, WeatherTomorrow, Battery, Cache and Temperature get live content, and
        // other types leave the views as the caller set them. Each weather call builds a new
        // module.
        when (this) {
            WeatherToday -> setupWeatherViews(
                context,
                imageView,
                textView,
                TodayWeatherModule(context)
            )

            WeatherTomorrow -> setupWeatherViews(
                context,
                imageView,
                textView,
                TomorrowWeatherModule(context)
            )

            Battery -> setupBatteryView(context, imageView, textView)
            Cache -> setupCacheView(context, imageView)
            Temperature -> setupTemperature(context, imageView, textView)
            else -> {}
        }
    }
}
