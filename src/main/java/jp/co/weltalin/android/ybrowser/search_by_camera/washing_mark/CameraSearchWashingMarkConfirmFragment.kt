/*
 * Shows a captured image next to its washing-mark detection results and lets the user edit marks,
 * switch between NEW and OLD mark types, trim the image, or go on to the result screen. The image
 * arrives through companion-level static fields that postFragmentByImage sets before it posts the
 * new fragment to the activity-scoped view model. When the view is created, the fragment either
 * restores a cached result or asks its own view model to search that image. LiveData observers
 * then decide which layouts are visible, feed the list adapter and back up each new item list.
 * Back navigation goes through backToSearch, which pops the fragment back stack or falls back to
 * the camera or finishes the activity.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultBackUp
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CameraResultTrimmingFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CollapseDetectionLayout
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkConfirmItem
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.ViewUtils

import app.camera.logging.WashingMarkErrorLog
import app.camera.logging.WashingMarkLog

class CameraSearchWashingMarkConfirmFragment : Fragment(R.layout.fragment_camera_search_washing) {

    companion object {
        private const val USE_RESTORE_DATA = "use_restore_data"
        private const val CAN_BACK_CAMERA_KEY = "can_back"

        /**
         * These fields are shared by every instance of the fragment. They are written before
         * create is called and read in onViewCreated, and a restore overwrites bitmap with the
         * cached image.
         */
        var bitmap: Bitmap? = null
        var mimeType: String? = null

        /**
         * canBackCamera decides where back goes when no back-stack entry can be popped: true
         * returns to the camera, false finishes the activity.
         */
        fun create(bucket: Bucket? = null, canBackCamera: Boolean = true, useRestoreData: Boolean = false): CameraSearchWashingMarkConfirmFragment {
            return CameraSearchWashingMarkConfirmFragment().apply {
                arguments = bundleOf(
                    CAN_BACK_CAMERA_KEY to canBackCamera,
                    "bucket" to bucket?.lowerCase(),
                    USE_RESTORE_DATA to useRestoreData
                )
            }
        }

        /**
         * This passes a null bucket and canBackCamera true, so onViewCreated takes its image and
         * items from CameraSearchResultBackUp instead of the static fields.
         */
        fun createByRestoreData(): CameraSearchWashingMarkConfirmFragment {
            return create(useRestoreData = true)
        }

        /**
         * 画像を保持して確認画面へ遷移する
         */
        fun postFragmentByImage(
            activity: FragmentActivity?,
            imageBitmap: Bitmap?,
            imageMimeType: String?,
            isBackCamera: Boolean,
            createdBucket: Bucket
        ) {
            // With no activity, nothing is stored, and the static fields keep their previous
            // values.
            activity ?: return
            // Bitmap のリサイズ処理
            bitmap = BitmapResizer.scaleAndRotate(imageBitmap)
            mimeType = imageMimeType

            // isBackCamera becomes the canBackCamera argument, and no restore data is used.
            val f = create(createdBucket, isBackCamera, false)
            // The fragment is not committed here; it is set on the activity-scoped view model's
            // baseFragment LiveData.
            ViewModelProvider(activity)[CameraSearchActivityViewModel::class.java]
                .baseFragment
                .setValue(f)
        }
    }

    /**
     * This view model is scoped to this fragment. The edit sheet is handed the same instance
     * explicitly so its edits reach the same LiveData.
     */
    private val viewModel: WashingMarkConfirmViewModel by viewModels()
    private var baseBitmap: Bitmap? = null
    /**
     * Starts as NEW, is replaced by the first item's category type when items arrive, and is
     * flipped by the switch label.
     */
    var markType: WashingMark.Type = WashingMark.Type.NEW

    private var canBackCamera = true

    lateinit var logger: WashingMarkLog
    lateinit var errorLogger: WashingMarkErrorLog
    lateinit var detectionLayout: CollapseDetectionLayout
    private var guideDialog: WashingMarkGuideDialog? = null

    /**
     * Enabled from the start. It is registered against viewLifecycleOwner in
     * setupBackPressedCallback.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backToSearch()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created on attach, so both lateinit loggers are set before onViewCreated and the click
        // handlers use them.
        logger = WashingMarkLog(context)
        errorLogger = WashingMarkErrorLog(context)
    }

    override fun onDestroyView() {
        backPressedCallback.remove()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getBoolean returns false for a missing key, so the true fallback applies only
        // when arguments is null. With no arguments the result is true; with arguments that lack
        // the key it is false.
        canBackCamera = arguments?.getBoolean(CAN_BACK_CAMERA_KEY) ?: true

        val textSeeHowWash = view.findViewById<View>(R.id.text_see_how_wash)
        val textAlertMessage = view.findViewById<View>(R.id.text_alert_message)

        detectionLayout = view.findViewById(R.id.collapse_detection_layout)
        // The layout stays in its loading state if no bitmap is available below.
        detectionLayout.setIsLoading(true)

        // Non-null only when the fragment was created with USE_RESTORE_DATA set.
        val cachedResult = getCachedResult()
        if (cachedResult != null) {
            // Overwriting the shared static bitmap means the search, the backup and the result
            // screen all use the restored image.
            bitmap = cachedResult.bitmap
        }

        bitmap?.let {
            detectionLayout.setThumbnail(it)
            detectionLayout.setIsLoading(false)
            // Trimming later starts from this image. After a restore both it and the thumbnail
            // take the cached image read above.
            baseBitmap = it
        }

        view.findViewById<View>(R.id.image_back).setOnClickListener {
            // The ERROR state logs through errorLogger; every other state, including null, logs
            // through logger.
            when (viewModel.washingMarkState.value) {
                WashingMarkState.ERROR -> errorLogger.clickBack()
                else -> logger.logBackClick()
            }
            backToSearch()
        }

        setupBackPressedCallback()

        // A tapped item opens the edit sheet with this fragment's view model, so edits flow back
        // into washingMarkItems.
        val adapter = WashingMarkConfirmAdapter { item, i ->
            logger.logMarkClick(i)
            val sheet = WashingMarkEditBottomSheetDialog.create(item)
            sheet.viewModel = viewModel
            sheet.show(parentFragmentManager, WashingMarkEditBottomSheetDialog::class.java.name)
        }
        view.findViewById<RecyclerView>(R.id.recycler_washing_mark).adapter = adapter

        // Each state sets all six layouts. For example, DETECTION_ERROR hides the header,
        // skeleton, other-error and success layouts and shows the error header and error layout.
        viewModel.washingMarkState.observe(
            viewLifecycleOwner
        ) { s ->
            if (s == null) return@observe
            val errorSearch: View = view.findViewById(R.id.skeleton_washing_mark)
            errorSearch.visibility = if (s == WashingMarkState.LOADING) View.VISIBLE else View.GONE

            val otherSearch: View = view.findViewById(R.id.layout_other_error)
            otherSearch.visibility = if (s == WashingMarkState.ERROR) View.VISIBLE else View.GONE

            val success: View = view.findViewById(R.id.layout_success)
            success.visibility = if (s == WashingMarkState.SUCCESS) View.VISIBLE else View.GONE

            val header: View = view.findViewById(R.id.layout_header)
            header.visibility = if (s == WashingMarkState.DETECTION_ERROR) View.GONE else View.VISIBLE

            val headerError: View = view.findViewById(R.id.layout_header_error)
            headerError.visibility = if (s == WashingMarkState.DETECTION_ERROR) View.VISIBLE else View.GONE

            val error: View = view.findViewById(R.id.layout_error)
            error.visibility = if (s == WashingMarkState.DETECTION_ERROR) View.VISIBLE else View.GONE

            when (s) {
                WashingMarkState.LOADING -> {}
                WashingMarkState.SUCCESS -> {
                    drawFullDetection()
                    detectionLayout.showFullScreenButton()
                    logger.sendViewLog()
                }
                WashingMarkState.DETECTION_ERROR -> {
                    val layoutParams: ViewGroup.LayoutParams = detectionLayout.layoutParams
                    // Limits the detection layout to a fixed dimension height so the error layout
                    // has room below it.
                    layoutParams.height = resources.getDimension(R.dimen.collapse_search_washing_mark_result_height).toInt()
                    detectionLayout.layoutParams = layoutParams
                    errorLogger.logViewWithResearch()
                    showDetectionError(view)
                }
                WashingMarkState.ERROR -> {
                    errorLogger.logViewWithConfirm()
                    val btnConfirm: View = view.findViewById(R.id.btn_confirm)
                    // The listener is set again each time the state becomes ERROR, replacing any
                    // earlier one.
                    btnConfirm.setOnClickListener {
                        errorLogger.clickConfirm()
                        backToSearch()
                    }
                }
            }
        }

        // A single dialog instance is reused; the mark switch updates its type in place.
        guideDialog = WashingMarkGuideDialog()

        viewModel.washingMarkItems.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items)
            // Every emitted list is backed up with the current static bitmap, so a later restore
            // sees the latest edits.
            CameraSearchResultBackUp.saveWashingMark(bitmap, items)

            // Runs only when the list is non-empty and its first item has a category type;
            // otherwise markType and the success listeners stay as they were.
            items.getOrNull(0)?.category?.type?.let {
                markType = it
                logger.logDetectMarkEvent(markType)
                // Called on every qualifying emission, so the click listeners are rebound each
                // time.
                setupSuccessResult(view, textSeeHowWash)
            }
        }

        // When jumping is not allowed, the result link is disabled and the alert message is shown.
        viewModel.canJumpToResult.observe(viewLifecycleOwner) { jump ->
            textSeeHowWash.isEnabled = jump
            textAlertMessage.visibility = if (jump) View.GONE else View.VISIBLE
        }

        setupTrimming(detectionLayout)

        // Without a cache the view model searches the image. With a cache the state and items are
        // set directly, and the result screen is posted at once.
        if (cachedResult == null) {
            viewModel.search(bitmap)
        } else {
            viewModel.washingMarkState.setValue(WashingMarkState.SUCCESS)
            viewModel.washingMarkItems.setValue(cachedResult.result)
            // Items whose mark is null are dropped before the cast.
            val logLabel = cachedResult.result.filter { it.mark != null }
                .map {
                    it.mark as WashingMark
                }
            CameraSearchWashingMarkResultFragment.postFragmentByImage(
                viewModel,
                logLabel,
                requireActivity(),
                bitmap,
                mimeType
            )
        }
    }

    internal fun backToSearch() {
        val activity = activity ?: return
        // Navigation is skipped while the activity is finishing.
        if (activity.isFinishing) {
            return
        }

        val fragmentManager = activity.supportFragmentManager
        val index = fragmentManager.backStackEntryCount
        // When index is 0 or the state is saved, the camera or the activity exit is used instead.
        if (index > 0 && !fragmentManager.isStateSaved) {
            // Example: with a count of 3 and entry 2 named after the trimming screen, entry 1's id
            // is popped inclusively, so only entry 0 remains.
            if (index > 1) {
                val lastIndex = index - 1
                val lastName = fragmentManager.getBackStackEntryAt(lastIndex).name
                // When the entry before this one is named after the trimming screen, popBackStack is called
                // inclusively from the entry two below index, so one back press leaves both
                // screens.
                if (lastName == CameraResultTrimmingFragment::class.java.name) {
                    val lastLastIndex = index - 2
                    val lastLastBackStackId = fragmentManager.getBackStackEntryAt(lastLastIndex).id
                    fragmentManager.popBackStack(lastLastBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    return
                }
            }

            // Otherwise only the top entry is removed.
            fragmentManager.popBackStack()
        } else {
            // This path is taken when the back stack is empty or state is already saved, because
            // popping would not be allowed then.
            if (!canBackCamera) {
                activity.finish()
            } else {
                CameraSearchActivityViewModel.backToCameraSearchActivity(activity)
            }
        }
    }

    internal fun drawFullDetection() {
        // Reads the static field, not a local copy. Nothing is drawn when no image was set.
        val bitmap = CameraSearchWashingMarkConfirmFragment.bitmap ?: return
        // Adds a single detection built from the whole washing-mark image.
        val block = Runnable {
            detectionLayout.addDetections(listOf(Detection.createForWashingMark(bitmap)))
        }
        // A height of 0 means imageDetection has not been laid out yet, so drawing waits until
        // layout.
        if (detectionLayout.imageDetection.height == 0) {
            ViewUtils.runAfterLayout(detectionLayout.imageDetection, block)
        } else {
            block.run()
        }
    }

    private fun getCachedResult(): CameraSearchResultBackUp.WashingMarkCache? {
        // Absent arguments or an absent key both mean no restore.
        val isRestore = arguments?.getBoolean(USE_RESTORE_DATA, false) ?: false
        return if (isRestore) {
            CameraSearchResultBackUp.pickWashingMarkCache()
        } else {
            null
        }
    }

    private fun setupBackPressedCallback() {
        val activity = requireActivity()
        // Tied to the view lifecycle, so the callback is also detached when the view is destroyed.
        activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    /**
     * 成功時の表示
     */
    internal fun setupSuccessResult(view: View, textJumpToResult: View) {
        textJumpToResult.setOnClickListener {
            logger.logShowResultClick()
            // Sends the current checkbox values, which may be null if the view model has not set
            // them.
            logger.logEditCheckboxEvent(viewModel.checkNeutralDetergent.value, viewModel.checkLaundryNet.value)
            // A toList snapshot is taken; when the item list is null, nothing is posted.
            viewModel.washingMarkItems.value?.toList()?.let { items ->
                val logLabel = items.filter { it.mark != null }
                    .map {
                        it.mark as WashingMark
                    }
                // Uses the shared static bitmap and mime type, the same ones a restore would have
                // replaced.
                CameraSearchWashingMarkResultFragment.postFragmentByImage(
                    viewModel,
                    logLabel,
                    requireActivity(),
                    bitmap,
                    mimeType
                )
            }
        }

        val textSwitchOldLaundryMark: TextView = view.findViewById(R.id.text_switch_old_laundry_mark)
        // The label shows the current type's string. For example, after detecting OLD it shows
        // OLD's stringResId text.
        textSwitchOldLaundryMark.text = getString(markType.stringResId)
        textSwitchOldLaundryMark.setOnClickListener {
            logger.logChangeMarkClick()
            // Toggles between the two types; the guide dialog, the label and the view model's
            // marks are updated to match.
            markType = when (markType) {
                WashingMark.Type.NEW -> WashingMark.Type.OLD
                WashingMark.Type.OLD -> WashingMark.Type.NEW
            }
            logger.logChangeMarkEvent(markType)
            guideDialog?.type = markType
            textSwitchOldLaundryMark.text = getString(markType.stringResId)
            viewModel.updateWashingMark(markType)
        }

        view.findViewById<View>(R.id.image_guide).setOnClickListener {
            logger.logHelpClick()
            // Shown on the activity's fragment manager under its TAG, using the single dialog
            // created in onViewCreated.
            guideDialog?.show(requireActivity().supportFragmentManager, WashingMarkGuideDialog.TAG)
        }
    }

    /**
     * The view passed in is the detection layout, which contains the trimming button.
     */
    private fun setupTrimming(view: View) {
        // Trimming
        view.findViewById<View>(R.id.layout_trimming_button).setOnClickListener {
            logger.logTrimmingClick()
            val fragmentManager = parentFragmentManager
            // Example: with a count of 2 whose entry 1 is the trimming fragment, that entry is
            // popped instead of adding another.
            val count = fragmentManager.backStackEntryCount
            // If the last entry is already the trimming screen, popBackStack is called and no second
            // trimming fragment is added.
            if (count > 0) {
                val current = fragmentManager.getBackStackEntryAt(count - 1)
                val currentName = current.name
                if (currentName == CameraResultTrimmingFragment::class.java.name) {
                    fragmentManager.popBackStack()
                    return@setOnClickListener
                }
            }

            // The trimming fragment reads these static fields. baseBitmap is null if no image was
            // available in onViewCreated.
            CameraResultTrimmingFragment.bitmap = baseBitmap
            CameraResultTrimmingFragment.cameraMode = CameraMode.WASHING_MARK
            // Posted through the same activity-scoped baseFragment LiveData used by
            // postFragmentByImage.
            ViewModelProvider(requireActivity())[CameraSearchActivityViewModel::class.java]
                .baseFragment
                .setValue(CameraResultTrimmingFragment())
        }
    }

    internal fun showDetectionError(view: View) {
        // Returns without binding anything when the fragment is not attached.
        val activity = activity ?: return
        view.findViewById<View>(R.id.imv_navigation_icon_white).setOnClickListener {
            errorLogger.clickBack()
            backToSearch()
        }
        view.findViewById<View>(R.id.imv_close_icon_white).setOnClickListener {
            errorLogger.clickClose()
            // Close finishes the whole activity rather than going back.
            activity.finish()
        }

        view.findViewById<TextView>(R.id.text_title_research).text = getString(R.string.camera_search_research_washing_title)
        view.findViewById<View>(R.id.button_camera_research_by_album).setOnClickListener {
            errorLogger.clickResearchByImage()
            // Relaunches the camera search with an image chooser, in washing-mark mode and from
            // the launcher source.
            CameraSearchActivity.startAndLaunchChooser(activity, CameraSearchFrom.LAUNCHER, CameraMode.WASHING_MARK)
        }

        view.findViewById<TextView>(R.id.text_search_by_album).text = getString(R.string.title_search_by_image)
        view.findViewById<View>(R.id.button_camera_research_by_camera).setOnClickListener {
            errorLogger.clickResearchByCamera()
            // Returns to the camera regardless of canBackCamera, unlike backToSearch.
            CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
        }
        view.findViewById<TextView>(R.id.button_camera_research_by_image_tmp).text = getString(R.string.washing_result_research_camera)
        // The camera-use guide link is hidden on this error layout.
        view.findViewById<View>(R.id.link_guild_use_camera_detail).visibility = View.GONE
    }
}
