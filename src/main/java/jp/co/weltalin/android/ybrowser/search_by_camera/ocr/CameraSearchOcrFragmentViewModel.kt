/*
 * Sends a bitmap to OcrApi and publishes the outcome on two LiveData: ocrResult when text was
 * found, and ocrError with OCR_NO_ITEM_ERROR otherwise. Each request's subscription goes into a
 * CompositeDisposable that onPause clears. Every other method forwards a UI event, or a context
 * value such as the origin or a sample filename, to OcrResultLogger.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrResult
import app.camera.logging.OcrResultLogger

class CameraSearchOcrFragmentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set only on success; ocrError is set only on failure, so an observer sees exactly one of
     * them per completed fetch.
     */
    val ocrResult = MutableLiveData<OcrResult?>()
    val ocrError = MutableLiveData<CameraSearchErrorType?>()
    /**
     * targetDetection and currentDetection are only held here; nothing in this class reads or
     * writes them.
     */
    val targetDetection = MutableLiveData<Detection>()
    var currentDetection: Detection? = null

    private val logger: OcrResultLogger = OcrResultLogger(application)
    private val disposable: CompositeDisposable = CompositeDisposable()

    fun fetchOcrSearchResult(bitmap: Bitmap?, mimeType: String?) {
        // A null bitmap returns at once and posts to neither LiveData, so observers get no signal
        // at all.
        val data = bitmap ?: return
        // OcrApi reports failures as an error result through onSuccess, so this one handler covers
        // both outcomes.
        OcrApi().invoke(data, mimeType)
                .subscribe { handleOcrResult(it) }
                .addTo(disposable)
    }

    // Results arrive on the io scheduler, so values are posted to the main thread
    private fun handleOcrResult(result: OcrApiResult) {
        // A failed request and a response with no detected text both map to the same error type.
        if (result.isErrorInstance() || result.isNotDetected()) {
            ocrError.postValue(CameraSearchErrorType.OCR_NO_ITEM_ERROR)
        } else {
            ocrResult.postValue(result.ocrResult)
            // The result view is logged only for successful responses.
            sendViewLog(result.ocrResult)
        }
    }

    fun senPrPersonClickLog() {
        logger.logPrPersonClick()
    }

    private fun sendViewLog(result: OcrResult?) {
        logger.logResultView(result)
    }

    fun sendSelectedTextClickLog() {
        logger.logSelectTextClick()
    }

    fun sendBackClickLog() {
        logger.logBackClick()
    }

    fun sendFeedbackClickLog() {
        logger.logFeedbackClick()
    }

    fun sendCloseClickLog() {
        logger.logCloseClick()
    }

    /**
     * The selection state is passed through as given, so the log records whether select-all was
     * turned on or off.
     */
    fun sendSelectAllClickLog(isSelected: Boolean) {
        logger.logSelectAllTextClick(isSelected)
    }

    fun sendImageResearchButtonClickLog() {
        logger.logResearchPositionClick()
    }

    fun sendCameraResearchButtonClickLog() {
        logger.logResearchClick()
    }

    /**
     * The keyword's order is forwarded unchanged to the logger.
     */
    fun sendKeywordClickLog(ocrKeywordOrder: Int) {
        logger.logOcrKeywordClick(ocrKeywordOrder)
    }

    fun sendWebSearchClickLog() {
        logger.logWebSearchClick()
    }

    fun sendTextBoxClickLog() {
        logger.logTextboxClick()
    }

    fun sendExpandClickLog() {
        logger.logExpandClick()
    }

    /**
     * A null filename is passed straight to the logger.
     */
    fun setSampleImageFilename(filename: String?) {
        logger.setSample(filename)
    }

    fun onPause() {
        // Clearing cancels any running fetch but keeps the CompositeDisposable usable, so a fetch
        // started after this still runs.
        disposable.clear()
    }

    fun sendActionMenuShowEvent() {
        logger.logTextMenuShow()
    }

    fun sendReadAloudClickLog() {
        logger.logReadAloudClick()
    }

    fun setFrom(from: String?) {
        logger.setFrom(from)
    }

    fun sendSearchActionMenuClickEvent() {
        logger.logSearchMenuClick()
    }

    fun sendShareActionMenuClickEvent() {
        logger.logShareMenuClick()
    }

    fun sendCopyActionMenuClickEvent() {
        logger.logCopyClick()
    }

    fun sendReadAloudActionMenuClickEvent() {
        logger.logReadAloudMenu()
    }

    fun sendSelectAllActionMenuClickEvent() {
        logger.logSelectAllMenuClick()
    }
}
