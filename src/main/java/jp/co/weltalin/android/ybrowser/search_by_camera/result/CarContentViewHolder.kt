/*
 * Renders one car recognition result from camera search as a scrollable result card with sections
 * for name, images, basic specs, grades, web-search buttons, related keywords and similar cars.
 * bindResult is the single entry point: it stores the click listener, stops early when the full
 * name is blank, then calls each section binder in a fixed sequence. Each binder shows or hides
 * its own section and wires click handlers that build a search URL through UrlUtils and forward it
 * to the stored listener. Handlers read the clickListener field at click time rather than
 * capturing it, so the latest bound listener receives every click.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.CameraSearchResultCarBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.RelatedKeywordsFlexboxLayoutManager
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarCandidate
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarDetail
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarImagesAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarRelationalWordAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarSimilarAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.car.FuelConsumptionHelpPopupWindow
import jp.co.weltalin.android.ybrowser.search_by_camera.car.Grade
import jp.co.weltalin.android.ybrowser.search_by_camera.util.UrlUtils

class CarContentViewHolder(
    binding: CameraSearchResultCarBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val layoutName = binding.layoutName
    private val textCarName = layoutName.textMaybeName
    private val textFullModelChange = layoutName.textFullModelChange

    private val recyclerImages = binding.recyclerCarImages
    private val textSeeMoreImages = binding.textSeeMoreCarImages
    private val layoutBasicInfo = binding.layoutCarBasicInfo
    private val textNewPrice = layoutBasicInfo.textNewCarPrice
    private val textDimensions = layoutBasicInfo.textVehicleDimensions
    private val textFuelEfficiency = layoutBasicInfo.textFuelEfficiency
    private val textFuelConsumption = layoutBasicInfo.textFuelConsumption
    private val imageFuelConsumption = layoutBasicInfo.imageFuelConsumption
    private val textCapacity = layoutBasicInfo.textCapacity
    private val textDisplacement = layoutBasicInfo.textDisplacement
    /**
     * Created once per holder and reused across binds; every bind re-attaches the same popup to
     * the fuel consumption icon.
     */
    private val popupWindow = FuelConsumptionHelpPopupWindow(binding.root.context)

    private val layoutCarGradle = binding.layoutCarGrade
    /**
     * Null until bindResult runs; while null, every click handler in this holder does nothing
     * because of the safe calls.
     */
    private var clickListener: OnClickListener? = null

    /**
     * Built once at construction and kept across binds, unlike the image, similar and related-word
     * adapters, which are replaced on every bind; it reaches the current listener through the
     * field.
     */
    private val gradeAdapter = CarGradeAdapter { clickData, index ->
        clickListener?.onClickGrade(clickData, index)
    }

    private val viewButtonNewest = binding.viewButtonSearchWebNewest
    private val viewButtonFmc = binding.viewButtonSearchWebFmc
    private val textButtonFmc = binding.textButtonSearchWebFmc

    private val layoutRelatedWords = binding.layoutCarRelationWords
    private val recyclerRelatedWords = layoutRelatedWords.recyclerRelationalWords

    private val layoutSimilar = binding.layoutSimilar
    private val recyclerSimilar = layoutSimilar.similarRecycler

    /**
     * URL arguments arrive already built, with tracking parameters added by this holder; index is
     * the position within the shown, already trimmed list.
     */
    interface OnClickListener {
        fun onClickName(url: String)
        fun onClickModel(url: String)
        fun onClickWebSearch(url: String)
        fun onClickImage(url: String, index: Int)
        fun onClickMoreImage(url: String)
        fun onClickRelationalWord(url: String, index: Int)
        fun onClickModelWebSearch(url: String)
        fun onClickSimilar(url: String, index: Int)
        fun onClickGrade(clickData: Grade, index: Int)
        fun onClickAllAroundView(url: String)
        fun onClickVideoSearch(url: String)
        fun onClickNewsSearch(url: String)
    }

    init {
        // A grid with span count 1 in horizontal orientation lays the thumbnails out as a single
        // scrolling row.
        recyclerImages.layoutManager = GridLayoutManager(binding.root.context, 1, GridLayoutManager.HORIZONTAL, false)
        recyclerImages.isHorizontalFadingEdgeEnabled = true

        layoutCarGradle.listGrade.adapter = gradeAdapter

        recyclerSimilar.layoutManager = GridLayoutManager(binding.root.context, 1, GridLayoutManager.HORIZONTAL, false)
        recyclerSimilar.isHorizontalFadingEdgeEnabled = true
    }

    /**
     * A null detail or one without any fields hides the whole block; otherwise the all-around link
     * and the specification grid are shown or hidden independently of each other.
     */
    private fun bindBasicInfo(detail: CarDetail?) {
        if (detail == null || !detail.hasAnyDetail()) {
            layoutBasicInfo.root.isVisible = false
            return
        }
        layoutBasicInfo.root.isVisible = true

        val layoutAllAroundView = layoutBasicInfo.layoutOpenAllAroundCarView
        detail.allAroundViewUrl?.takeIf { it.isNotBlank() }?.let { url ->
            val newUrl = UrlUtils.replaceQueryParam(url, "source", "ybrowser_camera")
            layoutAllAroundView.isVisible = true
            layoutAllAroundView.setOnClickListener {
                clickListener?.onClickAllAroundView(newUrl)
            }
        } ?: run {
            layoutAllAroundView.isVisible = false
        }

        if (detail.hasAnySpecification()) {
            layoutBasicInfo.layoutCarSpecifications.isVisible = true
            // Each missing or empty spec value is shown as the hyphen string, so every cell in the
            // grid always has text.
            val hyphen = itemView.context.getString(R.string.camera_search_car_hyphen)
            textNewPrice.text = detail.price?.takeIf { it.isNotEmpty() } ?: hyphen
            textDimensions.text = detail.dimensions?.takeIf { it.isNotEmpty() } ?: hyphen
            textFuelEfficiency.text = detail.actualFuelConsumption?.takeIf { it.isNotEmpty() } ?: hyphen
            textFuelConsumption.text = detail.fuelConsumption?.takeIf { it.isNotEmpty() } ?: hyphen
            textCapacity.text = detail.capacity?.takeIf { it.isNotEmpty() } ?: hyphen
            textDisplacement.text = detail.displacement?.takeIf { it.isNotEmpty() } ?: hyphen

            imageFuelConsumption.setOnClickListener {
                popupWindow.show(it)
            }
        } else {
            layoutBasicInfo.layoutCarSpecifications.isVisible = false
        }
    }

    private fun bindGrade(grades: List<Grade>) {
        // Grades whose name and url are both empty are dropped before capping. For example, 40
        // grades with 5 empty ones leave 35, of which the first 30 are shown.
        val displayGrades = grades
            .filter { it.name.isNotEmpty() || it.url.isNotEmpty() }
            .take(GRADE_DISPLAY_SIZE)

        if (displayGrades.isEmpty()) {
            layoutCarGradle.root.isVisible = false
        } else {
            layoutCarGradle.root.isVisible = true
        }
        // Submitted even when empty, so rows from a previous bind are cleared.
        gradeAdapter.submitList(displayGrades)
    }

    private fun bindLayoutImage(context: Context, carName: String, thumbnails: List<Thumbnails>?) {
        // A null or empty thumbnail list hides both the strip and the see-more link.
        thumbnails?.takeIf { it.isNotEmpty() }?.let { items ->
            recyclerImages.isVisible = true
            val adapter = CarImagesAdapter(carName) { url, index ->
                clickListener?.onClickImage(url, index)
            }
            recyclerImages.adapter = adapter
            adapter.submitList(items.take(IMAGE_DISPLAY_SIZE))
            // With 12 thumbnails, the first 10 are shown and the link appears; with exactly 10,
            // the link stays hidden.
            textSeeMoreImages.isVisible = items.size > IMAGE_DISPLAY_SIZE
            textSeeMoreImages.setOnClickListener {
                // The URL is built at click time from the full name that bindResult passed in as
                // carName.
                val url = UrlUtils.makeCameraSearchResultImageSearch(
                    context,
                    "ybrowser_and_camera_result_car",
                    carName,
                    null
                )
                clickListener?.onClickMoreImage(url = url)
            }
        } ?: run {
            recyclerImages.isVisible = false
            textSeeMoreImages.isVisible = false
        }
    }

    /**
     * The visible line uses the display name, and the whole name block is hidden when that is
     * empty; the model line below searches by the full name instead.
     */
    private fun bindLayoutName(context: Context, result: CarApiResult) {
        val carName = result.createDisplayName()
        if (carName.isEmpty()) {
            layoutName.root.isVisible = false
            return
        }
        layoutName.root.isVisible = true

        bindLinkText(
            context,
            textCarName,
            context.getString(R.string.camera_search_car_maybe_name),
            carName
        )
        textCarName.setOnClickListener {
            val url = UrlUtils.makeCameraSearchResultNameSearch(context, "ybrowser_and_camera_result_car", carName)
            clickListener?.onClickName(url)
        }

        // A null fullModelChange becomes an empty string, which makes bindLinkText hide the model
        // line.
        bindLinkText(
            context,
            textFullModelChange,
            context.getString(R.string.camera_search_car_model_name),
            result.fullModelChange ?: ""
        )
        textFullModelChange.setOnClickListener {
            val modelName = result.createFullName()
            val url = UrlUtils.makeCameraSearchResultNameSearch(
                context, "ybrowser_and_camera_result_car", modelName
            )
            clickListener?.onClickModel(url)
        }
    }

    private fun bindLayoutSimilar(context: Context, candidates: List<CarCandidate>) {
        // Visibility follows the whole candidate list, while at most SIMILAR_DISPLAY_SIZE
        // candidates are submitted to a fresh adapter.
        layoutSimilar.root.isVisible = candidates.isNotEmpty()
        val adapter = CarSimilarAdapter { name, index ->
            val url = UrlUtils.makeCameraSearchResultNameSearch(
                context, "ybrowser_and_camera_result_car", name
            )
            clickListener?.onClickSimilar(url, index)
        }
        recyclerSimilar.adapter = adapter
        adapter.submitList(candidates.take(SIMILAR_DISPLAY_SIZE))
    }

    // Shows prefix + text with the text part colored as a link
    private fun bindLinkText(context: Context, textView: TextView, prefix: String, text: String) {
        if (text.isEmpty()) {
            textView.isVisible = false
            return
        }
        textView.isVisible = true

        val linkText = SpannableString(prefix + text)
        // Text is a non-empty suffix of prefix + text, so indexOf always finds a match. The span
        // starts at the first case-insensitive occurrence; with a 5-character prefix that doesn't
        // contain the text and 4 characters of text, the span covers 5 to 9.
        val spanStart = linkText.indexOf(text, ignoreCase = true)
        linkText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_text_n)),
            spanStart,
            spanStart + text.length,
            0
        )
        textView.text = linkText
    }

    private fun bindRelationalKeywords(result: CarApiResult?) {
        // A suggestion is kept only when both query and url are non-blank; a null result, unit or
        // suggest list yields an empty list.
        val suggests = result?.yspaUnit?.suggests?.filter { suggest ->
            !suggest.query.isNullOrBlank() && !suggest.url.isNullOrBlank()
        } ?: emptyList()

        layoutRelatedWords.root.isVisible = suggests.isNotEmpty()
        recyclerRelatedWords.isVisible = suggests.isNotEmpty()

        val modelName = result?.model ?: ""

        // The adapter and a new layout manager are installed even when the list is empty and the
        // section is hidden.
        val adapter = CarRelationalWordAdapter.create(modelName, suggests) { url, index ->
            val newUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("fr", "ybrowser_and_camera_result_car")
                .toString()
            clickListener?.onClickRelationalWord(newUrl, index)
        }

        recyclerRelatedWords.layoutManager = RelatedKeywordsFlexboxLayoutManager(itemView.context)
        recyclerRelatedWords.adapter = adapter
    }

    private fun bindSearchButtons(context: Context, result: CarApiResult) {
        // The display name is computed from the captured result when the button is tapped, not at
        // bind time.
        viewButtonNewest.setOnClickListener {
            val url = UrlUtils.makeCameraSearchResultNameSearch(
                context,
                "ybrowser_and_camera_result_car",
                result.createDisplayName()
            )
            clickListener?.onClickWebSearch(url)
        }

        // A null fullModelChange is formatted as an empty string; this method never changes the
        // button's visibility.
        textButtonFmc.text = context.getString(R.string.camera_search_car_web_fmc_format, result.fullModelChange ?: "")
        viewButtonFmc.setOnClickListener {
            val url = UrlUtils.makeCameraSearchResultNameSearch(
                context,
                "ybrowser_and_camera_result_car",
                result.createFullName()
            )
            clickListener?.onClickModelWebSearch(url)
        }
    }

    /**
     * Called for each bind of a recycled holder; the listener is replaced before anything else, so
     * even an early return updates where clicks go.
     */
    fun bindResult(result: CarApiResult, clickListener: OnClickListener?) {
        val context = itemView.context
        this.clickListener = clickListener

        val carName = result.createFullName()
        // Returning here leaves every section showing whatever the previous bind set.
        if (carName.isBlank()) {
            return
        }

        // The sections are independent of each other; grades come from carDetail and become an
        // empty list when the detail is absent.
        bindLayoutName(context, result)
        bindLayoutImage(context, carName, result.imageSearch?.thumbnails)
        bindBasicInfo(result.carDetail)
        bindGrade(result.carDetail?.grades ?: emptyList())
        bindSearchButtons(context, result)
        bindRelationalKeywords(result)
        bindLayoutSimilar(context, result.getFilteredCandidates())
    }

    companion object {
        /**
         * These caps limit how many similar cars, images and grades are shown; the image cap also
         * decides when the see-more link appears.
         */
        const val SIMILAR_DISPLAY_SIZE = 5
        const val IMAGE_DISPLAY_SIZE = 10
        const val GRADE_DISPLAY_SIZE = 30
    }
}
