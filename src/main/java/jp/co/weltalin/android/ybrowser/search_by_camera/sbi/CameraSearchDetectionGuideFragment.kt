/*
 * Shows the guide screen for camera search detection: it logs a view event, binds sample image
 * actions, wires the research and detail buttons, and can scroll to the how-to section. The create
 * factories put a target view string and a camera mode index into the arguments. onViewCreated
 * reads the target string, and the album listener reads the mode index later. cameraSearchFrom is
 * shared companion state. onViewCreated writes it and the album click reads it, so a later
 * instance's onViewCreated changes the value an earlier instance sends.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.sbi

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.camera.logging.DetectionGuideLogger

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.error.SampleSearchImages

class CameraSearchDetectionGuideFragment : Fragment(R.layout.layout_camera_search_detection_guide_sbi) {
    companion object {
        const val RESULT_EXTRA_TARGET_VIEW = "target_view"
        const val CAMERA_SEARCH_TIPS_SEARCH = "tips_search"
        const val CAMERA_SEARCH_GUIDE_SEARCH = "guide_search"
        const val CAMERA_MODE_INDEX = "camera_mode_index"
        /**
         * Held in the companion, so all instances share it and each onViewCreated call
         * overwrites it.
         */
        private var cameraSearchFrom = CameraSearchFrom.LAUNCHER

        /**
         * This overload only forwards to the String overload, so cameraMode reaches the arguments
         * only when the intent carries a target string.
         */
        fun create(intent: Intent?, cameraMode: CameraMode = CameraMode.FASHION): CameraSearchDetectionGuideFragment {
            var fragment: CameraSearchDetectionGuideFragment? = null
            // A null intent, missing extras or missing target string gives a fragment with no
            // arguments. It then does not scroll, and the album listener falls back to
            // CameraMode.getDefault().
            intent?.extras?.getString(RESULT_EXTRA_TARGET_VIEW)?.run {
                fragment = create(this, cameraMode)
            }

            return fragment ?: CameraSearchDetectionGuideFragment()
        }

        /**
         * The mode is stored as its index and turned back into a CameraMode by
         * CameraMode.fromIndex in the album listener. For example, create("tips_search") stores
         * the FASHION index and makes the screen scroll to the how-to section.
         */
        fun create(targetView: String, cameraMode: CameraMode = CameraMode.FASHION): CameraSearchDetectionGuideFragment {
            val fragment = CameraSearchDetectionGuideFragment()
            val bundle = Bundle()
            bundle.putString(RESULT_EXTRA_TARGET_VIEW, targetView)
            bundle.putInt(CAMERA_MODE_INDEX, cameraMode.index)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun onOpenCameraDetailClickListener(context: Context, detectionGuideLogger: DetectionGuideLogger): View.OnClickListener {
        return View.OnClickListener {
            detectionGuideLogger.onDetailClick()
            // A fixed guide page is opened through a browser intent, and the "from" extra marks
            // this screen as the entry point.
            val uri = Uri.parse("https://guide.example/tips/camera-search/")
            val intent = IntentFactory.createBrowserIntent(context, uri)
            intent.putExtra("from", "how_to_use_in_error")
            context.startActivity(intent)
        }
    }

    private fun onReSearchByCameraClickListener(activity: FragmentActivity, detectionGuideLogger: DetectionGuideLogger): View.OnClickListener {
        return View.OnClickListener {
            detectionGuideLogger.onResearchAgainClick()
            CameraSearchActivityViewModel.backToCameraSearchActivity(activity)
        }
    }

    private fun onResearchByAlbumClickListener(activity: FragmentActivity, detectionGuideLogger: DetectionGuideLogger): View.OnClickListener {
        return View.OnClickListener {
            detectionGuideLogger.onResearchClick()
            // The default argument covers a missing key, and the elvis covers null arguments; both
            // give CameraMode.getDefault().
            val cameraMode = CameraMode.fromIndex(arguments?.getInt(CAMERA_MODE_INDEX, CameraMode.getDefault().index) ?: CameraMode.getDefault().index)
            // cameraSearchFrom is the shared companion value at click time, which may have been
            // set by another instance.
            CameraSearchActivity.startAndLaunchChooser(activity, cameraSearchFrom, cameraMode)
        }
    }

    private fun processSendClickLog(activity: FragmentActivity, parentView: View, detectionGuideLogger: DetectionGuideLogger) {
        // The three buttons are looked up under the middle section view, so their ids must be
        // descendants of it.
        parentView.findViewById<View>(R.id.camera_detect_research_middle).run {
            findViewById<View>(R.id.button_camera_research_by_album).setOnClickListener(onResearchByAlbumClickListener(activity, detectionGuideLogger))
            findViewById<View>(R.id.button_camera_research_by_camera).setOnClickListener(onReSearchByCameraClickListener(activity, detectionGuideLogger))
            findViewById<View>(R.id.link_guild_use_camera_detail).setOnClickListener(onOpenCameraDetailClickListener(activity, detectionGuideLogger))
        }
    }

    private fun scrollToCameraSearchGuide(targetView: View, scrollView: NestedScrollView) {
        // A view's top is only known after layout, so the scroll waits for a layout pass. The
        // listener removes itself on its first call, so the view scrolls once and later layouts do
        // not scroll it again.
        targetView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // top is measured from the target's direct parent, not from the scroll view.
                scrollView.smoothScrollTo(0, targetView.top)
            }
        })
    }

    private fun scrollToRequestSection(scrollView: NestedScrollView, result: String?) {
        // Both target constants lead to the same how-to section; null or any other value leaves
        // the view at the top.
        if (result == CAMERA_SEARCH_TIPS_SEARCH || result == CAMERA_SEARCH_GUIDE_SEARCH) {
            scrollView.findViewById<View>(R.id.camera_detect_how_to).let {
                    scrollToCameraSearchGuide(it, scrollView)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no attached activity the method returns early and nothing is logged or bound.
        val activity = activity ?: return
        // This overwrites the shared companion value from the hosting activity's "launch_from"
        // extra, which may be null.
        cameraSearchFrom = CameraSearchFrom.findByLogId(activity.intent?.getStringExtra("launch_from"))
        val result = arguments?.getString(RESULT_EXTRA_TARGET_VIEW)

        view.findViewById<TextView>(R.id.link_guild_use_camera_detail).apply {
            text = activity.getString(R.string.camera_search_how_to_detail)
        }

        val detectionGuideLogger = DetectionGuideLogger(activity)
        detectionGuideLogger.sendViewLog()

        val scrollView = view.findViewById<NestedScrollView>(R.id.view_camera_search_error_detection)

        val sampleSearchImages = SampleSearchImages()
        sampleSearchImages.bindActions(scrollView, activity, detectionGuideLogger)

        scrollToRequestSection(scrollView, result)
        processSendClickLog(activity, scrollView, detectionGuideLogger)

        view.findViewById<View>(R.id.imv_navigation_icon_black).apply {
            setOnClickListener {
                // The navigation icon hands off to the activity's own back handling.
                activity.onBackPressed()
            }
        }
    }
}
