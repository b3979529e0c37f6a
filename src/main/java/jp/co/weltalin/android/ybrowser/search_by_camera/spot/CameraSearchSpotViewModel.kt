/*
 * Runs a landmark search on a camera bitmap and publishes its progress and results as LiveData.
 * search sets LOADING and subscribes to RelatedLandmarkApi with the bitmap and orientation. Each
 * emitted result goes to handleSpotResult, which sets ERROR or SUCCESS, publishes the landmark
 * list, calls clear on the SPOT_SEARCH quest item and logs every landmark with its rank.
 * Subscriptions are collected in one CompositeDisposable that onCleared disposes.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.spot

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.search_by_camera.api.RelatedLandmarkApi
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarkResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarksResult
import app.camera.logging.LandmarkSimilarLog

class CameraSearchSpotViewModel(application: Application) : AndroidViewModel(application) {

    private val disposable = CompositeDisposable()
    private val api = RelatedLandmarkApi()

    val spotResultState = MutableLiveData<SpotResultState>()
    val spotResultItems = MutableLiveData<List<RelatedLandmarkResult>>()

    private val context: Context get() = getApplication()

    fun handleSpotResult(result: RelatedLandmarksResult) {
        if (result.isError()) {
            spotResultState.value = SpotResultState.ERROR
        } else {
            spotResultState.value = SpotResultState.SUCCESS
            // A null landmark list becomes an empty list, so SUCCESS can arrive with zero items.
            // The state is set before the list, so observers see SUCCESS first.
            val items = result.landmarks ?: listOf()

            spotResultItems.value = items

            QuestItem.SPOT_SEARCH.clear(context)

            val logSimilarEveryItem = LandmarkSimilarLog(context)
            // Ranks are 1-based, so the first landmark is logged with 1 and the third with 3. A
            // missing name is logged as empty text and a missing score as 0.
            items.forEachIndexed { index, resultItem ->
                resultItem.let {
                    logSimilarEveryItem.logSimilarSearchEvent(
                        it.name ?: "",
                        it.score?.toInt() ?: 0,
                        index + 1
                    )
                }
            }
        }
    }

    override fun onCleared() {
        disposable.dispose()
    }

    fun search(bitmap: Bitmap?, orientation: String?) {
        // A null bitmap returns early without touching spotResultState, so no LOADING state
        // appears.
        if (bitmap == null) return

        spotResultState.value = SpotResultState.LOADING

        // The subscription is added to disposable so that onCleared can cancel a search that is
        // still running.
        api(bitmap, orientation)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleSpotResult(result) }
            .addTo(disposable)
    }
}
