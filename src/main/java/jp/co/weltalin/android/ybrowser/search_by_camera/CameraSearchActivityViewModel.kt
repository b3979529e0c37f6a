/*
 * Shared state and entry routing for the camera search screen. The activity passes its extras to
 * isNeedSearchFromFileShared, isNeedSearchFromImageUrl and shouldLaunchChooser. A handled entry
 * decodes a bitmap or reads a URL, then posts the matching result, OCR, spot, similar-person or
 * washing-mark fragment. All three checks return false while the tutorial is still needed. The
 * companion helpers swap screens by setting baseFragment on the activity-scoped instance.
 * cameraLens carries the chosen lens facing and starts at the back camera.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import io.reactivex.disposables.CompositeDisposable
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.CameraSearchOcrFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.person.CameraSearchSimilarPersonFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSearchResultFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.sbi.CameraSearchDetectionGuideFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.share.SharingImageDecoder
import jp.co.weltalin.android.ybrowser.search_by_camera.spot.CameraSearchSpotFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.util.CameraBitmapGenerator
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.CameraSearchWashingMarkConfirmFragment
import jp.co.weltalin.android.ybrowser.util.FileUtils

class CameraSearchActivityViewModel(application: Application): AndroidViewModel(application) {

    val baseFragment = MutableLiveData<Fragment>()
    val hideBarcodeCard = MutableLiveData<Unit>()
    private val preference = AppPreferences(application)

    val barcodeResult = MutableLiveData<String>()
    private val compositeDisposable = CompositeDisposable()
    var cameraLens = MutableLiveData<Int>(CameraSelector.LENS_FACING_BACK)

    /**
     * True while the lens flag in preferences is unset; each public entry check returns false in
     * that case so the tutorial runs first.
     */
    private fun isNeedShowTutorial() = !preference.isCameraSearchNaverLensGranted()

    /**
     * Returns true when the launch was handled. A non-NONE sharing type decodes the incoming
     * intent's data. Otherwise an "image_path" extra names a file inside the app's assets.
     */
    fun isNeedSearchFromFileShared(activity: FragmentActivity, extras: Bundle?): Boolean {
        if (extras == null) return false
        val sharingType = CameraSearchActivity.getSharingType(extras)
        if (isNeedShowTutorial()) return false
        if (sharingType != SharingType.NONE) {
            val bitmap = SharingImageDecoder(activity.applicationContext, activity.intent?.data)
            // Falls back to image/png when the path gives no type, for example when the intent has
            // no data.
            val mimeType = FileUtils.getMimeTypeOrDefault(activity.intent?.data?.path, "image/png")
            openCameraSearchResult(activity, bitmap, mimeType, sharingType)
            return true
        } else if (extras.containsKey("image_path")) {
            val imagePath = extras.getString("image_path", "")
            // A name that is not in assets makes open throw an IOException, which is not caught
            // here.
            val inputStream = activity.assets.open(imagePath)
            // use closes the asset stream once decoding finishes.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            val mimeType = FileUtils.getMimeTypeOrDefault(imagePath, "image/png")
            // getInt gives 0 when "camera_mode_index" is absent, so a missing mode is compared as
            // 0 against WASHING_MARK.index.
            if (extras.getInt("camera_mode_index") == CameraMode.WASHING_MARK.index) {
                CameraSearchWashingMarkConfirmFragment.postFragmentByImage(activity, bitmap, mimeType, false, Bucket.GALLERY)
                return true
            } else {
                CameraSearchResultFragment.postFragmentByImage(activity, bitmap, mimeType, true, Bucket.GALLERY, null)
                return false
            }
        }
        return false
    }

    /**
     * With an "imageUrl" extra, posts the result fragment by URL; "refererUrl" is passed as null
     * when absent.
     */
    fun isNeedSearchFromImageUrl(activity: FragmentActivity, extras: Bundle?): Boolean {
        if (isNeedShowTutorial()) return false
        val imageUrl = extras?.getString("imageUrl")
        if (imageUrl != null) {
            val refererUrl = extras?.getString("refererUrl")
            CameraSearchResultFragment.postFragmentByUrl(activity, imageUrl, refererUrl)
            return true
        }
        return false
    }

    /**
     * Null extras or a missing "launch_chooser" key both give false.
     */
    fun shouldLaunchChooser(extras: Bundle?): Boolean {
        if (isNeedShowTutorial()) return false
        return extras?.getBoolean("launch_chooser", false) == true
    }

    /**
     * OCR and SIMILAR_PERSON get their own fragments and every other type goes to the general
     * result, all tagged Bucket.SHARE. A null bitmap shows the error dialog instead, and the
     * return value says whether a fragment was posted.
     */
    private fun openCameraSearchResult(activity: FragmentActivity, bitmap: Bitmap?, mimeType: String, type: SharingType): Boolean {
        if (bitmap != null) {
            when (type) {
                SharingType.OCR -> CameraSearchOcrFragment.postFragmentByImage(activity, bitmap, mimeType, false, bucket = Bucket.SHARE)
                SharingType.SIMILAR_PERSON -> CameraSearchSimilarPersonFragment.postFragmentByImage(activity, bitmap, mimeType, false, bucket = Bucket.SHARE)
                else -> CameraSearchResultFragment.postFragmentByImage(activity, bitmap, mimeType, false, bucket = Bucket.SHARE)
            }
        } else {
            showError(activity.supportFragmentManager)
        }
        return bitmap != null
    }

    /**
     * Returns silently when the picker result has no data. The bitmap arrives through a callback,
     * and the mode picks which fragment receives it.
     */
    fun launchFromImageChooser(activity: FragmentActivity, intent: Intent?, cameraMode: CameraMode) {
        val uri = intent?.data ?: return
        CameraBitmapGenerator.getBitmapFromImageUri(activity, uri) { bitmap ->
            if (bitmap == null) {
                activity.finish()
                // The toast is posted to the main looper so it is shown from the main thread
                // whichever thread runs the callback.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(activity, R.string.error_others_type, Toast.LENGTH_SHORT).show()
                }
                return@getBitmapFromImageUri
            }
            val mimeType = FileUtils.getMimeTypeOrDefault(uri.path, "image/png")
            // FASHION and QR share the general result fragment; only WASHING_MARK passes true as
            // the fourth argument, and every mode uses Bucket.GALLERY.
            when (cameraMode) {
                CameraMode.FASHION, CameraMode.QR ->
                    CameraSearchResultFragment.postFragmentByImage(activity, bitmap, mimeType, false, bucket = Bucket.GALLERY)
                CameraMode.WASHING_MARK ->
                    CameraSearchWashingMarkConfirmFragment.postFragmentByImage(activity, bitmap, mimeType, true, Bucket.GALLERY)
                CameraMode.OCR ->
                    CameraSearchOcrFragment.postFragmentByImage(activity, bitmap, mimeType, false, bucket = Bucket.GALLERY)
                CameraMode.SPOT ->
                    CameraSearchSpotFragment.postFragmentByImage(activity, bitmap, mimeType, false, bucket = Bucket.GALLERY)
                CameraMode.SIMILAR_PERSON ->
                    CameraSearchSimilarPersonFragment.postFragmentByImage(activity, bitmap, mimeType, false, bucket = Bucket.GALLERY)
            }
        }
    }

    /**
     * Uses DialogFragment's own show(manager, tag), so no target fragment is set and the dialog's
     * dismiss listener stays null.
     */
    private fun showError(manager: FragmentManager) {
        CameraSearchErrorFragment.newInstance(CameraSearchErrorType.OTHERS_ERROR)
            .show(manager, "")
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable for new ones.
     */
    fun dispose() = compositeDisposable.clear()

    /**
     * A null lens value counts as the back camera here.
     */
    fun isUsingInCamera(): Boolean = cameraLens.value == CameraSelector.LENS_FACING_FRONT

    /**
     * postValue updates the value only when its task runs on the main thread, so a second call
     * before then reads the same value and posts the same lens.
     */
    fun toggleCamera() {
        cameraLens.postValue(if (cameraLens.value == CameraSelector.LENS_FACING_BACK) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK)
    }

    /**
     * Re-posts the current value so observers run again; does nothing while the value is null.
     */
    fun showCurrentLensFacing() {
        cameraLens.value?.let { cameraLens.postValue(it) }
    }

    fun showLensFacing(@CameraSelector.LensFacing lensFacing: Int) {
        cameraLens.postValue(lensFacing)
    }


    companion object {

        /**
         * Saves the mode's index as the last tab when given, then reads the stored position back;
         * with a null mode the previously saved tab is reused. Setting value directly requires the
         * main thread.
         */
        fun backToCameraSearchActivity(activity: FragmentActivity, mode: CameraMode? = null) {
            val preference = AppPreferences(activity)
            mode?.let { preference.setLastCameraTabPosition(it.index)}

            val viewModel = ViewModelProvider(activity).get(CameraSearchActivityViewModel::class.java)
            viewModel.baseFragment.value = CameraSearchFragment.create(preference.getLastCameraTabPosition())

        }

        /**
         * Replaces the base screen on the same activity-scoped view model with the detection guide
         * for the given view and mode.
         */
        fun navigateToDetectionGuide(activity: FragmentActivity, targetView: String, cameraMode: CameraMode) {
            val viewModel = ViewModelProvider(activity).get(CameraSearchActivityViewModel::class.java)
            viewModel.baseFragment.value = CameraSearchDetectionGuideFragment.create(targetView, cameraMode)
        }

        /**
         * Opens the fixed feedback form in a browser intent built by IntentFactory.
         */
        fun openFeedbackForm(context: Context) {
            val uri = Uri.parse("https://form.example/enqueteForm?inquiry_type=browser_camera")
            context.startActivity(IntentFactory.createBrowserIntentWithOptions(context, uri))
        }
    }
}
