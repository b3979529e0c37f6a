/*
 * Maps each widget module name to the object that renders it, and turns stored or intent-borne
 * names back into constants. Names travel as the exact constant name string. fromName matches that
 * string case-sensitively, sends the alias QR_READER to CAMERA_SEARCH and falls back to EMPTY.
 * fromIntent first reads the name from EXTRA_MODULE_NAME. Renaming a constant therefore changes
 * which saved strings still resolve.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import android.content.Intent
import datetimewidget.DateTimeSmallWidget
import deviceinfowidget.BatteryRemainTimeWidget
import deviceinfowidget.DeviceTemperatureWidget
import deviceinfowidget.MemoryUsageWidget
import jp.co.weltalin.android.ybrowser.appwidget.fortune.FortuneWidgetRenderer
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherForecastRemoteViewFactory
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherTodayRemoteViewFactory
import app.widget.mail.MailWidgetContent
import appwidget.service.AuctionWidget
import appwidget.service.CalendarWidget
import appwidget.service.CameraSearchWidget
import appwidget.service.CarNaviWidget
import appwidget.service.ChiebukuroWidget
import appwidget.service.EmgWidget
import appwidget.service.EverydayLotWidget
import appwidget.service.ImageSearchWidget
import appwidget.service.MapWidget
import appwidget.service.MySoftbankWidget
import appwidget.service.OcrSearchWidget
import appwidget.service.PayPayCardWidget
import appwidget.service.PayPayWidget
import appwidget.service.QrCodeWidget
import appwidget.service.RealtimeWidget
import appwidget.service.ServiceWidget
import appwidget.service.ShoppingWidget
import appwidget.service.SimilarPersonWidget
import appwidget.service.SpotWidget
import appwidget.service.SportsWidget
import appwidget.service.TransitWidget
import appwidget.service.WashingMarkWidget
import appwidget.service.YahooJapanWidget
import appwidget.service.ZoomRadarWidget
import app.widget.wifi.WifiWidget
import java.util.concurrent.Callable

/**
 * このアプリのウィジェットサービス一覧
 */
enum class ModuleName(
        private val module: WidgetViewFactory? = null
) {
    /**
     * Each factory is built once, when ModuleName is initialized. So every renderer passed here
     * exists from the first use of any constant, and all callers share that one instance.
     */
    WEATHER_TODAY(module = WeatherTodayRemoteViewFactory()),
    WEATHER_TOMORROW(module = WeatherForecastRemoteViewFactory()),
    FORTUNE(module = FortuneWidgetRenderer()),
    MAIL(module = MailWidgetContent()),
    PAY_PAY(module = PayPayWidget()),
    SHOPPING(module = ShoppingWidget()),
    YAHOO_SERVICE(module = ServiceWidget()),
    WIFI(module = WifiWidget()),
    TRANSIT(module = TransitWidget()),
    SPORT(module = SportsWidget()),
    AUCTION(module = AuctionWidget()),
    CHIEBUKURO(module = ChiebukuroWidget()),
    YAHOO_CALENDAR(module = CalendarWidget()),
    MY_SOFTBANK(module = MySoftbankWidget()),
    DATE_TIME_SMALL(module = DateTimeSmallWidget()),
    QR_CODE(module = QrCodeWidget()),
    OCR(module = OcrSearchWidget()),
    WASHING_MARK(module = WashingMarkWidget()),
    SPOT(module = SpotWidget()),
    CAMERA_SEARCH(module = CameraSearchWidget()),
    IMAGE_SEARCH_ALBUM(module = ImageSearchWidget()),
    IMAGE_SEARCH_PERSON(module = SimilarPersonWidget()),
    /**
     * NEWS through REFRESH pass no factory, so makeModule returns null for these six names.
     */
    NEWS,
    WEATHER,
    DATE_TIME,
    USER_NOTIFICATION,
    EMPTY,
    REFRESH,
    /**
     * From here on the factory is passed by position. It fills the same module parameter as the
     * named arguments above.
     */
    EMG(EmgWidget()),
    CARNAVI(CarNaviWidget()),
    EXTERNAL_MAP(MapWidget()),
    REAL_TIME_SEARCH(RealtimeWidget()),
    YAHOO_JAPAN(YahooJapanWidget()),
    YAHOO_CARD(PayPayCardWidget()),
    ZOOM_RADAR(ZoomRadarWidget()),
    EVERYDAY_LOT(EverydayLotWidget()),
    DEVICE_TEMPERATURE(DeviceTemperatureWidget()),
    MEMORY_USAGE(MemoryUsageWidget()),
    BATTERY_REMAIN_TIME(BatteryRemainTimeWidget());

    /**
     * モジュールを返す
     */
    fun makeModule(): WidgetViewFactory? {
        // The Callable only returns the stored factory, so every call hands back that same object
        // rather than a new one.
        module ?: return null
        return try {
            Callable { module }.call()
        }catch (e: Exception) {
            null
        }
    }

    companion object {

        fun fromName(name: String?): ModuleName {
            // A null or empty name maps to EMPTY.
            if (name.isNullOrEmpty()) {
                return EMPTY
            }
            // This check must come before the loop because no constant is named QR_READER. For
            // example, a saved "QR_READER" becomes CAMERA_SEARCH.
            if (name == "QR_READER") { // QR_READERはCAMERA_SEARCHとして扱う
                return CAMERA_SEARCH
            }
            // This is an exact, case-sensitive scan of constant names. For example, "weather" does
            // not match WEATHER and ends up as EMPTY.
            for (value in values()) {
                if (value.name == name) {
                    return value
                }
            }
            return EMPTY // 該当なしはEMPTY
        }

        /**
         * [Intent]からモジュール名を取得します.
         *
         * @param intent モジュール名を持つ[Intent]
         * @return intentからモジュール名を解析した結果、取得できなければnull
         */
        fun fromIntent(intent: Intent): ModuleName? {
            // An intent with no extras yields null here, not EMPTY.
            val extras = intent.extras ?: return null
            val name = extras.getString(WidgetIntentExtras.EXTRA_MODULE_NAME)
            // A missing or empty name gives null. A non-empty name that matches nothing still goes
            // through fromName and becomes EMPTY, not null.
            return if (name.isNullOrEmpty()) {
                null
            } else fromName(name)
        }
    }
}
