/*
 * Fills one RecyclerView row with a single landmark result from a camera search: the name, an
 * image strip, a description, details, a web-search link, related keywords and similar names.
 * bindSpotResult is the only public entry point. It stores the click listener, replaces nullable
 * result fields with empty defaults, and then runs each private bind step in turn. Most steps hide
 * their section when its data is empty. Every click handler builds its URL at tap time and passes
 * it to whatever listener is stored in spotClickListener. Views are looked up once in the
 * constructor and reused on each rebind, so the bind steps set visibility explicitly rather than
 * relying on earlier state.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder
import jp.co.weltalin.android.ybrowser.search_by_camera.RelatedKeywordsFlexboxLayoutManager
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedQuery
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkImagesAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkRelationalWordAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LipSearcher
import jp.co.weltalin.android.ybrowser.search_by_camera.util.UrlUtils

class SpotContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Every callback receives a URL that is already built. The indexed variants also pass the
     * tapped item's position: 0 or 1 for similar names, and whatever the adapters report for
     * images and keywords.
     */
    interface OnSpotClickListener {
        fun onClickName(url: String)
        fun onClickMoreImage(url: String)
        fun onClickImage(url: String, index: Int)
        fun onClickSimilar(url: String, index: Int)
        fun onClickKeyword(url: String, index: Int)
        fun onClickWebSearch(url: String)
        fun onClickSeeMore(url: String)
        fun onClickOfficialUrl(url: String)
        fun onClickAddress(url: String)
    }

    private val layoutName = view.findViewById<View>(R.id.layout_name)
    private val recyclerImages = view.findViewById<RecyclerView>(R.id.recycler_landmark_images)
    private val layoutDescription = view.findViewById<View>(R.id.layout_description)
    private val layoutDetail = view.findViewById<View>(R.id.layout_detail)
    /**
     * These detail subviews are found inside layoutDetail, so hiding layoutDetail hides all of
     * them at once.
     */
    private val layoutOfficialSite = layoutDetail.findViewById<View>(R.id.layout_official_site)
    private val layoutBusinessContents = layoutDetail.findViewById<View>(R.id.layout_business_hours)
    private val layoutLocation = layoutDetail.findViewById<View>(R.id.layout_location)
    private val layoutSearch = view.findViewById<View>(R.id.layout_search)
    private val layoutRelation = view.findViewById<View>(R.id.layout_relation)
    private val layoutSimilar = view.findViewById<View>(R.id.layout_similar)

    private val textSpotName = layoutName.findViewById<TextView>(R.id.text_maybe_name)
    private val textDescription = layoutDescription.findViewById<TextView>(R.id.text_description)
    private val textSeeMore = layoutDescription.findViewById<TextView>(R.id.text_description_see_more)
    private val businessHours = layoutDetail.findViewById<TextView>(R.id.text_business_hours)
    private val businessDivider = layoutDetail.findViewById<View>(R.id.view_divider_line3)
    private val locationAddress = layoutDetail.findViewById<TextView>(R.id.text_location_address)
    private val locationStation = layoutDetail.findViewById<TextView>(R.id.text_location_station)
    private val locationTopDivider = layoutDetail.findViewById<View>(R.id.view_divider_line1)
    private val locationBottomDivider = layoutDetail.findViewById<View>(R.id.view_divider_line2)
    private val recyclerRelations = layoutRelation.findViewById<RecyclerView>(R.id.recycler_relational_words)
    private val textSimilar1 = layoutSimilar.findViewById<TextView>(R.id.text_landmark_similar1)
    private val textSimilar2 = layoutSimilar.findViewById<TextView>(R.id.text_landmark_similar2)

    /**
     * Replaced on every bindSpotResult call and read only when a click happens, so clicks always
     * reach the latest listener; when it is null, every click does nothing.
     */
    private var spotClickListener: OnSpotClickListener? = null

    init {
        val context = view.context
        // Related keywords wrap in a flexbox-style layout, while images use a grid with span count
        // 1 and horizontal orientation, giving a single scrolling row.
        recyclerRelations.layoutManager = RelatedKeywordsFlexboxLayoutManager(context)
        recyclerImages.layoutManager = GridLayoutManager(view.context, 1, RecyclerView.HORIZONTAL, false)
        recyclerImages.isHorizontalFadingEdgeEnabled = true
    }

    private fun bindLayoutName(context: Context, name: String) {
        val prefix = context.getString(R.string.camera_search_landmark_maybe_name)
        val span = SpannableString(prefix + name)

        // Finds the name inside the combined text, ignoring case, so only the name is coloured;
        // for example, a 5-character prefix plus the name "Tower" gives start 5 and a coloured
        // range from 5 to 10.
        val start = span.indexOf(name, 0, true)
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_text_n)), start, start + name.length, 0)
        textSpotName.text = span
        // The name-search URL is built from the name and a fixed source tag when the title is
        // tapped, not when the row is bound.
        textSpotName.setOnClickListener {
            // タイトルはwebの名前検索
            val url = UrlUtils.makeCameraSearchResultNameSearch(
                context,
                "ybrowser_and_camera_result_lmname",
                name
            )
            spotClickListener?.onClickName(url)
        }
    }

    /**
     * bindSpotResult passes the image search query here as name, not the spot name; the adapter is
     * replaced on each bind, so a recycled row never keeps thumbnails from an earlier result.
     */
    private fun bindLayoutImage(name: String, thumbnails: List<Thumbnails>) {
        if (thumbnails.isEmpty()) {
            recyclerImages.isVisible = false
        } else {
            recyclerImages.isVisible = true
            recyclerImages.isVisible = thumbnails.isNotEmpty()
            recyclerImages.adapter = LandmarkImagesAdapter.create(
                name,
                thumbnails,
                { url: String, index: Int -> spotClickListener?.onClickImage(url, index) },
                { url: String -> spotClickListener?.onClickMoreImage(url) }
            )
        }
    }

    private fun bindDescription(lipSearcher: LipSearcher?) {
        val description = lipSearcher?.description ?: ""
        val detail = lipSearcher?.mapPlaceUrl ?: ""
        // The section appears only when both the description and the map place URL are present; a
        // description without a URL hides the whole block, including its text.
        if (description.isNotEmpty() && detail.isNotEmpty()) {
            layoutDescription.isVisible = true
            // The description is treated as HTML in compact mode, so its markup is shown as styled
            // text rather than raw tags.
            textDescription.text = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT)
            textSeeMore.setOnClickListener { spotClickListener?.onClickSeeMore(detail) }
        } else {
            layoutDescription.isVisible = false
        }
    }

    private fun bindDetails(lipSearcher: LipSearcher?) {
        val address = lipSearcher?.address ?: ""
        val hasAddress = address.isNotEmpty()

        // The whole detail block depends only on the address, so with no address the business
        // hours and official site stay hidden even when they have values.
        if (!hasAddress) {
            layoutDetail.isVisible = false
        } else {
            layoutDetail.isVisible = true
            // hasAddress is always true in this branch, so both dividers and the location row are
            // always shown here.
            locationTopDivider.isVisible = hasAddress
            locationBottomDivider.isVisible = hasAddress
            layoutLocation.isVisible = hasAddress

            locationAddress.text = address
            locationStation.text = lipSearcher?.station
            layoutLocation.setOnClickListener {
                // When the map URL is missing, the listener receives an empty string rather than
                // null.
                spotClickListener?.onClickAddress(
                    lipSearcher?.yMapUrl ?: ""
                )
            }

            val businessHoursText = lipSearcher?.businessHoursText
            val hasBusinessHours = !businessHoursText.isNullOrEmpty()
            // The text is set only when it is non-null; for null or empty text the row is hidden
            // just below, so text left over from a previous bind is not visible.
            lipSearcher?.businessHoursText?.let {
                businessHours.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
            businessDivider.isVisible = hasBusinessHours
            layoutBusinessContents.isVisible = hasBusinessHours

            val officialUrl = lipSearcher?.officialUrl
            // Hidden for both null and empty URLs; the click handler still checks for null before
            // calling the listener.
            layoutOfficialSite.isVisible = !officialUrl.isNullOrEmpty()
            layoutOfficialSite.setOnClickListener {
                officialUrl?.let {
                    spotClickListener?.onClickOfficialUrl(it)
                }
            }
        }
    }

    /**
     * Only the first two names are shown and any further ones are ignored. A tap builds an
     * image-search URL with the name as the query and suggestion index -1, then reports position 0
     * or 1.
     */
    private fun bindSimilarSpot(context: Context, names: List<String>) {
        if (names.isEmpty()) {
            layoutSimilar.isVisible = false
        } else {
            layoutSimilar.isVisible = true
            names.getOrNull(0)?.let { name ->
                textSimilar1.isVisible = true
                textSimilar1.text = name
                textSimilar1.setOnClickListener {
                    val word = name
                    val url = SearchUrlBuilder(context).setBaseUrl("https://search.weltalin.co.jp/image/search?")
                        .setFrSource("ybrowser_and_camera_result_lmothers")
                        .setSuggestionIndex(-1).setQuery(word)
                        .build()
                    spotClickListener?.onClickSimilar(url, 0)
                }
            }
            // The second view is hidden first because a recycled row may still show a name from a
            // previous bind; it reappears only when a second name exists.
            textSimilar2.isVisible = false
            names.getOrNull(1)?.let { name ->
                textSimilar2.isVisible = true
                textSimilar2.text = name
                textSimilar2.setOnClickListener {
                    val word = name
                    val url = SearchUrlBuilder(context).setBaseUrl("https://search.weltalin.co.jp/image/search?")
                        .setFrSource("ybrowser_and_camera_result_lmothers")
                        .setSuggestionIndex(-1).setQuery(word)
                        .build()
                    spotClickListener?.onClickSimilar(url, 1)
                }
            }
        }
    }

    private fun bindRelation(name: String, list: List<RelatedQuery>) {
        if (list.isEmpty()) {
            layoutRelation.isVisible = false
        } else {
            layoutRelation.isVisible = true
            // Each keyword URL gets an extra fr query parameter through the Uri builder; for
            // example, a URL ending in ?a=1 becomes ?a=1&fr=ybrowser_and_camera_result_lmkeyword.
            // The query text is kept, and new RelatedQuery objects go into a new list.
            val converted = list.map { query ->
                val url = Uri.parse(query.url).buildUpon()
                    .appendQueryParameter("fr", "ybrowser_and_camera_result_lmkeyword").toString()
                RelatedQuery(query.query, url)
            }
            recyclerRelations.adapter = LandmarkRelationalWordAdapter.create(
                name,
                converted,
                { url: String, index: Int -> spotClickListener?.onClickKeyword(url, index) }
            )
        }
    }

    /**
     * This section's visibility is never changed here; only its click handler is set, and the
     * handler builds a web-search URL on the SearchUrlBuilder default base with the spot name as
     * the query.
     */
    private fun bindSearch(context: Context, name: String) {
        layoutSearch.setOnClickListener {
            val word = name
            val url = SearchUrlBuilder(context)
                .setFrSource("ybrowser_and_camera_result_lmsearch")
                .setQuery(word)
                .setSuggestionIndex(-1)
                .build()
            spotClickListener?.onClickWebSearch(url)
        }
    }

    /**
     * Null name and query become empty strings, and a missing image search or its thumbnails
     * becomes an empty list, so the bind steps never receive null for these values.
     */
    fun bindSpotResult(spotResult: LandmarkApiResult, spotClickListener: OnSpotClickListener?) {
        val context = itemView.context
        this.spotClickListener = spotClickListener

        val name = spotResult.name ?: ""
        val imageSearchQuery = spotResult.imageSearchQuery ?: ""
        val thumbnails = spotResult.imageSearch?.thumbnails ?: emptyList()
        // タイトル
        bindLayoutName(context, name)
        // 画像
        bindLayoutImage(imageSearchQuery, thumbnails)
        // ざっくり解説欄
        bindDescription(spotResult.lipSearcher)
        // 詳細
        bindDetails(spotResult.lipSearcher)
        // 別の情報・公式サイトを検索
        bindSearch(context, name)
        // 関連ワード
        val relations = spotResult.yspaUnit?.suggests ?: emptyList()
        // A missing yspaUnit or missing suggests gives an empty list, which hides the
        // related-keyword section.
        bindRelation(name, relations)
        // 類似名
        bindSimilarSpot(context, spotResult.similarNames())
    }
}
