/*
 * Builds the scrolling result list shown after a camera search, as a RecyclerView adapter whose
 * rows are a flat list of ViewType values. That list is derived from the person, landmark, car,
 * shopping, SBI and OCR results. updateViewTypeList fills viewTypeList at construction, and again
 * when a "more" footer expands a section or the tab display type changes. getItemCount,
 * getItemViewType and getSpanSize all read that list, and onCreateViewHolder turns the enum
 * ordinal back into a holder. onBindViewHolder turns a position into a data index by subtracting
 * the recorded start of the shopping or SBI block, and routes every tap to the listener interfaces
 * and lambdas given to the constructor.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.CameraSearchResultCarBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder
import jp.co.weltalin.android.ybrowser.search_by_camera.RelatedKeywordsFlexboxLayoutManager
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.NaverLensItem
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedQuery
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.NaverLensErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.AsagiFlexboxListAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiEntity
import jp.co.weltalin.android.ybrowser.search_by_camera.person.PersonImageAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.person.PersonImageContentsViewHolder
import jp.co.weltalin.android.ybrowser.search_by_camera.person.PersonRelationalWordAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.skeleton.SkeletonView
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import jp.co.weltalin.android.ybrowser.util.DimensionUtils

/**
 * Only shoppingList, bitmap and the listeners are kept as constructor properties;
 * cameraSearchResult is read once by the field initialisers below, and the three nullable results
 * are copied into private fields. Person, landmark and car results are optional and default to
 * null. onClickSearchBoxListener, onPersonItemClickListener and
 * onClickSimilarPersonResearchListener are required lambdas, while the interface listeners may be
 * null, in which case their taps do nothing.
 */
class CameraSearchResultAdapter(
    private val shoppingList: List<Shopping>,
    cameraSearchResult: CameraSearchResult,
    private val bitmap: Bitmap? = null,
    private val onShoppingClickListener: OnShoppingClickListener? = null,
    private val onClickSbiLinkListener: OnClickSbiLinkListener? = null,
    private val onClickHintListener: OnClickHintListener? = null,
    private val onClickSearchBoxListener: () -> Unit,
    private val onClickAsagiListener: OnClickAsagiListener? = null,
    private val onPersonItemClickListener: (String, CameraSearchResultLogger.PersonLogData) -> Unit,
    private val onClickSimilarPersonResearchListener: () -> Unit,
    private val onSpotClickListener: SpotContentViewHolder.OnSpotClickListener? = null,
    private val onCarClickListener: CarContentViewHolder.OnClickListener? = null,
    personResult: PersonResultData? = null,
    landmarkResult: LandmarkApiResult? = null,
    carApiResult: CarApiResult? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These four values are taken from cameraSearchResult once, at construction, and are never
     * refreshed. Later rebuilds of the row list see the same detection flags and the same SBI
     * results and error type.
     */
    private val hasDetection = cameraSearchResult.hasDetection()
    private val hasShoppingDetection = cameraSearchResult.hasShoppingDetection()
    private val naverApiResult = cameraSearchResult.naverLensApiResult?.naverLensResult
    private val sbiErrorType = cameraSearchResult.naverLensApiResult?.naverLensErrorType

    /**
     * Null when any step of the OCR chain is missing. setupOcrKeywordAdapter treats null and an
     * empty list alike and adds no keyword row for either.
     */
    private val ocrKeywordItems: ArrayList<AsagiEntity>? = cameraSearchResult.ocrApiResult?.ocrResult?.asagi?.entityList
    /**
     * One shared keyword adapter, reused by every OcrKeywordViewHolder bind, so its items and
     * click listener are set in setupOcrKeywordAdapter rather than per bind.
     */
    private val ocrAdapter: AsagiFlexboxListAdapter = AsagiFlexboxListAdapter()

    /**
     * One entry per adapter position. It is public and mutable, and it is fully replaced on each
     * updateViewTypeList call, so position-based lookups are only valid against the latest build.
     */
    var viewTypeList: MutableList<ViewType> = mutableListOf()

    private val personResult: PersonResultData? = personResult

    private val landmarkResult: LandmarkApiResult? = landmarkResult

    private val carApiResult: CarApiResult? = carApiResult

    /**
     * Picks which detection block is shown, checked in order. A person result with contents wins
     * over a landmark, which wins over a car. After those, a shopping detection with an empty
     * shoppingList becomes NOT_FOUND_ERROR. CONNECTION_ERROR is never chosen here and can only
     * arrive through updateShoppingTabErrorType.
     */
    private var detectionTabDisplayType: ShoppingTabDisplayType = when {
        personResult?.hasContents() == true -> ShoppingTabDisplayType.CONTENTS_PERSON
        landmarkResult?.hasContents() == true -> ShoppingTabDisplayType.CONTENTS_LANDMARK
        carApiResult?.hasContents() == true -> ShoppingTabDisplayType.CONTENTS_CAR
        hasShoppingDetection && shoppingList.isEmpty() -> ShoppingTabDisplayType.NOT_FOUND_ERROR
        else -> ShoppingTabDisplayType.CONTENTS
    }

    /**
     * Position of the first SBI image row, recorded while building the list and subtracted in
     * onBindViewHolder to get an index into naverApiResult.results. It stays 0 when there are no
     * results.
     */
    private var indexFirstOfSbiImage: Int = 0

    /**
     * Position of the first shopping card, recorded in the CONTENTS branch. With the padding
     * header at position 0 it is 1, so position 4 binds shoppingList[3].
     */
    private var indexFirstOfShopping: Int = 0

    // 非表示かつ最初は10件表示
    private var shouldShowShoppingAllItem: Boolean = false

    // 非表示かつ最初は10件表示
    private var shouldShowSimilarImageAllItem: Boolean = false

    // ViewTypeの1列あたりのアイテム数
    enum class ViewType private constructor(val columnCount: Int) {
        /**
         * Entries whose columnCount is 2 sit two per row under getSpanSize; all others fill a
         * whole row. The ordinal of each entry is the RecyclerView view type, so
         * onCreateViewHolder depends on this order staying the same between getItemViewType and
         * holder creation.
         */
        SHOPPING_PADDING_HEADER(1),
        PERSON_NAME(1),
        PERSON_IMAGE(1),
        PERSON_DETAIL(1),
        PERSON_SEARCH(1),
        PERSON_RELATION(1),
        PERSON_PADDING(1),
        SPOT(1),
        SHOPPING_CONTENTS_LEFT(2),
        SHOPPING_CONTENTS_RIGHT(2),
        SHOPPING_NOT_FOUND(1),
        SHOPPING_CONNECTION_ERROR(1),
        SHOPPING_FOOTER(1),
        NAVER_LENS_DIVIDER(1),
        NAVER_LENS_RESULT_SIMILAR(1),
        NAVER_LENS_IMAGE_CONTENTS_LEFT(2),
        NAVER_LENS_IMAGE_CONTENTS_RIGHT(2),
        NAVER_LENS_IMAGE_FOOTER(1),
        NAVER_LENS_ERROR(1),
        SHOPPING_HINT(1),
        NAVER_LENS_SEARCH_BOX(1),
        OCR_SEARCH_KEYWORD(1),
        SIMILAR_PERSON_RESEARCH(1),
        CAR(1);

        companion object {
            /**
             * Linear search by ordinal. It returns null for an index outside the enum, which
             * onCreateViewHolder turns into an IllegalStateException.
             */
            fun fromIndex(index: Int): ViewType? {
                return values().find { it.ordinal == index }
            }

            /**
             * Total spans in one grid row. Dividing it by columnCount gives 6 / 2 = 3 spans for
             * side-by-side cards and 6 / 1 = 6 for full-width rows.
             */
            const val SPAN_COUNT: Int = 6
        }
    }

    /**
     * Must run after every field above is initialised, since the build reads
     * detectionTabDisplayType, the show-all flags and the results.
     */
    init {
        updateViewTypeList()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list, so callers must
     * use positions from the latest build.
     */
    private fun getViewType(position: Int): ViewType {
        return viewTypeList[position]
    }

    /**
     * Empty spacer row whose height is set at bind time to push the content below the header area.
     */
    private class ShoppingPaddingHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The reload text calls onShoppingClickListener.onReload when tapped.
     */
    private class ShoppingConnectionErrorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textReload: TextView = view.findViewById(R.id.text_reload_button)
    }

    private class ShoppingFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layoutMore: View = view.findViewById(R.id.layout_shopping_more)
    }

    private class ShoppingNotFoundViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Shows the candidate name (with reading) and its score.
     */
    private class PersonNameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val maybeName: TextView = view.findViewById(R.id.text_maybe_name)
        val similarValue: TextView = view.findViewById(R.id.text_similar_value)
    }

    /**
     * Each value TextView has a matching label. Both are made visible together only when that
     * detail is present.
     */
    private class PersonDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textLabelBirth: TextView = view.findViewById(R.id.text_label_birth)
        val textLabelHometown: TextView = view.findViewById(R.id.text_label_hometown)
        val textLabelHeight: TextView = view.findViewById(R.id.text_label_height)
        val textLabelBlood: TextView = view.findViewById(R.id.text_label_blood)
        val textBirth: TextView = view.findViewById(R.id.text_birth)
        val textHometown: TextView = view.findViewById(R.id.text_hometown)
        val textHeight: TextView = view.findViewById(R.id.text_height)
        val textBlood: TextView = view.findViewById(R.id.text_blood)
    }

    /**
     * Three buttons that open web, video and realtime searches for the person's name.
     */
    private class PersonSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val viewButtonSearchWeb: View = view.findViewById(R.id.view_button_search_web)
        val textButtonSearchVideo: TextView = view.findViewById(R.id.text_button_search_video)
        val textButtonSearchRealtime: TextView = view.findViewById(R.id.text_button_search_realtime)
    }

    /**
     * The flexbox layout manager is set once per holder, and each bind then swaps in a fresh
     * adapter.
     */
    private class PersonRelationalWordContentsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_relational_words)
        init {
            val layoutManager = RelatedKeywordsFlexboxLayoutManager(view.context)
            recyclerView.layoutManager = layoutManager
        }
    }

    private class WhileContensPaddingViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class NaverLensDividerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Message and sub-message are chosen from sbiErrorType at bind time.
     */
    private class NaverLensErrorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textMessage: TextView = view.findViewById(R.id.text_error_message)
        val textSubMessage: TextView = view.findViewById(R.id.text_error_sub_message)
    }

    private class NaverLensImageFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textMore: View = view.findViewById(R.id.view_image_more)
    }

    /**
     * Holds the captured bitmap beside the suggested keyword. The frame and keyword views are
     * hidden together when there is no keyword guess.
     */
    private class NaverLensSimilarResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val similarImageView: ImageView = view.findViewById(R.id.similar_suggest_image)
        val similarImageViewFrame: View = view.findViewById(R.id.framelayout_similar_suggest_image)
        val similarSuggestKeywordView: ConstraintLayout =
            view.findViewById(R.id.similar_suggest_keyword_view)
        val similarSuggestKeywordDetail: TextView =
            view.findViewById(R.id.similar_suggest_keyword_detail)
    }

    private class ShoppingHintViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val viewLinkTips: View = view.findViewById(R.id.link_guild_use_camera_detail)
        val viewSearchByAlbum: View = view.findViewById(R.id.button_camera_research_by_album)
        val viewSearchByCamera: View = view.findViewById(R.id.button_camera_research_by_camera)
        val viewFeedback: View = view.findViewById(R.id.permanent_camera_search_feedback)
        val viewFeedbackButton: View = view.findViewById(R.id.button_permanent_camera_search_feedback)
    }

    private class SearchBoxViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layoutSearchBox: View = view.findViewById(R.id.layout_search_box)
    }

    /**
     * The skeleton placeholder is switched off and the keyword layout shown on every bind, since
     * the keyword data is already present when this row exists.
     */
    private class OcrKeywordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        val skeletonView: SkeletonView = view.findViewById(R.id.skeleton_ocr_result)
        val keyWordLayout: View = view.findViewById(R.id.layout_ocr_keywords_contain)
        init {
            val layoutManager = RelatedKeywordsFlexboxLayoutManager(view.context)
            recyclerView.layoutManager = layoutManager
        }
    }

    private class SimilarPersonResearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textResearch: View = view.findViewById<View>(R.id.button_research_similar_person)
    }

    /**
     * Adds the keyword row only when the OCR list has at least one item. The null-safe check is
     * false only for a non-empty list, so both null and empty return early. It is called from
     * updateViewTypeList, so the listener is set again on each rebuild; null entities are ignored
     * before reaching onClickAsagiListener.
     */
    private fun setupOcrKeywordAdapter() {
        if (ocrKeywordItems?.isEmpty() != false) return

        viewTypeList.add(ViewType.OCR_SEARCH_KEYWORD)
        ocrAdapter.setItems(ocrKeywordItems)
        ocrAdapter.setOnItemClickListener( object : AsagiFlexboxListAdapter.OnItemClickListener{
            override fun onItemClickListener(entity: AsagiEntity?, index: Int) {
                if (entity == null) return
                onClickAsagiListener?.onClick(entity, index)
            }

            override fun onItemLongClickListener(entity: AsagiEntity?, index: Int) {
                if (entity == null) return
                onClickAsagiListener?.onLongClick(entity, index)
            }
        })
    }

    /** ViewTypeのリストを作成 */
    private fun updateViewTypeList() {
        // A new list replaces the old one, so nothing from a previous build carries over,
        // including the OCR row, which setupOcrKeywordAdapter adds again.
        viewTypeList = mutableListOf()

        // Without a detection, no header or detection block is added and the list starts directly
        // with the SBI section.
        if (hasDetection) {
            // ヘッダーのパディングエリアを作るのに必ず必要なので追加
            viewTypeList.add(ViewType.SHOPPING_PADDING_HEADER)

            // 国内物検出中かつエラー発生時は別のviewHolderを返す
            when (detectionTabDisplayType) {
                // Person rows appear in a fixed order. Name, search and padding are always
                // present; images, detail, related words and the similar-person button are added
                // only when their data exists.
                ShoppingTabDisplayType.CONTENTS_PERSON -> {
                    viewTypeList.add(ViewType.PERSON_NAME)
                    if (!personResult?.imageSearch?.thumbnails.isNullOrEmpty()) {
                        viewTypeList.add(ViewType.PERSON_IMAGE)
                    }
                    if (personResult?.personDetail?.name != null) {
                        viewTypeList.add(ViewType.PERSON_DETAIL)
                    }
                    viewTypeList.add(ViewType.PERSON_SEARCH)
                    if (!personResult?.relatedQueries.isNullOrEmpty()) {
                        viewTypeList.add(ViewType.PERSON_RELATION)
                    }
                    if (personResult?.hasSecondName() == true) {
                        viewTypeList.add(ViewType.SIMILAR_PERSON_RESEARCH)
                    }
                    viewTypeList.add(ViewType.PERSON_PADDING)
                }
                // SPOT and CAR rows are added only with a non-null result, which is what lets
                // onBindViewHolder use !! on landmarkResult and carApiResult.
                ShoppingTabDisplayType.CONTENTS_LANDMARK -> {
                    landmarkResult ?: return
                    viewTypeList.add(ViewType.SPOT)
                }
                ShoppingTabDisplayType.CONTENTS_CAR -> {
                    carApiResult ?: return
                    viewTypeList.add(ViewType.CAR)
                }
                ShoppingTabDisplayType.CONNECTION_ERROR -> {
                    viewTypeList.add(ViewType.SHOPPING_CONNECTION_ERROR)
                }
                ShoppingTabDisplayType.NOT_FOUND_ERROR -> {
                    viewTypeList.add(ViewType.SHOPPING_NOT_FOUND)
                }
                ShoppingTabDisplayType.CONTENTS -> {
                    // shoppings(1枚以上) + footer
                    // [left, right, (left), (right), (left), (right), (left), (right), (left), (right), (footer)]
                    indexFirstOfShopping = viewTypeList.size
                    // Alternates LEFT and RIGHT from index 0, so with 13 items collapsed the list
                    // takes the first 10 as L, R, L, R and so on, then adds the footer because 13
                    // > 10. Once expanded, all 13 are added with no footer.
                    if (shouldShowShoppingAllItem) {
                        viewTypeList.addAll(
                            shoppingList.mapIndexed { index, _ ->
                                // 0起点に対応
                                if (index % 2 == 0) ViewType.SHOPPING_CONTENTS_LEFT else ViewType.SHOPPING_CONTENTS_RIGHT
                            }
                        )
                    } else {
                        viewTypeList.addAll(
                            shoppingList.take(NUM_SHOPPING_MAX_FIRST_VIEW).mapIndexed { index, _ ->
                                // 0起点に対応
                                if (index % 2 == 0) ViewType.SHOPPING_CONTENTS_LEFT else ViewType.SHOPPING_CONTENTS_RIGHT
                            }
                        )
                        // shoppingList.size > 10のときだけフッターが表示されるようにする
                        if (shoppingList.size > NUM_SHOPPING_MAX_FIRST_VIEW) {
                            viewTypeList.add(ViewType.SHOPPING_FOOTER)
                        }
                    }
                }
            }
        }

        // SBIのくくり
        val results = naverApiResult?.results.orEmpty()
        // Example for the list built from here: a header plus four shopping cards take positions 0
        // to 4. The divider goes to 5, the similar row to 6, and indexFirstOfSbiImage becomes 7,
        // so position 9 binds results[2].
        if (results.isNotEmpty()) {
            // 国内物のカードが上に表示されている場合のみ間隔のためにdivider使う
            if (viewTypeList.any { it == ViewType.SHOPPING_CONTENTS_LEFT || it == ViewType.SPOT || it == ViewType.CAR || it == ViewType.PERSON_NAME }) {
                // Only a domestic card block earns a divider. A lone header, or the not-found or
                // connection-error rows, get none.
                viewTypeList.add(ViewType.NAVER_LENS_DIVIDER)
            }
            viewTypeList.add(ViewType.NAVER_LENS_RESULT_SIMILAR)
            indexFirstOfSbiImage = viewTypeList.size
            // Same pairing and 10-item cut-off as the shopping block, and the footer again appears
            // only when more than 10 results exist.
            if (shouldShowSimilarImageAllItem) {
                viewTypeList.addAll(
                    results.mapIndexed { index, _ ->
                        // 0起点に対応
                        if (index % 2 == 1) ViewType.NAVER_LENS_IMAGE_CONTENTS_RIGHT else ViewType.NAVER_LENS_IMAGE_CONTENTS_LEFT
                    }
                )
            } else {
                viewTypeList.addAll(
                    results.take(NUM_SBI_IMAGE_MAX).mapIndexed { index, _ ->
                        // 0起点に対応
                        if (index % 2 == 1) ViewType.NAVER_LENS_IMAGE_CONTENTS_RIGHT else ViewType.NAVER_LENS_IMAGE_CONTENTS_LEFT
                    }
                )
                // SBIが10件より多いときだけ表示されるようにする
                if (results.size > NUM_SBI_IMAGE_MAX) {
                    viewTypeList.add(ViewType.NAVER_LENS_IMAGE_FOOTER)
                }
            }
        }

        // SBIエラー
        if (results.isEmpty()) {
            // An empty SBI result always gets the error row; its text depends on sbiErrorType at
            // bind time.
            viewTypeList.add(ViewType.NAVER_LENS_ERROR)
        }

        // The OCR row, when present, therefore comes after the SBI block or its error row and
        // before the search box and hint.
        setupOcrKeywordAdapter()

        // ヒント
        if (results.isNotEmpty()) {
            viewTypeList.add(ViewType.NAVER_LENS_SEARCH_BOX)
        }
        // The hint row is always the last position.
        viewTypeList.add(ViewType.SHOPPING_HINT)
    }

    override fun getItemCount(): Int {
        return viewTypeList.size
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows are inserted above it by a
     * rebuild.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The ordinal is what onCreateViewHolder receives back as viewTypeIndex.
     */
    override fun getItemViewType(position: Int): Int {
        return getViewType(position).ordinal
    }

    /** 指定位置のアイテムが占めるスパン数を返す */
    fun getSpanSize(position: Int): Int {
        // Meant for a GridLayoutManager with SPAN_COUNT spans, for example as its span size
        // lookup.
        return ViewType.SPAN_COUNT / getViewType(position).columnCount
    }

    /**
     * Dispatches on the concrete holder class, not on the view type. Shopping and SBI left and
     * right rows share one holder class each and bind the same way.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        // The header gets the taller scroll dimension when a person name, landmark name or car
        // result is present, and otherwise the standard header height. The layoutParams are
        // reassigned so the new height is applied.
        if (holder is ShoppingPaddingHeaderViewHolder) {
            // ヘッダーの高さを変えることによってコンテンツ部分の位置調整をする
            val heightDimens = when {
                personResult?.name != null -> R.dimen.scroll_detection_list_height
                landmarkResult?.name != null -> R.dimen.scroll_detection_list_height
                carApiResult?.hasContents() == true -> R.dimen.scroll_detection_list_height
                else -> R.dimen.camera_search_result_header_height
            }
            val paddingHeightFloat = context.resources.getDimension(heightDimens)
            holder.itemView.layoutParams.also {
                it.height = paddingHeightFloat.toInt()
            }.run {
                holder.itemView.layoutParams = this
            }
        } else if (holder is PersonNameViewHolder){
            // An empty name or reading falls back to "". The reading is appended in full-width
            // parentheses only when it is non-empty.
            val maybeName = holder.maybeName
            val name = personResult?.name ?: ""
            val kana = personResult?.personDetail?.kana ?: ""
            // 名前にふりがなをつける
            val nameWithKana = if (kana.isEmpty()) name else name + "（$kana）"
            val nameSpannableStringBuilder = SpannableStringBuilder(nameWithKana)
            // The name and the reading get different colours through separate spans located with
            // indexOf. If setting a span throws, the builder is still shown as the text so the
            // name is not lost.
            try {
                val startIndexName = nameWithKana.indexOf(name)
                val endIndexName = startIndexName + name.length
                val startIndexKana = nameWithKana.indexOf(kana)
                val endIndexKana = startIndexKana + kana.length
                nameSpannableStringBuilder.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.camera_search_button_n
                        )
                    ),
                    startIndexName,
                    endIndexName,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                nameSpannableStringBuilder.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.camera_search_person_maybe_name_n
                        )
                    ),
                    startIndexKana,
                    endIndexKana,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                maybeName.text = nameSpannableStringBuilder

            } catch (e: Exception) {
                holder.maybeName.text = nameSpannableStringBuilder
            }
            // The name tap opens a web search for the name; the same URL is built on each bind.
            val url = SearchUrlBuilder(context)
                .setQuery(name)
                .setFrSource("ybrowser_and_camera_result_pname")
                .setSuggestionEnabled(true)
                .build()
            maybeName.setOnClickListener {
                onPersonItemClickListener(
                    url, CameraSearchResultLogger.PersonLogData(
                        CameraSearchResultLogger.PersonContentsType.NAME
                    )
                )
            }
            maybeName.movementMethod = LinkMovementMethod.getInstance()
            val similarValue = holder.similarValue
            // The score falls back to "--" when personResult or its score is null.
            similarValue.text = personResult?.score?.toString() ?: "--"
        } else if (holder is PersonImageContentsViewHolder) {
            val maybeName = personResult?.name ?: ""
            val thumbnails = personResult?.imageSearch?.thumbnails
            // With null thumbnails nothing is bound, and the holder keeps whatever adapter and
            // listeners it had.
            if (thumbnails != null) {
                holder.viewShowMore.setOnClickListener {
                    val allImageUrl =
                        PersonImageAdapter.createAllImageUrl(context, maybeName)
                    onPersonItemClickListener(
                        allImageUrl, CameraSearchResultLogger.PersonLogData(
                            CameraSearchResultLogger.PersonContentsType.IMAGE_MORE,
                        )
                    )
                }
                holder.recyclerView.adapter = PersonImageAdapter.create(
                    context, maybeName, thumbnails,
                    onClickImage = { url, index ->
                        onPersonItemClickListener(
                            url, CameraSearchResultLogger.PersonLogData(
                                CameraSearchResultLogger.PersonContentsType.IMAGE,
                                index
                            )
                        )
                    },
                    onClickShowAll = { url ->
                        onPersonItemClickListener(
                            url, CameraSearchResultLogger.PersonLogData(
                                CameraSearchResultLogger.PersonContentsType.IMAGE_MORE,
                            )
                        )
                    }
                )
            }
        } else if (holder is PersonDetailViewHolder) {
            // Only non-null fields are filled and made visible; fields that are null leave their
            // views as they are.
            personResult?.personDetail?.let {
                if(it.birth!=null) {
                    holder.textBirth.text = it.birth
                    holder.textBirth.visibility = View.VISIBLE
                    holder.textLabelBirth.visibility = View.VISIBLE
                }
                if(it.hometown!=null) {
                    holder.textHometown.text = it.hometown
                    holder.textHometown.visibility = View.VISIBLE
                    holder.textLabelHometown.visibility = View.VISIBLE
                }
                if(it.height!=null) {
                    holder.textHeight.text = it.height
                    holder.textHeight.visibility = View.VISIBLE
                    holder.textLabelHeight.visibility = View.VISIBLE
                }
                if(it.blood!=null) {
                    holder.textBlood.text = it.blood
                    holder.textBlood.visibility = View.VISIBLE
                    holder.textLabelBlood.visibility = View.VISIBLE
                }
            }
        }
        else if (holder is SpotContentViewHolder) {
            // Safe to force-unwrap only because SPOT and CAR rows are added to the list only when
            // these results are non-null.
            holder.bindSpotResult(
                spotResult = landmarkResult!!,
                spotClickListener = onSpotClickListener
            )
        }
        else if (holder is CarContentViewHolder) {
            holder.bindResult(
                result = carApiResult!!,
                clickListener = onCarClickListener
            )
        }
        else if (holder is PersonSearchViewHolder) {
            // All three URLs search the same name with the same fr source. Video and realtime
            // replace the base URL, and realtime also sets mode.
            val maybeName = personResult?.name ?: ""
            val webUrl = SearchUrlBuilder(context)
                .setFrSource("ybrowser_and_camera_result_psearch")
                .setSuggestionEnabled(true)
                .setQuery(maybeName)
                .build()
            val videoUrl = SearchUrlBuilder(context)
                .setBaseUrl("https://search.weltalin.co.jp/video/search?")
                .setFrSource("ybrowser_and_camera_result_psearch")
                .setSuggestionEnabled(true)
                .setQuery(maybeName)
                .build()
            val realTimeUrl = SearchUrlBuilder(context)
                .setBaseUrl("https://search.weltalin.co.jp/realtime/search?")
                .setFrSource("ybrowser_and_camera_result_psearch")
                .setSuggestionEnabled(true)
                .setQuery(maybeName)
                .setMode("t")
                .build()
            holder.viewButtonSearchWeb.setOnClickListener {
                onPersonItemClickListener(
                    webUrl, CameraSearchResultLogger.PersonLogData(
                        CameraSearchResultLogger.PersonContentsType.SEARCH_WEB
                    )
                )
            }
            holder.textButtonSearchVideo.setOnClickListener {
                onPersonItemClickListener(
                    videoUrl, CameraSearchResultLogger.PersonLogData(
                        CameraSearchResultLogger.PersonContentsType.SEARCH_VIDEO
                    )
                )
            }
            holder.textButtonSearchRealtime.setOnClickListener {
                onPersonItemClickListener(
                    realTimeUrl, CameraSearchResultLogger.PersonLogData(
                        CameraSearchResultLogger.PersonContentsType.SEARCH_REALTIME
                    )
                )
            }
        } else if (holder is PersonRelationalWordContentsViewHolder) {
            val maybeName = personResult?.name ?: ""

            // Rebuilds each related query with its URL extended by an fr query parameter, keeping
            // the query text. A null list yields an empty adapter.
            val relationList = personResult?.relatedQueries
            val relationListWithIndex = mutableListOf<RelatedQuery>()
            if(relationList != null) {
                for(i in relationList.indices) {
                    val frSource = Uri.parse(relationList[i].url)
                        .buildUpon()
                        .appendQueryParameter("fr","ybrowser_and_camera_result_pkeyword")
                        .toString()
                    relationListWithIndex.add(RelatedQuery(relationList[i].query, frSource))
                }
            }

            val adapter = PersonRelationalWordAdapter.create(maybeName, relationListWithIndex){ url,index ->
                onPersonItemClickListener(
                    url, CameraSearchResultLogger.PersonLogData(
                        CameraSearchResultLogger.PersonContentsType.KEYWORD,
                        index
                    )
                )
            }
            holder.recyclerView.adapter = adapter
        }  else if (holder is ShoppingContentViewHolder) {
            // Subtracting the block start turns the grid position into a shoppingList index. Only
            // the first card, index 0, gets the research option.
            val shoppingIndex = position - indexFirstOfShopping
            holder.bindData(
                shopping = shoppingList[shoppingIndex],
                showResearch = shoppingIndex == 0,
                onItemClickListener = { onShoppingClickListener?.onClick(it, shoppingIndex) },
                onSearchClickListener = { onShoppingClickListener?.onSearch(it, shoppingIndex) },
                onComparePricesClickListener = { onShoppingClickListener?.onClickSearchCommerce(it, shoppingIndex) }
            )
        } else if (holder is ShoppingFooterViewHolder) {
            // The order matters: the flag is set before the rebuild so all items are included, and
            // the rebuild happens before notifyDataSetChanged so the new count is reported. The
            // listener is told afterwards.
            holder.layoutMore.setOnClickListener {
                shouldShowShoppingAllItem = true
                updateViewTypeList()
                notifyDataSetChanged()
                onShoppingClickListener?.onClickMore()
            }
        } else if (holder is NaverLensImageContentViewHolder) {
            // getOrNull keeps an out-of-range index from throwing; the holder receives null
            // instead.
            val imageIndex = position - indexFirstOfSbiImage
            val sbiItem = naverApiResult?.results?.getOrNull(imageIndex)
            holder.bindNaverLensImage(
                item = sbiItem,
                imageIndex,
                onClickNaverLensLinkListener = { onClickSbiLinkListener?.onClickImage(it, imageIndex) },
                onLongClickNaverLensLinkListener = { onClickSbiLinkListener?.onLongClickImage(it, imageIndex) },
                onSearchClickListener = { onClickSbiLinkListener?.onSearch(it, imageIndex) }
            )
        } else if (holder is NaverLensImageFooterViewHolder) {
            // Same expand sequence as the shopping footer, driven by
            // shouldShowSimilarImageAllItem.
            holder.textMore.setOnClickListener {
                shouldShowSimilarImageAllItem = true
                updateViewTypeList()
                notifyDataSetChanged()
                onClickSbiLinkListener?.onClickImageMore()
            }
        } else if (holder is NaverLensErrorViewHolder) {
            // Communication errors share the zero-match text. Any other value, including null,
            // leaves the layout's own text untouched.
            when (sbiErrorType) {
                NaverLensErrorType.COMMUNICATION_ERROR, NaverLensErrorType.ZERO_MATCH_ERROR -> {
                    holder.textMessage.setText(R.string.error_message_sbi_zero_match)
                    holder.textSubMessage.setText(R.string.error_sub_message_sbi_zero_match)
                }
                NaverLensErrorType.OTHERS_ERROR -> {
                    holder.textMessage.setText(R.string.error_message_sbi_others)
                    holder.textSubMessage.setText(R.string.error_sub_message_sbi_others)
                }
                else -> { }
            }
        } else if (holder is NaverLensSimilarResultViewHolder) {
            // The captured bitmap is set even when the keyword views around it end up hidden.
            holder.similarImageView.setImageBitmap(bitmap)
            val textGuess = naverApiResult?.textGuess
            if (textGuess.isNullOrBlank()) {
                holder.similarSuggestKeywordView.visibility = View.GONE
                holder.similarImageViewFrame.visibility = View.GONE
            } else {
                holder.similarSuggestKeywordView.visibility = View.VISIBLE
                holder.similarImageViewFrame.visibility = View.VISIBLE
                holder.similarSuggestKeywordDetail.text = textGuess
                holder.similarSuggestKeywordDetail.setOnClickListener {
                    onClickSbiLinkListener?.onClickLinkKeyWord(it.context, textGuess)
                }
            }
        } else if (holder is ShoppingConnectionErrorViewHolder) {
            holder.textReload.setOnClickListener {
                onShoppingClickListener?.onReload()
            }
        } else if (holder is ShoppingHintViewHolder) {
            holder.viewSearchByAlbum.setOnClickListener {
                onClickHintListener?.onClickSearchByAlbum()
            }
            holder.viewSearchByCamera.setOnClickListener {
                onClickHintListener?.onClickSearchByCamera()
            }
            holder.viewLinkTips.setOnClickListener {
                onClickHintListener?.onClickTips()
            }
            // The feedback area is forced visible on every bind.
            holder.viewFeedback.visibility = View.VISIBLE
            holder.viewFeedbackButton.setOnClickListener {
                onClickHintListener?.onClickSendFeedback()
            }
        } else if (holder is SearchBoxViewHolder) {
            holder.layoutSearchBox.setOnClickListener {
                onClickSearchBoxListener()
            }
        } else if (holder is OcrKeywordViewHolder) {
            // Every keyword row reuses the single ocrAdapter. Extra bottom padding of
            // PADDING_BOTTOM_ITEM dp is applied only when this row is the last position.
            holder.recyclerView.adapter = ocrAdapter
            if (position == itemCount - 1) {
                holder.itemView.setPadding(
                    holder.itemView.paddingStart,
                    holder.itemView.paddingTop,
                    holder.itemView.paddingRight,
                    DimensionUtils.dpToPx(PADDING_BOTTOM_ITEM, holder.itemView.context).toInt()
                )
            }
            holder.skeletonView.apply {
                setWaveEffect(false)
                visibility = View.GONE
            }
            holder.keyWordLayout.visibility = View.VISIBLE
        } else if (holder is SimilarPersonResearchViewHolder) {
            holder.textResearch.setOnClickListener {
                onClickSimilarPersonResearchListener()
            }
        }
    }

    /**
     * Every view type that can appear in viewTypeList has a branch here. Only a null from
     * fromIndex reaches the throwing else branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewTypeIndex: Int): RecyclerView.ViewHolder {
        val viewType = ViewType.fromIndex(viewTypeIndex)
        return when (viewType) {

            // person検索結果系
            ViewType.PERSON_NAME -> PersonNameViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_name_module, parent, false)
            )
            ViewType.PERSON_IMAGE -> PersonImageContentsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_person_image, parent, false)
            )
            ViewType.PERSON_DETAIL -> PersonDetailViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_person_detail, parent, false)
            )
            ViewType.PERSON_SEARCH -> PersonSearchViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_person_search, parent, false)
            )
            ViewType.PERSON_RELATION -> PersonRelationalWordContentsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_person_relation, parent, false)
            )
            ViewType.PERSON_PADDING -> WhileContensPaddingViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_while_contents_padding, parent, false)
            )

            // spot検索結果
            ViewType.SPOT -> SpotContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_spot, parent, false)
            )

            // car検索結果
            ViewType.CAR -> CarContentViewHolder(
                CameraSearchResultCarBinding.inflate( LayoutInflater.from(parent.context), parent, false)
            )
            // Shopping
            ViewType.SHOPPING_PADDING_HEADER -> ShoppingPaddingHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_shopping_padding_header, parent, false)
            )
            // 可能性のある物体
            ViewType.SHOPPING_CONTENTS_LEFT -> ShoppingContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_shopping_content_left, parent, false)
            )
            ViewType.SHOPPING_CONTENTS_RIGHT -> ShoppingContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_shopping_content_right, parent, false)
            )
            ViewType.SHOPPING_NOT_FOUND -> ShoppingNotFoundViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_shopping_not_found, parent, false)
            )
            ViewType.SHOPPING_CONNECTION_ERROR -> ShoppingConnectionErrorViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_shopping_connection_error, parent, false)
            )
            ViewType.SHOPPING_FOOTER -> ShoppingFooterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_shopping_footer, parent, false)
            )

            ViewType.NAVER_LENS_DIVIDER -> NaverLensDividerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_sbi_divider, parent, false)
            )
            // SBI結果の画像
            ViewType.NAVER_LENS_RESULT_SIMILAR -> NaverLensSimilarResultViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_similar, parent, false)
            )
            ViewType.NAVER_LENS_IMAGE_CONTENTS_LEFT -> NaverLensImageContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_sbi_image_content_left, parent, false)
            )
            ViewType.NAVER_LENS_IMAGE_CONTENTS_RIGHT -> NaverLensImageContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_sbi_image_content_right, parent, false)
            )
            ViewType.NAVER_LENS_IMAGE_FOOTER -> NaverLensImageFooterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_sbi_image_footer, parent, false)
            )
            ViewType.NAVER_LENS_ERROR -> NaverLensErrorViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_sbi_error, parent, false)
            )

            // 他(footer)
            ViewType.SHOPPING_HINT -> ShoppingHintViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_shopping_hint, parent, false)
            )
            ViewType.NAVER_LENS_SEARCH_BOX -> SearchBoxViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_search_box, parent, false)
            )
            ViewType.OCR_SEARCH_KEYWORD -> OcrKeywordViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_ocr_keyword, parent, false)
            )

            // 人物検索
            ViewType.SIMILAR_PERSON_RESEARCH -> SimilarPersonResearchViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_camera_search_result_research_similar_person_module, parent, false)
            )
            else -> {
                throw IllegalStateException("ViewTypeに想定外の値 $viewTypeIndex")
            }
        }
    }

    /**
     * Only SBI image holders get the extra cleanup call, made before the default handling.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is NaverLensImageContentViewHolder) {
            holder.onViewRecycled()
        }
        super.onViewRecycled(holder)
    }

    /**
     * タブの表示状態を更新する
     */
    fun updateShoppingTabErrorType(shoppingTabDisplayType: ShoppingTabDisplayType) {
        detectionTabDisplayType = shoppingTabDisplayType
        updateViewTypeList()
    }

    /**
     * Shopping card actions get the index within shoppingList. onClickMore fires after the list
     * has already expanded, and onReload comes from the connection-error row.
     */
    interface OnShoppingClickListener {
        fun onClick(shopping: Shopping, index: Int)
        fun onClickMore()
        fun onClickSearchCommerce(shopping: Shopping, index: Int)
        fun onSearch(bitmap: Bitmap, index: Int)
        fun onReload()
    }

    /**
     * Image actions get the index within the SBI results. onClickImageMore fires after the SBI
     * list has expanded.
     */
    interface OnClickSbiLinkListener {
        fun onSearch(bitmap: Bitmap, index: Int)
        fun onClickImage(naverLensItem: NaverLensItem, index: Int)
        fun onClickImageMore()
        fun onClickLinkKeyWord(context: Context, keyword: String)
        fun onLongClickImage(url: String, index: Int)
    }

    /**
     * Called only for non-null OCR entities, with the index reported by the keyword adapter.
     */
    interface OnClickAsagiListener {
        fun onClick(asagiEntity: AsagiEntity, index: Int)
        fun onLongClick(asagiEntity: AsagiEntity, index: Int)
    }

    /**
     * Taps from the hint row, which is always present at the end of the list.
     */
    interface OnClickHintListener {
        fun onClickSearchByAlbum()
        fun onClickSearchByCamera()
        fun onClickTips()
        fun onClickSendFeedback()
    }

    companion object {
        /**
         * Number of SBI images, and separately of shopping cards, shown before the "more" footer.
         * PADDING_BOTTOM_ITEM is in dp and converted to pixels when applied.
         */
        const val NUM_SBI_IMAGE_MAX = 10
        private const val NUM_SHOPPING_MAX_FIRST_VIEW = 10
        const val PADDING_BOTTOM_ITEM = 30f
    }
}
