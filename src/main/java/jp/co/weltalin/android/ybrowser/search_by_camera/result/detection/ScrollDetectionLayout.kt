/*
 * A vertical layout that stacks three rows: a horizontally scrolling row of detection tabs, a
 * skeleton placeholder shown while loading, and a row with the two filters side by side.
 * addDetections builds the tabs and reports each one to an OnDetectionListener. onSearch
 * highlights one tab and shows or hides the filters by that detection's type. The remaining
 * setters pass straight through to the skeleton and filter views.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.DetectionWrapper
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.FilterView
import jp.co.weltalin.android.ybrowser.search_by_camera.result.OnDetectionListener
import jp.co.weltalin.android.ybrowser.search_by_camera.skeleton.SkeletonView

/**
 * The row above the search result: one tab per detection (its cut-out image), and the gender and
 * price filters of the product list. The searched detection's tab is marked.
 */
class ScrollDetectionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Tabs go into this inner row, which sits inside a HorizontalScrollView, so tabs that do not
     * fit on screen can be scrolled to.
     */
    private val tabContainer = LinearLayout(context)
    private val skeletonView = SkeletonView(context, null)
    private val genderFilter = FilterView(context)
    private val priceFilter = FilterView(context)
    private val tabSize = resources.getDimensionPixelSize(R.dimen.scroll_detection_list_height)
    /**
     * Pairs each detection with its tab, in the same order as the wrappers given to addDetections.
     * onSearch walks this list to set each tab's background.
     */
    private var tabs: List<Pair<Detection, ImageView>> = emptyList()

    /** The height of the row itself, without the shadow below it. */
    val heightWithoutShadow: Int
        get() = height - paddingBottom

    /**
     * Children are added in display order: tab row, skeleton, filter row. The skeleton starts
     * hidden until setIsLoading(true).
     */
    init {
        orientation = VERTICAL
        addView(HorizontalScrollView(context).apply { addView(tabContainer) },
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.scroll_detection_container_height)))
        addView(skeletonView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabSize))
        addView(LinearLayout(context).apply {
            addView(genderFilter, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(priceFilter, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        })
        skeletonView.visibility = GONE
    }

    fun hasDetection(): Boolean = tabs.isNotEmpty()

    fun addDetections(wrappers: List<DetectionWrapper>, listener: OnDetectionListener) {
        tabContainer.removeAllViews()
        // Each call drops the previous tabs. The index sent to onSelectTab is the wrapper's
        // position, and onAddTab fires once per wrapper in list order, so three wrappers give
        // indices 0, 1 and 2.
        tabs = wrappers.mapIndexed { index, wrapper ->
            val tab = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageBitmap(wrapper.bitmap)
                setOnClickListener { listener.onSelectTab(wrapper.detection, index) }
            }
            tabContainer.addView(tab, LayoutParams(tabSize, tabSize))
            listener.onAddTab(wrapper.detection)
            wrapper.detection to tab
        }
        // Only the first wrapper with search == true is marked. If none has it, no tab is
        // highlighted and the filters keep their current visibility.
        wrappers.firstOrNull { it.detection.search == true }?.let { onSearch(it.detection) }
    }

    /** Marks the tab of the detection now searched. */
    fun onSearch(target: Detection) {
        // Tabs are matched to the target with equals, and every tab that is not equal gets the
        // no-search background.
        tabs.forEach { (detection, tab) ->
            tab.setBackgroundResource(if (detection == target) R.drawable.bg_detection_search else R.drawable.bg_detection_no_search)
        }
        // A detection without a type shows both filters.
        val showFilter = target.detectionType?.isShowItemFilter() ?: true
        genderFilter.visibility = if (showFilter) VISIBLE else GONE
        priceFilter.visibility = if (showFilter) VISIBLE else GONE
    }

    /** While the detections load, a skeleton stands in for the tabs. */
    fun setIsLoading(isLoading: Boolean) {
        // Showing the skeleton also starts its wave, and hiding it stops the wave.
        skeletonView.visibility = if (isLoading) VISIBLE else GONE
        setWaveEffect(isLoading)
    }

    fun setWaveEffect(isWaveEffect: Boolean) = skeletonView.setWaveEffect(isWaveEffect)

    fun setEnabledFilter(enabled: Boolean) {
        genderFilter.setFilterEnabled(enabled)
        priceFilter.setFilterEnabled(enabled)
    }

    fun setGenderFilterTextDisplay(@StringRes resId: Int) = genderFilter.setTextDisplay(resId)

    fun setPriceFilterTextDisplay(text: String) {
        priceFilter.textDisplay.text = text
    }

    fun setOnGenderFilterAction(action: () -> Unit) = genderFilter.setOnFilterClickListener(action)

    fun setOnPriceFilterAction(action: () -> Unit) = priceFilter.setOnFilterClickListener(action)
}
