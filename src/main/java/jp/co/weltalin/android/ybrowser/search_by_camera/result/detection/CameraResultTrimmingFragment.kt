/*
 * Shows a captured bitmap in a trimming layout and lets the user clip part of it to search with
 * the current camera mode. The opener hands over the image and mode through the companion's static
 * fields, which must be set before the view is created. onViewCreated then wires cancel and back
 * to pop the back stack, and the clip button to send the clipped PNG to the screen for the mode.
 * onDestroy clears the shared bitmap, unless the activity is changing configuration or another
 * bitmap has been set since.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import app.binding.CameraSearchBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSearchResultFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.spot.CameraSearchSpotFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.CameraSearchWashingMarkConfirmFragment
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchTrimmingLogger

class CameraResultTrimmingFragment : Fragment(R.layout.fragment_trimming_camera) {
    companion object {
        /**
         * Static handoff shared by every instance: written by whoever opens this screen and read
         * in onViewCreated.
         */
        var bitmap: Bitmap? = null
        /**
         * Also static, so the last value set decides the header texts and where a clip is sent for
         * every instance.
         */
        var cameraMode: CameraMode = CameraMode.FASHION
    }

    private var trimmingBitmap: Bitmap? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bitmap is kept by this fragment, and in the companion until the fragment is destroyed
        // for good, so a recreated view can show it again.
        val bitmap = trimmingBitmap ?: bitmap ?: return
        trimmingBitmap = bitmap
        val binding = CameraSearchBinding.bind(view)
        val activity = requireActivity()
        val logger = CameraSearchTrimmingLogger(activity, cameraMode)
        logger.sendViewLog()

        val layoutTrimming = view.findViewById<TrimmingLayout>(R.id.layout_trimming)
        layoutTrimming.setLayout()
        layoutTrimming.setThumbnail(bitmap)

        binding.textCancel.setOnClickListener {
            logger.sendNegativeClick()
            onBackToSearch()
        }

        // Only washing-mark mode shows the header and guide and changes the clip button's label;
        // other modes keep the layout's defaults.
        if (cameraMode == CameraMode.WASHING_MARK) {
            binding.textHeader.visibility = View.VISIBLE
            binding.textGuide.visibility = View.VISIBLE
            binding.textClipSearch.setText(R.string.washing_mark_trim_image_clip)
        }

        binding.textClipSearch.setOnClickListener {
            logger.sendPositiveClick()
            // The positive click is logged first, so a null clip still counts as a click but sends
            // nothing.
            val clipBitmap: Bitmap = layoutTrimming.getClipBitmap() ?: return@setOnClickListener
            // In OCR, similar-person and QR modes the clip button only logs; nothing is posted.
            when (cameraMode) {
                CameraMode.FASHION ->
                    CameraSearchResultFragment.postFragmentByImage(activity, clipBitmap, "image/png", true, Bucket.TRIMMING)
                CameraMode.SPOT ->
                    CameraSearchSpotFragment.postFragmentByImage(activity, clipBitmap, "image/png", true, Bucket.TRIMMING)
                CameraMode.WASHING_MARK ->
                    CameraSearchWashingMarkConfirmFragment.postFragmentByImage(activity, clipBitmap, "image/png", true, Bucket.TRIMMING)
                CameraMode.OCR -> Unit // nop
                CameraMode.SIMILAR_PERSON -> Unit // nop
                CameraMode.QR -> Unit // nop
            }
        }

        // A click listener makes the view clickable, so taps on the button area are consumed here
        // rather than passed on.
        binding.searchButtons.setOnClickListener {
            // 無操作
        }

        // Registered with the view's lifecycle, so the callback is removed with the view and a
        // recreated view adds a fresh one.
        activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            onBackToSearch()
        }

        ScreenLogger.builder()
            .setScreenName(ScreenName.SEARCH_CAMERA_TRIMMING)
            .setContext(requireContext())
            .sendScreenView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // With no activity attached, the check counts as not changing configuration. Identity
        // (===) keeps a bitmap set for a newer screen from being cleared.
        if (activity?.isChangingConfigurations != true && Companion.bitmap === trimmingBitmap) {
            Companion.bitmap = null
        }
    }

    /**
     * Returns true only when an entry was popped; returns false when detached or the back stack is
     * empty. popBackStackImmediate runs the pop synchronously.
     */
    private fun onBackToSearch(): Boolean {
        val activity = activity ?: return false
        val fm = activity.supportFragmentManager
        return if (fm.backStackEntryCount != 0) {
            fm.popBackStackImmediate()
        } else {
            false
        }
    }
}
