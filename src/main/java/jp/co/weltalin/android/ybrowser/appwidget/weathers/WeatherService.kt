/*
 * Fetches the weather for the stored latitude and longitude, saves it in WidgetPreferences and
 * broadcasts success or error to the weather widget. onHandleWork starts the request. Results go
 * through handleResult, and failures go to onRequestError, which calls saveWeatherAndNotify only
 * when nothing is stored. saveWeatherAndNotify then decides the stored data, the load time and the
 * broadcast action. The request runs synchronously on the JobIntentService worker thread; only the
 * toast is moved to the main thread.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.JobIntentService
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleBroadcaster
import jp.co.weltalin.android.ybrowser.appwidget.manager.WidgetScheduleReceiver
import jp.co.weltalin.android.ybrowser.appwidget.weathers.model.Weather
import jp.co.weltalin.android.ybrowser.appwidget.weathers.model.WeatherWidgetData
import jp.co.weltalin.android.ybrowser.common.JobId
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import pendingintent.PendingIntentFlags

class WeatherService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val pref = WidgetPreferences(this)
        val latitude = pref.latitudeValue
        // Longitude is read only when a latitude exists. Both must be present, and the action must
        // match, before a request is made.
        val longitude = if (latitude == null) null else pref.longitudeValue

        if (latitude != null && longitude != null && "ybrowser.widgets.action.request.weather" == intent.action) {
            requestWeather(latitude, longitude)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestWeather(latitude: String, longitude: String): Disposable {
        // Each failing step throws, so a non-successful HTTP status or a body the parser cannot
        // read both end in onRequestError. The response is closed before throwing, and use closes
        // the body after parsing. Throwing instead of returning null also keeps map from emitting
        // null, which RxJava rejects.
        return Maybe.fromCallable { WeatherApi(cacheDir).request(latitude, longitude) }
            .subscribeOn(Schedulers.trampoline())
            .map { response ->
                if (!response.isSuccessful) {
                    response.close()
                    throw IllegalStateException("weather request failed")
                }
                response
            }
            .map { response ->
                response.body
                    .use { body ->
                        WeatherJsonParser.parse(body?.string()) ?: throw IllegalStateException("unreadable weather response")
                    }
            }
            .subscribe(
                { weathers -> handleResult(weathers) },
                { e -> onRequestError(e) }
            )
    }

    private fun handleResult(weathers: Array<Weather>) {
        saveWeatherAndNotify(weathers)
    }

    /**
     * When weather data is already stored, it is kept as is and nothing is broadcast. Only when
     * nothing is stored does this show a toast and then report an error through
     * saveWeatherAndNotify(null). The toast is posted to the main thread because Toast needs a
     * looper.
     */
    private fun onRequestError(e: Throwable?) {
        e?.let { ErrorLogger.d(it) }
        val pref = WidgetPreferences(this@WeatherService)
        val weather = pref.weatherData
        if (weather == null) {
            Completable.fromAction { showLocationToast() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe()
            saveWeatherAndNotify(null)
        }
    }

    private fun showLocationToast() {
        Toast.makeText(
            this,
            getString(R.string.cannot_get_weather_base_on_your_location),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun saveWeatherAndNotify(weathers: Array<Weather>?) {
        val pref = WidgetPreferences(this)
        // Null and empty results clear the load time, so the next request loads again. Any
        // non-empty result records it.
        if (weathers == null || weathers.size == 0) {
            pref.clearLoadTime(
                WidgetPreferences.LoadApiType.WEATHER
            )
        } else {
            pref.saveLoadTime(WidgetPreferences.LoadApiType.WEATHER)
        }

        // 取得に失敗しても当日分のデータが残っていれば成功として通知する
        val weatherWidgetData = pref.weatherData
        // This is computed from the data stored before this call saves anything. Example: with
        // weathers null and a stored date equal to today, the result is success and the old data
        // is kept. If the stored date is yesterday, the data is cleared and the error action is
        // sent.
        val isLoadSuccess =
            weatherWidgetData != null && TextUtils.equals(
                weatherWidgetData.date,
                AppDateUtils.getTodayDateString()
            )

        var action =
            "ybrowser.widgets.action.fetch.weather.success"
        // Any non-null array is stored and reported as success, even an empty one, although an
        // empty array also cleared the load time above.
        if (weathers != null) {
            pref.setWeatherData(WeatherWidgetData(weathers))
        } else if (!isLoadSuccess) {
            pref.setWeatherData(null)
            action =
                "ybrowser.widgets.action.fetch.weather.error"
        }
        val broadcast = ModuleBroadcaster(action, ModuleName.WEATHER)
        broadcast.broadcast(this)
    }

    companion object {

        fun schedule(context: Context) {
            val intent = buildRequestIntent(context)
            JobIntentService.enqueueWork(
                context,
                WeatherService::class.java,
                JobId.of(WeatherService::class.java),
                intent
            )
        }

        private fun buildRequestIntent(context: Context): Intent {
            return Intent(context, WeatherService::class.java).apply { action =
                "ybrowser.widgets.action.request.weather"
            }
        }

        fun createScheduledIntent(context: Context): PendingIntent {
            val intent =
                Intent(
                    context,
                    WidgetScheduleReceiver::class.java
                ).apply { action = "ybrowser.widgets.action.schedule.request.weather" }
            // The fixed request code and action make repeated calls return the same PendingIntent.
            return PendingIntent.getBroadcast(
                context,
                -1365583528,
                intent,
                PendingIntentFlags.flags()
            )
        }
    }
}
