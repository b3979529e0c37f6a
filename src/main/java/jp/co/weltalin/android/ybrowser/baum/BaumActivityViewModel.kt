/*
 * Holds Baum screen state. Weather fetches and clicked-word loads are started as Rx disposables
 * and collected into one CompositeDisposable, and LiveData fields report their results. The nested
 * RankType enum maps stored ids to ranking tabs, and the companion maps list positions to rank
 * icons. The disposable is disposed in onCleared, which ends any work still running.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.content.Context

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable

import app.security.ClickedWord

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherApi
import jp.co.weltalin.android.ybrowser.appwidget.weathers.fetchAsyncAndSave
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.room.usecase.ClickedWordUseCase
import jp.co.weltalin.android.ybrowser.util.AppDateUtils

class BaumActivityViewModel(private val disposable: CompositeDisposable = CompositeDisposable()) : ViewModel() {
    val clickedWords = MutableLiveData<List<ClickedWord>>()

    /**
     * The ids are stable keys. The pager position is one higher than the id, so TREND with id 3
     * sits at position 4.
     */
    enum class RankType(val id: Int, @StringRes val titleResId: Int) {
        BUZZ(0, R.string.baum_rank_title_buzz),
        SPEED_DIAL(1, R.string.baum_speed_dial_title),
        QUEST(2, R.string.baum_quest_title),
        TREND(3, R.string.baum_rank_title_trend),
        ;
        companion object {
            private val DEFAULT = BUZZ

            fun findById(id: Int): RankType {
                // An unknown id, such as 9, falls back to BUZZ.
                return values().find {
                    it.id == id
                } ?: default
            }

            val default: RankType
                get() = DEFAULT
        }

        val pagerPosition: Int
            get() = id + 1
    }

    companion object {
        /**
         * Positions 0 to 8 each get an icon. Any other index returns -1, and callers must handle
         * that.
         */
        fun getRankIconResId(index: Int) = when (index) {
            0 -> R.drawable.ic_entry_rank_1
            1 -> R.drawable.ic_entry_rank_2
            2 -> R.drawable.ic_entry_rank_3
            3 -> R.drawable.ic_entry_rank_4
            4 -> R.drawable.ic_entry_rank_5
            5 -> R.drawable.ic_entry_rank_6
            6 -> R.drawable.ic_entry_rank_7
            7 -> R.drawable.ic_entry_rank_8
            8 -> R.drawable.ic_entry_rank_9
            else -> -1
        }
    }

    /**
     * Carries no data; it only signals that new weather was saved.
     */
    val updatedWeather = MutableLiveData<Unit>()

    private fun fetchWeatherData(context: Context) {
        val preferences = WidgetPreferences(context)
        val weatherData = preferences.weatherData
        // Skips the network when the saved weather is already dated today.
        if (weatherData?.date == AppDateUtils.getTodayDateString()) {
            return
        }
        // Without a saved latitude and longitude no request is made.
        val latitude = preferences.latitudeValue ?: return
        val longitude = preferences.longitudeValue ?: return
        WeatherApi(context.cacheDir).fetchAsyncAndSave(latitude, longitude, preferences) {
            updatedWeather.value = Unit
        }.let {
            // Added so onCleared can cancel the request.
            disposable.add(it)
        }
    }

    fun loadWeather(context: Context) {
        fetchWeatherData(context)
    }

    fun loadClickedWords(context: Context) {
        // Uses the application context so the callback does not hold the caller's context.
        // postValue lets the callback run on any thread.
        ClickedWordUseCase(context.applicationContext).getAllAsync {
            clickedWords.postValue(it)
        }.let {
            disposable.add(it)
        }
    }

    override fun onCleared() {
        // Disposing first cancels pending callbacks before the ViewModel goes away.
        disposable.dispose()
        super.onCleared()
    }
}
