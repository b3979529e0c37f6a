/*
 * Fetches details for one landmark chosen from the spot results, using its name, latitude and
 * longitude. Progress goes to fetchState with the same LOADING, SUCCESS and ERROR values as the
 * spot search. landmarkDetail is written only on success, so after an error it still holds the
 * previous detail. Subscriptions are collected and disposed in onCleared.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.spot

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.search_by_camera.api.DetailedLandmarkApi
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarkResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.DetailedLandmarkApiResult

class LandmarkDetailViewModel : ViewModel() {

    private val disposable = CompositeDisposable()

    val landmarkDetail = MutableLiveData<DetailedLandmarkApiResult>()
    val fetchState = MutableLiveData<SpotResultState>()

    fun fetchDetail(landmark: RelatedLandmarkResult) {
        fetchState.value = SpotResultState.LOADING
        // Missing name, lat or lon values are sent as empty strings; the request is still made.
        // Each call creates a new DetailedLandmarkApi.
        DetailedLandmarkApi()(
            landmark.name.orEmpty(), landmark.lat.orEmpty(), landmark.lon.orEmpty()
        )
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result.isError()) {
                    fetchState.value = SpotResultState.ERROR
                } else {
                    fetchState.value = SpotResultState.SUCCESS
                    landmarkDetail.value = result
                }
            }
            .addTo(disposable)
    }

    override fun onCleared() {
        disposable.dispose()
    }
}
