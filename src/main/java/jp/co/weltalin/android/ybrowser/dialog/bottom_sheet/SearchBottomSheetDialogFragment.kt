/*
 * Shows a search bottom sheet for one query, with up to nine related queries the user can switch
 * between. The companion puts the query, the From name and the related list into the arguments.
 * setUp restores them, returns early on a blank query, binds the related row and sends an event
 * tagged with the source. Both URLs are rebuilt from the current query on every read, so a tap on
 * a related query that reassigns query also changes what webViewUrl and targetUrl return.
 */
package jp.co.weltalin.android.ybrowser.dialog.bottom_sheet

import android.content.Context
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.search.burst.BurstUrls
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder
import jp.co.weltalin.android.ybrowser.util.ViewUtils

class SearchBottomSheetDialogFragment : WebBottomSheet() {

    companion object {

        private val TAG = SearchBottomSheetDialogFragment::class.java.simpleName

        /**
         * The layout has nine fixed slots, so related queries past index 8 are never shown.
         */
        private val queryLayoutIds = arrayOf(
            R.id.layout_query_1,
            R.id.layout_query_2,
            R.id.layout_query_3,
            R.id.layout_query_4,
            R.id.layout_query_5,
            R.id.layout_query_6,
            R.id.layout_query_7,
            R.id.layout_query_8,
            R.id.layout_query_9,
        )

        @JvmStatic
        fun show(manager: FragmentManager, query: String, from: From) {
            showWithRelatedQueries(manager = manager, query = query, from = from)
        }

        /**
         * showNow commits the transaction at once, so the sheet is added before this returns.
         */
        fun showWithRelatedQueries(
            manager: FragmentManager,
            query: String,
            from: From,
            relatedQueries: Array<String> = arrayOf(),
        ) {
            SearchBottomSheetDialogFragment()
                .apply {
                    arguments = bundleOf(
                        "query" to query,
                        "from" to from.name,
                        "related_queries" to relatedQueries,
                    )
                }
                .showNow(manager, TAG)
        }
    }

    /**
     * Each source carries the fr code that is added to both search URLs.
     */
    enum class From(val frCode: String) {
        SEARCH_LINK("ybrowser_and_searchlink_rtts"),
        TEXT_LONG_TAP("ybrowser_and_action_mode_yahoo_rtts"),
        BAUM_BURST("ybrowser_and_baum_trend_rtts"),
        BAUM_BUZZ("ybrowser_and_baum_buzz_rtts"),
        CAMERA_SEARCH_RESULT("ybrowser_and_camera_result_rtts"),
        DEVICE_CHECKER_TEMP("ybrowser_and_temperature_rtts"),
        TRENDING_WORD("prm_ybrowser_and");

        companion object {
            private val DEFAULT = SEARCH_LINK
            /**
             * Matches the enum name saved by showWithRelatedQueries. A null or unknown name falls
             * back to SEARCH_LINK.
             */
            fun fromName(name: String?): From = values().firstOrNull { it.name == name } ?: DEFAULT
        }

        val isBaumRanking: Boolean get() = this == BAUM_BURST || this == BAUM_BUZZ

        /**
         * This is an exhaustive when with no else, so a new constant will not compile until it is
         * placed in one of the branches.
         */
        fun shouldAppendRealtimeDDParam(): Boolean =
            when (this) {
                BAUM_BURST, BAUM_BUZZ -> true
                SEARCH_LINK, TEXT_LONG_TAP, CAMERA_SEARCH_RESULT, DEVICE_CHECKER_TEMP, TRENDING_WORD -> false
            }
    }

    private lateinit var query: String
    private lateinit var relatedQueries: Array<String>
    private lateinit var from: From

    override val ultEventName: UltConst
        get() = UltConst.EVENT_NAME_BOTTOM_SHEET_SEARCH_PREFIX
    override val iconResId: Int get() = R.drawable.ic_launcher
    override val isFullHeight: Boolean get() = false
    /**
     * The sheet's own page adds ybrtts=1, while the target URL below does not.
     */
    override val webViewUrl: String get() = buildRealtimeUrl(query, from.frCode)
    override val targetUrl: String get() = buildSearchUrl(query, from.frCode)
    override val displaySubText: String get() = getString(R.string.search_yahoo)
    override val displayText: String get() = query

    override fun setUp(context: Context) {
        query = arguments?.getString("query") ?: ""
        // A missing array gives an empty list, and then bindRelatedQueries returns without showing
        // the row.
        relatedQueries = arguments?.getStringArray("related_queries") ?: arrayOf()
        from = From.fromName(arguments?.getString("from"))

        if (query.isBlank()) {
            dismissAllowingStateLoss()
            return
        }

        bindRelatedQueries(context)

        tracker?.sendFromEvent(from)
    }

    /**
     * Restyles the slots around the current query. The slot whose text equals query gets white
     * text and the current background, and it is disabled so it cannot be tapped again; the other
     * slots get the normal style. The row then scrolls to that slot after layout, because its left
     * edge is only known once layout has run.
     */
    private fun updateRelatedQueryViews(context: Context, view: View) {
        var currentQuery: View? = null
        queryLayoutIds.mapIndexed { index, layoutId -> index to view.findViewById<View>(layoutId) }
            .forEach { (index, layoutQuery) ->
                val s = relatedQueries.getOrNull(index)
                layoutQuery.isVisible = s != null

                if (s != null) {
                    val isCurrent = query == s
                    if (isCurrent) {
                        currentQuery = layoutQuery
                    }

                    layoutQuery.findViewById<TextView>(R.id.text_query).setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (isCurrent) R.color.white else R.color.search_link_stroke_n
                        )
                    )

                    layoutQuery.findViewById<View>(R.id.layout_query).apply {
                        isEnabled = !isCurrent
                        setBackgroundResource(if (isCurrent) R.drawable.bg_search_link_item_current else R.drawable.bg_search_link_item)
                    }
                }
            }

        // No slot matches when the query is not in the list, and then no scroll happens.
        val target = currentQuery ?: return
        ViewUtils.runAfterLayout(target) {
            view.findViewById<HorizontalScrollView>(R.id.scroll_view)
                .smoothScrollTo(currentQuery?.left ?: 0, 0)
        }
    }

    private fun buildSearchUrl(query: String, fr: String): String {
        val url = createUrlBuilder(query, fr).buildUrlString()
        // Only the two ranking sources get the extra BurstUrls param. For example, BAUM_BUZZ
        // appends it, while TEXT_LONG_TAP returns the builder's URL unchanged.
        return if (from.shouldAppendRealtimeDDParam()) BurstUrls.appendW2sParam(url) else url
    }

    private fun createUrlBuilder(word: String, fr: String): SearchResultUrlBuilder {
        return SearchResultUrlBuilder(word = word)
            .addRkfFlag()
            .addFromParam(fr)
    }

    /**
     * Builds the same URL as buildSearchUrl, plus ybrtts=1, and applies the same ranking-source
     * rule.
     */
    private fun buildRealtimeUrl(query: String, fr: String): String {
        val url = createUrlBuilder(query, fr).addParam("ybrtts", "1").buildUrlString()
        return if (from.shouldAppendRealtimeDDParam()) BurstUrls.appendW2sParam(url) else url
    }

    private fun bindRelatedQueries(context: Context) {
        if (relatedQueries.isEmpty()) {
            return
        }
        // The row stays hidden unless at least one related query exists.
        val view = binding.root.findViewById<View>(R.id.scroll_related_queries_top)
        view.isVisible = true

        // The section icon and label appear only for SEARCH_LINK.
        if (from == From.SEARCH_LINK) {
            view.findViewById<View>(R.id.image_section).isVisible = true
            view.findViewById<View>(R.id.text_section).isVisible = true
        }

        queryLayoutIds.mapIndexed { index, layoutId -> index to view.findViewById<View>(layoutId) }
            .forEach { (index, layoutQuery) ->
                val s = relatedQueries.getOrNull(index)
                layoutQuery.isVisible = s != null

                if (s != null) {
                    layoutQuery.findViewById<TextView>(R.id.text_query).text = s

                    // Ranking sources show a numbered badge in each slot; for other sources the
                    // badge image is hidden.
                    val rank = getRankDrawable(from, index)
                    layoutQuery.findViewById<ImageView>(R.id.image_query_rank).apply {
                        isVisible = rank != null
                        if (rank != null) {
                            setImageResource(rank)
                        }
                    }

                    // A tap switches the sheet to the clicked word. It loads that word's realtime
                    // URL and makes it the current query, so the URL getters and the title follow
                    // it. It then passes the word to the host if that is a BaumActivity and
                    // restyles the row.
                    layoutQuery.findViewById<View>(R.id.layout_query)
                        .setOnClickListener {
                            tracker?.sendWordClick(index)

                            binding.webView.loadUrl(buildRealtimeUrl(s, from.frCode))

                            query = s

                            binding.titleText.text = query

                            (context as? BaumActivity)?.searchWord(s, from)

                            updateRelatedQueryViews(context, view)
                        }
                }
            }

        // Applies the current-query style once at bind time, so the starting query is highlighted
        // if it appears in the list.
        updateRelatedQueryViews(context, view)
    }

    /**
     * Returns a rank drawable only for BAUM_BURST and BAUM_BUZZ. Position 0 maps to rank 1, and
     * any position from 9 upward gives null, which hides the badge.
     */
    @DrawableRes
    fun getRankDrawable(from: From, position: Int): Int? {
        return if (!from.isBaumRanking) {
            null
        } else {
            arrayOf(
                R.drawable.ic_entry_rank_1, R.drawable.ic_entry_rank_2, R.drawable.ic_entry_rank_3,
                R.drawable.ic_entry_rank_4, R.drawable.ic_entry_rank_5, R.drawable.ic_entry_rank_6,
                R.drawable.ic_entry_rank_7, R.drawable.ic_entry_rank_8, R.drawable.ic_entry_rank_9,
            )
                .getOrNull(position)
        }
    }
}
