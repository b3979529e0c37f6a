/*
 * Runs the camera search screen. It chooses a camera mode from saved preferences or launch extras,
 * drives header, footer, barcode and guide visibility through LiveData, and captures a photo with
 * CameraX. The photo is scaled and rotated off the main thread, then passed to the result fragment
 * for the current mode. The footer's tabPosition is the source of the current mode.
 * updateVisibilityOnRequestSearch enters a loading state that saves the torch state and hides
 * controls, and resume or cancelLoading restore them. Each mode has its own logger, picked by
 * findLogger.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.CameraSearchOcrFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.person.CameraSearchSimilarPersonFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSearchResultFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.select_images.SelectImageActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.spot.CameraSearchSpotFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.util.CameraBitmapGenerator
import jp.co.weltalin.android.ybrowser.search_by_camera.util.CameraRotate
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.CameraSearchWashingMarkConfirmFragment
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import app.camera.logging.CameraLogger
import app.camera.logging.CameraSearchLogger
import app.camera.logging.QrCameraLogger
import app.camera.logging.FashionLog
import app.camera.logging.LandmarkLog
import app.camera.logging.PersonSearchLogger
import app.camera.logging.WashingMarkCameraLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class CameraSearchFragmentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * footerViewModel.tabPosition holds the current mode's index and is read by
     * currentCameraModeOrNull, so every mode lookup here depends on it being set.
     */
    val footerViewModel = CameraSearchFooterViewModel()
    val headerViewModel = CameraSearchToolbarViewModel(application)
    val barcodeViewModel = BarcodeViewModel()

    // 画面遷移元を表す文字列
    var launchFrom: String? = null
    /**
     * True from the moment controls are hidden for a search until cancelLoading,
     * setFailureVisibility or switchChildVisibilityOnRequest(false) clears it; onBackPressed and
     * onDismissDialog branch on it.
     */
    var isLoading = false
    val isEnabledImageSample = MutableLiveData<Boolean>()
    val displayCameraTextGuide = MutableLiveData<Boolean>()

    /**
     * Read from the saved tab position at construction, so the first onModeChanged log in
     * setTabSelected goes to the logger of the mode shown at startup.
     */
    private var previousMode = CameraMode.fromIndex(AppPreferences(application).lastCameraTabPosition)

    /**
     * Torch state saved by updateVisibilityOnRequestSearch just before it forces the torch off, so
     * resume can turn it back on.
     */
    private var oldIsTorchEnabled = false
    private var isTorchEnabled = false

    private val similarPersonLogger = PersonSearchLogger(application)
    private val fashionLogger = FashionLog(application)
    private val ocrLogger = CameraLogger(application)
    private val qrLogger = QrCameraLogger(application)
    private val landmarkLogger = LandmarkLog(application)
    private val washingMarkLogger = WashingMarkCameraLog(application)

    private val preference = AppPreferences(application)

    /**
     * Checked once at construction. When false, updateTorch returns at once and the flash button
     * is never made visible.
     */
    private val hasCameraFlashFeature = application.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    val qrGuideViewVisibility = MutableLiveData<Int>()

    // チュートリアル画面表示
    val tutorialViewVisibility = MutableLiveData<Boolean>()
    val shouldShowForbiddenDialog = MutableLiveData<Boolean>()
    val contentViewBackground = MutableLiveData<Drawable?>()
    val searchByContentStream = MutableLiveData<Unit>()
    val finishSharingSearchByImage = MutableLiveData<Unit>()
    /**
     * Kept private and exposed read-only as guide, so only showGuide can emit.
     */
    private val _guide = MutableLiveData<Unit?>()
    val guide: LiveData<Unit?> = _guide
    val displayCameraLaunchError = MutableLiveData<Boolean>()

    /**
     * Null until initializeFromExtras or openCamera writes tabPosition.
     */
    private val currentCameraModeOrNull: CameraMode?
        get() = footerViewModel.tabPosition.value?.let { CameraMode.fromIndex(it) }

    /**
     * The when has to cover every mode, so adding a CameraMode requires a logger branch here.
     */
    private fun findLogger(cameraMode: CameraMode): CameraSearchLogger {
        return when(cameraMode){
            CameraMode.FASHION -> fashionLogger
            CameraMode.OCR -> ocrLogger
            CameraMode.SIMILAR_PERSON -> similarPersonLogger
            CameraMode.QR -> qrLogger
            CameraMode.SPOT -> landmarkLogger
            CameraMode.WASHING_MARK -> washingMarkLogger
        }
    }

    /**
     * Null when the fragment has no activity, the intent has no extras, or the key is missing;
     * onClickTutorialUseSearchButton treats null and empty the same.
     */
    private fun getSearchImageUrl(fragment: Fragment) = fragment.activity?.intent?.extras?.getString("imageUrl")

    private fun getSearchRefererUrl(fragment: Fragment) = fragment.activity?.intent?.extras?.getString("refererUrl")

    private fun isSharingMode(sharingType: SharingType) = sharingType.isFashion() || sharingType.isOcr() || sharingType.isSimilarPerson()

    /**
     * Falls back to FASHION only when the fragment has no context. The tutorial is hidden before
     * the tab is set, so the visibility update sees the camera screen.
     */
    private fun openCamera(fragment: Fragment) {
        val cameraMode = fragment.context?.let {
            CameraMode.fromIndex(AppPreferences(it).lastCameraTabPosition)
        } ?: CameraMode.FASHION
        tutorialViewVisibility.value = false
        footerViewModel.tabPosition.value = cameraMode.index
        updateVisibilityByOnSelectTab(cameraMode)
    }

    /**
     * 非同期で写真を撮影して検索結果画面を表示します。
     */
    private fun requestCameraPreview(
        imageCapture: ImageCapture?,
        activity: FragmentActivity,
        isInCamera: Boolean,
        cropInfo: CameraBitmapGenerator.CropInfo,
        showError: (CameraSearchErrorType) -> Unit,
    ) {
        // Runs in viewModelScope, so capture and bitmap work are cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            val image = takePicture(imageCapture, activity)
            // Null means the capture reported an error or imageCapture was null. The UI still
            // enters the loading state before showError, just as the success path does.
            if (image == null) {
                updateVisibilityOnRequestSearch()
                showError(CameraSearchErrorType.SERVER_DOWN_ERROR)
                return@launch
            }

            updateVisibilityOnRequestSearch()
            // The crop data follows the capture's target rotation. Only WASHING_MARK uses it.
            val targetRotation = CameraRotate.findByTargetRotation(imageCapture)
            val cropData = CameraBitmapGenerator.rotationCropData(targetRotation, cropInfo)
            // Scaling and rotating run on the Default dispatcher. The coroutine then resumes in
            // viewModelScope for the logging and fragment posting below.
            val bitmap = withContext(Dispatchers.Default) {
                BitmapResizer.scaleAndRotate(CameraBitmapGenerator(image, isInCamera))
            }

            // The mode is read after the capture finishes, so a tab change during capture decides
            // which result screen opens.
            val cameraMode = currentCameraMode()
            findLogger(cameraMode).onDismiss()
            sendCameraCaptureEvent(isInCamera)
            when (cameraMode) {
                CameraMode.SPOT -> {
                    postSpotResultFragment(activity, bitmap, MIME_TYPE_JPEG, true, Bucket.CAMERA)
                }
                CameraMode.SIMILAR_PERSON -> {
                    postSimilarPersonResultFragment(activity, bitmap, MIME_TYPE_JPEG, true, Bucket.CAMERA)
                }
                // Fashion and QR share the general result fragment.
                CameraMode.FASHION,
                CameraMode.QR -> {
                    postSearchResultFragment(activity, bitmap, MIME_TYPE_JPEG, true, Bucket.CAMERA)
                }
                CameraMode.OCR -> {
                    postOcrResultFragment(activity, bitmap, MIME_TYPE_JPEG, true, Bucket.CAMERA)
                }
                CameraMode.WASHING_MARK -> {
                    // A crop failure becomes a null mark, and the confirm fragment is still posted
                    // with that null bitmap.
                    val mark = runCatching {
                        CameraBitmapGenerator.cropByPercent(bitmap, cropData)
                    }.getOrNull()
                    postWashingMarkConfirmFragment(activity, mark, MIME_TYPE_JPEG, true, Bucket.CAMERA)
                }
            }
        }
    }

    /**
     * 写真撮影してProxyとして帰ってくる。
     */
    private suspend fun takePicture(imageCapture: ImageCapture?, context: Context): ImageProxy? {
        // A failed capture resumes with null, so the launching coroutine reaches the null check
        // and the error callback in requestCameraPreview.
        return suspendCancellableCoroutine { cont ->
            imageCapture?.takePicture(ContextCompat.getMainExecutor(context), object : ImageCapture.OnImageCapturedCallback() {
                // If the coroutine was cancelled before the frame arrived, the onCancellation
                // handler closes the ImageProxy so the camera buffer is released.
                override fun onCaptureSuccess(image: ImageProxy) {
                    cont.resume(image, onCancellation = { runCatching { image.close() } })
                }

                override fun onError(exception: ImageCaptureException) {
                    cont.resume(null, null)
                }
            })
            // With a null imageCapture the safe call registers no callback, so this resume is the
            // only thing that ends the suspension.
            if (imageCapture == null) {
                cont.resume(null, null)
            }
        }
    }

    private fun searchFromSharing() {
        searchByContentStream.value = Unit
    }

    private fun shouldLaunchChooser(fragment: Fragment): Boolean {
        // Defaults to false when there is no activity, no extras or no "launch_chooser" key.
        return fragment.activity?.intent?.extras?.getBoolean("launch_chooser", false) ?: false
    }

    /**
     * Controls are hidden with INVISIBLE rather than GONE, so the layout keeps their space. The
     * text guide is only ever hidden here and is never re-shown by this method.
     */
    private fun switchChildVisibilityOnRequest(isLoading: Boolean) {
        this.isLoading = isLoading
        val visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        footerViewModel.layoutVisibility.value = visibility
        footerViewModel.cameraModeFooterVisibility.value = visibility
        if (isLoading) {
            displayCameraTextGuide.value = false
        }
    }

    /**
     * NavigationBottomViewのVisibilityをmodeごとに決定する.
     */
    private fun updateVisibilityByOnSelectTab(mode: CameraMode) {
        // Starts from the non-loading state, then overrides the footer layout. For example, in QR
        // mode notUseQrGuide() is false, so the footer becomes GONE and the QR guide becomes
        // VISIBLE.
        switchChildVisibilityOnRequest(false)

        val canShowDetectionResult = mode.notUseQrGuide()
        footerViewModel.layoutVisibility.value = if (canShowDetectionResult) View.VISIBLE else View.GONE

        barcodeViewModel.setIsDecoding(mode.isSupportBarcodeScanning())
        qrGuideViewVisibility.value = if (canShowDetectionResult) View.GONE else View.VISIBLE
        // Persisted so a later initializeFromExtras or openCamera restores this mode.
        preference.lastCameraTabPosition = mode.index

        // QR mode skips the notification-permit check, so the forbidden dialog is raised only for
        // the other modes.
        if (!mode.isQr()) {
            val lastNotificationPermit = AppPreferences(getApplication()).lastNotificationPermit
            if (!lastNotificationPermit.canShowCameraSearch()) {
                shouldShowForbiddenDialog.value = true
            }
        }
    }

    fun currentCameraMode(): CameraMode {
        return currentCameraModeOrNull ?: CameraMode.getDefault()
    }

    /**
     * Returns the index of the chosen mode. Before the tutorial grant it shows the tutorial with
     * both footers GONE and sends no view log. After the grant, a saved position wins. Otherwise
     * "lastPosition" from the extras is used, and because Bundle.getInt returns 0 for a missing
     * key, the QR index is used only when extras is null.
     */
    fun initializeFromExtras(extras: Bundle?): Int {
        val currentCameraMode: CameraMode
        // チュートリアル画面表示
        if (!preference.isCameraSearchNaverLensGranted()) {
            currentCameraMode = CameraMode.fromIndex(preference.lastCameraTabPosition)
            tutorialViewVisibility.value = true
            footerViewModel.layoutVisibility.value = View.GONE
            footerViewModel.cameraModeFooterVisibility.value = View.GONE
        } else {
            val position = if (preference.hasLastCameraTabPosition()) {
                preference.lastCameraTabPosition
            } else {
                extras?.getInt("lastPosition")
            } ?: CameraMode.QR.index
            currentCameraMode = CameraMode.fromIndex(position)
            tutorialViewVisibility.value = false
            // Sent after tutorialViewVisibility is set to false, because sendViewLog returns early
            // while the tutorial is visible.
            sendViewLog(currentCameraMode)
            updateVisibilityByOnSelectTab(currentCameraMode)
        }
        // Set in both branches, so the flash button follows the device feature even while the
        // tutorial is shown.
        headerViewModel.flashImageViewVisibility.value = if (hasCameraFlashFeature) View.VISIBLE else View.GONE
        footerViewModel.tabPosition.value = currentCameraMode.index
        return currentCameraMode.index
    }

    /**
     * While a search is loading, back cancels it and restores the camera UI instead of closing the
     * activity.
     */
    fun onBackPressed(activity: Activity?) {
        if (isLoading) {
            cancelLoading()
        } else {
            activity?.finish()
        }
    }

    fun onClickPreViewImageButton(fragment: Fragment) {
        val from = CameraSearchFrom.findByLogId(launchFrom)
        SelectImageActivity.startActivityOrChooser(fragment, from, true)
        findLogger(currentCameraMode()).onBitmapSearchClick()
    }

    fun onClickSearchByCameraImage(
        activity: FragmentActivity,
        isInCamera: Boolean,
        imageCapture: ImageCapture?,
        cropInfo: CameraBitmapGenerator.CropInfo,
        showError: (CameraSearchErrorType) -> Unit,
    ) {
        requestCameraPreview(imageCapture, activity, isInCamera, cropInfo, showError)
    }

    /**
     * Marks the tutorial as granted, so the next initializeFromExtras skips it. The targets are
     * tried in order: an image URL from the intent, then the chooser, then a sharing search, then
     * the camera.
     */
    fun onClickTutorialUseSearchButton(sharingType: SharingType, fragment: Fragment) {
        // チュートリアル画面から遷移したかの判定をするFlagを追加
        preference.markCameraSearchNaverLensGranted()
        CameraSearchPreferences(fragment.requireContext()).clearCameraNewIcon()

        val searchImageUrl = getSearchImageUrl(fragment)
        val searchRefererUrl = getSearchRefererUrl(fragment)
        if (!searchImageUrl.isNullOrEmpty()) {
            fragment.activity?.let {
                CameraSearchResultFragment.postFragmentByUrl(it, searchImageUrl, searchRefererUrl)
            }
        } else if (shouldLaunchChooser(fragment)) {
            SelectImageActivity.startActivityOrChooser(fragment, CameraSearchFrom.findByLogId(launchFrom))
        } else if (isSharingMode(sharingType)) {
            searchFromSharing()
        } else {
            openCamera(fragment)
        }
    }

    /**
     * Ignored while loading, so dismissing a dialog does not bring back controls hidden for a
     * search.
     */
    fun onDismissDialog() {
        if (isLoading) return
        resume()
    }

    /**
     * The flag is cleared before resume, so its restore path runs with the non-loading state
     * already in place.
     */
    private fun cancelLoading() {
        isLoading = false
        resume()
    }

    fun postSearchResultFragment(
        activity: FragmentActivity?,
        bitmap: Bitmap?,
        mimeType: String?,
        isExif: Boolean,
        bucket: Bucket,
    ) {
        CameraSearchResultFragment.postFragmentByImage(activity, bitmap, mimeType, isExif, bucket)
    }

    fun postSimilarPersonResultFragment(
        activity: FragmentActivity?,
        bitmap: Bitmap?,
        mimeType: String?,
        isExif: Boolean,
        bucket: Bucket,
    ) {
        CameraSearchSimilarPersonFragment.postFragmentByImage(activity, bitmap, mimeType, isExif, bucket)
    }

    fun postSpotResultFragment(
        activity: FragmentActivity?,
        bitmap: Bitmap?,
        mimeType: String?,
        isExif: Boolean,
        bucket: Bucket,
    ) {
        CameraSearchSpotFragment.postFragmentByImage(activity, bitmap, mimeType, isExif, bucket)
    }

    fun postWashingMarkConfirmFragment(
        activity: FragmentActivity?,
        bitmap: Bitmap?,
        mimeType: String?,
        isExif: Boolean,
        bucket: Bucket,
    ) {
        CameraSearchWashingMarkConfirmFragment.postFragmentByImage(activity, bitmap, mimeType, isExif, bucket)
    }

    // レスポンス状態の初期化
    fun resume() {
        barcodeViewModel.decodeState.value = true
        barcodeViewModel.barcodeViewVisibility.value = View.VISIBLE
        contentViewBackground.value = null
        headerViewModel.visibility.value = View.VISIBLE
        // A null tutorialViewVisibility does not count as hidden, so before either initializer
        // runs only the base state is reset.
        if (tutorialViewVisibility.value == false && CameraMode.isNeedRestoreCameraMenu(footerViewModel.tabPosition.value)) {
            switchChildVisibilityOnRequest(false)
            // Brings back the torch state saved before the search, with the flash button visible.
            updateTorch(oldIsTorchEnabled, true)
            if (hasCameraFlashFeature) {
                headerViewModel.flashImageViewVisibility.value = View.VISIBLE
                headerViewModel.showHelp()
            }
        }
    }

    fun sendCameraCaptureEvent(isInCamera: Boolean) {
        // Modes that do not support camera switching send no capture log.
        if (!currentCameraMode().isSupportSwitchCamera()) return
        findLogger(currentCameraMode()).setLoading(isInCamera)
    }

    fun sendMenuClickLog() {
        findLogger(currentCameraMode()).onCloseClick()
    }

    /**
     * Each mode calls its own logger method directly rather than going through findLogger.
     */
    fun sendShowSampleImageClickLog() {
        when (currentCameraMode()) {
            CameraMode.SPOT -> landmarkLogger.sendSampleSearchClick()
            CameraMode.SIMILAR_PERSON -> similarPersonLogger.onReset()
            CameraMode.FASHION -> fashionLogger.sendSampleSearchClick()
            CameraMode.OCR -> ocrLogger.logSampleSearchClick()
            CameraMode.QR -> qrLogger.onBitmapSearchClick()
            CameraMode.WASHING_MARK -> washingMarkLogger.clickSampleSearch()
        }
    }

    fun sendSwitchCameraClickLog() {
        findLogger(currentCameraMode()).onSampleClick()
    }

    fun sendTopLeftBackButtonClickLog() {
        findLogger(currentCameraMode()).onBackClick()
    }

    /**
     * No log is sent while the tutorial is visible or when the camera permission has not been
     * granted.
     */
    fun sendViewLog(firstCameraMode: CameraMode) {
        // チュートリアル画面の場合は，ログ送信しない
        if (tutorialViewVisibility.value == true) return

        if (!PermissionUtils.hasCameraPermission(getApplication())) return

        findLogger(firstCameraMode).showMessage(launchFrom)
        // Sends the screen view, using AD_UNIT_LABEL as the space id.
        ScreenLogger.builder()
            .spaceId(AD_UNIT_LABEL)
            .screenName(ScreenName.SEARCH_CAMERA)
            .build(getApplication())
            .sendScreenView()
    }

    /**
     * Stops decoding and hides both footers (GONE) and the header (INVISIBLE). Unlike resume, it
     * leaves the torch and flash button as they are.
     */
    fun setFailureVisibility() {
        isLoading = false
        barcodeViewModel.decodeState.value = false
        footerViewModel.layoutVisibility.value = View.GONE
        footerViewModel.cameraModeFooterVisibility.value = View.GONE
        headerViewModel.visibility.value = View.INVISIBLE
    }

    /**
     * The mode change is logged on the previous mode's logger before previousMode is replaced.
     * Reversing the order would log the change on the new mode's logger.
     */
    fun setTabSelected(i: Int) {
        val cameraMode = CameraMode.fromIndex(i)
        updateVisibilityByOnSelectTab(cameraMode)
        footerViewModel.tabPosition.value = cameraMode.index
        findLogger(previousMode).onModeChanged(cameraMode)
        previousMode = cameraMode
    }

    fun showFlashIfNeeded() {
        if (hasCameraFlashFeature) {
            headerViewModel.flashImageViewVisibility.value = View.VISIBLE
        }
    }

    fun showGuide() {
        _guide.value = Unit
    }

    /**
     * On devices without a flash, isTorchEnabled never leaves false.
     */
    fun updateTorch(isTorchEnabled: Boolean, isFlashVisible: Boolean) {
        if (!hasCameraFlashFeature) return

        headerViewModel.flashImageViewVisibility.value = if (isFlashVisible) View.VISIBLE else View.GONE
        barcodeViewModel.barcodeViewTorch.value = isTorchEnabled
        headerViewModel.updateTorchButton(isTorchEnabled)
        this.isTorchEnabled = isTorchEnabled
    }

    /**
     * The torch state is saved before updateTorch forces it off. In the other order,
     * oldIsTorchEnabled would always be false and resume could never re-enable the torch.
     */
    fun updateVisibilityOnRequestSearch() {
        switchChildVisibilityOnRequest(true)
        oldIsTorchEnabled = isTorchEnabled
        updateTorch(false, isFlashVisible = false)
        headerViewModel.cameraSwitchVisibility.value = View.GONE
    }

    fun postOcrResultFragment(
        activity: FragmentActivity?,
        bitmap: Bitmap?,
        mimeType: String?,
        isExif: Boolean,
        bucket: Bucket,
        refererUrl: String? = null,
    ) {
        // Unlike the other post wrappers, this one also forwards an optional referer URL.
        CameraSearchOcrFragment.postFragmentByImage(activity, bitmap, mimeType, isExif, bucket, refererUrl)
    }

    companion object {
        private const val AD_UNIT_LABEL = "2080464360"
        private const val MIME_TYPE_JPEG = "image/jpeg"
    }

    /**
     * Toggles the torch from its current state, keeps the flash button visible, and logs through
     * onRetry on the current mode's logger.
     */
    val onClickFlashImageView = View.OnClickListener {
        updateTorch(!isTorchEnabled, true)
        findLogger(currentCameraMode()).onRetry()
    }
}
