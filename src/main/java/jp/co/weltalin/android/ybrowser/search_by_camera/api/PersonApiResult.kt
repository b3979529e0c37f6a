package jp.co.weltalin.android.ybrowser.search_by_camera.api

import androidx.annotation.Keep
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData

/**
 * The persons found in a picture. Those with a score of 99 or more are shown as the person
 * themselves, the others as similar persons.
 */
@Keep
data class PersonApiResult(val personResultList: List<PersonResultData>?) : CameraSearchApiResult {

    fun hasPerson(): Boolean = personResultList?.isNotEmpty() == true

    fun getPersonWithEnoughScore(): List<PersonResultData> = personResultList.orEmpty().filter { it.isScoreEnough() }

    fun getSimilarPersonResults(): List<PersonResultData> = personResultList.orEmpty().filter { it.isScoreSimilar() }

    fun hasPersonWithEnoughScore(): Boolean = getPersonWithEnoughScore().isNotEmpty()

    fun hasSimilarPerson(): Boolean = getSimilarPersonResults().isNotEmpty()

    /**
     * The person of a person tab: its position indexes the list of its kind.
     */
    fun findByDetection(detection: Detection): PersonResultData? {
        val list = if (detection.detectionType?.isSimilarPerson() == true) {
            getSimilarPersonResults()
        } else {
            getPersonWithEnoughScore()
        }
        return detection.position?.let { list.getOrNull(it) }
    }
}
