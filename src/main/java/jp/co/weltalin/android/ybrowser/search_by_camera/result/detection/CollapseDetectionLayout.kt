/*
 * Shows the searched image and places one marker container per detection over it; the searched
 * detection gets a larger container and a visible rectangle, and the overlay view follows it.
 * addDetections inflates a container for each detection, with ids 1, 2, 3 in list order. The first
 * layout pass after that reads the image matrix into DetectionViewBinder and positions every
 * container once. Later, onSearch moves the searched mark to another detection directly.
 * detections and detectionViews are parallel lists matched by index, so they must stay the same
 * length.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.DetectionType
import kotlin.math.abs

class CollapseDetectionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Its imageMatrix, read in onLayout, is what maps detection coordinates onto the displayed
     * image.
     */
    val imageDetection: ImageView
    private val loadingView: View
    /**
     * Its listener returns currentDetectionView, and updateView is called whenever that target
     * changes, is scaled or is laid out.
     */
    private val detectionOverlayView: SearchResultOverlayView
    private val searchBackground: Drawable?
    private val noSearchBackground: Drawable?
    private val searchSize: Int
    private val noSearchSize: Int
    /**
     * Reused buffer for the matrix's 9 values.
     */
    private val imageMatrixValues = FloatArray(9)
    private var detectionViews: List<DetectionView> = listOf()
    private var detections: List<Detection> = listOf()
    private val detectionViewBinder: DetectionViewBinder
    private val grayScale: View
    private val backgroundGrayScale: View
    private val trimmingButton: View
    private val newBadge: View
    /**
     * Null until a detection with search true is added or onSearch runs; while null, the overlay
     * is not updated.
     */
    private var currentDetectionView: DetectionView? = null
    /**
     * Set after the first positioning; later layout passes skip repositioning, and onSearch
     * repositions on its own.
     */
    private var isFirstSetupPosition: Boolean = false

    init {
        searchBackground = ContextCompat.getDrawable(context, R.drawable.bg_detection_search)
        noSearchBackground = ContextCompat.getDrawable(context, R.drawable.bg_detection_no_search)
        searchSize = context.resources.getDimensionPixelSize(R.dimen.detection_view_search_size)
        noSearchSize = context.resources.getDimensionPixelSize(R.dimen.detection_view_no_search_size)
        // The layout must be inflated before the findViewById calls below.
        inflate(context, R.layout.layout_collapse_detection, this)
        // The rectangles scale up to twice their size while animating, so children may draw past
        // the bounds.
        clipChildren = false
        clipToPadding = false

        imageDetection = findViewById(R.id.img_detection)
        loadingView = findViewById(R.id.progress_bar_image_loading)
        detectionOverlayView = findViewById(R.id.detection_image_gray_scale)
        detectionOverlayView.setParentView(this)
        detectionOverlayView.setListener {
            currentDetectionView
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        detectionViewBinder = DetectionViewBinder(this)
        // Same id as detectionOverlayView, so switchGrayScale hides that overlay view itself.
        grayScale = findViewById(R.id.detection_image_gray_scale)
        backgroundGrayScale = findViewById(R.id.detection_image_gray_scale_background)
        trimmingButton = findViewById(R.id.layout_trimming_button)
        newBadge = findViewById(R.id.img_new_badge)
    }

    fun setIsLoading(isLoading: Boolean) {
        loadingView.visibility = if (isLoading) VISIBLE else GONE
    }

    fun switchGrayScale() {
        grayScale.visibility = GONE
        backgroundGrayScale.visibility = VISIBLE
    }

    fun hideFullScreenButton() {
        trimmingButton.visibility = View.GONE
    }

    fun showFullScreenButton() {
        trimmingButton.visibility = View.VISIBLE
    }

    fun setThumbnail(bitmap: Bitmap) {
        imageDetection.setImageBitmap(bitmap)
    }

    fun addDetections(detections: List<Detection>) {
        // Stores copies, so the search flags written by onSearch go to these copies rather than to
        // the caller's objects.
        this.detections = detections.map { it.copy() }
        detectionViews = detections.indices.map { index ->
            val containerView =
                inflate(context, R.layout.layout_collapse_detection_view, null) as ViewGroup
            val detection = detections[index]
            // setupPosition finds the container by this id, so ids stay unique within this layout.
            containerView.id = index + 1

            val rectangleView = containerView.findViewById<View>(R.id.detection_rectangle)
            // A null search flag counts as not searched.
            val search = detection.search ?: false
            rectangleView.visibility = if (search) VISIBLE else GONE
            setupRectangle(rectangleView, search, detection.detectionType)

            addView(containerView)

            val detectionView = DetectionView(containerView, rectangleView)
            // If several detections have search set, the last one becomes current.
            if (search) {
                currentDetectionView = detectionView
            }
            detectionView
        }
        // Containers added above would otherwise draw over the trimming button and the badge.
        trimmingButton.bringToFront()
        newBadge.bringToFront()
    }

    fun onSearch(target: Detection) {
        detections.indices.forEach { index ->
            val detection = detections[index]
            // Compared with ==, so every stored detection equal to target is marked as searching,
            // and all others are cleared.
            val isSearching = detection == target
            detection.search = isSearching
            val detectionViewIndex = detectionViews[index]

            val containerView = detectionViewIndex.container
            setupContainer(detection, containerView, isSearching)

            val rectangleView = detectionViewIndex.rectangleView
            setupRectangle(rectangleView, isSearching, detection.detectionType)
            rectangleView.visibility = if (isSearching) VISIBLE else GONE
            containerView.requestLayout()
            if (isSearching) {
                currentDetectionView = detectionViewIndex
                detectionOverlayView.updateView()
            }
        }
    }

    private var isVisibleDetections: Boolean = false

    /**
     * Null input, or a first detection labelled as a landmark, means no animation.
     */
    private fun canAnimationCategory(detectionFirst: Detection?): Boolean {
        return detectionFirst != null && detectionFirst.categoryName != Detection.createLandmarkLabel(context)
    }

    fun showDetectionAnimation(detectionFirst: Detection?) {
        if (isVisibleDetections.not() && canAnimationCategory(detectionFirst)) {
            val circleAlpha = createCircleAlphaAnimator()
            val circleScale = createCircleScaleAnimator()
            val set =
                AnimatorSet().apply {
                    playTogether(circleAlpha, circleScale)
                }
            AnimatorSet().apply {
                playSequentially(set)
                start()
            }
        }
        // Set even when the animation is skipped, so it can run at most once per layout.
        isVisibleDetections = true
    }

    private fun createCircleAlphaAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400
            interpolator = DecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                detectionViews
                    .forEach {
                        it.rectangleView.alpha = valueAnimator.animatedValue as Float
                    }
            }
        }
    }

    private fun createCircleScaleAnimator(): ValueAnimator {
        // rate = 2 − |v| for v from −1 to 1: v = −1 gives 1, v = 0 gives 2, v = 1 gives 1, so the
        // rectangles grow to double size and shrink back.
        return ValueAnimator.ofFloat(-1f, 1f).apply {
            duration = 400
            interpolator = DecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                detectionViews
                    .forEach {
                        val rate = 2f - abs(valueAnimator.animatedValue as Float)
                        it.rectangleView.scaleX = rate
                        it.rectangleView.scaleY = rate
                        // Runs once per detection view on each frame, keeping the overlay on the
                        // scaling rectangle.
                        if (currentDetectionView !== null) {
                            detectionOverlayView.updateView()
                        }
                    }
            }
        }
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs on every layout pass, including those after the first positioning.
        if (currentDetectionView !== null) {
            detectionOverlayView.updateView()
        }

        if (detectionViews.isEmpty()) {
            return
        }
        if (isFirstSetupPosition)
            return

        // The matrix is read during layout, after the ImageView has scaled its drawable; before
        // that, positions would not match the shown image.
        imageDetection.imageMatrix.getValues(imageMatrixValues)
        detectionViewBinder.makeImageMatrixValue(imageMatrixValues)

        // UNSPECIFIED lets each container measure at its own wanted size.
        val childSizeSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        detectionViews
            .indices
            .forEach { index ->
                val containerView = detectionViews[index].container
                containerView.measure(childSizeSpec, childSizeSpec)

                val detection = detections[index]
                setupContainer(detection, containerView, detection.search == true)
            }
        // Set only after detections exist, so layout passes before addDetections do not use up the
        // one-time setup.
        isFirstSetupPosition = true
    }

    /**
     * Needs a drawable in imageDetection. It fits the image inside the view keeping its aspect
     * ratio: in a 1000×800 view, a 2000×1000 image gives 0.8 > 0.5, so height = 1000·1000/2000 =
     * 500 and width = 1000, using integer division.
     */
    private fun setActualImageSize(params: ViewGroup.LayoutParams) {
        val containerWidth = imageDetection.measuredWidth
        val containerHeight = imageDetection.measuredHeight
        val actualHeight = imageDetection.drawable.intrinsicHeight
        val actualWidth = imageDetection.drawable.intrinsicWidth

        // 拡縮率は縦・横の短い方で判断
        if (containerHeight / actualHeight.toFloat() <= containerWidth / actualWidth.toFloat()) {
            // 縦に合わせて拡縮
            params.width = actualWidth * containerHeight / actualHeight
            params.height = containerHeight
        } else {
            // 横に合わせて拡縮
            params.height = actualHeight * containerWidth / actualWidth
            params.width = containerWidth
        }
    }

    private fun setupContainer(
        detection: Detection,
        containerView: View,
        search: Boolean,
    ) {
        val size = if (search) searchSize else noSearchSize
        val containerParams = containerView.layoutParams
        containerParams.height = size
        containerParams.width = size
        containerView.layoutParams = containerParams
        // The id links this size and detection to the container's position.
        detectionViewBinder.setupPosition(detection, containerView.id, size)
    }

    private fun setupRectangle(
        rectangleView: View,
        search: Boolean,
        type: DetectionType?,
    ) {
        val rectangleParams = rectangleView.layoutParams
        // Full-screen types get a rectangle the size of the shown image instead of a square.
        if (type?.isFullScreen() == true) {
            setActualImageSize(rectangleParams)
        } else {
            val size = if (search) searchSize else noSearchSize
            rectangleParams.width = size
            rectangleParams.height = size
        }

        rectangleView.layoutParams = rectangleParams
        rectangleView.background = if (search) searchBackground else noSearchBackground
    }
}
