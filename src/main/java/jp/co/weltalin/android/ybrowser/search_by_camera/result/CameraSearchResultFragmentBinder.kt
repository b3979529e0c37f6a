/*
 * Binds a camera-search result fragment's views to its view model by observing LiveData for
 * loading progress, detected categories, errors, filters, detections and each result kind
 * (shopping, person, landmark, car). Each emission becomes view changes, click handlers and log
 * events. setup() and setupSearchResult() read fragment.view and return early when it is null, so
 * both need a created view. setupSearchResult() stores the bitmap, the back-to-camera flag and the
 * host listener in fields, so later clicks and openSearchImageUrl() can reuse them. Every result
 * stream rebuilds the adapter through updateResultLayout, which also picks the shortcut or rating
 * banner; star taps on that banner come back through onFeedbackStarClick.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.AppBarLayout

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.ProgressBarAnimator
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuHelper
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.OpenUrlBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.CameraTrimmingPreferences
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.NaverLensItem
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.LoadingState
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.car.Grade
import jp.co.weltalin.android.ybrowser.search_by_camera.error.SampleSearchImages
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiEntity
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiType
import jp.co.weltalin.android.ybrowser.search_by_camera.person.CameraSearchSimilarPersonFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSearchResultFragment.OnCameraSearchResultListener
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CameraResultTrimmingFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CollapseDetectionLayout
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.ScrollDetectionLayout
import jp.co.weltalin.android.ybrowser.search_by_camera.util.TextLinkProvider
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.SpannableHelper
import jp.co.weltalin.android.ybrowser.util.AccentClickableSpan
import jp.co.weltalin.android.ybrowser.util.PlayStoreUtils
import jp.co.weltalin.android.ybrowser.util.ViewUtils
import jp.co.weltalin.android.ybrowser.util.IntentHelper

import app.camera.logging.DetectionErrorLogger

/**
 * All observers below use the fragment itself as the lifecycle owner, so they are removed with the
 * fragment, not with its view. The logger passed here is the one most handlers use;
 * setupErrorState shadows it with a local DetectionErrorLogger.
 */
class CameraSearchResultFragmentBinder(
        val fragment: Fragment,
        val viewModel: CameraSearchResultFragmentViewModel,
        val logger: CameraSearchResultLogger) {

    /**
     * Looked up once, when the binder is built, so it stays null if the fragment has no view at
     * that moment. It is used later for shopping-tab errors and for scroll-listener registration.
     */
    private val resultContainer: CameraSearchResultLayout? = fragment.view?.findViewById(R.id.camera_search_result_layout)

    /**
     * Nullable for the same reason as resultContainer. Code that uses it either returns early when
     * it is null or calls it through a null-safe receiver.
     */
    private val scrollDetectionLayout = fragment.view?.findViewById<ScrollDetectionLayout>(R.id.scroll_detection_layout)

    /**
     * Created in setupLoadingState around the API progress bar. Until then, progress updates are
     * skipped by the safe call.
     */
    private var smoothProgressBarHelper: ProgressBarAnimator? = null

    /**
     * requireContext() throws when the fragment is not attached, so the binder can only be
     * constructed on an attached fragment.
     */
    val context = fragment.requireContext()

    /**
     * Stays LAUNCHER until setup() maps the activity's launch_from extra. It is later handed to
     * the album chooser when the user retries from the error view.
     */
    var cameraSearchFrom = CameraSearchFrom.LAUNCHER

    /**
     * Assigned only when the host activity implements OnCameraSearchResultListener. While it is
     * null, openSearchImageUrl does nothing.
     */
    private var listener: OnCameraSearchResultListener? = null
    /**
     * Filled by setupSearchResult. Until then, openSearchImageUrl returns early.
     */
    private var bitmap: Bitmap? = null
    /**
     * Copied from setupSearchResult and forwarded to every onOpenUrlItem and re-search call.
     */
    private var canBackCamera: Boolean = false

    /**
     * Entry point after the view exists. It logs the page view, resolves cameraSearchFrom, then
     * registers the loading, error, filter and feedback bindings in that order.
     */
    fun setup() {
        // The plain let also runs when the extra is absent, so source may be null here and is
        // passed unchanged to both logPageView and findByLogId.
        fragment.activity?.intent?.getStringExtra("launch_from").let { source ->
            val bucket = Bucket.findByName(fragment.arguments?.getString("bucket"))
            logger.logPageView(source, bucket)
            cameraSearchFrom = CameraSearchFrom.findByLogId(source)
        }
        setupLoadingState()
        setupErrorState()
        setupFilter()
        setupFeedback()
    }

    /**
     * Shows the image context dialog for a long-pressed image URL. It returns without effect when
     * the fragment is detached from its activity.
     */
    private fun showImageMenuContext(url: String) {
        val activity = fragment.activity ?: return
        ContextMenuHelper().showImageDialog(activity, url, null, ImageContextMenuItemClickListener(activity, this))
    }

    /**
     * Drives the loading screen from four view-model streams: progress value, detected-category
     * icons, detection loading state and result loading state.
     */
    private fun setupLoadingState() {
        val view = fragment.view ?: return
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_api_request)
        // Seven fixed icon slots that are filled in order as categories are detected.
        val iconList = arrayOf<ImageView>(
                view.findViewById(R.id.image_detect_item_first),
                view.findViewById(R.id.image_detect_item_second),
                view.findViewById(R.id.image_detect_item_third),
                view.findViewById(R.id.image_detect_item_forth),
                view.findViewById(R.id.image_detect_item_fifth),
                view.findViewById(R.id.image_detect_item_sixth),
                view.findViewById(R.id.image_detect_item_seventh)
        )
        // Kept outside the observer, so the count carries across emissions and later icons
        // continue in the next free slot. Example: an emission with 3 icons fills slots 0–2, then
        // one with 5 fills slots 3–6 and drops its last icon.
        var iconCount = 0
        val detectedActionContainer = view.findViewById<ConstraintLayout>(R.id.layout_progress_loading)

        // Must exist before the progress observer fires, because that observer reaches it through
        // a null-safe call.
        smoothProgressBarHelper = ProgressBarAnimator(progressBar)
        (scrollDetectionLayout ?: return).let { scrollDetectionLayout ->
            viewModel.loadingProgress.observe(fragment, Observer {
                // A null progress value skips the update instead of animating.
                smoothProgressBarHelper?.setProgressAnimated(it ?: return@Observer, false)
            })

            // Each non-null category contributes its image resources. A null category or a null id
            // list contributes nothing.
            viewModel.loadingDetectedCategory.observe(fragment, Observer { detectedCategory ->
                detectedCategory?.getImageResIds()?.forEachIndexed { index, imageResId ->
                    if (iconCount >= iconList.size) {
                        // Returns from the whole observer lambda, so once all seven slots are
                        // used, every remaining icon of this emission is skipped as well.
                        return@Observer
                    }

                    val iconImageView = iconList[iconCount]
                    // Each icon tap logs the category of the emission that filled that slot.
                    iconImageView.setOnClickListener {
                        logger.logLoadingIconClick(detectedCategory)
                    }
                    // The image is set at once, but the view only becomes visible when the delayed
                    // runnable runs.
                    iconImageView.setImageResource(imageResId)

                    // The delay is 100 ms times the icon's index within this emission, not its
                    // slot. Icons of one batch appear staggered: index 0 at once, index 2 after
                    // 200 ms.
                    Handler(Looper.getMainLooper()).postDelayed({
                        iconImageView.visibility = View.VISIBLE
                        // Springs TRANSLATION_Y toward a final position equal to the
                        // camera_search_loading_icon_translation_y dimension. Medium bouncy
                        // damping with medium stiffness makes the icon overshoot and settle.
                        SpringAnimation(iconImageView, DynamicAnimation.TRANSLATION_Y,
                                context.resources.getDimensionPixelSize(R.dimen.camera_search_loading_icon_translation_y).toFloat()).run {
                            spring.also {
                                it.dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                                it.stiffness = SpringForce.STIFFNESS_MEDIUM
                            }
                            start()
                        }
                    }, 100L * index)
                    iconCount++
                }
            })

            // Reacts to the detection phase of loading; a null value matches no branch and changes
            // nothing.
            viewModel.loadingDetectionState.observe(fragment, Observer {
                when(it) {
                    LoadingState.LOADING -> {
                        progressBar.visibility = View.VISIBLE
                        scrollDetectionLayout.setIsLoading(true)
                    }
                    LoadingState.SUCCESS -> {
                        // On success the loading container is hidden 700 ms later with an
                        // automatic transition, while the detection layout leaves loading mode
                        // immediately.
                        Handler(Looper.getMainLooper()).postDelayed({
                            TransitionManager.beginDelayedTransition(detectedActionContainer)
                            detectedActionContainer.visibility = View.GONE
                        }, 700L)
                        scrollDetectionLayout.setIsLoading(false)
                    }
                    // ERROR and CANCEL hide the container at once, without a transition, and only
                    // switch off the wave effect instead of calling setIsLoading(false).
                    LoadingState.ERROR, LoadingState.CANCEL -> {
                        detectedActionContainer.visibility = View.GONE
                        scrollDetectionLayout.setWaveEffect(false)
                    }
                }
            })

            // This local lookup shadows the nullable field of the same name and is the one used by
            // the observer below.
            val resultContainer = view.findViewById<CameraSearchResultLayout>(R.id.camera_search_result_layout)

            // Reacts to the result phase. It is also driven from setupErrorState, which sets ERROR
            // directly.
            viewModel.loadingResultState.observe(fragment, Observer {
                it ?: return@Observer
                // On every non-null state, the loading position is recomputed from the detection
                // layout's heightWithoutShadow through ViewUtils.runAfterLayout.
                ViewUtils.runAfterLayout(scrollDetectionLayout, {
                    resultContainer.updateLoadingPosition(scrollDetectionLayout.heightWithoutShadow)
                })
                when(it) {
                    // The filter is disabled while results load and re-enabled on SUCCESS or
                    // ERROR. CANCEL only stops the wave and leaves the filter state as it was.
                    LoadingState.LOADING -> {
                        resultContainer.setIsLoading(true)
                        scrollDetectionLayout.setEnabledFilter(false)
                    }
                    LoadingState.SUCCESS, LoadingState.ERROR -> {
                        resultContainer.setIsLoading(false)
                        scrollDetectionLayout.setEnabledFilter(true)
                    }
                    LoadingState.CANCEL -> {
                        resultContainer.setWaveEffect(false)
                    }
                }
            })
        }
    }

    /**
     * Shows search errors either as a dialog or inline in the result view, depending on the error
     * type.
     */
    private fun setupErrorState() {
        val view = fragment.view ?: return
        val activity = fragment.activity ?: return
        val supportFm = activity.supportFragmentManager
        viewModel.cameraSearchErrorType.observe(fragment, Observer { type ->
            if (type == null) return@Observer
            // Types that use a dialog go to CameraSearchErrorFragment; every other type replaces
            // the shopping list with the inline error view below.
            if (type.useErrorDialog()) {
                showErrorDialog(type, supportFm)
            } else {
                // This local logger shadows the binder's logger, so the clicks wired in this
                // branch are logged through DetectionErrorLogger.
                val logger = DetectionErrorLogger(activity)
                logger.sendViewLog()

                val errorDetection = view.findViewById<NestedScrollView>(R.id.view_camera_search_error_detection)
                val resultContainer = view.findViewById<View>(R.id.recycler_shopping)
                // Hides the shopping recycler and shows the error scroll view in its place.
                resultContainer.visibility = View.GONE
                errorDetection.visibility = View.VISIBLE
                errorDetection.findViewById<TextView>(R.id.link_guild_use_camera_detail).text =
                        activity.getString(R.string.camera_search_how_to_detail)

                val onRetryDetection = SampleSearchImages()
                onRetryDetection.bindActions(errorDetection, activity, logger)
                // Setting ERROR runs the loadingResultState observer, which turns off result
                // loading and re-enables the filter.
                viewModel.loadingResultState.value = LoadingState.ERROR

                // Only DETECTION_ERROR grays out the captured image and hides its full-screen
                // button; other inline errors keep them.
                if (type == CameraSearchErrorType.DETECTION_ERROR) {
                    view.findViewById<CollapseDetectionLayout>(R.id.collapse_detection_layout)?.run {
                        switchGrayScale()
                        hideFullScreenButton()
                    }
                }

                val appBarLayout = view.findViewById<AppBarLayout>(R.id.appbar_layout)
                val guide = view.findViewById<View>(R.id.guide_searchable)

                val errorText = errorDetection.findViewById<TextView>(R.id.text_error_detection)
                // Tapping the link part of the error text collapses the app bar and scrolls the
                // error view to the searchable-items guide.
                val span = AccentClickableSpan(activity) {
                    logger.onItemListClick()
                    scrollToCameraSearchGuide(appBarLayout, guide, errorDetection)
                }
                // Builds the span from the full message and the substring that becomes clickable.
                val spannableString = SpannableHelper.makeLinkSpan(span,
                        activity.getString(R.string.text_error_detection),
                        activity.getString(R.string.text_error_detection_link))
                TextLinkProvider(errorText, spannableString)

                val researchButtonContainer = errorDetection.findViewById<View>(R.id.camera_detect_research_middle)
                // The album retry restarts the camera search activity with the chooser and the
                // resolved cameraSearchFrom.
                researchButtonContainer.findViewById<View>(R.id.button_camera_research_by_album).setOnClickListener {
                    logger.onResearchClick()
                    CameraSearchActivity.startAndLaunchChooser(fragment.requireActivity(), cameraSearchFrom)
                }
                researchButtonContainer.findViewById<View>(R.id.button_camera_research_by_camera).setOnClickListener {
                    logger.onResearchAgainClick()
                    // The camera retry returns to the camera search activity instead of starting a
                    // new one.
                    CameraSearchActivityViewModel.backToCameraSearchActivity(activity)
                }
                // Opens the how-to page in the browser and tags the intent with a "from" extra
                // marking the error screen as its origin.
                researchButtonContainer.findViewById<View>(R.id.link_guild_use_camera_detail).setOnClickListener {
                    logger.onDetailClick()
                    val intent =
                            IntentFactory.createBrowserIntentWithOptions(view.context,
                                    Uri.parse("https://blog.camera-app.example/tips/camera-search/")).also {
                                it.putExtra("from", "how_to_use_in_error")
                            }
                    activity.startActivity(intent)
                }
            }
        })
    }

    /**
     * The dialog is shown on the activity's fragment manager, with the result fragment passed
     * along to show().
     */
    private fun showErrorDialog(type: CameraSearchErrorType, supportFm: FragmentManager) {
        CameraSearchErrorFragment.newInstance(type).show(supportFm, fragment)
    }

    /**
     * Binds filter labels; it does nothing when scrollDetectionLayout is null.
     */
    private fun setupFilter() {
        (scrollDetectionLayout ?: return).let { scrollDetectionLayout ->
            viewModel.genderFilterTextId.observe(fragment, Observer {
                // A null text id leaves the current gender label unchanged.
                scrollDetectionLayout.setGenderFilterTextDisplay(it ?: return@Observer)
            })

            // A null or empty price text is shown as the "without limit" title instead of a blank
            // label.
            viewModel.priceFilterTextValue.observe(fragment, Observer { priceText ->
                scrollDetectionLayout.setPriceFilterTextDisplay(
                        if (priceText.isNullOrEmpty()) fragment.getString(R.string.price_filter_without_limit_title)
                        else priceText)
            })
        }
    }

    /**
     * Binds one search result. It stores the bitmap and flag, fills both detection layouts, wires
     * trimming and the toolbar, and registers the per-kind result observers. It returns early
     * without a view, and also before the result wiring when the fragment has no activity.
     */
    fun setupSearchResult(bitmap: Bitmap, bucket: Bucket, searchResult: CameraSearchResult,
                          canBackCamera: Boolean, invokedUrl: String?, detectionRequestUrl: String?) {
        val view: View = fragment.view ?: return
        this.bitmap = bitmap
        this.canBackCamera = canBackCamera

        val detectionLayout = view.findViewById<CollapseDetectionLayout>(R.id.collapse_detection_layout)
        // The sorted list feeds the collapse layout, viewModel.detections and the view log.
        // getOrNull(0) passes null to the animation when nothing was detected.
        val detections = viewModel.sortByDetectionType(fragment.requireContext(), searchResult, invokedUrl, bitmap)
        detectionLayout.showDetectionAnimation(detections.getOrNull(0))
        detectionLayout.addDetections(detections)
        viewModel.detections = detections
        logger.logSimilarResultView(detections, detectionRequestUrl)

        val trimmingPreferences = CameraTrimmingPreferences(context)
        val newBadgeIcon = detectionLayout.findViewById<View>(R.id.img_new_badge)
        // The new badge shows until the first trimming tap dismisses it in preferences.
        newBadgeIcon.visibility = if (trimmingPreferences.shouldShowCameraTrimmingNewIcon()) View.VISIBLE else View.GONE

        val trimmingButton = detectionLayout.findViewById<View>(R.id.layout_trimming_button)
        trimmingButton.visibility = View.VISIBLE
        trimmingButton.setOnClickListener {
            newBadgeIcon.visibility = View.GONE
            trimmingPreferences.dismissCameraTrimmingNewIcon()
            logger.logTrimmingClick()

            // トリミング画面が既に表示されている場合は、消して何もしない
            fragment.parentFragmentManager.apply {
                // A second tap on the trimming button, while trimming is the top back-stack entry,
                // just pops it, so the button acts as a toggle. With zero entries nothing is
                // popped.
                val stackCount = backStackEntryCount
                // Matching is by back-stack entry name against the trimming fragment's fully
                // qualified class name.
                if(stackCount > 0 && getBackStackEntryAt(stackCount - 1).name == CameraResultTrimmingFragment::class.java.name) {
                    popBackStack()
                    return@setOnClickListener
                }
            }

            // The bitmap and FASHION mode are assigned on the companion object of
            // CameraResultTrimmingFragment before a new instance is created.
            CameraResultTrimmingFragment.apply {
                this.bitmap = bitmap
                cameraMode = CameraMode.FASHION
            }

            fragment.requireActivity().run {
                // The activity-scoped provider shares the view model with the activity, which
                // receives the new fragment through baseFragment.
                ViewModelProvider(this).get(CameraSearchActivityViewModel::class.java)
                        .baseFragment.value = CameraResultTrimmingFragment()
            }
        }

        // Inside apply, this is the nullable field. With no layout, visibility, tabs and search
        // calls are skipped, but the view-model calls still run.
        scrollDetectionLayout.apply {
            // The tab strip shows only when the result contains detections.
            this?.visibility = if (searchResult.hasDetection()) View.VISIBLE else View.GONE
            // Builds the wrappers from the bitmap and detections; they arrive through
            // detectionWrappers below.
            viewModel.makeDetectionWrapperList(bitmap, detections)
            // Each emission re-adds the wrappers with a listener. Adding a tab does nothing;
            // selecting one logs its index and makes it the target detection.
            viewModel.detectionWrappers.observe(fragment, Observer {
                this?.addDetections(it ?: return@Observer, object : OnDetectionListener {
                    override fun onAddTab(detection: Detection) {
                    }

                    override fun onSelectTab(detection: Detection, tabIndex: Int) {
                        logger.logDetectionTabClick(tabIndex, detection)
                        viewModel.selectTab(detection)
                    }
                })
            })

            // A new target detection runs the search on both layouts, shows its category name in
            // the toolbar and reloads shopping items for it.
            viewModel.targetDetection.observe(fragment, Observer { detection ->
                detection ?: return@Observer
                detectionLayout.onSearch(detection)
                this?.onSearch(detection)
                viewModel.toolbarTitle.value = detection.categoryName
                viewModel.updateShoppingList(bitmap, detection)
            })
        }

        val targetName = view.findViewById<TextView>(R.id.text_toolbar)
        // Three title cases: empty or null shows the not-detected text, and a title equal to the
        // normal-title string shows the normal-result text. Any other title is shown as is with an
        // arrow at its end.
        viewModel.toolbarTitle.observe(fragment, Observer { title ->
            val context = targetName.context
            when {
                title.isNullOrEmpty() -> {
                    targetName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    targetName.text = context.getString(R.string.camera_search_toolbar_title_not_item_detect)
                }
                title == context.getString(R.string.camera_search_toolbar_title_normal) -> {
                    targetName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    targetName.text = context.getString(R.string.camera_search_result_normal)
                }
                else -> {
                    targetName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ArrowDrawable(1.0f, false), null)
                    targetName.text = title
                }

            }
        })

        // Everything below needs the host activity; without it, no result observers are
        // registered.
        val activity = fragment.activity ?: return
        // Seeds the shopping list from the initial result; the shoppingList observer below then
        // renders it.
        viewModel.initShoppingList(searchResult, detections)

        // This pending intent is given to the suggestion click listener, to show the widget-placed
        // message later.
        val snackbarContentIntent = SnackbarDisplay.createPendingIntent(context,
                context.getString(R.string.message_snackbar_success_place_widget))

        // The result streams are bound only when the host implements OnCameraSearchResultListener;
        // other hosts never get result lists rendered.
        if (activity is OnCameraSearchResultListener) {
            listener = activity
            val scrollHelper = CameraSearchResultScrollHelper(view)
            val suggestionContainer =
                    view.findViewById<CameraSuggestionView>(R.id.shortcut_suggestion_container).also {
                it.setListener(CameraSuggestionClickListener(activity, this@CameraSearchResultFragmentBinder, snackbarContentIntent, it))
            }

            // A null shopping list is ignored inside onSuggestionListReady.
            viewModel.shoppingList.observe(fragment, Observer {
                onSuggestionListReady(view, searchResult, bitmap, bucket, scrollHelper, suggestionContainer, it)
            })

            // Person, landmark and car results each rebuild the adapter with an empty shopping
            // list and only their own data non-null, then log the view with that data.
            viewModel.personResultData.observe(fragment, Observer {
                updateResultLayout(view, mutableListOf(), searchResult, it,
                        null, null,
                        bitmap, bucket, scrollHelper, suggestionContainer)
                logger.logSearchResultView(
                        viewModel.cameraSearchResult.value,
                        viewModel.searchResult,
                        viewModel.currentDetection?.detectionType, personData = it
                )
            })

            viewModel.landmarkResult.observe(fragment, Observer {
                updateResultLayout(view, mutableListOf(), searchResult, null,
                        it, null,
                        bitmap, bucket, scrollHelper, suggestionContainer)
                logger.logSearchResultView(
                        viewModel.cameraSearchResult.value,
                        viewModel.searchResult,
                        viewModel.currentDetection?.detectionType, landmarkResult = it
                )
            })

            viewModel.carApiResult.observe(fragment, Observer {
                updateResultLayout(view, mutableListOf(), searchResult, null,
                        null, it,
                        bitmap, bucket, scrollHelper, suggestionContainer)
                logger.logSearchResultView(
                        viewModel.cameraSearchResult.value,
                        viewModel.searchResult,
                        viewModel.currentDetection?.detectionType, carResult = it
                )
            })

            // Forwards the shopping-tab error to the result layout's adapter; it is skipped when
            // the layout is null.
            viewModel.shoppingTabErrorType.observe(fragment, Observer {
                resultContainer?.updateAdapter(it)
            })

            // objects があるが shopping がない場合
            val detectedObjects = detections.filter {
                // Keeps detections whose search flag is exactly false; a null flag is excluded.
                it.search == false
            }
            // With more than one detection but no shopping items, the first non-search detection
            // is selected automatically. It is logged as a tab click at index 0, because
            // firstOrNull always yields index 0.
            if (searchResult.detection.size > 1 && searchResult.shopping.isEmpty()) {
                detectedObjects.mapIndexed { index, detection ->
                    index to detection
                }.firstOrNull()?.let { (index, detection) ->
                    viewModel.selectTab(detection)
                    logger.logDetectionTabClick(index, detection)
                }
            }

            // Shown last, after the result observers are registered.
            showSnackBarIfNeed(view, searchResult.errorType)
        }
    }

    /**
     * Opens the first image-search result link, tagged with the fr parameter. It silently does
     * nothing when any of listener, bitmap, result or first link is missing, such as before
     * setupSearchResult.
     */
    fun openSearchImageUrl() {
        val listener = this.listener ?: return
        val bitmap = this.bitmap ?: return
        val result = viewModel.searchResult.naverLensApiResult?.naverLensResult ?: return
        val link = result.results?.getOrNull(0)?.link ?: return
        viewModel.onOpenUrlItem(listener, link.appendFRSbiImage(), bitmap, canBackCamera)
    }

    /**
     * Collapses the app bar with animation, then smooth-scrolls the scroll view to the guide's top
     * offset.
     */
    fun scrollToCameraSearchGuide(appBarLayout: AppBarLayout, guide: View, scroll: NestedScrollView) {
        appBarLayout.setExpanded(false, true)
        scroll.smoothScrollTo(0, guide.top)
    }

    /**
     * Appends the parameter with a raw "&", so the link is expected to carry a query already:
     * "a?q=b" becomes "a?q=b&fr=ybrowser_and_camera_result_sbi_image".
     */
    private fun String.appendFRSbiImage() = "$this&fr=ybrowser_and_camera_result_sbi_image"

    /**
     * Rebuilds the result adapter for one result kind. Most handlers open their URL with the
     * stored bitmap and canBackCamera, then log a click event specific to that handler.
     */
    private fun setAdapter(
            view: View,
            itemList: List<Shopping>,
            result: CameraSearchResult,
            personResultData: PersonResultData?,
            landmarkApiResult: LandmarkApiResult?,
            carApiResult: CarApiResult?,
            bitmap: Bitmap) {
        val activity = fragment.activity ?: return
        val cameraSearchResultLayout = view.findViewById<CameraSearchResultLayout>(R.id.camera_search_result_layout)
        // The listener is refreshed here too, so a host that implements the interface is stored
        // even if setupSearchResult did not reach that point.
        if (activity is OnCameraSearchResultListener) {
            listener = activity
            cameraSearchResultLayout.setupAdapter(itemList, result, personResultData, landmarkApiResult,
                    carApiResult, bitmap, object : CameraSearchResultAdapter.OnShoppingClickListener {
                override fun onClick(shopping: Shopping, position: Int) {
                    // A shopping item without a link ignores the tap and logs nothing.
                    if (shopping.link == null) {
                        return
                    }
                    viewModel.onOpenUrlItem(activity, shopping.link, bitmap, canBackCamera)
                    logger.logItemClick(position)
                }

                override fun onClickSearchCommerce(shopping: Shopping, position: Int) {
                    // Same rule for the commerce search link: no URL means no navigation and no
                    // log.
                    shopping.searchCommerceUrl ?: return
                    viewModel.onOpenUrlItem(activity, shopping.searchCommerceUrl, bitmap, canBackCamera)
                    logger.logSearchCommerceClick(position)
                }

                override fun onClickMore() {
                    logger.logMoreItemClick()
                    // Only sets a flag on the layout; loading more is handled by the layout and
                    // adapter.
                    cameraSearchResultLayout.isTapOnLoadMore = true
                }

                // Reload repeats the shopping request for the current detection; with no current
                // detection it does nothing.
                override fun onReload() {
                    val detection = viewModel.currentDetection ?: return
                    viewModel.updateShoppingList(bitmap, detection)
                }

                override fun onSearch(bitmap: Bitmap, position: Int) {
                    logger.logReSearchClick(position)
                    viewModel.onReSearch(activity, bitmap, canBackCamera, viewModel.currentDetection?.categoryName)
                }
            }, object : CameraSearchResultAdapter.OnClickSbiLinkListener {
                override fun onClickImage(item: NaverLensItem, position: Int) {
                    logger.logSbiImageClick(position)
                    // Needs the fragment's manager and a link. A null title or domain is shown as
                    // an empty string.
                    val fragmentManager = fragment.fragmentManager ?: return
                    val url = item.link ?: return
                    val title = item.title
                    OpenUrlBottomSheetDialogFragment.show(fragmentManager, url, title ?: "", item.domain ?: "")
                }

                override fun onSearch(bitmap: Bitmap, position: Int) {
                    logger.logSbiReSearchClick(position)
                    viewModel.onReSearchSbi(activity, bitmap, canBackCamera)
                }

                override fun onClickImageMore() {
                    logger.logSbiImageMoreClick()
                }

                override fun onClickLinkKeyWord(context: Context, keyword: String) {
                    // Builds a keyword search URL with its own fr source and suggestion index -1.
                    val url = SearchUrlBuilder(context)
                            .setQuery(keyword)
                            .setFrSource("ybrowser_and_camera_result_sbi_keyword")
                            .setSuggestionIndex(-1)
                            .build()
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logSimilarKeywordClick()
                }

                override fun onLongClickImage(url: String, position: Int) {
                    logger.logSbiImageLongTapClick(position)
                    showImageMenuContext(url)
                }
            }, ResultHintClickListener(activity, this@CameraSearchResultFragmentBinder),
            searchYjaAction(activity, this@CameraSearchResultFragmentBinder),
            object : CameraSearchResultAdapter.OnClickAsagiListener {
                override fun onClick(asagiEntity: AsagiEntity, index: Int) {
                    logger.logOcrKeywordClick(index)
                    // Only a CameraSearchActivity host handles OCR taps; other hosts, or entities
                    // without text, ignore them.
                    val cameraSearchActivity = activity as? CameraSearchActivity? ?: return
                    val text = asagiEntity.text ?: return
                    // The URL is built for every type, but phone numbers and e-mail addresses are
                    // sent to the activity instead of opening it.
                    val url = asagiEntity.makeUrl("ybrowser_and_camera_result_ocr_keyword")
                    when (asagiEntity.asagiType) {
                        AsagiType.PHONE_NUMBER -> cameraSearchActivity.onClickDialNumber(text)
                        AsagiType.EMAIL -> cameraSearchActivity.onClickAsagiEmail(text)
                        else -> viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    }
                }

                // The long press also needs a CameraSearchActivity and text. URL entities pass the
                // whole entity, and other non-phone, non-email types fall back to the text
                // handler.
                override fun onLongClick(asagiEntity: AsagiEntity, index: Int) {
                    val cameraSearchActivity = activity as? CameraSearchActivity? ?: return
                    val text = asagiEntity.text ?: return
                    when (asagiEntity.asagiType) {
                        AsagiType.PHONE_NUMBER -> cameraSearchActivity.onLongClickDialNumber(text)
                        AsagiType.EMAIL -> cameraSearchActivity.onLongClickAsagiEmail(text)
                        AsagiType.URL -> cameraSearchActivity.onLongClickAsagiUrl(asagiEntity)
                        else -> cameraSearchActivity.onLongClickAsagiText(asagiEntity)
                    }
                }
            }, { url: String, personType: CameraSearchResultLogger.PersonLogData ->
                viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                // Opens the person content URL, then logs the person type reported with it.
                logger.logPersonContentsClick(personType)
            }, {
                // Person re-search is posted only from a CameraSearchResultFragment, always with
                // Bucket.GALLERY, while the click is logged for any fragment.
                if (fragment is CameraSearchResultFragment) {
                    CameraSearchSimilarPersonFragment.postFragmentByImage(activity, bitmap, null, false, Bucket.GALLERY)
                }
                logger.logPersonSearchClick()
            }, object : SpotContentViewHolder.OnSpotClickListener {
                // Every landmark handler opens the URL it receives, then logs its own landmark
                // event, some with the tapped index.
                override fun onClickName(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logLandmarkNameClick()
                }

                override fun onClickImage(url: String, index: Int) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logLandmarkImageClick(index)
                }

                override fun onClickMoreImage(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logLandmarkImageMoreClick()
                }

                override fun onClickAddress(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logLandmarkAddressClick()
                }

                override fun onClickKeyword(url: String, index: Int) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logLandmarkKeywordClick(index)
                }

                override fun onClickSeeMore(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logLandmarkDescriptionClick()
                }

                override fun onClickWebSearch(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logLandmarkWebSearchClick()
                }

                override fun onClickSimilar(url: String, position: Int) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logLandmarkOthersClick(position)
                }

                override fun onClickOfficialUrl(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logLandmarkOfficialUrlClick()
                }
            }, object : CarContentViewHolder.OnClickListener {

                // Car handlers follow the same pattern as landmarks, except onClickGrade, which
                // uses a bottom sheet.
                override fun onClickModel(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarModelNameClick()
                }

                override fun onClickModelWebSearch(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarModelWebSearchClick()
                }

                override fun onClickGrade(grade: Grade, index: Int) {
                    // Appends source=ybrowser_camera to the grade URL: "a?x=1" becomes
                    // "a?x=1&source=ybrowser_camera". Any exception while building the URL skips
                    // the sheet.
                    runCatching {
                        Uri.parse(grade.url)
                                .buildUpon()
                                .appendQueryParameter(CAMERA_SEARCH_SOURCE, CAMERA_SEARCH_YBROWSER)
                                .toString()
                    }.onSuccess { url ->
                        OpenUrlBottomSheetDialogFragment.show(
                                fragment.parentFragmentManager,
                                url,
                                grade.name,
                                context.getString(R.string.camera_search_car_view_title),
                                R.drawable.ic_car_view,
                                true
                        )
                    }
                    // Logged whether or not the sheet was shown.
                    logger.logCarGradeClick(index)
                }

                override fun onClickImage(url: String, index: Int) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarImageClick(index)
                }

                override fun onClickWebSearch(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarWebSearchClick()
                }

                override fun onClickVideoSearch(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarVideoSearchClick()
                }

                override fun onClickNewsSearch(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarNewsSearchClick()
                }

                override fun onClickAllAroundView(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCar360ViewClick()
                }

                override fun onClickRelationalWord(url: String, index: Int) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarKeywordClick(index)
                }

                override fun onClickMoreImage(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarImageMoreClick()
                }

                override fun onClickName(url: String) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarNameClick()
                }

                override fun onClickSimilar(url: String, index: Int) {
                    viewModel.onOpenUrlItem(activity, url, bitmap, canBackCamera)
                    logger.logCarSimilarClick(index)
                }
            })
        }
    }

    /**
     * Shared render path for every result kind. It sets the adapter, refreshes the scroll helper,
     * hooks the detection layout to result scrolling, then picks the banner.
     */
    private fun updateResultLayout(view: View,
                                   itemList: List<Shopping>,
                                   result: CameraSearchResult,
                                   personResultData: PersonResultData?,
                                   landmarkApiResult: LandmarkApiResult?,
                                   carApiResult: CarApiResult?,
                                   bitmap: Bitmap,
                                   bucket: Bucket,
                                   scrollHelper: CameraSearchResultScrollHelper,
                                   suggestionView: CameraSuggestionView) {
        // Passing a null for a result kind tells the adapter that this render is not for that
        // kind.
        setAdapter(view, itemList, result, personResultData, landmarkApiResult, carApiResult, bitmap)
        scrollHelper.invalidate()
        // Registration needs both the detection layout and the result container; if either is
        // null, it is skipped.
        scrollDetectionLayout?.let { layout ->
            resultContainer?.addOnScrollListener(layout)
        }
        // Runs on every render, so each call goes through BannerType.getTypeByBucket and its
        // view-count increment.
        showSuggestionIfNeed(view, result, bucket, suggestionView)
    }

    /**
     * Renders a shopping list and logs it together with the current gender and price filters; a
     * null list is ignored.
     */
    private fun onSuggestionListReady(view: View,
                                      result: CameraSearchResult,
                                      bitmap: Bitmap,
                                      bucket: Bucket,
                                      scrollHelper: CameraSearchResultScrollHelper,
                                      suggestionView: CameraSuggestionView,
                                      itemList: List<Shopping>?) {
        itemList ?: return
        updateResultLayout(view, itemList, result,
                null, null, null,
                bitmap, bucket, scrollHelper, suggestionView)
        logger.logSearchResultView(
                viewModel.cameraSearchResult.value,
                viewModel.searchResult,
                viewModel.currentDetection?.detectionType,
                itemList,
                genderFilter = viewModel.currentGenderFilter,
                priceFilter = viewModel.currentPriceFilter
        )
    }

    /**
     * No error means no snackbar. DETECTION_ERROR and NO_ITEM_ERROR are excluded, and every other
     * type shows the generic server-error snackbar.
     */
    private fun showSnackBarIfNeed(view: View, errorType: CameraSearchErrorType?) {
        errorType ?: return
        if (errorType == CameraSearchErrorType.DETECTION_ERROR || errorType == CameraSearchErrorType.NO_ITEM_ERROR) {
            return
        }
        SnackbarUtils.showViewSnackbar(view, R.string.camera_search_server_error)
    }

    /**
     * Shows at most one banner: the feedback container or the shortcut suggestion, based on the
     * type chosen for this result and bucket.
     */
    private fun showSuggestionIfNeed(view: View, result: CameraSearchResult, bucket: Bucket,
                                     suggestionView: CameraSuggestionView) {
        val bannerType = BannerType.getTypeByBucket(result, bucket, context)
        val feedbackContainer = view.findViewById<View>(R.id.layout_camera_search_feedback)

        feedbackContainer.visibility = if (bannerType.isFeedback) View.VISIBLE else View.GONE
        suggestionView.visibility = if (bannerType.isShortcut) View.VISIBLE else View.GONE

        when (bannerType) {
            BannerType.SHORTCUT -> {
                // The suggestion's title, icon and logged type all come from the bucket.
                val type = CameraSuggestionType.fromBucket(bucket)
                suggestionView.setTitleAndIcon(type)
                logger.logPrBannerShow(type)
            }
            BannerType.FEEDBACK -> {
                val preferences = CameraSearchPreferences(context)
                // The logged count is the value before this display is counted; the increment
                // follows.
                val count = preferences.cameraFeedbackShownCount
                logger.logEventWithShow(UltConst.EVENT_CAMERA_SEARCH_CLARIS_RATING, count)
                preferences.incrementCameraFeedbackShownCount()
            }
            else -> {}
        }
    }

    /**
     * Wires the rating banner: its close icon and five star buttons. Text changes after a star tap
     * happen in onFeedbackStarClick.
     */
    private fun setupFeedback() {
        val view = fragment.view ?: return

        val headerTextView = view.findViewById<LinearLayout>(R.id.layout_camera_search_feedback)
        val topText = headerTextView.findViewById<TextView>(R.id.top_text_camera_search_feedback)
        val messageText = headerTextView.findViewById<TextView>(R.id.message_camera_search_feedback)
        val clickableText = headerTextView.findViewById<TextView>(R.id.btn_camera_search_feedback)

        // Consumes taps on the banner so they do not reach the views behind it
        headerTextView.setOnClickListener {

        }

        // The close event name depends on the banner state: rating before a tap, and review or
        // feedback after one.
        headerTextView.findViewById<ImageView>(R.id.ic_close).setOnClickListener {
            logger.logEventWithClose(getFeedbackEventName(messageText))
            headerTextView.visibility = View.GONE
        }

        // Five stars in display order; the list position becomes the index given to each star's
        // click listener.
        val starList = listOf(
                headerTextView.findViewById<ImageView>(R.id.rating_bar_star_1),
                headerTextView.findViewById<ImageView>(R.id.rating_bar_star_2),
                headerTextView.findViewById<ImageView>(R.id.rating_bar_star_3),
                headerTextView.findViewById<ImageView>(R.id.rating_bar_star_4),
                headerTextView.findViewById<ImageView>(R.id.rating_bar_star_5))

        // Each star gets a CameraResultClickListener holding its index, this binder and the banner
        // views.
        starList.forEachIndexed { index, view ->
            view.setOnClickListener(CameraResultClickListener(index, this, messageText, topText, starList, headerTextView, clickableText))
        }
    }

    /**
     * Handles one star tap; index is zero-based. It thanks the user, fills the chosen stars, turns
     * the message into a review or feedback prompt, and then locks the stars.
     */
    fun onFeedbackStarClick(index: Int,
                                    messageText: TextView,
                                    topText: TextView,
                                    starList: List<ImageView>,
                                    headerTextView: LinearLayout,
                                    clickableText: TextView,
                                    imageView: View) {
        // The star count is one-based: the third star has index 2 and a count of 3.
        val clickCount = index + 1
        // The event name is read before the message changes below, so it reflects the banner's
        // state before this tap.
        logger.logEventWithClick(getFeedbackEventName(messageText), clickCount)

        topText.text = context.getString(R.string.text_thanks_for_feedback)
        topText.setTypeface(Typeface.DEFAULT_BOLD)
        // Fills the first clickCount stars; stars after them keep their current image.
        starList.take(clickCount).forEach {
            it.setImageResource(R.drawable.ic_rating_star)
        }

        TransitionManager.beginDelayedTransition(headerTextView)

        // Only a full rating (all five stars) asks for a store review; any lower rating offers the
        // feedback form.
        if (clickCount == starList.size) {
            messageText.text = context.getString(R.string.msg_please_send_review)
            clickableText.text = context.getString(R.string.button_review)
            clickableText.setOnClickListener {
                // The store app is used when available; otherwise the same store page opens in the
                // browser.
                if (PlayStoreUtils.isPlayStoreAvailable(context)) {
                    val appPackageName = context.packageName
                    IntentHelper.openMarketPage(context, appPackageName)
                } else {
                    IntentFactory.createBrowserIntentWithOptions(context,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName))
                            .apply {
                                context.startActivity(this)
                            }
                }
                // By now the message holds the review text, so the name resolves to the
                // store-review event. The banner is hidden after the tap.
                logger.logEventWithClick(getFeedbackEventName(messageText))
                headerTextView.visibility = View.GONE
            }
        } else {
            messageText.text = context.getString(R.string.msg_please_send_opinions)
            clickableText.text = context.getString(R.string.button_feedback)
            clickableText.setOnClickListener {
                // Logged with the star count, then the feedback form opens and the banner hides.
                logger.logEventWithClick(getFeedbackEventName(messageText), clickCount)
                CameraSearchActivityViewModel.openFeedbackForm(context)
                headerTextView.visibility = View.GONE
            }
        }

        // Making the message visible changes what getFeedbackEventName returns for the show event
        // and for any later close or button tap.
        messageText.visibility = View.VISIBLE
        clickableText.visibility = View.VISIBLE

        logger.logEventWithShow(getFeedbackEventName(messageText))

        // Stars become non-clickable and lose their background, so a rating can only be given once
        // per banner.
        starList.forEach {
            it.isClickable = false
            it.background = null
        }
    }

    /**
     * A hidden message means the rating event. A visible message equal to the review prompt means
     * the store-review event; any other visible text means the feedback event.
     */
    private fun getFeedbackEventName(message: TextView): UltConst {
        return if (message.visibility != View.VISIBLE) {
            UltConst.EVENT_CAMERA_SEARCH_CLARIS_RATING
        } else {
            when (message.text) {
                context.getString(R.string.msg_please_send_review) -> {
                    UltConst.EVENT_CAMERA_SEARCH_CLARIS_STORE_REVIEW
                }
                else -> UltConst.EVENT_CAMERA_SEARCH_CLARIS_FEEDBACK
            }
        }
    }

    /**
     * Which banner a result shows: the shortcut suggestion, the feedback rating, or none.
     */
    enum class BannerType {
        SHORTCUT,
        FEEDBACK,
        NONE;

        val isFeedback get() = this == FEEDBACK

        val isShortcut get() = this == SHORTCUT

        companion object {
            /**
             * Returns NONE, without touching any counters, when the result has neither detections
             * nor image-search results. Otherwise it counts one view for the bucket's suggestion
             * type and decides from the new total.
             */
            fun getTypeByBucket(searchResult: CameraSearchResult, bucket: Bucket, context: Context): BannerType {
                val preferences = CameraSearchPreferences(context)
                val suggestionType = CameraSuggestionType.fromBucket(bucket)

                if (!searchResult.hasDetection() && !searchResult.hasNaverLensResults()) return NONE

                preferences.incrementViewCount(suggestionType)

                val count = preferences.getTotalViewCount()

                // Called on every counted view, before the decision below.
                CameraSuggestionView.markCanDisplaySuggestIfNeed(context, suggestionType)

                // Feedback takes precedence at a total of 3 and at every multiple of 10; for
                // example, 3, 10 and 20 give FEEDBACK. Other totals give SHORTCUT only when that
                // suggestion type counts as closed, and NONE otherwise.
                return when {
                    count == 3 -> FEEDBACK
                    (count % 10) == 0 -> FEEDBACK
                    preferences.isSuggestionClosed(suggestionType) -> SHORTCUT
                    else -> NONE
                }
            }
        }
    }

    /**
     * Query parameter name and value appended to car grade URLs in onClickGrade.
     */
    companion object {
        const val CAMERA_SEARCH_SOURCE = "source"
        const val CAMERA_SEARCH_YBROWSER = "ybrowser_camera"
    }
}
