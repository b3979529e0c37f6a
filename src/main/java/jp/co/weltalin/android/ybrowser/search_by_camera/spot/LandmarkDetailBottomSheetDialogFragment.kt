/*
 * Shows a full-height bottom sheet with details for one landmark, which arrives as a parcelable
 * argument, and fills its sections once a view model returns extra detail. `create` packs the
 * landmark into the arguments. `onViewCreated` reads it back, wires the close and retry buttons,
 * switches the loading, error and detail layouts from the fetch state, and then starts the fetch.
 * Each detail result goes to `showResult`, which calls one bind method per section; most of these
 * hide their section when its data is empty. Taps open a URL through the hosting
 * `CameraSearchActivity` and log an event through the logger created in `onAttach`.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.spot

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.RelatedKeywordsFlexboxLayoutManager
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarkResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedQuery
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.DetailedLandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkImagesAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkRelationalWordAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LipSearcher
import jp.co.weltalin.android.ybrowser.search_by_camera.util.UrlUtils
import jp.co.weltalin.android.ybrowser.ult.LandmarkDetailLogger

class LandmarkDetailBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to this fragment, so the fetch state and detail it holds belong to this sheet and
     * outlive configuration changes.
     */
    private val viewModel: LandmarkDetailViewModel by viewModels()
    /**
     * Set in `onAttach`, which runs before the view exists, so click handlers and observers can
     * use it.
     */
    private lateinit var logger: LandmarkDetailLogger

    companion object {
        private const val ARG_LANDMARK = "arg_landmark"

        /**
         * Stores the landmark under `ARG_LANDMARK`; `onViewCreated` dismisses the sheet if that
         * argument is absent, so build instances through this function.
         */
        fun create(
                landmark: RelatedLandmarkResult
        ): LandmarkDetailBottomSheetDialogFragment {
            return LandmarkDetailBottomSheetDialogFragment().apply {
                arguments = bundleOf(
                        ARG_LANDMARK to landmark
                )
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.LandmarkDetailBottomSheetDialogThemeN
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logger = LandmarkDetailLogger(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_landmark_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sheet setup below needs a `BottomSheetDialog`; any other dialog type dismisses the
        // fragment and skips all binding.
        val dialog = (dialog as? BottomSheetDialog) ?: run {
            dismissAllowingStateLoss()
            return
        }
        // Giving the sheet container `MATCH_PARENT` height, together with the expanded state and
        // `skipCollapsed` below, opens the sheet at full height and lets a drag close it without
        // stopping at a collapsed height.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet.layoutParams = layoutParams
        }
        dialog.dismissWithAnimation = true
        dialog.behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }

        view.findViewById<View>(R.id.button_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The typed `getParcelable` overload exists only from API 33; older devices use the
        // untyped one. A missing landmark dismisses the sheet before any listener or observer is
        // set.
        val landmark = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                arguments?.getParcelable(ARG_LANDMARK, RelatedLandmarkResult::class.java)
            else ->
                arguments?.getParcelable<RelatedLandmarkResult>(ARG_LANDMARK)
        } ?: run {
            dismissAllowingStateLoss()
            return
        }

        // Retry repeats the same fetch as the initial call at the end of this method, for the same
        // landmark.
        view.findViewById<View>(R.id.btn_retry).setOnClickListener {
            viewModel.fetchDetail(landmark)
        }
        // Clears the name row's top margin; the cast is safe-called, so other layout param types
        // are left unchanged.
        val layoutName = view.findViewById<View>(R.id.layout_name)
        val nameLayoutParams = layoutName.layoutParams
        (nameLayoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
        layoutName.layoutParams = nameLayoutParams

        // For LOADING, ERROR and SUCCESS, exactly one of the three layouts is visible. A null
        // state leaves visibility as it was.
        viewModel.fetchState.observe(viewLifecycleOwner) { state: SpotResultState? ->
            if (state == null) {
                return@observe
            }
            view.findViewById<View>(R.id.layout_loading).isVisible = state == SpotResultState.LOADING
            view.findViewById<View>(R.id.layout_error).isVisible = state == SpotResultState.ERROR
            view.findViewById<View>(R.id.layout_landmark_detail).isVisible = state == SpotResultState.SUCCESS
        }
        // Every detail value rebinds all sections and logs a view, so each successful retry logs
        // again.
        viewModel.landmarkDetail.observe(viewLifecycleOwner) {
            showResult(view, landmark, it)
            logger.logLandmarkView(landmark, it)
        }
        // Runs after both observers are registered.
        viewModel.fetchDetail(landmark)
    }

    private fun showResult(
            view: View,
            result: RelatedLandmarkResult,
            apiResult: DetailedLandmarkApiResult
    ) {
        bindingName(view, result)
        // A null query or thumbnail list becomes an empty value, and an empty list hides the image
        // row instead of failing.
        bindLayoutImage(view, result.imageSearchQuery ?: "", result.imageSearch?.thumbnails ?: emptyList())
        bindDescription(view, apiResult.lipSearcher)
        bindDetails(view, apiResult.lipSearcher)
        bindSearch(view, result.name ?: "")
        bindRelation(view, result.name ?: "", apiResult.yspaUnit?.suggests ?: emptyList())
        // The similar-items section is always hidden on this sheet.
        view.findViewById<View>(R.id.layout_similar).isGone = true
        bindResearch(view)
    }

    private fun bindingName(
            view: View,
            result: RelatedLandmarkResult
    ) {
        // Skips binding when the fragment has no context, for example once it is detached.
        val context = context ?: return
        (view.findViewById<TextView>(R.id.text_maybe_name)).also {
            val name = result.name ?: ""
            // The accent colour spans 0 to `name.length` with an exclusive end, so text appended
            // later stays uncoloured. For example, with the name "Tower" the span covers indices
            // 0–5, and score text appended at index 5 keeps the default colour.
            it.text = SpannableStringBuilder(name).apply {
                setSpan(ForegroundColorSpan(context.getColor(R.color.accent_text_n)), 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                if (result.score != null) {
                    append(context.getString(R.string.camera_search_spot_score, result.score))
                }
            }
            // A tap searches for the plain name, without the score, using a fixed source tag.
            it.setOnClickListener {
                openBrowserUrl(
                        UrlUtils.makeCameraSearchResultNameSearch(
                                context,
                                "ybrowser_and_camera_result_lmname",
                                name
                        )
                )
                logger.logNameClick()
            }
        }
    }

    private fun bindDescription(view: View, searcher: LipSearcher?) {
        val viewRoot = view.findViewById<View>(R.id.layout_description)
        val description = searcher?.description ?: ""
        val placeUrl = searcher?.mapPlaceUrl

        // The section needs both a non-empty description and a map place URL, because its "see
        // more" link opens that URL. If either is missing, the whole section is hidden.
        if (description.isNotEmpty() && placeUrl != null) {
            viewRoot.isVisible = true
            viewRoot.findViewById<TextView>(R.id.text_description).also {
                // The description is parsed as HTML, so tags in the API text are rendered and not
                // shown literally.
                it.text = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
            viewRoot.findViewById<View>(R.id.text_description_see_more).setOnClickListener {
                openBrowserUrl(placeUrl)
                logger.logDescriptionClick()
            }
        } else {
            viewRoot.isGone = true
        }
    }

    private fun bindDetails(view: View, searcher: LipSearcher?) {
        val viewRoot = view.findViewById<View>(R.id.layout_detail)

        // The whole detail block depends on the address: a null or empty address also hides the
        // business hours and official site rows.
        val address = searcher?.address ?: ""
        if (address.isEmpty()) {
            viewRoot.isGone = true
            return
        }
        viewRoot.isVisible = true

        // Past the early return the address is non-empty, so these rows are shown.
        val hasAddress = address.isNotEmpty()
        viewRoot.findViewById<View>(R.id.view_divider_line1).isGone = !hasAddress
        viewRoot.findViewById<View>(R.id.view_divider_line2).isGone = !hasAddress
        viewRoot.findViewById<View>(R.id.layout_location).also {
            it.isGone = !hasAddress
            it.setOnClickListener {
                // A null map URL is passed on as an empty string.
                openBrowserUrl(searcher?.yMapUrl ?: "")
                logger.logAddressClick()
            }
        }
        viewRoot.findViewById<TextView>(R.id.text_location_address).text = address
        // A null station sets empty text.
        viewRoot.findViewById<TextView>(R.id.text_location_station).text = searcher?.station

        val businessHours = searcher?.businessHoursText
        // Blank or missing hours hide both the row and its divider. Non-null hours are still set
        // as HTML text even when they are blank.
        val hasBusinessHours = !businessHours.isNullOrBlank()
        viewRoot.findViewById<TextView>(R.id.text_business_hours).also {
            if (businessHours != null) {
                it.text = HtmlCompat.fromHtml(businessHours, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
        }
        viewRoot.findViewById<View>(R.id.view_divider_line3).isGone = !hasBusinessHours
        viewRoot.findViewById<View>(R.id.layout_business_hours).isGone = !hasBusinessHours

        // A null or blank official URL hides the row, so its click handler only runs with a
        // non-blank URL.
        val officialUrl = searcher?.officialUrl ?: ""
        viewRoot.findViewById<View>(R.id.layout_official_site).also {
            it.isGone = officialUrl.isBlank()
            it.setOnClickListener {
                openBrowserUrl(officialUrl)
                logger.logOfficialUrlClick()
            }
        }
    }

    private fun bindLayoutImage(
            view: View,
            query: String,
            thumbnail: List<Thumbnails>
    ) {
        val viewRoot = view.findViewById<RecyclerView>(R.id.recycler_landmark_images)

        // An empty thumbnail list hides the image row and leaves its adapter unset.
        if (thumbnail.isEmpty()) {
            viewRoot.isGone = true
            return
        }
        viewRoot.isVisible = true

        ((viewRoot.layoutParams as ViewGroup.MarginLayoutParams)).also {
            it.leftMargin = 0
            viewRoot.layoutParams = it
        }
        // A one-row grid in horizontal orientation gives a sideways-scrolling strip of images,
        // with fading edges.
        viewRoot.layoutManager = GridLayoutManager(view.context, 1, GridLayoutManager.HORIZONTAL, false)
        viewRoot.isHorizontalFadingEdgeEnabled = true
        // Image taps log their position in the list; the separate "more" callback opens the URL
        // the adapter supplies.
        viewRoot.adapter = LandmarkImagesAdapter.create(
                query,
                thumbnail,
                { url, index ->
                    openBrowserUrl(url)
                    logger.logImageClick(index)
                },
                {
                    openBrowserUrl(it)
                    logger.logImageMoreClick()
                }
        )
    }

    private fun bindSearch(view: View, name: String) {
        val viewRoot = view.findViewById<View>(R.id.layout_search)
        viewRoot.setOnClickListener {
            // The timestamp is in whole seconds, truncated to `Int`. For example,
            // 1,700,000,000,123 ms becomes 1,700,000,000.
            openBrowserUrl(
                    SearchUrlBuilder(context)
                            .setFrSource("ybrowser_and_camera_result_lmsearch")
                            .setQuery(name)
                            .setTimestamp((System.currentTimeMillis() / 1000).toInt())
                            .build()
            )
            logger.logWebSearchClick()
        }
    }

    private fun bindRelation(view: View, query: String, suggests: List<RelatedQuery>) {
        val viewRoot = view.findViewById<View>(R.id.layout_relation)

        // With no suggestions, the section is hidden and the RecyclerView is not configured.
        if (suggests.isEmpty()) {
            viewRoot.isGone = true
            return
        }
        viewRoot.isVisible = true

        // Each suggestion URL gets an `fr` parameter appended, not replaced. For example,
        // "?p=tower" becomes "?p=tower&fr=ybrowser_and_camera_result_lmkeyword".
        val list = suggests.map {
            val url = Uri.parse(it.url)
                    .buildUpon()
                    .appendQueryParameter("fr", "ybrowser_and_camera_result_lmkeyword")
                    .toString()
            RelatedQuery(it.query, url)
        }
        view.findViewById<RecyclerView>(R.id.recycler_relational_words).also {
            it.layoutManager = RelatedKeywordsFlexboxLayoutManager(view.context)
            it.adapter = LandmarkRelationalWordAdapter.create(query, list) { url, index ->
                openBrowserUrl(url)
                logger.logKeywordClick(index)
            }
        }
    }

    private fun bindResearch(view: View) {
        view.findViewById<TextView>(R.id.text_title_research).text = getString(R.string.camera_search_research_landmark_title)
        // Both buttons dismiss the sheet first. The album button starts `CameraSearchActivity`
        // with a chooser in `SPOT` mode, and the camera button returns to that activity through
        // the view model helper.
        view.findViewById<View>(R.id.button_camera_research_by_album).setOnClickListener {
            dismissAllowingStateLoss()
            CameraSearchActivity.startAndLaunchChooser(requireActivity(), CameraSearchFrom.LAUNCHER, CameraMode.SPOT)
            logger.logResearchClick()
        }
        view.findViewById<View>(R.id.button_camera_research_by_camera).setOnClickListener {
            dismissAllowingStateLoss()
            CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
            logger.logResearchSecondClick()
        }
        // The camera usage guide link is always hidden on this sheet.
        view.findViewById<View>(R.id.link_guild_use_camera_detail).isGone = true
    }

    /**
     * Opens nothing unless the host is a `CameraSearchActivity`; callers still log their click
     * either way.
     */
    private fun openBrowserUrl(url: String) {
        (activity as? CameraSearchActivity)?.onClickSpotContent(url)
    }
}
