/*
 * Binds a camera search fragment's views to its view model's LiveData and click handlers. Each
 * observer is scoped to the fragment's view lifecycle and copies a visibility, drawable, text or
 * flag onto a view looked up by id. The invoke entry point binds the preview, flash, menu, footer,
 * header and guide views itself, and hands the footer, header and tutorial to private helpers. Two
 * values live on the singleton rather than on any one fragment: the last tab position and the
 * handle of the running guide animation. A tab change or hiding the guide disposes that handle
 * before another animation can start.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.Manifest
import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposables
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.animation.GuideAnimation
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import app.camera.logging.FashionTutorialLog
import app.camera.logging.ShootingMenuLogger

object CameraSearchFragmentBinder {

    /**
     * Called as CameraSearchFragmentBinder(...). It reads fragment.viewLifecycleOwner, so it must
     * run only after the fragment's view exists, typically from onViewCreated.
     */
    operator fun invoke(
        fragment: Fragment,
        view: View,
        viewModel: CameraSearchFragmentViewModel,
        tutorialStartTimestamp: Long,
        sharingType: SharingType = SharingType.NONE,
        qrCodeAnalyzer: QRCodeAnalyzer
    ) {
        val cameraSearchLogger = ShootingMenuLogger(fragment.requireContext())
        val cameraPreview = view.findViewById<View>(R.id.camera_preview)
        viewModel.barcodeViewModel.barcodeViewVisibility.observe(fragment.viewLifecycleOwner) {
            // A null visibility from the LiveData falls back to GONE. Most visibility observers
            // below use the same rule.
            cameraPreview.visibility = it ?: View.GONE
        }
        viewModel.barcodeViewModel.decodeState.observe(fragment.viewLifecycleOwner) {
            // Only an explicit true resumes QR analysis. Both false and null stop it.
            if (it == true) qrCodeAnalyzer.continueAnalyzeQRCode() else qrCodeAnalyzer.stopAnalyzeQRCode()
        }
        val flashImageView = view.findViewById<ImageView>(R.id.image_view_qr_reader_flash)
        flashImageView.setOnClickListener(viewModel.onClickFlashImageView)
        viewModel.headerViewModel.flashImageViewVisibility.observe(fragment.viewLifecycleOwner) {
            flashImageView.visibility = it ?: View.GONE
        }
        viewModel.headerViewModel.flashImageViewImageDrawable.observe(fragment.viewLifecycleOwner) {
            flashImageView.setImageDrawable(it)
        }
        view.findViewById<View>(R.id.image_more).apply {
            setOnClickListener {
                viewModel.sendMenuClickLog()
                showMoreOptionPopup(fragment, it, cameraSearchLogger)
            }
            viewModel.headerViewModel.helpVisibility.observe(fragment.viewLifecycleOwner) {
                // helpVisibility is observed as a non-null Boolean and mapped straight to VISIBLE
                // or GONE.
                visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        val footerButtonContainer = view.findViewById<View>(R.id.footer_button_container)
        viewModel.footerViewModel.layoutVisibility.observe(fragment.viewLifecycleOwner) {
            footerButtonContainer.visibility = it ?: View.GONE
        }

        val qrGuideView = view.findViewById<View>(R.id.qr_guide_view_qr_reader)
        val qrGuideText = view.findViewById<View>(R.id.qr_guide_text)
        viewModel.qrGuideViewVisibility.observe(fragment.viewLifecycleOwner) {
            qrGuideView.visibility = it ?: View.GONE
            // The guide frame and its caption always share one visibility value.
            qrGuideText.visibility = it ?: View.GONE
        }
        CameraSearchFragmentBinder.setupCameraModeFooter(
            fragment, viewModel, view.findViewById<View>(R.id.camera_mode_footer)
        )
        CameraSearchFragmentBinder.setupHeader(
            fragment, viewModel, view.findViewById(R.id.camera_search_header)
        )
        val contentImageView = view.findViewById<ImageView>(R.id.image_preview_container)
        viewModel.contentViewBackground.observe(fragment.viewLifecycleOwner) {
            contentImageView.setImageDrawable(it)
        }
        val tutorialLayout = view.findViewById<ViewGroup>(R.id.tutorial_camera)
        CameraSearchFragmentBinder.setupTutorialView(
            fragment, viewModel, tutorialLayout, tutorialStartTimestamp, sharingType
        )
        val bottomTabRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_bottom_tab)
        // The previous guide animation is disposed before the null check, so any tab change
        // cancels a fade in progress, even one that emits null. The new index is stored in the
        // shared tabPosition, which the guide observer below reads.
        viewModel.footerViewModel.tabPosition.observe(fragment.viewLifecycleOwner) { newIndex ->
            disposable.dispose()
            if (newIndex == null) return@observe
            tabPosition = newIndex
            bottomTabRecyclerView.layoutManager?.findViewByPosition(tabPosition)
            // The guide is shown only while the tutorial overlay is hidden and camera permission
            // is granted. The tutorial itself pushes a tab position, so no guide plays behind it.
            if (tutorialLayout.visibility != View.VISIBLE) {
                if (PermissionUtils.hasCameraPermission(tutorialLayout.context)) {
                    showGuideIfNeed(tabPosition, view)
                }
            }
        }
        viewModel.guide.observe(fragment.viewLifecycleOwner) {
            // The emitted value is ignored and the stored tabPosition is replayed. This path skips
            // the tutorial and permission checks that the tab observer applies.
            CameraSearchFragmentBinder.showGuideIfNeed(tabPosition, view)
        }
        viewModel.displayCameraTextGuide.observe(fragment.viewLifecycleOwner) {
            val guideText = view.findViewById<View>(R.id.text_camera_guide)
            guideText.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Without an attached activity, binding stops here: every observer above is registered,
        // but the forbidden dialog observer is not.
        val activity = fragment.activity ?: return
        viewModel.shouldShowForbiddenDialog.observe(fragment.viewLifecycleOwner) {
            if (it) {
                CameraSearchActivity.showErrorMessageDialog(activity)
            }
        }
    }

    /**
     * Starts already disposed, so the first dispose() call before any guide has run does nothing.
     */
    private var disposable = Disposables.disposed()

    private fun isInvalidIndex(newIndex: Int, size: Int): Boolean {
        return newIndex < 0 || size <= newIndex
    }

    /**
     * Last tab index received from footerViewModel.tabPosition. It starts at 0 and persists across
     * fragments because the object is a singleton.
     */
    internal var tabPosition: Int = 0

    /**
     * Returns silently when the guide container or its image is missing from the layout. It first
     * resets the caption, the OCR line and the washing boundary to GONE and shows the dummy offset
     * caption. Each mode branch then switches on only what it needs.
     */
    private fun showGuideIfNeed(newIndex: Int, view: View) {
        val guideParent = view.findViewById<View>(R.id.guide_parent) ?: return
        val guideImage = guideParent.findViewById<ImageView>(R.id.image_guide) ?: return
        val orcGuideLine = view.findViewById<View>(R.id.layout_orc_guide_line)
        val cameraGuideText = view.findViewById<TextView>(R.id.text_camera_guide)
        val cameraGuideTextOffset = view.findViewById<TextView>(R.id.text_camera_guide_dummy)
        val washingCaptureBoundary = view.findViewById<View>(R.id.image_washing_capture_boundary)

        cameraGuideText.visibility = View.GONE
        orcGuideLine.visibility = View.GONE
        washingCaptureBoundary.visibility = View.GONE
        cameraGuideTextOffset.visibility = View.VISIBLE

        // An index that maps to no CameraMode is handled like QR: the guide is hidden and any
        // running animation is disposed.
        when (CameraMode.fromIndexOrNull(newIndex)) {
            null -> hideGuide(view)
            CameraMode.FASHION -> {
                cameraGuideTextOffset.visibility = View.GONE
                cameraGuideText.text = view.context.resources.getString(R.string.camera_search_guide_text)
                // Only FASHION passes both caption views to the animation, and it hides the offset
                // caption beforehand. The returned handle replaces the shared one so a later tab
                // change or hideGuide can cancel it.
                disposable = GuideAnimation(
                    guideParent, guideImage, R.drawable.img_productguide,
                    cameraGuideText, cameraGuideTextOffset
                ).fadeOut()
            }
            CameraMode.QR -> hideGuide(view)
            CameraMode.SPOT -> {
                disposable = GuideAnimation(guideParent, guideImage, R.drawable.img_spot_search_guide).fadeOut()
            }
            CameraMode.SIMILAR_PERSON -> {
                disposable = GuideAnimation(guideParent, guideImage, R.drawable.img_similar_person_guide).fadeOut()
            }
            // OCR keeps its caption and guide line visible after the reset at the top of this
            // method, so both stay on screen during the fade.
            CameraMode.OCR -> {
                cameraGuideText.text = view.context.resources.getString(R.string.ocr_guide_text)
                cameraGuideText.visibility = View.VISIBLE
                orcGuideLine.visibility = View.VISIBLE
                disposable = GuideAnimation(guideParent, guideImage, R.drawable.img_ocrguide).fadeOut()
            }
            CameraMode.WASHING_MARK -> {
                washingCaptureBoundary.visibility = View.VISIBLE
                cameraGuideText.text = view.context.resources.getString(R.string.camera_search_washing_mark_guide)
                cameraGuideText.visibility = View.VISIBLE
                disposable = GuideAnimation(guideParent, guideImage, R.drawable.img_productguide_carelabel).fadeOut()
            }
        }
    }

    /**
     * Disposes the running animation first so it cannot make the container visible again after it
     * is set to GONE.
     */
    private fun hideGuide(cameraFragment: View) {
        cameraFragment.findViewById<View>(R.id.guide_parent).apply {
            disposable.dispose()
            visibility = View.GONE
        }
    }

    private fun requestPermission(fragment: Fragment) {
        // Runs only while the fragment is attached to an activity. The permission result arrives
        // through the fragment's onRequestPermissionsResult with the CAMERA_SEARCH request code.
        fragment.activity?.let {
            if (!PermissionUtils.hasCameraPermission(it)) {
                fragment.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    PermissionUtils.PermitType.CAMERA_SEARCH.requestCode
                )
            }
            // Sent on every call with an attached activity, whether the permission was already
            // granted or not.
            ScreenLogger.builder().setSpaceId("2080464360").setContext(fragment.requireContext()).send()
        }
    }

    private fun setupCameraModeFooter(
        fragment: Fragment,
        viewModel: CameraSearchFragmentViewModel,
        footer: View
    ) {
        // Same null-to-GONE rule as the other visibility observers.
        viewModel.footerViewModel.cameraModeFooterVisibility.observe(
            fragment.viewLifecycleOwner
        ) {
            footer.visibility = it ?: View.GONE
        }
    }

    private fun setupHeader(
        fragment: Fragment,
        viewModel: CameraSearchFragmentViewModel,
        header: View
    ) {
        viewModel.headerViewModel.visibility.observe(
            fragment.viewLifecycleOwner
        ) {
            header.visibility = it ?: View.GONE
        }
    }

    /**
     * The lint suppression covers the touch listener below, which consumes events without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTutorialView(
        fragment: Fragment,
        viewModel: CameraSearchFragmentViewModel,
        tutorialCameraLayout: ViewGroup,
        tutorialStartTimestamp: Long,
        sharingType: SharingType
    ) {
        val logger = FashionTutorialLog(tutorialCameraLayout.context)
        viewModel.barcodeViewModel.setIsDecoding(false)
        // Hiding the tutorial triggers a camera permission request. Showing it logs the view,
        // hides the flash, camera switch and help controls, and restores the saved tab. Restoring
        // the tab re-enters the tab observer, which skips the guide while the tutorial is visible.
        viewModel.tutorialViewVisibility.observe(fragment.viewLifecycleOwner) { newVisibility ->
            tutorialCameraLayout.visibility = if (newVisibility) View.VISIBLE else View.GONE
            when (tutorialCameraLayout.visibility) {
                View.GONE -> requestPermission(fragment)
                else -> {
                    logger.logTutorialView(viewModel.launchFrom)
                    ScreenLogger.builder().setScreenName(ScreenName.SEARCH_CAMERA_ACCREPT)
                        .setContext(fragment.requireContext()).send()
                    viewModel.headerViewModel.flashImageViewVisibility.value = View.GONE
                    viewModel.headerViewModel.cameraSwitchVisibility.value = View.GONE
                    viewModel.headerViewModel.hideHelp()
                    // Swallow touches so nothing behind the tutorial overlay reacts.
                    tutorialCameraLayout.setOnTouchListener { _, _ -> true }
                    viewModel.footerViewModel.tabPosition.value = AppPreferences(tutorialCameraLayout.context).getLastCameraTabPosition()
                }
            }
        }
        // A user who granted camera search before sees the re-agreement title and image, and a
        // subtitle that stays hidden otherwise.
        if (AppPreferences(fragment.requireContext()).isCameraSearchGranted()) {
            tutorialCameraLayout.findViewById<TextView>(R.id.title_camera_tutorial).text =
                fragment.getString(R.string.title_camera_search_tutorial_for_re_agree)
            tutorialCameraLayout.findViewById<ImageView>(R.id.img_camera_tutorial)
                .setImageResource(R.drawable.img_dialog_camera_guide_re_agree)
            tutorialCameraLayout.findViewById<TextView>(R.id.sub_title_camera_tutorial).visibility =
                View.VISIBLE
        }
        tutorialCameraLayout.findViewById<View>(R.id.use_image_search_button)
            .setOnClickListener {
                logger.logStartClick()
                // Dwell time is measured in milliseconds since the tutorial started. For example,
                // a start at 10000 and a click at 13500 logs 3500.
                logger.logTutorialDwell(true, System.currentTimeMillis() - tutorialStartTimestamp)
                viewModel.onClickTutorialUseSearchButton(sharingType, fragment)
                viewModel.showFlashIfNeeded()
                // Restores the camera switch and help controls that the tutorial hid when it was
                // shown.
                viewModel.headerViewModel.cameraSwitchVisibility.value = View.VISIBLE
                viewModel.headerViewModel.showHelp()
            }
    }

    private fun showMoreOptionPopup(
        fragment: Fragment,
        anchor: View,
        cameraSearchLogger: ShootingMenuLogger
    ) {
        // With no context, nothing is logged and no menu appears.
        val context = fragment.context ?: return
        // The popup is styled by wrapping the context in R.style.popupMenuStyle rather than by the
        // anchor's theme.
        val wrapper = ContextThemeWrapper(context, R.style.popupMenuStyle)

        // The view log is sent each time the menu is opened, before any item is chosen.
        cameraSearchLogger.sendViewLog()

        PopupMenu(wrapper, anchor).apply {
            gravity = Gravity.END
            inflate(R.menu.menu_camera_search_toolbar_more)

            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.item_help -> {
                        cameraSearchLogger.onTipsClick()
                        context.startActivity(OpenLinkFromCameraSearchIntentCreator.forHowToCamera(context))
                    }

                    R.id.item_note -> {
                        cameraSearchLogger.onRuleClick()
                        context.startActivity(OpenLinkFromCameraSearchIntentCreator.forTeamOfUse(context))
                    }

                    R.id.item_feedback -> {
                        cameraSearchLogger.onFeedbackClick()
                        context.startActivity(OpenLinkFromCameraSearchIntentCreator.forFeedback(context))
                    }
                }
                // Returns true for every item, including ids not matched above, so each click
                // counts as handled.
                return@setOnMenuItemClickListener true
            }

            show()
        }
    }
}
