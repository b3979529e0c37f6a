/*
 * Drives a camera search screen: CameraX preview, capture and QR analysis are bound to the view
 * lifecycle, a snapping bottom tab strip picks the search mode, and captured, gallery, shared or
 * bundled sample images go to view model calls that post a result fragment for each mode. State is
 * split between a fragment-scoped view model (selected tab, tutorial, loading and error flags) and
 * an activity-scoped one (lens facing, barcode results, QR card). LiveData observers registered in
 * onViewCreated drive most later work, so onViewCreated must run before any other member touches
 * the lateinit views or the view model. Camera permission results, from the system prompt or from
 * the settings screen, end in the guide, a view log and the try dialog.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.util.concurrent.Executors
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.CameraSearchTryDialogEvent
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.PermissionPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.gesture.FlickListener
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSearchResultFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.share.SharingImageDecoder
import jp.co.weltalin.android.ybrowser.search_by_camera.spot.CameraSearchSpotFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.util.CameraBitmapGenerator
import jp.co.weltalin.android.ybrowser.search_by_camera.util.CameraRotate
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.CameraSearchWashingMarkConfirmFragment
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent
import jp.co.weltalin.android.ybrowser.util.EventBusHelper
import jp.co.weltalin.android.ybrowser.util.FileUtils
import jp.co.weltalin.android.ybrowser.util.FragmentUtils
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.ScreenUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.camera.logging.FashionTutorialLog
import app.camera.logging.SampleSearchLogger
import recyclerview.CenterSnapHelper
import recyclerview.SpacingItemDecoration
import org.greenrobot.eventbus.Subscribe

/**
 * Implements OnDismissListener so that any dialog dismissal reported to this fragment is forwarded
 * to viewModel.onDismissDialog.
 */
class CameraSearchFragment : Fragment(), DialogInterface.OnDismissListener {

    /**
     * Index of the snapped bottom tab. It is set by initializeFromExtras and by both snap helper
     * callbacks, and flick gestures step one position away from it.
     */
    private var tabSelected: Int = 0
    private lateinit var recyclerBottomTab: RecyclerView

    /**
     * The main tab strip and the tutorial tab strip each get their own helper. Both write
     * tabSelected and viewModel.setTabSelected, but only the main one sends a view log.
     */
    private lateinit var snapHelper: CenterSnapHelper
    private lateinit var snapHelperForTutorial: CenterSnapHelper

    private lateinit var viewModel: CameraSearchFragmentViewModel
    private val activityViewModel: CameraSearchActivityViewModel by activityViewModels()
    private lateinit var cameraPreviewView: PreviewView
    private lateinit var cameraButton: View
    private lateinit var backButton: View
    private lateinit var gallery: View

    private lateinit var balloonView: View
    private lateinit var switchCamera: View
    private lateinit var flash: View

    /**
     * Created in onAttach and disposed in onDetach, so it lives as long as the fragment's
     * attachment rather than its view.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    /**
     * Set once per view in onViewCreated; onBackPressed subtracts it from the current time to log
     * how long the tutorial was shown.
     */
    private var displayStartTime: Long = 0

    /**
     * Runs on analysisExecutor's thread, so it uses postValue, which may be called off the main
     * thread. Results that arrive after the fragment becomes unavailable are dropped.
     */
    private val qrCodeAnalyzer = QRCodeAnalyzer {
        if (!FragmentUtils.isFragmentUnavailable(this)) {
            activityViewModel.barcodeResult.postValue(it)
        }
    }
    /**
     * Enabled from the start; it is registered against the view lifecycle in
     * setupBackPressedCallback and removed again in onDestroyView, so system back goes through
     * onBackPressed only while the view exists.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }
    /**
     * Read from the activity intent in onViewCreated; searchByContentStream uses it to choose the
     * result fragment, and NONE posts nothing.
     */
    private var sharingType = SharingType.NONE

    /**
     * Rebuilt on every bind, so the capture call and the orientation listener always target the
     * use case from the latest lens binding.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Holds the last successful binding; the torch observer reaches the camera control through it
     * and does nothing while it is null.
     */
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Created and enabled in onViewCreated and disabled in onDestroyView so the sensor stops with
     * the view.
     */
    private var orientationListener: OrientationEventListener? = null
    /**
     * A single thread means QR frames are analysed one at a time. It is created with the fragment
     * and shut down only in onDestroy, so it survives the view being recreated and rebound.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()

    private lateinit var imageSamplePreview: ImageView
    private lateinit var layoutSamplePopup: View
    private lateinit var layoutSampleOverlay: View
    /**
     * Null until onViewCreated creates it, which is why every use goes through a safe call.
     */
    private var imageSampleBalloonLogger: SampleSearchLogger? = null

    private lateinit var settingsPreference: AppPreferences

    private lateinit var qrResultSetting: View
    private lateinit var qrResultSwitch: SwitchCompat

    /**
     * Expresses the capture boundary view as fractions of the fragment root. Example: a boundary
     * at left 108 px, 864 px wide, in a 1080 px root gives percentX 0.1 and percentWidth 0.8. left
     * and top are measured from the boundary view's own parent, so the fractions only line up with
     * the root when that parent fills the root. Nothing happens once the view is gone.
     */
    private val onClickSearchByCameraImage: () -> Unit = {
        val parentView = view
        if (parentView != null) {
            val imageViewPart = parentView.findViewById<View>(R.id.image_washing_capture_boundary)
            val cropInfo = CameraBitmapGenerator.CropInfo(
                percentX = imageViewPart.left.toFloat() / parentView.width,
                percentY = imageViewPart.top.toFloat() / parentView.height,
                percentWidth = imageViewPart.width.toFloat() / parentView.width,
                percentHeight = imageViewPart.height.toFloat() / parentView.height,
            )

            hideInCameraBalloon()
            // Errors from the capture flow are shown through showError on the activity's fragment
            // manager rather than this fragment's.
            viewModel.onClickSearchByCameraImage(requireActivity(), activityViewModel.isUsingInCamera(), imageCapture, cropInfo, { showError(it, requireActivity().supportFragmentManager) })
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. On return from app settings the permission is checked again: if it
     * is still missing the activity finishes with a toast, otherwise the same steps run as for a
     * granted request.
     */
    private val permissionTransitionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val context = activity ?: return@registerForActivityResult
            if (!PermissionUtils.hasCameraPermission(context)) {
                Toast.makeText(context, R.string.qrreader_permission_denied_message, Toast.LENGTH_LONG).show()
                context.finish()
            } else {
                viewModel.showGuide()
                // The view log uses the tab position saved in preferences, not tabSelected.
                val tabPosition = AppPreferences(requireContext()).getLastCameraTabPosition()
                viewModel.sendViewLog(CameraMode.fromIndex(tabPosition))
                showTryDialogIfNeed()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; all wiring happens in onViewCreated once the view exists.
        return inflater.inflate(R.layout.fragment_camera_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        displayStartTime = System.currentTimeMillis()
        // Fragment-scoped view model. It must be assigned before the binder and the observers
        // below, which all read it.
        viewModel = ViewModelProvider(this).get(CameraSearchFragmentViewModel::class.java)
        viewModel.launchFrom = activity?.intent?.extras?.getString("launch_from")
        sharingType = CameraSearchActivity.getSharingType(activity?.intent?.extras)
        // Constructed only for its side effects on the view and view model; the instance is not
        // kept.
        CameraSearchFragmentBinder(this, view, viewModel, displayStartTime, sharingType, qrCodeAnalyzer)
        settingsPreference = AppPreferences(requireContext())

        // A null torch value counts as off. The call does nothing until a camera has been bound.
        viewModel.barcodeViewModel.barcodeViewTorch.observe(viewLifecycleOwner, { isTorchOn ->
            camera?.cameraControl?.enableTorch(isTorchOn ?: false)
        })

        val snapView = view.findViewById<View>(R.id.snapview)
        val snapViewForTutorial = view.findViewById<View>(R.id.snapview_for_tutorial)
        imageSamplePreview = view.findViewById(R.id.image_sample_preview)
        layoutSamplePopup = view.findViewById(R.id.layout_sample_popup)
        layoutSampleOverlay = view.findViewById(R.id.image_sample_overlay)

        // The snap helpers must exist before the recyclers are set up, because setupRecycleView
        // attaches snapHelper and lateinit access would throw otherwise.
        setupSnapHelper(snapView)
        setupRecycleView(view)
        setupSnapHelperForTutorial(snapViewForTutorial)
        setupRecycleViewForTutorial(view)
        // Fragment arguments, as set by create, take precedence; the activity intent extras are
        // used only when there are no arguments.
        tabSelected = viewModel.initializeFromExtras(arguments ?: activity?.intent?.extras)
        // Snapping is posted to run 200 ms later. Indexes of 3 or more first jump without
        // animation to two tabs earlier and then to the target. Example: tabSelected 4 snaps to 2
        // and then to 4, while tabSelected 1 snaps straight to 1. Both strips are kept on the same
        // tab.
        view.postDelayed({
            if (tabSelected >= MAX_VISIBLE_TAB_INDEX) {
                snapHelper.snapToPosition(tabSelected - 2, false)
                snapHelperForTutorial.snapToPosition(tabSelected - 2, false)
            }
            snapHelper.snapToPosition(tabSelected, false)
            snapHelperForTutorial.snapToPosition(tabSelected, false)
            snapHelper.matchWidthDelayed(snapView, tabSelected)
            snapHelperForTutorial.matchWidthDelayed(snapViewForTutorial, tabSelected)
        }, 200)

        // Fires when a shared image should be searched; onRequestPermissionsResult posts it once
        // the image-search permission is granted.
        viewModel.searchByContentStream.observe(viewLifecycleOwner, {
            searchByContentStream()
        })

        viewModel.finishSharingSearchByImage.observe(viewLifecycleOwner, {
            activity?.finish()
        })

        viewModel.isEnabledImageSample.observe(viewLifecycleOwner, {
            imageSamplePreview.isClickable = it
        })

        setupBackPressedCallback()

        // Must be assigned before setFlickListener below and before the cameraLens observer
        // triggers a bind, because both use it.
        cameraPreviewView = view.findViewById(R.id.camera_preview)

        cameraButton = view.findViewById(R.id.search_image_button)
        // QR decoding is stopped and the barcode card hidden before anything else. Without camera
        // permission the request goes out with the CAMERA_SEARCH code, and its result path shows
        // the guide rather than capturing.
        cameraButton.setOnClickListener {
            setScanBarcodeToOff()
            val context = activity ?: return@setOnClickListener
            if (!PermissionUtils.hasCameraPermission(context)) {
                PermissionUtils.requestCameraPermission(context, PermissionUtils.PermitType.CAMERA_SEARCH.requestCode)
            } else {
                onClickSearchByCameraImage.invoke()
            }
        }

        backButton = view.findViewById(R.id.camera_search_back)
        backButton.setOnClickListener {
            viewModel.sendTopLeftBackButtonClickLog()
            onBackPressed()
        }

        balloonView = view.findViewById(R.id.layout_balloon_camera_in)

        switchCamera = view.findViewById(R.id.switch_camera)
        // Only toggles the lens in the activity view model; the rebind happens through the
        // cameraLens observer.
        switchCamera.setOnClickListener {
            activityViewModel.toggleCamera()
            viewModel.sendSwitchCameraClickLog()
            hideInCameraBalloon()
        }

        // Visibility is also set directly in the tab-mode observer, so whichever of the two runs
        // last wins.
        viewModel.headerViewModel.cameraSwitchVisibility.observe(viewLifecycleOwner, {
            switchCamera.visibility = it
        })

        qrResultSetting = view.findViewById(R.id.open_qr_result)
        qrResultSwitch = view.findViewById(R.id.open_qr_result_switch)
        // Persists on every change. The mode observer later resets isChecked from the same
        // preference, which calls this listener again with the stored value.
        qrResultSwitch.setOnCheckedChangeListener { _, isChecked ->
            settingsPreference.setCameraQrSearchOpenResultImmediately(isChecked)
        }

        flash = view.findViewById(R.id.image_view_qr_reader_flash)

        gallery = view.findViewById(R.id.image_gallery_button)
        gallery.setOnClickListener {
            viewModel.onClickPreViewImageButton(this)
        }

        // Uses recyclerBottomTab, so it must come after setupRecycleView.
        setFlickListener(recyclerBottomTab)
        imageSampleBalloonLogger = SampleSearchLogger(requireContext())
        subscribeCameraModeChange()

        // Only the capture use case's target rotation follows the device; the preview is not
        // touched. ORIENTATION_UNKNOWN, reported for example when the device lies flat, is
        // skipped, so the last rotation is kept. The application context avoids holding the
        // activity.
        orientationListener = object : OrientationEventListener(requireContext().applicationContext, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                val rotate = CameraRotate.findByOrientation(orientation)
                imageCapture?.targetRotation = rotate.targetRotation
            }
        }.also {
            it.enable()
        }

        // Paired with the unregister in onDestroyView, so try-dialog events arrive only while the
        // view exists.
        EventBusHelper.register(this)

        // Each lens value rebinds every use case and resets the flash icon and torch, including
        // the first value delivered when observation starts.
        activityViewModel.cameraLens.observe(viewLifecycleOwner, {
            bindCameraUseCases(it)
            updateFlashIcon(it)
        })

        // One dialog instance per view, reused by the observer below. Its action opens the image
        // picker through the view model.
        val cameraLaunchErrorDialog = CameraLaunchErrorDialogFragment.newInstance {
            viewModel.onClickPreViewImageButton(this)
        }

        // On true, the screen falls back to the FASHION tab, shows the failure state and shows the
        // dialog unless it is already added. On false, an added dialog is dismissed. runCatching
        // discards any exception thrown by show or dismiss, for example when the fragment manager
        // state is already saved.
        viewModel.displayCameraLaunchError.observe(viewLifecycleOwner, {
            val context = activity ?: return@observe
            if (it) {
                viewModel.setTabSelected(CameraMode.FASHION.index)
                viewModel.setFailureVisibility()
                kotlin.runCatching {
                    if (!cameraLaunchErrorDialog.isAdded) {
                        cameraLaunchErrorDialog.show(context.supportFragmentManager, this)
                    }
                }
            } else {
                kotlin.runCatching {
                    if (cameraLaunchErrorDialog.isAdded) {
                        cameraLaunchErrorDialog.dismissAllowingStateLoss()
                    }
                }
            }
        })
    }

    /**
     * A front lens greys the flash icon to 40% alpha and disables it; any other lens value enables
     * it. The view model's torch is set to off on every lens change.
     */
    private fun updateFlashIcon(lensFacing: Int) {
        when (lensFacing) {
            CameraSelector.LENS_FACING_FRONT -> {
                flash.isEnabled = false
                flash.alpha = IMAGE_ALPHA_DISABLED
            }
            else -> {
                flash.isEnabled = true
                flash.alpha = IMAGE_ALPHA_ENABLED
            }
        }
        viewModel.updateTorch(isTorchEnabled = false, isFlashVisible = true)
    }

    /**
     * ProcessCameraProvider.getInstance returns a future whose get blocks, so it is resolved on
     * the IO dispatcher. The use cases are then built and bound on Main. unbindAll runs first so a
     * lens switch does not leave the previous camera's use cases bound. Binding to
     * viewLifecycleOwner stops the camera with the view. A failed bind, for example when no camera
     * has the requested lens, posts displayCameraLaunchError.
     */
    private fun bindCameraUseCases(lensFacing: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            val context = requireContext()
            val cameraProvider: ProcessCameraProvider? = withContext(Dispatchers.IO) {
                ProcessCameraProvider.getInstance(context).get()
            }

            // Null when the fragment is detached, in which case neither builder gets a target
            // ratio and CameraX picks its default.
            val aspectRatio = getCameraAspectRatio()

            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build()
            val previewBuilder = Preview.Builder()
            aspectRatio?.let { previewBuilder.setTargetAspectRatio(it) }
            val preview = previewBuilder.build()
            preview.setSurfaceProvider(cameraPreviewView.surfaceProvider)

            // Low-latency capture with JPEG quality 20 keeps captured images small.
            val imageCaptureBuilder = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setJpegQuality(20)
            aspectRatio?.let { imageCaptureBuilder.setTargetAspectRatio(it) }
            imageCapture = imageCaptureBuilder.build()

            // KEEP_ONLY_LATEST drops older frames while the analyzer is busy, so only the newest
            // frame waits.
            val imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            imageAnalysis.setAnalyzer(analysisExecutor, qrCodeAnalyzer)

            cameraProvider?.unbindAll()
            // If binding throws, camera keeps its previous value and the error flag is raised.
            val result = kotlin.runCatching {
                camera = cameraProvider?.bindToLifecycle(
                    viewLifecycleOwner,
                    cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalysis
                )
            }

            if (result.isFailure) {
                viewModel.displayCameraLaunchError.postValue(true)
            }
        }
    }

    /**
     * Compares the screen's long-to-short side ratio with 4:3 and 16:9, and ties go to 4:3.
     * Because max and min are used, orientation does not matter. Example: 1080x2400 gives 2.222,
     * which is 0.889 away from 4:3 and 0.444 away from 16:9, so the result is 16:9. 1536x2048
     * gives 1.333, so the result is 4:3.
     */
    private fun getCameraAspectRatio(): Int? {
        val context = activity ?: return null
        return with(ScreenUtils.getScreenSize(context)) {
            val width = this.x.toDouble()
            val height = this.y.toDouble()
            val calculatedRatio = max(width, height) / min(width, height)
            val diff43 = abs(calculatedRatio - RATIO_4_3_VALUE)
            val diff169 = abs(calculatedRatio - RATIO_16_9_VALUE)
            if (diff43 <= diff169) {
                AspectRatio.RATIO_4_3
            } else {
                AspectRatio.RATIO_16_9
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 903 is handled. An OK result carries the picked image; a cancel closes
        // the tutorial view if it is showing.
        if (requestCode == 903) {
            if (resultCode == Activity.RESULT_OK) {
                launchFromImageChooser(data)
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (viewModel.tutorialViewVisibility.value == true) {
                    viewModel.tutorialViewVisibility.value = false
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // While a search is loading, resuming neither re-emits the lens facing nor calls
        // viewModel.resume.
        if (viewModel.isLoading) {
            return
        }
        activityViewModel.showCurrentLensFacing()
        viewModel.resume()
    }

    /**
     * Returns silently when there is no URI or no activity. The launch-error flag is cleared
     * first, so its dialog is dismissed. A null decoded bitmap shows OTHERS_ERROR. Otherwise the
     * MIME type comes from the URI path, defaulting to image/png, and the current mode picks the
     * result fragment. FASHION and QR both go to the image search result.
     */
    private fun launchFromImageChooser(intent: Intent?) {
        val uri = intent?.data ?: return

        val context = activity ?: return
        // This is the activity's fragment manager, captured before decoding starts; it shadows
        // Fragment.parentFragmentManager.
        val parentFragmentManager = context.supportFragmentManager
        viewModel.displayCameraLaunchError.postValue(false)

        CameraBitmapGenerator.getBitmapFromImageUri(requireContext(), uri) {
            if (it == null) {
                showError(CameraSearchErrorType.OTHERS_ERROR, parentFragmentManager)
                return@getBitmapFromImageUri
            }
            val mimodeType = FileUtils.getMimeTypeOrDefault(uri.path, "image/png")
            viewModel.updateVisibilityOnRequestSearch()
            when (viewModel.currentCameraMode()) {
                CameraMode.FASHION -> viewModel.postSearchResultFragment(activity, it, mimodeType, true, Bucket.GALLERY)
                CameraMode.QR -> viewModel.postSearchResultFragment(activity, it, mimodeType, true, Bucket.GALLERY)
                CameraMode.OCR -> viewModel.postOcrResultFragment(activity, it, mimodeType, true, Bucket.GALLERY)
                CameraMode.SPOT -> viewModel.postSpotResultFragment(activity, it, mimodeType, true, Bucket.GALLERY)
                CameraMode.SIMILAR_PERSON -> viewModel.postSimilarPersonResultFragment(activity, it, mimodeType, true, Bucket.GALLERY)
                CameraMode.WASHING_MARK -> viewModel.postWashingMarkConfirmFragment(activity, it, mimodeType, true, Bucket.GALLERY)
            }
        }
    }

    /**
     * Back is handled in priority order: an open sample popup closes first, then a visible QR
     * card, and only then the view model's back handling. Tutorial dwell time is logged on that
     * last path. The host activity must be a CameraSearchActivity, or the cast throws.
     */
    private fun onBackPressed() {
        if (layoutSamplePopup.visibility == View.VISIBLE) {
            hideSampleImageBalloon()
        } else {
            val activity = activity as CameraSearchActivity
            if (activity.isShowingQrCard()) {
                activity.hideQrCard()
            } else {
                if (viewModel.tutorialViewVisibility.value == true) {
                    val log = FashionTutorialLog(requireContext())
                    val duration = System.currentTimeMillis() - displayStartTime
                    log.logTutorialDwell(false, duration)
                }
                viewModel.onBackPressed(activity)
            }
        }
    }

    /**
     * Decodes the image in the activity intent's data URI. A null result shows OTHERS_ERROR. The
     * fourth argument is false here, where gallery and sample paths pass true, and the bucket is
     * SHARE.
     */
    private fun searchByContentStream() {
        val context = activity ?: return
        val sharedBitmap = SharingImageDecoder(context.applicationContext, context.intent?.data)
        val mimeType = FileUtils.getMimeTypeOrDefault(context.intent?.data?.path, "image/png")
        if (sharedBitmap == null) {
            showError(CameraSearchErrorType.OTHERS_ERROR, context.supportFragmentManager)
        } else {
            viewModel.updateVisibilityOnRequestSearch()
            when (sharingType) {
                SharingType.FASHION -> viewModel.postSearchResultFragment(context, sharedBitmap, mimeType, false, Bucket.SHARE)
                SharingType.OCR -> viewModel.postOcrResultFragment(context, sharedBitmap, mimeType, false, Bucket.SHARE)
                SharingType.SIMILAR_PERSON -> viewModel.postSimilarPersonResultFragment(context, sharedBitmap, mimeType, false, Bucket.SHARE)
                SharingType.NONE -> {}
            }
        }
    }

    /**
     * The FlickListener flag picks the direction: true requests the previous tab and false the
     * next. Example: on tab 2, true asks for tab 1 and false for tab 3. The touch listener returns
     * the detector's result, so touches the detector does not consume are not marked as handled.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setFlickListener(view: RecyclerView) {
        val gesture = GestureDetector(view.context, FlickListener {
            snapHelper.snapToPosition(if (it) tabSelected - 1 else tabSelected + 1, true)
        })
        cameraPreviewView.setOnTouchListener { _, event -> gesture.onTouchEvent(event) }
    }

    /**
     * Stops QR decoding and asks the activity to hide its barcode card. The view model comes from
     * the same activity-scoped store that activityViewModel uses.
     */
    private fun setScanBarcodeToOff() {
        viewModel.barcodeViewModel.setIsDecoding(false)
        (getActivity() as CameraSearchActivity).let {
            ViewModelProvider(it).get(CameraSearchActivityViewModel::class.java).hideBarcodeCard.postValue(Unit)
        }
    }

    private fun setScanBarcodeToOn() {
        viewModel.barcodeViewModel.setIsDecoding(true)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        viewModel.onDismissDialog()
    }

    /**
     * Only the camera-search code and the image-search code are handled. When all permissions are
     * granted, the image-search code triggers the shared-image search and the camera code runs the
     * guide, view log and try dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val scopeRequestCodes = listOf(
            PermissionUtils.PermitType.CAMERA_SEARCH.requestCode,
            requestCodeImageSearchLaunchingIfNeed(),
        )

        if (requestCode !in scopeRequestCodes) {
            return
        }

        if (PermissionUtils.allGranted(grantResults)) {
            if (requestCode == requestCodeImageSearchLaunchingIfNeed()) {
                viewModel.searchByContentStream.postValue(Unit)
            } else {
                viewModel.showGuide()
                val tabPosition = AppPreferences(requireContext()).getLastCameraTabPosition()
                viewModel.sendViewLog(CameraMode.fromIndex(tabPosition))
                showTryDialogIfNeed()
            }
        } else {
            val context = activity ?: return
            val preferences = PermissionPreferences(context)
            // The flag is read before it may be set. On the first permanent denial the flag is
            // only recorded and the activity finishes with a toast. The settings dialog appears on
            // a later denial, once the flag is already set.
            val notAsked = preferences.shouldNotAskCameraPermission
            if (!notAsked && PermissionUtils.isCameraPermanentlyDenied(context)) {
                preferences.setShouldNotAskCameraPermission()
            }
            if (notAsked) {
                val dialog = SimpleDialogCreator.simpleDialog(
                    context,
                    R.string.permission_camera_denied,
                    R.string.please_allow_access_permission,
                    R.string.move_to_settings,
                    R.string.do_not_setting,
                    {
                        val intent = AppSettingsIntent.create(context)
                        permissionTransitionLauncher.launch(intent)
                    },
                    {
                        Toast.makeText(context, R.string.qrreader_permission_denied_message, Toast.LENGTH_LONG).show()
                        context.finish()
                    },
                )
                // The dialog cannot be cancelled, so the user must either open settings or let the
                // activity finish.
                dialog.setCancelable(false)
                dialog.show()
            } else {
                Toast.makeText(context, R.string.qrreader_permission_denied_message, Toast.LENGTH_LONG).show()
                context.finish()
            }
        }
    }

    /**
     * An inner class so that its holders can reach snapHelper. There is one item per CameraMode
     * value, and adapter positions are used as CameraMode indexes.
     */
    inner class BottomTabAdapter constructor(private val context: Context): RecyclerView.Adapter<BottomTabAdapter.BottomTabViewHolder>() {
        inner class BottomTabViewHolder constructor(view: View): RecyclerView.ViewHolder(view) {
            private val textTab = view.findViewById<TextView>(R.id.text_search_tab)
            private val imageNewBalloon = view.findViewById<ImageView>(R.id.image_new_balloon)

            fun bindData(position: Int) {
                textTab.text = CameraMode.getTextByIndex(context, position)
                // INVISIBLE rather than GONE keeps the badge's space, so tab widths do not change
                // when it appears.
                imageNewBalloon.visibility = if (shouldShowNew(position)) View.VISIBLE else View.INVISIBLE

                itemView.setOnClickListener {
                    // Skips clicks on holders that no longer have an adapter position.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        snapHelper.snapToPosition(adapterPosition, true)
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: BottomTabViewHolder, position: Int) {
            holder.bindData(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomTabViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.camera_search_bottom_tab_item, parent, false)
            return BottomTabViewHolder(view)
        }

        override fun getItemCount(): Int = CameraMode.values().size

        /**
         * Badges are shown in sequence: WASHING_MARK until its try is done, then SIMILAR_PERSON
         * until its try is done, then FASHION. The conditions exclude each other, so at most one
         * tab shows the badge. Matching is by display text, so two modes with the same text would
         * both take the first matching branch.
         */
        private fun shouldShowNew(position: Int): Boolean {
            val text = CameraMode.getTextByIndex(context, position)
            val tryDialog = CameraSearchPreferences(context)
            return when (text) {
                CameraMode.WASHING_MARK.getText(context) -> {
                    !tryDialog.isTryModeDone(CameraSearchTryDialogFragment.TryMode.WASHING_MARK)
                }
                CameraMode.SIMILAR_PERSON.getText(context) -> {
                    tryDialog.isTryModeDone(CameraSearchTryDialogFragment.TryMode.WASHING_MARK) &&
                            !tryDialog.isTryModeDone(CameraSearchTryDialogFragment.TryMode.PERSON)
                }
                CameraMode.FASHION.getText(context) -> {
                    tryDialog.isTryModeDone(CameraSearchTryDialogFragment.TryMode.WASHING_MARK) &&
                            tryDialog.isTryModeDone(CameraSearchTryDialogFragment.TryMode.PERSON) &&
                            !tryDialog.isTryModeDone(CameraSearchTryDialogFragment.TryMode.FASHION)
                }
                else -> false
            }
        }
    }

    private fun setupBackPressedCallback() {
        // Tied to viewLifecycleOwner, so the dispatcher also drops the callback when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    /**
     * The balloon appears at most once: showing it clears the preference that allowed it. It is
     * not shown while the in-camera lens is already in use, or for modes that do not support it.
     */
    private fun showInCameraBalloonIfNeeded(mode: CameraMode) {
        val isAvailable = settingsPreference.isCanShowInCameraBalloon() && !activityViewModel.isUsingInCamera() && mode.isSupportInCameraBalloon()
        balloonView.visibility = if (isAvailable) View.VISIBLE else View.GONE
        if (balloonView.visibility == View.VISIBLE) {
            settingsPreference.clearCanShowInCameraBalloon()
        }
    }

    private fun hideInCameraBalloon() {
        if (balloonView.visibility == View.VISIBLE) {
            balloonView.visibility = View.GONE
        }
    }

    /**
     * Skipped while the tutorial is visible or the camera launch error is shown. Decoding is
     * turned off before the dialog check and turned back on here only when no dialog was shown.
     */
    private fun showTryDialogIfNeed() {
        if (viewModel.tutorialViewVisibility.value == true) {
            return
        }

        if (viewModel.displayCameraLaunchError.value == true) {
            return
        }

        setScanBarcodeToOff()
        if (!CameraSearchTryDialogFragment.showIfNeeded(requireActivity(), viewModel.currentCameraMode(), activityViewModel.isUsingInCamera())) {
            setScanBarcodeToOn()
        }
    }

    /**
     * The snap helper is attached before the layout manager and adapter are set. Every tab gets a
     * SpacingItemDecoration of 50.
     */
    private fun setupRecycleView(view: View) {
        recyclerBottomTab = view.findViewById(R.id.recycler_bottom_tab)
        recyclerBottomTab.addItemDecoration(SpacingItemDecoration(50))
        snapHelper.attachToRecyclerView(this.recyclerBottomTab)
        recyclerBottomTab.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerBottomTab.setHasFixedSize(true)
        recyclerBottomTab.adapter = BottomTabAdapter(view.context)
    }

    /**
     * A second strip with its own adapter instance and the tutorial snap helper, set up the same
     * way as the main one.
     */
    private fun setupRecycleViewForTutorial(view: View) {
        val recyclerBottomTabForTutorial = view.findViewById<RecyclerView>(R.id.recycler_bottom_tab_for_tutorial)
        recyclerBottomTabForTutorial.addItemDecoration(SpacingItemDecoration(50))
        snapHelperForTutorial.attachToRecyclerView(recyclerBottomTabForTutorial)
        recyclerBottomTabForTutorial.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerBottomTabForTutorial.setHasFixedSize(true)
        recyclerBottomTabForTutorial.adapter = BottomTabAdapter(view.context)
    }

    private fun setupSnapHelper(snapView: View) {
        // The first callback runs when the snapped position changes. The second callback resizes
        // snapView to the width it is given.
        snapHelper = CenterSnapHelper(
            { position ->
                // On snap changed position
                tabSelected = position
                viewModel.sendViewLog(CameraMode.fromIndex(position))
                viewModel.setTabSelected(position)
            }, { width: Int ->
                snapView.layoutParams = snapView.layoutParams.also { it.width = width }
            }
        )
    }

    private fun setupSnapHelperForTutorial(snapViewForTutorial: View) {
        // snap view for tutorial
        snapHelperForTutorial = CenterSnapHelper(
            { position ->
                // On snap changed position
                tabSelected = position
                viewModel.setTabSelected(position)
            }, { width: Int ->
                snapViewForTutorial.layoutParams = snapViewForTutorial.layoutParams.also { it.width = width }
            }
        )
    }

    /**
     * Decoding is stopped, the popup is filled for the current mode and then shown with its
     * overlay. Every sample pick hides the popup with dontCreate true, so decoding stays off while
     * the search starts, and decodes the asset on the calling thread. For modes without a branch,
     * the popup opens with whatever content it last held.
     */
    private fun showImageSearchSampleBalloon() {
        setScanBarcodeToOff()
        val context = activity ?: return
        val rcSample = layoutSamplePopup.findViewById<RecyclerView>(R.id.rc_sample)
        val tvTitle = layoutSamplePopup.findViewById<TextView>(R.id.tv_title)
        val ocrGroup = layoutSamplePopup.findViewById<Group>(R.id.ocr_group)
        val img = layoutSamplePopup.findViewById<ImageView>(R.id.img_washing_mark_sample)

        val mode = viewModel.currentCameraMode()

        when (mode) {
            CameraMode.FASHION -> {
                tvTitle.text = resources.getString(R.string.title_image_sample)
                rcSample.adapter = ImageSearchSampleAdapter(ImageSearchSampleAdapter.SearchType.FASHION_SEARCH) { position, imageAssetPath ->
                    hideSampleImageBalloon(dontCreate = true)

                    val inputStream = context.assets.open(imageAssetPath)
                    val selectedBitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                    val mimeType = FileUtils.getMimeTypeOrDefault(imageAssetPath, "image/png")

                    // FASHION samples go straight to CameraSearchResultFragment along with the
                    // asset path, bypassing the view model's post method.
                    CameraSearchResultFragment.postFragmentByImage(
                        context,
                        selectedBitmap,
                        mimeType,
                        true,
                        Bucket.GALLERY,
                        null,
                        sampleImageFilename = imageAssetPath)

                    viewModel.updateVisibilityOnRequestSearch()

                    imageSampleBalloonLogger?.clickFashionImage(position)
                }
                // SPOT below uses the same three-column grid.
                rcSample.layoutManager = GridLayoutManager(context, 3)
                ocrGroup.visibility = View.GONE
                rcSample.visibility = View.VISIBLE
                img.visibility = View.GONE
                imageSampleBalloonLogger?.viewFashionSamples()
            }
            CameraMode.OCR -> {
                // One view per OcrSample value, each loaded by Glide and wired to its own click
                // listener.
                val imageTypes = OcrSample.values()

                imageTypes.forEach { sample ->
                    val imageView = layoutSamplePopup.findViewById<ImageView>(sample.imageId)
                    val imageLayout = layoutSamplePopup.findViewById<View>(sample.parentId)

                    Glide.with(imageView).load(Uri.parse("file:///android_asset/" + sample.imagePath)).into(imageView)

                    imageLayout.setOnClickListener {
                        hideSampleImageBalloon(dontCreate = true)

                        val inputStream = context.assets.open(sample.imagePath)
                        val selectedBitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                        val mimeType = FileUtils.getMimeTypeOrDefault(sample.imagePath, "image/png")

                        viewModel.postOcrResultFragment(context, selectedBitmap, mimeType, true, Bucket.GALLERY, refererUrl = sample.imagePath)
                        viewModel.updateVisibilityOnRequestSearch()

                        imageSampleBalloonLogger?.clickOcrImage(sample.pos)
                    }
                }
                ocrGroup.visibility = View.VISIBLE
                rcSample.visibility = View.GONE
                img.visibility = View.GONE
                imageSampleBalloonLogger?.viewOcrSamples()
            }
            CameraMode.SPOT -> {
                tvTitle.text = resources.getString(R.string.title_image_spot_sample)
                rcSample.adapter = ImageSearchSampleAdapter(ImageSearchSampleAdapter.SearchType.SPOT_SEARCH) { position, imageAssetPath ->
                    hideSampleImageBalloon(dontCreate = true)

                    val inputStream = context.assets.open(imageAssetPath)
                    val selectedBitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                    val mimeType = FileUtils.getMimeTypeOrDefault(imageAssetPath, "image/png")

                    CameraSearchSpotFragment.postFragmentByImage(context, selectedBitmap, mimeType, true, Bucket.GALLERY)

                    viewModel.updateVisibilityOnRequestSearch()

                    imageSampleBalloonLogger?.clickLandmarkImage(position)
                }
                rcSample.layoutManager = GridLayoutManager(context, 3)
                ocrGroup.visibility = View.GONE
                rcSample.visibility = View.VISIBLE
                img.visibility = View.GONE
                imageSampleBalloonLogger?.viewLandmarkSamples()
            }
            CameraMode.WASHING_MARK -> {
                tvTitle.text = resources.getString(R.string.title_image_washing_mark_sample)
                Glide.with(img)
                    .load(Uri.parse("file:///android_asset/$WASHING_SAMPLE_PATH"))
                    .into(img)
                img.setOnClickListener {
                    hideSampleImageBalloon(dontCreate = true)

                    val inputStream = context.assets.open(WASHING_SAMPLE_PATH)
                    val selectedBitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                    val mimeType = FileUtils.getMimeTypeOrDefault(WASHING_SAMPLE_PATH, "image/png")

                    viewModel.postWashingMarkConfirmFragment(context, selectedBitmap, mimeType, true, Bucket.GALLERY)
                    viewModel.updateVisibilityOnRequestSearch()
                    imageSampleBalloonLogger?.clickWashingMarkImage()
                }

                img.visibility = View.VISIBLE
                ocrGroup.visibility = View.GONE
                rcSample.visibility = View.GONE
                imageSampleBalloonLogger?.viewWashingMarkSamples()
            }
            else -> {}
        }

        // Tapping the overlay closes the popup without dontCreate, so decoding resumes.
        layoutSampleOverlay.setOnClickListener {
            hideSampleImageBalloon()
        }

        // The cancel button logs a close for the current mode, then closes the popup the same way
        // as the overlay.
        layoutSamplePopup.findViewById<View>(R.id.action_cancel)?.let {
            it.setOnClickListener {
                when (mode) {
                    CameraMode.FASHION -> imageSampleBalloonLogger?.closeFashion()
                    CameraMode.OCR -> imageSampleBalloonLogger?.closeOcr()
                    CameraMode.SPOT -> imageSampleBalloonLogger?.closeLandmark()
                    CameraMode.WASHING_MARK -> imageSampleBalloonLogger?.closeWashingMark()
                    CameraMode.QR -> {}
                    CameraMode.SIMILAR_PERSON -> {}
                }
                hideSampleImageBalloon()
            }
        }

        layoutSamplePopup.visibility = View.VISIBLE
        layoutSampleOverlay.visibility = View.VISIBLE
    }

    /**
     * If the hide-permanently box is checked, the current mode's preference is cleared, so
     * updateSearchSampleThumbnail keeps the thumbnail hidden from then on, and the thumbnail is
     * hidden now. dontCreate true leaves QR decoding off.
     */
    private fun hideSampleImageBalloon(dontCreate: Boolean = false) {
        val disableSampleView = layoutSamplePopup.findViewById<CheckBox>(R.id.chb_hide_permanently).isChecked
        imageSampleBalloonLogger?.sendSampleEvent(disableSampleView)
        if (!dontCreate) {
            setScanBarcodeToOn()
        }
        if (disableSampleView) {
            val sharePreferences = AppPreferences(requireContext())
            when (viewModel.currentCameraMode()) {
                CameraMode.FASHION -> sharePreferences.clearImageSearchSample()
                CameraMode.OCR -> sharePreferences.clearOcrImageSearchSample()
                CameraMode.SPOT -> sharePreferences.clearSpotImageSearchSample()
                CameraMode.WASHING_MARK -> sharePreferences.clearWashingMarkImageSearchSample()
                else -> {}
            }
            imageSamplePreview.visibility = View.GONE
        }
        // Resets the checkbox and jumps its drawable to the unchecked state, so the next opening
        // does not animate from checked.
        layoutSamplePopup.findViewById<CheckBox>(R.id.chb_hide_permanently)?.apply {
            this.isChecked = false
            this.jumpDrawablesToCurrentState()
        }
        layoutSamplePopup.visibility = View.GONE
        layoutSampleOverlay.visibility = View.GONE
    }

    /**
     * Every tab change refreshes, in order: switch-camera visibility, the in-camera balloon, a
     * forced back lens, the sample thumbnail, the try dialog and the QR setting row. Example: with
     * the in-camera lens in use, moving to a mode without switch support calls
     * showLensFacing(BACK), which reaches bindCameraUseCases through the cameraLens observer.
     */
    private fun subscribeCameraModeChange() {
        viewModel.footerViewModel.tabPosition.observe(viewLifecycleOwner, { index ->
            val mode = CameraMode.fromIndex(index)
            val isUsingInCamera = activityViewModel.isUsingInCamera()
            switchCamera.visibility = if (mode.isSupportSwitchCamera()) View.VISIBLE else View.GONE

            showInCameraBalloonIfNeeded(mode)

            if (isUsingInCamera && !mode.isSupportSwitchCamera()) {
                activityViewModel.showLensFacing(CameraSelector.LENS_FACING_BACK)
            }

            val isSupportSampleImage = mode.isSupportSampleImage()
            // This visibility can be overridden to GONE by updateSearchSampleThumbnail when the
            // mode's sample preference is off.
            imageSamplePreview.visibility = if (isSupportSampleImage) View.VISIBLE else View.GONE
            if (isSupportSampleImage) {
                updateSearchSampleThumbnail(mode)
            }

            showTryDialogIfNeed()

            qrResultSetting.visibility = if (mode.isQr()) View.VISIBLE else View.GONE
            qrResultSwitch.isChecked = settingsPreference.isCameraQrSearchOpenResultImmediately()
        })
    }

    /**
     * Picks the thumbnail image for the mode and hides it when that mode's sample preference is
     * off. The click listener is set again on every call.
     */
    private fun updateSearchSampleThumbnail(mode: CameraMode) {
        val sharePreferences = AppPreferences(requireContext())
        when (mode) {
            CameraMode.FASHION -> {
                imageSamplePreview.setImageResource(R.drawable.img_thumbnail_pict)
                imageSamplePreview.visibility = if (!sharePreferences.isCanShowImageSearchSample()) View.GONE else View.VISIBLE
            }
            CameraMode.OCR -> {
                imageSamplePreview.setImageResource(R.drawable.img_thumbnail_ocr)
                imageSamplePreview.visibility = if (!sharePreferences.isCanShowOcrImageSearchSample()) View.GONE else View.VISIBLE
            }
            CameraMode.SPOT -> {
                imageSamplePreview.setImageResource(R.drawable.img_thumbnail_spot)
                imageSamplePreview.visibility = if (!sharePreferences.isCanShowSpotImageSearchSample()) View.GONE else View.VISIBLE
            }
            CameraMode.WASHING_MARK -> {
                imageSamplePreview.setImageResource(R.drawable.img_thumbnail_washing_mark)
                imageSamplePreview.visibility = if (!sharePreferences.isCanShowWashingMarkImageSearchSample()) View.GONE else View.VISIBLE
            }
            else -> {}
        }
        imageSamplePreview.setOnClickListener {
            viewModel.sendShowSampleImageClickLog()
            showImageSearchSampleBalloon()
        }
    }

    /**
     * The back callback and orientation sensor are stopped before super. EventBus is unregistered
     * after super.
     */
    override fun onDestroyView() {
        backPressedCallback.remove()
        orientationListener?.disable()
        super.onDestroyView()

        EventBusHelper.unregister(this)
    }

    override fun onDestroy() {
        // Shut down here rather than in onDestroyView because the executor is shared across view
        // recreations. A frame already being analysed is allowed to finish.
        analysisExecutor.shutdown()
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetach() {
        compositeDisposable.dispose()
        super.onDetach()
    }

    /**
     * Handles events from the try dialog and receives them only while registered. WASHING_SAMPLE
     * decodes the bundled sample and posts the confirm fragment directly. IN_CAMERA switches to
     * the front lens. CLOSE_DIALOG rebinds the tab items so the new badges reflect newly completed
     * try modes. An IOException from opening the asset propagates to the caller.
     */
    @Subscribe
    @Throws(IOException::class)
    fun onCameraSearchTryDialogEvent(event: CameraSearchTryDialogEvent) {
        when (event.command) {
            CameraSearchTryDialogEvent.Command.WASHING_SAMPLE -> {
                val context = activity ?: return
                val inputStream = context.assets.open(WASHING_SAMPLE_PATH)
                val selectedBitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                val mimeType = FileUtils.getMimeTypeOrDefault(WASHING_SAMPLE_PATH, "image/png")
                CameraSearchWashingMarkConfirmFragment.postFragmentByImage(context, selectedBitmap, mimeType, true, Bucket.GALLERY)
            }
            CameraSearchTryDialogEvent.Command.IN_CAMERA -> {
                activityViewModel.showLensFacing(CameraSelector.LENS_FACING_FRONT)
                hideInCameraBalloon()
            }
            CameraSearchTryDialogEvent.Command.CLOSE_DIALOG -> {
                recyclerBottomTab.adapter?.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    /**
     * Marks the failure state in the view model before showing the error dialog on the given
     * fragment manager.
     */
    fun showError(type: CameraSearchErrorType, fragmentManager: FragmentManager) {
        viewModel.setFailureVisibility()
        CameraSearchErrorFragment.newInstance(type).show(fragmentManager, this)
    }

    companion object {
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
        private const val IMAGE_ALPHA_ENABLED = 1.0f
        private const val IMAGE_ALPHA_DISABLED = 0.4f
        /**
         * Initial tab indexes at or above this value get the two-step pre-snap in onViewCreated.
         */
        private const val MAX_VISIBLE_TAB_INDEX = 3
        /**
         * Request code returned by requestCodeImageSearchLaunchingIfNeed and checked in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_CAMERA_SEARCH_IF_NEED = 80

        /**
         * When the intent has extras, the fragment gets a lastPosition argument; getInt yields 0
         * if the key is missing. Without extras it has no arguments, so initializeFromExtras falls
         * back to the activity intent.
         */
        fun create(intent: Intent?): CameraSearchFragment {
            intent?.extras?.let {
                val lastPosition = it.getInt("lastPosition")
                return create(lastPosition)
            }
            return CameraSearchFragment()
        }

        fun create(lastPosition: Int): CameraSearchFragment {
            val cameraSearchFragment = CameraSearchFragment()
            val bundle = Bundle()
            bundle.putInt("lastPosition", lastPosition)
            cameraSearchFragment.arguments = bundle
            return cameraSearchFragment
        }

        fun requestCodeImageSearchLaunchingIfNeed() = REQUEST_CODE_CAMERA_SEARCH_IF_NEED

        /**
         * A bundled asset path shared by the WASHING_MARK sample popup and the try-dialog event
         * handler.
         */
        const val WASHING_SAMPLE_PATH = "image_search/sample/img_camera_search_try_washing_mark.webp"
    }
}
