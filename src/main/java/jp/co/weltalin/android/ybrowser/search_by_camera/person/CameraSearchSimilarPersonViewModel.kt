/*
 * Runs two Rx lookups for the similar-person screen and exposes their results through LiveData.
 * fetchSimilarPersonResult sends a bitmap to PersonApi, and handleSimilarPersonResult either sorts
 * the candidates or posts an error. fetchPersonInfo loads details for each name, serves them from
 * an in-memory cache when it can and keeps only one detail request alive at a time. onCleared
 * disposes both kinds of subscription.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonApi
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonDetailApi
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData

class CameraSearchSimilarPersonViewModel(application: Application) : AndroidViewModel(application) {
    private val disposable = CompositeDisposable()
    private var personInfoDispose: Disposable? = null
    val personApiResult = MutableLiveData<PersonApiResult>()
    val personInfoResult = MutableLiveData<PersonResultData>()
    private val cache = HashMap<String, PersonResultData>()
    val similarPersonError = MutableLiveData<CameraSearchErrorType?>()

    private fun handleSimilarPersonResult(result: PersonApiResult) {
        if (result.hasPerson()) {
            // Candidates are sorted by descending score: scores 0.4, 0.9, 0.7 become 0.9, 0.7,
            // 0.4. A null list becomes an empty list.
            val candidatePersonList = result.personResultList?.sortedByDescending {
                it.score
            } ?: listOf()
            personApiResult.value = result.copy(personResultList = candidatePersonList)
        } else {
            similarPersonError.value = CameraSearchErrorType.SIMILAR_PARSON_ERROR
        }
    }

    fun cancelLoadingPersonInfo() {
        personInfoDispose?.dispose()
    }

    fun fetchPersonInfo(name: String) {
        // Any pending detail request is disposed first, so a late response cannot overwrite the
        // result for a newer name.
        personInfoDispose?.dispose()
        if (isExistCache(name)) {
            personInfoResult.value = cache[name]
            return
        }
        personInfoDispose = PersonDetailApi().invoke(name).subscribe { person ->
            personInfoResult.value = person
            // Only results with thumbnails or related queries are cached, so an empty result is
            // fetched again next time.
            if (person.hasThumbnails() || person.hasRelatedQueries()) {
                cache[name] = person
            }
        }
    }

    fun fetchSimilarPersonResult(bitmap: Bitmap?) {
        bitmap ?: return
        // The subscription joins the composite that onCleared clears; unlike detail requests,
        // several of these can run at once.
        PersonApi().invoke(bitmap).subscribe { result ->
            handleSimilarPersonResult(result)
        }.addTo(disposable)
    }

    fun isExistCache(name: String): Boolean {
        return cache.containsKey(name)
    }

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
        personInfoDispose?.dispose()
    }
}
