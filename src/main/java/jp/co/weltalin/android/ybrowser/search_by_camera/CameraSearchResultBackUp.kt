/*
 * Process-wide store that keeps at most one result per camera mode, together with its bitmap, for
 * restoring into a tab. Callers save a result and call setRestoreTabId. hasCache then checks the
 * tab and mode, and the matching pick method returns a copy and clears both that cache and
 * restoreTabId, so each cache is consumed once.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.graphics.Bitmap
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarksResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrResult
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkConfirmItem

object CameraSearchResultBackUp {

    /**
     * Each slot holds only the latest save for its mode; a new save overwrites the previous one.
     */
    private var ocrCache: OcrCache? = null
    private var relatedLandmarksCache: RelatedLandmarksCache? = null
    private var similarPersonCache: PersonCache? = null
    private var washingMarkCache: WashingMarkCache? = null

    /**
     * Null means no tab is set for restore. Any successful pick clears it, so hasCache returns
     * false for every mode until it is set again, even if other caches remain.
     */
    private var restoreTabId: Long? = null

    fun save(bitmap: Bitmap?, ocr: OcrResult?) {
        bitmap ?: return
        ocr ?: return
        ocrCache = OcrCache(bitmap, ocr)
    }

    /**
     * Error results are skipped, leaving any earlier landmark cache in place.
     */
    fun save(bitmap: Bitmap?, relatedLandmarks: RelatedLandmarksResult?) {
        bitmap ?: return
        relatedLandmarks ?: return
        if (relatedLandmarks.isError()) {
            return
        }
        relatedLandmarksCache = RelatedLandmarksCache(bitmap, relatedLandmarks)
    }

    fun save(bitmap: Bitmap?, persons: List<PersonResultData>?) {
        bitmap ?: return
        persons ?: return
        similarPersonCache = PersonCache(bitmap, persons)
    }

    /**
     * Example: with restoreTabId 5 and ocrCache set, hasCache(5, OCR) is true and hasCache(6, OCR)
     * is false. FASHION and QR never have a cache.
     */
    fun hasCache(tabId: Long, mode: CameraMode): Boolean {
        if (restoreTabId == null || restoreTabId != tabId) {
            return false
        }
        return when (mode) {
            CameraMode.FASHION, CameraMode.QR -> {
                false
            }
            CameraMode.OCR -> {
                ocrCache != null
            }
            CameraMode.SPOT -> {
                relatedLandmarksCache != null
            }
            CameraMode.SIMILAR_PERSON -> {
                similarPersonCache != null
            }
            CameraMode.WASHING_MARK -> {
                washingMarkCache != null
            }
        }
    }

    fun pickOcrCache(): OcrCache? {
        // A data class copy is shallow, so the returned cache shares the same Bitmap and result
        // objects.
        val result = ocrCache?.copy() ?: return null
        ocrCache = null
        restoreTabId = null
        return result
    }

    fun pickRelatedLandmarksCache(): RelatedLandmarksCache? {
        val result = relatedLandmarksCache?.copy() ?: return null
        relatedLandmarksCache = null
        restoreTabId = null
        return result
    }

    fun pickSimilarPersonCache(): PersonCache? {
        val result = similarPersonCache?.copy() ?: return null
        similarPersonCache = null
        restoreTabId = null
        return result
    }

    fun pickWashingMarkCache(): WashingMarkCache? {
        val result = washingMarkCache?.copy() ?: return null
        washingMarkCache = null
        restoreTabId = null
        return result
    }

    /**
     * An empty results list still creates a cache.
     */
    fun saveWashingMark(bitmap: Bitmap?, results: List<WashingMarkConfirmItem>) {
        bitmap ?: return
        washingMarkCache = WashingMarkCache(bitmap, results)
    }

    fun setRestoreTabId(id: Long) {
        restoreTabId = id
    }

    /**
     * Has no effect when there is no person cache. Otherwise the value carries into the copy
     * returned by pickSimilarPersonCache.
     */
    fun setSimilarPersonPosition(position: Int) {
        similarPersonCache?.position = position
    }

    data class OcrCache(val bitmap: Bitmap, val result: OcrResult)
    data class RelatedLandmarksCache(val bitmap: Bitmap, val result: RelatedLandmarksResult)
    /**
     * position is a var so setSimilarPersonPosition can update it after saving; every new save
     * resets it to 0.
     */
    data class PersonCache(
        val bitmap: Bitmap,
        val personResults: List<PersonResultData>,
        var position: Int = 0
    )
    data class WashingMarkCache(val bitmap: Bitmap, val result: List<WashingMarkConfirmItem>)
}
