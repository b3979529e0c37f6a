/*
 * Shows landmark ("spot") search results for one image, using the image and MIME type that
 * postFragmentByImage stores in companion fields, or a backed-up result when the arguments ask for
 * a restore. onViewCreated wires the header, back handling, success panel and list adapter. It
 * then either starts a search on the view model or replays the cached result. Two observers drive
 * the screen: a state stream switches between skeleton, error and success panels, and an item
 * stream fills the list and refreshes the backup. onAttach must create both loggers before any
 * click handler or observer can use them.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.spot

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.camera.logging.LandmarkErrorLog
import app.camera.logging.LandmarkSimilarLog

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultBackUp
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarkResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarksResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionView
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CameraResultTrimmingFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CollapseDetectionLayout
import jp.co.weltalin.android.ybrowser.search_by_camera.util.UrlUtils
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.ViewUtils

/**
 * The image travels through the companion's static bitmap and mimeType, not through the arguments
 * bundle, so a new instance works on whatever image was posted or restored last.
 */
class CameraSearchSpotFragment() : Fragment(R.layout.fragment_camera_search_spot) {

    /**
     * Public and lateinit, assigned in onViewCreated; calling drawFullDetection before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var detectionLayout: CollapseDetectionLayout

    /**
     * Scoped to this fragment, so each new fragment instance gets its own view model and must
     * search or restore again.
     */
    private val viewModel: CameraSearchSpotViewModel by viewModels()

    /**
     * Enabled from construction; it is registered against the view lifecycle in
     * setupBackPressedCallback and removed again in onDestroyView.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backToSearch()
        }
    }

    /**
     * Holds the bitmap shown as the thumbnail so the trimming screen can receive it; stays null
     * when onViewCreated finds no bitmap.
     */
    private var baseBitmap: Bitmap? = null
    /**
     * Created in onAttach and used only by showError's logging.
     */
    private lateinit var errorLogger: LandmarkErrorLog
    lateinit var logger: LandmarkSimilarLog
    lateinit var suggestionView: CameraSuggestionView

    /**
     * Returns the backup only when the USE_RESTORE_DATA argument is true; missing arguments or a
     * missing key both count as false and give null.
     */
    private fun getCachedResult(): CameraSearchResultBackUp.RelatedLandmarksCache? {
        val useRestoreData = arguments?.getBoolean(USE_RESTORE_DATA, false) ?: false
        return if (useRestoreData) {
            CameraSearchResultBackUp.pickRelatedLandmarksCache()
        } else {
            null
        }
    }

    /**
     * The as? cast yields null when the host is not CameraSearchActivity, and then the click does
     * nothing.
     */
    private fun openBrowserUrl(url: String) {
        (activity as? CameraSearchActivity)?.onClickSpotContent(url)
    }

    /**
     * Opens the camera tips page in a browser intent, tagged with a "from" extra that marks the
     * error screen as its source.
     */
    private fun openHowToCamera() {
        val context = requireContext()
        val uri = Uri.parse("https://blog.example/tips/camera-search/")
        val intent = IntentFactory.createBrowserIntentWithOptions(context, uri)
        intent.putExtra("from", "how_to_use_in_error")
        startActivity(intent)
    }

    /**
     * Relaunches CameraSearchActivity in SPOT mode, which opens the image chooser so the user can
     * pick another photo.
     */
    private fun openImageChooser() {
        CameraSearchActivity.startAndLaunchChooser(requireActivity(), CameraSearchFrom.LAUNCHER, CameraMode.SPOT)
    }

    /**
     * With stack [A, Spot, Trim] (count 3) and Trim on top, the inclusive pop to the entry at
     * index 1 removes both Spot and Trim, leaving A. With any other top entry, or only one entry,
     * a single entry is popped. An empty stack or saved state falls back to returning to the
     * camera activity.
     */
    private fun backToSearch() {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val count = fragmentManager.backStackEntryCount
        // Popping after state has been saved would throw IllegalStateException, so that case takes
        // the activity route in the else branch instead.
        if (count > 0 && !fragmentManager.isStateSaved) {
            if (count <= 1
                || fragmentManager.getBackStackEntryAt(count - 1).name != CameraResultTrimmingFragment::class.java.name
            ) {
                fragmentManager.popBackStack()
            } else {
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(count - 2).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } else {
            CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
        }
    }

    /**
     * Binding to viewLifecycleOwner ties the callback to the view's lifetime, so it is not left
     * active on the dispatcher after the view is gone.
     */
    private fun setupBackPressedCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    /**
     * Back reuses the same stack logic as the system back key, while close finishes the whole
     * activity.
     */
    private fun setupHeadButton(view: View) {
        view.findViewById<View>(R.id.imv_navigation_icon_white).setOnClickListener {
            logger.logBackClick()
            backToSearch()
        }
        view.findViewById<View>(R.id.imv_close_icon_white).setOnClickListener {
            logger.logCloseClick()
            requireActivity().finish()
        }
    }

    /**
     * The guide panel shows only while preferences allow it, and its close button clears that
     * preference. The research box opens the text search activity, tagged as coming from the
     * camera result. The album and camera buttons re-enter the search, and the tips link opens the
     * detection guide.
     */
    private fun setupSuccessResult(view: View) {
        val layoutGuide = view.findViewById<View>(R.id.layout_search_guide)
        val preferences = AppPreferences(requireContext())
        layoutGuide.visibility = if (preferences.isCanShowSpotSearchGuide()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            layoutGuide.visibility = View.GONE
            preferences.clearSpotSearchGuide()
            logger.logLandmarkHintClick()
        }
        val layoutResearch = view.findViewById<View>(R.id.layout_research)
        layoutResearch.findViewById<View>(R.id.layout_search_box).setOnClickListener {
            logger.logWebSearchClick()
            val context = requireContext()
            val intent = YJASearchActivity.Builder(context).setFrom(CallFrom.CAMERA_SEARCH_RESULT).build()
            intent.putExtra("EXTRA_CAMERA_SEARCH_RESULT", "ybrowser_and_camera_result_lmsearch")
            startActivity(intent)
        }
        layoutResearch.findViewById<TextView>(R.id.text_title_research)
            .setText(getString(R.string.camera_search_research_landmark_title))
        layoutResearch.findViewById<View>(R.id.button_camera_research_by_album).setOnClickListener {
            logger.logResearchClickPos0()
            openImageChooser()
        }
        layoutResearch.findViewById<View>(R.id.button_camera_research_by_camera).setOnClickListener {
            logger.logResearchClickPos1()
            CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
        }
        layoutResearch.findViewById<View>(R.id.link_guild_use_camera_detail).setOnClickListener {
            logger.logTipsClick()
            CameraSearchActivityViewModel.navigateToDetectionGuide(requireActivity(), "tips_search", CameraMode.SPOT)
        }
        // Forced visible here, whatever visibility the layout gives it.
        val feedbackAddEntry = layoutResearch.findViewById<View>(R.id.permanent_camera_search_feedback)
        feedbackAddEntry.visibility = View.VISIBLE
        layoutResearch.findViewById<View>(R.id.button_permanent_camera_search_feedback).setOnClickListener {
            logger.logFeedbackClick()
            CameraSearchActivityViewModel.openFeedbackForm(requireActivity())
        }
    }

    /**
     * The button acts as a toggle. If the trimming fragment is already on top of the stack it is
     * popped. Otherwise the bitmap and mode are put into the trimming fragment's static fields
     * first, and then a new trimming fragment is posted as the activity view model's baseFragment.
     * That order matters because the new fragment reads those fields.
     */
    private fun setupTrimming(view: View) {
        view.findViewById<View>(R.id.layout_trimming_button).setOnClickListener {
            logger.logTrimmingClick()
            val stackCount = parentFragmentManager.backStackEntryCount
            if (stackCount > 0 && parentFragmentManager.getBackStackEntryAt(stackCount - 1).name == CameraResultTrimmingFragment::class.java.name) {
                parentFragmentManager.popBackStack()
                return@setOnClickListener
            }
            CameraResultTrimmingFragment.bitmap = baseBitmap
            CameraResultTrimmingFragment.cameraMode = CameraMode.SPOT
            val viewModel = ViewModelProvider(requireActivity()).get(
                CameraSearchActivityViewModel::class.java
            )
            viewModel.baseFragment.setValue(CameraResultTrimmingFragment())
        }
    }

    /**
     * Reads the companion bitmap rather than baseBitmap and does nothing when it is null. It adds
     * exactly one landmark detection built from the whole bitmap.
     */
    fun drawFullDetection() {
        val setBitmap = bitmap ?: return
        val addDetection = Runnable {
            detectionLayout.addDetections(listOf(
                Detection.createForLandmark(requireContext(), setBitmap, true)
            ))
        }
        // The image view may not be laid out yet; wait for its size before adding detections
        if (detectionLayout.imageDetection.height == 0) {
            ViewUtils.runAfterLayout(detectionLayout.imageDetection, addDetection)
        } else {
            addDetection.run()
        }
    }

    /**
     * Runs on every ERROR delivery, so the view log is sent each time and the listeners are
     * replaced rather than stacked. Album and camera buttons mirror the success panel, but the
     * detail link opens the tips page.
     */
    fun showError(view: View) {
        val layoutError = view.findViewById<View>(R.id.layout_error)
        layoutError.visibility = View.VISIBLE
        errorLogger.sendViewLog()
        layoutError.findViewById<TextView>(R.id.text_title_research).setText(getString(R.string.camera_search_research_landmark_title))
        layoutError.findViewById<View>(R.id.button_camera_research_by_album).setOnClickListener {
            errorLogger.logResearchClick()
            openImageChooser()
        }
        layoutError.findViewById<View>(R.id.button_camera_research_by_camera).setOnClickListener {
            errorLogger.logResearchClickPos1()
            CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
        }
        layoutError.findViewById<View>(R.id.link_guild_use_camera_detail).setOnClickListener {
            errorLogger.logDetailClick()
            openHowToCamera()
        }
        layoutError.findViewById<TextView>(R.id.link_guild_use_camera_detail).setText(getString(R.string.camera_search_how_to_detail))
        layoutError.findViewById<TextView>(R.id.text_error_detection).text = getString(R.string.text_spot_error_detection)
        layoutError.findViewById<TextView>(R.id.tv_research_title).text = getString(R.string.title_spot_search_again)
    }

    /**
     * Both loggers need a Context and are created here, before onViewCreated registers handlers
     * that call them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        logger = LandmarkSimilarLog(context)
        errorLogger = LandmarkErrorLog(context)
    }

    /**
     * Removes the back callback before the view goes away.
     */
    override fun onDestroyView() {
        backPressedCallback.remove()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The restored bitmap must be written into the companion field before the layout reads it
        // below, so the thumbnail and a later search use the cached image.
        val cachedResult = getCachedResult()
        if (cachedResult != null) {
            bitmap = cachedResult.bitmap
        }

        detectionLayout = view.findViewById(R.id.collapse_detection_layout)
        // Loading stays on when no bitmap exists, because only the let block below switches it
        // off.
        detectionLayout.setIsLoading(true)
        bitmap?.let {
            detectionLayout.setThumbnail(it)
            detectionLayout.setIsLoading(false)
            baseBitmap = it
        }
        suggestionView = view.findViewById(R.id.shortcut_suggestion_container)

        setupHeadButton(view)
        setupBackPressedCallback()
        setupSuccessResult(view)

        // Detail opens a bottom sheet, the name builds a name-search URL, and a thumbnail builds
        // an image-search URL from the result's query plus that thumbnail's id. Each opens through
        // the host activity.
        val adapter = SpotResultAdapter(object : SpotResultAdapter.SpotResultListener {
            override fun onLandmarkDetailClick(result: RelatedLandmarkResult) {
                LandmarkDetailBottomSheetDialogFragment.create(result).show(parentFragmentManager, null)
                logger.logLandmarkDetailClick()
            }

            override fun onLandmarkNameClick(result: RelatedLandmarkResult) {
                logger.logLandmarkNameClick()
                val url = UrlUtils.makeCameraSearchResultNameSearch(requireContext(), "ybrowser_and_camera_result_lmname", result.name ?: "")
                openBrowserUrl(url)
            }

            override fun onThumbnailClick(result: RelatedLandmarkResult, thumbnails: Thumbnails) {
                logger.logLandmarkImageClick()
                val url = UrlUtils.makeCameraSearchResultImageSearch(requireContext(),
                    "ybrowser_and_camera_result_lmimage",
                    result.imageSearchQuery ?: "",
                    thumbnails.id
                )
                openBrowserUrl(url)
            }
        })
        view.findViewById<RecyclerView>(R.id.recycler_spots).adapter = adapter

        // Null states are ignored. All three panels are hidden first, so exactly one is visible
        // after each state. Every SUCCESS delivery draws the detection, bumps the SPOT view count,
        // may show a suggestion, reveals the full-screen button and sends the view log.
        viewModel.spotResultState.observe(viewLifecycleOwner) {
            it ?: return@observe
            view.findViewById<View>(R.id.skeleton_spot_result).visibility = View.GONE
            view.findViewById<View>(R.id.layout_error).visibility = View.GONE
            view.findViewById<View>(R.id.layout_success).visibility = View.GONE
            when(it) {
                SpotResultState.LOADING -> {
                    view.findViewById<View>(R.id.skeleton_spot_result).visibility = View.VISIBLE
                }
                SpotResultState.ERROR -> {
                    view.findViewById<View>(R.id.layout_error).visibility = View.VISIBLE
                    showError(view)
                }
                SpotResultState.SUCCESS -> {
                    view.findViewById<View>(R.id.layout_success).visibility = View.VISIBLE

                    drawFullDetection()
                    CameraSearchPreferences(requireContext()).incrementViewCount(CameraSuggestionType.SPOT)
                    CameraSuggestionView.setupSuggestIfNeed(requireContext(), suggestionView, CameraSuggestionType.SPOT, view.findViewById(R.id.scroll_spot_result))
                    detectionLayout.showFullScreenButton()
                    logger.sendViewLog()
                }
            }
        }

        // Each item list is also saved with the current bitmap into CameraSearchResultBackUp,
        // which is what getCachedResult reads on a later restore.
        viewModel.spotResultItems.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            CameraSearchResultBackUp.save(bitmap, RelatedLandmarksResult(it))
        }

        // The trimming button lives inside the detection layout, so the lookup starts there.
        setupTrimming(detectionLayout)

        // Without a cache, the search uses the posted bitmap and MIME type; with one, the stored
        // result goes through the same handling path instead of a new search.
        if (cachedResult == null) {
            viewModel.search(bitmap, mimeType)
        } else {
            viewModel.handleSpotResult(cachedResult.result)
        }
    }

    companion object {
        private const val USE_RESTORE_DATA = "use_restore_data"
        private const val CAN_BACK_CAMERA_KEY = "can_back"

        /**
         * Shared by all instances. It is set by postFragmentByImage before the fragment exists and
         * overwritten by onViewCreated when restoring; the setter only assigns.
         */
        var bitmap: Bitmap? = null
            set(value) {
                field = value
            }

        var mimeType: String? = null
            set(value) {
                field = value
            }

        /**
         * The bundle carries the back-to-camera flag, the bucket's lowerCase form (null when no
         * bucket is given) and the restore flag.
         */
        fun create(bucket: Bucket? = null, canBackCamera: Boolean = true, useRestoreData: Boolean = false): CameraSearchSpotFragment {
            return CameraSearchSpotFragment().apply {
                arguments = bundleOf(
                    CAN_BACK_CAMERA_KEY to canBackCamera,
                    "bucket" to bucket?.lowerCase(),
                    USE_RESTORE_DATA to useRestoreData
                )
            }
        }

        /**
         * Uses the defaults for the rest: no bucket and back-to-camera allowed.
         */
        fun createByRestoreData(): CameraSearchSpotFragment {
            return create(useRestoreData = true)
        }

        /**
         * A null activity returns before any static field is touched. Otherwise the bitmap is
         * scaled and rotated into the static field and the MIME type stored. The new fragment is
         * then posted as baseFragment of the activity-scoped view model.
         */
        fun postFragmentByImage(activity: FragmentActivity?, bitmap: Bitmap?, mimeType: String?, canBackCamera: Boolean, bucket: Bucket) {
            if (activity == null) {
                return
            }
            CameraSearchSpotFragment.bitmap = BitmapResizer.scaleAndRotate(bitmap)
            CameraSearchSpotFragment.mimeType = mimeType

            val fragment = CameraSearchSpotFragment.create(bucket, canBackCamera)
            ViewModelProvider(activity).get(CameraSearchActivityViewModel::class.java).baseFragment.setValue(fragment)
        }
    }
}
