/*
 * Holds the state of the washing-mark confirmation screen. It sends a photo to the recognition
 * API, turns the result into category rows, and publishes those rows with loading, success or
 * error states as LiveData. Weather is fetched in two stages, the forecast first and then the
 * washing index, and each stage reports through weatherState. When the mark type changes, the
 * marks already shown are kept per category in tempMap and merged into the new list. Pending Rx
 * subscriptions are collected in one CompositeDisposable that is disposed when the ViewModel is
 * cleared.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Bitmap

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherApi
import jp.co.weltalin.android.ybrowser.appwidget.weathers.fetchAsyncAndSave
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkApi
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkConfirmItem
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkWeatherIndexApi
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WeatherIndexItem

class WashingMarkConfirmViewModel(application: Application) : AndroidViewModel(application) {
    private val disposable = CompositeDisposable()
    private val context: Context
        get() = getApplication()

    /**
     * 洗濯表示状態 (非同期通信)
     */
    val washingMarkState = MutableLiveData<WashingMarkState>()

    /**
     * 洗濯表示アイテムリスト (一覧表示)
     */
    val washingMarkItems = MutableLiveData<List<WashingMarkConfirmItem>>()

    /**
     * 天気・洗濯指数の情報
     */
    val weatherIndexItem = MutableLiveData<WeatherIndexItem>()

    /**
     * 中性洗剤アイコンの状態
     */
    val checkNeutralDetergent = MutableLiveData<Boolean>()

    /**
     * 洗濯ネット推奨アイコンの状態
     */
    val checkLaundryNet = MutableLiveData<Boolean>()

    /**
     * 天気情報が更新された通知
     */
    val updatedWeather = MutableLiveData<Unit>()

    /**
     * 天気・洗濯指数(通信)の状態通知
     */
    val weatherState = MutableLiveData<WashingMarkState>()

    /**
     * Holds the last known mark per category and is written only by saveToTempMap; entries are
     * overwritten but not removed in this class, so a mark found earlier survives later type
     * switches.
     */
    private val tempMap = HashMap<WashingMark.Category, WashingMark>()

    /**
     * 「検索結果」ボタンの有効化状態
     */
    val canJumpToResult: LiveData<Boolean> = washingMarkItems.map { items ->
        // 1つでも洗濯カテゴリのマークがあったら有効に
        items?.any { it.mark?.category?.isWashCategory() == true } == true
    }

    private fun createListFromTempMap(): List<WashingMark> {
        return tempMap.values.toList()
    }

    /**
     * Runs only after the forecast was saved. It posts ERROR when the index result reports an
     * error, and otherwise posts SUCCESS together with the item built from the result.
     */
    private fun fetchWeatherIndex(latitude: String, longitude: String) {
        WashingMarkWeatherIndexApi()
                .invoke(latitude, longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    if (result.isError() == true) {
                        weatherState.postValue(WashingMarkState.ERROR)
                        return@subscribe
                    }
                    weatherState.postValue(WashingMarkState.SUCCESS)
                    weatherIndexItem.postValue(WeatherIndexItem().invoke(result))
                }
                .addTo(disposable)
    }

    private fun handleResult(result: WashingMarkApiResult) {
        // A null result list means the request itself failed, which is distinct from an empty list
        // of detections.
        result.results ?: kotlin.run {
            // 通信自体が失敗
            washingMarkState.postValue(WashingMarkState.ERROR)
            return
        }

        if (result.results.isEmpty()) {
            // 検出0の時もdetection_errorにする
            washingMarkState.postValue(WashingMarkState.DETECTION_ERROR)
        } else {
            // 解析自体は成功
            val list = WashingMarkConfirmItem.createListByApiResult(result)
            washingMarkItems.postValue(list)

            // 1つでも洗濯マークが存在していることを条件に
            // success/detection_errorを判定する
            val exist = list.any {
                it.mark != null
            }
            // An analysis that returns results but yields no row with a mark is still reported as
            // DETECTION_ERROR, the same as zero results.
            washingMarkState.postValue(if (exist) WashingMarkState.SUCCESS else WashingMarkState.DETECTION_ERROR)
        }
    }

    private fun saveToTempMap() {
        // Reads the current value, so a list posted with postValue but not yet dispatched is not
        // included.
        washingMarkItems.value?.forEach {
            it.mark?.let { mark ->
                tempMap[it.category] = mark
            }
        }
    }

    fun fetchWeather(preferences: WidgetPreferences) {
        // Without stored coordinates it returns before posting LOADING, so weatherState keeps its
        // previous value.
        val latitude = preferences.latitudeValue ?: return
        val longitude = preferences.longitudeValue ?: return
        weatherState.postValue(WashingMarkState.LOADING)

        disposable.add(WeatherApi(context.cacheDir).fetchAsyncAndSave(latitude, longitude, preferences) { result ->
            if (result) {
                updatedWeather.postValue(Unit)
                // On success weatherState stays LOADING until the index request finishes, and
                // updatedWeather fires first so the forecast can refresh on its own.
                fetchWeatherIndex(latitude, longitude)
            } else {
                weatherState.postValue(WashingMarkState.ERROR)
            }
        })
    }

    /**
     * Adapterに渡しているLiveDataの値を中身ごと置き換える
     */
    fun replaceWashingMark(itemOld: WashingMarkConfirmItem, itemNew: WashingMarkConfirmItem) {
        // Rows are matched by equals, so every row equal to itemOld is replaced; if the list is
        // null, null is posted.
        washingMarkItems.postValue(washingMarkItems.value?.map {
            if (it == itemOld) itemNew else it
        })
    }

    @SuppressLint("CheckResult")
    fun search(bitmap: Bitmap?) {
        // A null bitmap returns without any state change.
        bitmap?: return

        washingMarkState.postValue(WashingMarkState.LOADING)
        WashingMarkApi()
                .invoke(bitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    handleResult(result)
                }
                .addTo(disposable)
    }

    fun updateWashingMark(markType: WashingMark.Type) {
        // 現在の洗濯マークを一時保存しておく
        saveToTempMap()
        // Merges the marks saved per category into rows for the new mark type, so switching types
        // keeps marks that were already detected or chosen.
        val newList = WashingMarkConfirmItem.createList(markType, createListFromTempMap())
        washingMarkItems.postValue(newList)
    }

    override fun onCleared() {
        // Disposing here stops pending callbacks from posting to LiveData after the screen is
        // gone.
        disposable.dispose()
        super.onCleared()
    }
}
