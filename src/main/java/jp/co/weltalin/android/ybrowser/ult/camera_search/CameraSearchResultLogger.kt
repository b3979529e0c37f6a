/*
 * Builds and sends analytics logs for the camera search result screen through the view, click and
 * event senders inherited from UltLogSender. logPageView stores the entry page and bucket. The
 * later view logs, logSearchResultView and logSimilarResultView, read those two fields back as the
 * from and method page params, and fall back to Bucket.OTHER when no page view came first.
 * logSearchResultView walks each result block (car, person, shopping items, image search,
 * landmark, OCR) and records one link per shown element with its position. The many log*Click
 * methods then send the same section, link key and position for a tap on one of those elements.
 * The remaining methods send single key/value events for QR codes, barcodes, PR banners, API
 * responses and similar-search actions.
 */
package jp.co.weltalin.android.ybrowser.ult.camera_search

import android.content.Context
import app.tracking.CameraEntryEvent
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.api.CameraSearchApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.NaverLensApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.ShoppingByImageApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.DetectionType
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.LoadingCategory
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.GenderFilter
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.PriceFilter
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltTextLimiter
import java.util.Locale

/**
 * The context is passed on to UltLogSender and also kept as a property.
 */
class CameraSearchResultLogger(private val context: Context) : UltLogSender(context, "YOUR_ULT_SPACE_ID") {

    /**
     * Keys used by many methods, looked up once and shared by every instance.
     */
    companion object {
        /**
         * Kept as the UltConst itself rather than its value: sendClickLog takes the UltConst,
         * while link modules are built from similarResultSection.value.
         */
        private val similarResultSection = UltConst.SEC_SIMILAR_RESULT
        private val modeParamKey = UltConst.EVENT_PARAM_MODE.value
        private val typeParamKey = UltConst.EVENT_PARAM_TYPE.value
        private val clickParamKey = UltConst.EVENT_PARAM_CLICK.value
    }

    /**
     * Set only by logPageView. Read as the method page param by the result views, with
     * Bucket.OTHER used while it is still null.
     */
    private var bucket: Bucket? = null
    /**
     * Entry page from the last logPageView call that passed a non-null value. The result views add
     * it as the from param only when it is set.
     */
    private var fromPage: String? = null

    /**
     * Sends one view log made of two link modules: the similar-result section holding every shown
     * element, and the footer guide. Each optional argument adds links only when it is non-null
     * and has content, so a call with only result set can still log just the footer and the
     * image-search links. The link positions are the indexes that the matching click methods later
     * send.
     */
    fun logSearchResultView(
        result: CameraSearchResult?,
        surveyItem: CameraSearchResult?,
        detectionType: DetectionType?,
        items: List<Shopping> = emptyList(),
        genderFilter: GenderFilter? = null,
        priceFilter: PriceFilter? = null,
        personData: PersonResultData? = null,
        landmarkResult: LandmarkApiResult? = null,
        carResult: CarApiResult? = null
    ) {
        // Computes the survey UI id first. This may send a survey_camera_uiid event before the
        // view log goes out.
        val surveyCategory = surveyUiid(surveyItem, result)
        // True only when result has a detection or image-search results, because surveyUiid
        // returns null in every other case. It gates the OCR keyword links below.
        val hasRecipe = surveyCategory != null
        val linkList = CustomLogList<CustomLogMap>()

        // All result blocks share this one module, so their links end up in a single section.
        val linkModule = CustomLogLinkModuleCreator(similarResultSection.value)

        // Car links are added first, ahead of the person, shopping, image-search, landmark and OCR
        // blocks.
        addCarLinks(carResult, linkModule)

        // section contents -------------------------------------------------------------------- *
        personData?.let {
            // A person with no contents adds no person links at all, not even the search links.
            if (it.hasContents()) {
                linkModule.addLinks(
                    PersonContentsType.NAME.slk.value, UltConst.POS_0.value,
                    CustomLogMap().apply {
                        // The name falls back to the literal "unknown" when it is null. The score
                        // is turned into a string, so a null score is logged as "null".
                        put(PersonContentsType.NAME.slk.value, UltTextLimiter.truncateLong(it.name ?: "unknown"))
                        put(PersonContentsType.SCORE.slk.value, UltTextLimiter.truncateLong(it.score.toString()))
                    }
                )
                // Every thumbnail gets an image link with no cap on the count. The more link is
                // added whenever the thumbnail list exists, even when it is empty.
                it.imageSearch?.thumbnails?.let { thumbnails ->
                    thumbnails.forEachIndexed { index, _ ->
                        linkModule.addLinks(PersonContentsType.IMAGE.slk.value, index.toString())
                    }
                    linkModule.addLinks(PersonContentsType.IMAGE_MORE.slk.value, UltConst.POS_0.value)
                }
                // The profile link exists only when the person detail carries a name.
                it.personDetail?.name?.let {
                    linkModule.addLinks(PersonContentsType.PROFILE.slk.value, UltConst.POS_0.value)
                }
                // These three search links are always present once the person has contents.
                linkModule.addLinks(PersonContentsType.SEARCH_WEB.slk.value, UltConst.POS_0.value)
                linkModule.addLinks(PersonContentsType.SEARCH_VIDEO.slk.value, UltConst.POS_0.value)
                linkModule.addLinks(PersonContentsType.SEARCH_REALTIME.slk.value, UltConst.POS_0.value)
                // Keyword positions are the indexes of relatedQueries, matching the pos that
                // logPersonContentsClick sends through PersonLogData.
                it.relatedQueries?.forEachIndexed { index, _ ->
                    linkModule.addLinks(PersonContentsType.KEYWORD.slk.value, "$index")
                }
                linkModule.addLinks(PersonContentsType.SEARCH_PERSON.slk.value, UltConst.POS_0.value)
            }
        }

        // Each shopping item adds an item link that carries its target URL, plus a re-search link
        // at the same index. It also adds a search-commerce link when the item has a non-empty
        // searchCommerceUrl.
        items.forEachIndexed { index, shopping ->
            linkModule.addLinks(
                UltConst.SLK_ITEM.value, index.toString(),
                CustomLogMap().apply {
                    // A missing link is logged as an empty target URL instead of dropping the item
                    // link.
                    put(UltConst.TARGET_URL.value, UltTextLimiter.truncateLong(shopping.link ?: ""))
                }
            )
            linkModule.addLinks(UltConst.SLK_RE_SEARCH.value, index.toString())
            shopping.searchCommerceUrl?.let { url ->
                if (url.isNotEmpty()) {
                    linkModule.addLinks(UltConst.SLK_SEARCH_COMMERCE.value, index.toString())
                }
            }
        }
        // For example, 12 items give item and re-search links at positions 0 to 11 plus one
        // more-item link, while 10 items give none.
        if (items.size >= 11) {
            linkModule.addLinks(UltConst.SLK_MORE_ITEM.value, UltConst.POS_0.value)
        }
        // ----------------------------------------------------------------- section contents * */

        // sub section lips_result ------------------------------------------------------------- *
        result?.naverLensApiResult?.naverLensResult?.let { naverLensResult ->
            naverLensResult.results.forEachIndexed { index, item ->
                // sbi_image
                linkModule.addLinks(
                    UltConst.SLK_SBI_IMAGE.value, index.toString(),
                    CustomLogMap().apply {
                        // Same pattern as shopping items: the image link carries the result URL,
                        // and an empty string is used when the URL is null.
                        put(UltConst.TARGET_URL.value, UltTextLimiter.truncateLong(item.link ?: ""))
                    }
                )
                // sbi_image_longtap
                linkModule.addLinks(UltConst.SLK_SBI_IMAGE_LONGTAP.value, index.toString())
                // sbi_re_search
                linkModule.addLinks(UltConst.SLK_SBI_RE_SEARCH.value, index.toString())
            }
            // The more link appears only with 11 or more results. Unlike the landmark and car
            // thumbnails, results here are not capped at 10.
            if (naverLensResult.results.size > 10) {
                linkModule.addLinks(UltConst.SLK_SBI_IMAGE_MORE.value, UltConst.POS_0.value)
            }
            // When a text guess exists, this adds the keyword link and also sends a separate sbikw
            // event with the guess at once. That event is sent before the view log.
            naverLensResult.textGuess?.let {
                linkModule.addLinks(UltConst.SLK_SIMILAR_KEYWORD.value, UltConst.POS_0.value)
                sendEventLog("sbikw", hashMapOf("show" to it))
            }
            // websearch
            if (naverLensResult.results.isNotEmpty()) {
                // Uses position 1, which is what logWebSearchClick sends.
                linkModule.addLinks(UltConst.SLK_WEBSEARCH.value, UltConst.POS_1.value)
            }
        }
        // sub section landmark_search_result
        landmarkResult?.let {
            // The name and web-search links depend on a non-empty name. The image, detail and
            // keyword links below do not.
            if (landmarkResult.name.isNullOrEmpty().not()) {
                linkModule.addLinks(
                    UltConst.SLK_LANDMARK_NAME.value, UltConst.POS_0.value
                )
                linkModule.addLinks(
                    UltConst.SLK_LANDMARK_WEB_SEARCH.value,
                    UltConst.POS_0.value
                )
            }

            // A null imageSearch or null thumbnails counts as an empty list.
            val thumbnails = landmarkResult.imageSearch?.thumbnails ?: emptyList()
            if (thumbnails.isNotEmpty()) {
                // At most 10 image links are added (positions 0 to 9). The more link follows
                // whenever there is at least one thumbnail.
                thumbnails.take(10).forEachIndexed { i, _ ->
                    linkModule.addLinks(
                        UltConst.SLK_LANDMARK_IMAGE.value,
                        i.toString()
                    )
                }
                linkModule.addLinks(
                    UltConst.SLK_LANDMARK_IMAGE_MORE.value, UltConst.POS_0.value
                )
            }

            // Each detail field adds its link only when it is not null and not blank.
            landmarkResult.lipSearcher?.let {
                if (it.description.isNullOrBlank().not()) {
                    linkModule.addLinks(
                        UltConst.SLK_LANDMARK_DESCRIPTION.value,
                        UltConst.POS_0.value
                    )
                }

                if (it.address.isNullOrBlank().not()) {
                    linkModule.addLinks(
                        UltConst.SLK_LANDMARK_ADDRESS.value,
                        UltConst.POS_0.value
                    )
                }

                if (it.businessHoursText.isNullOrBlank().not()) {
                    linkModule.addLinks(
                        UltConst.SLK_LANDMARK_HOURS.value,
                        UltConst.POS_0.value
                    )
                }

                if (it.officialUrl.isNullOrBlank().not()) {
                    linkModule.addLinks(
                        UltConst.SLK_LANDMARK_OFFICIAL_URL.value,
                        UltConst.POS_0.value
                    )
                }
            }

            // Keyword links are capped at 4 suggests.
            landmarkResult.yspaUnit?.suggests?.take(4)
                ?.forEachIndexed { i, _ ->
                    linkModule.addLinks(
                        UltConst.SLK_LANDMARK_KEYWORD.value, i.toString()
                    )
                }

            // One others link per entry returned by similarNames(), positioned by index.
            landmarkResult.similarNames().forEachIndexed { i, _ ->
                linkModule.addLinks(
                    UltConst.SLK_LANDMARK_OTHERS.value, i.toString()
                )
            }
        }
        // sub section ocr_result
        if (hasRecipe) {
            // Added only when hasRecipe is true. A null entity is still counted and gets an empty
            // asagi type, so positions stay equal to the list indexes.
            result?.ocrApiResult?.ocrResult?.asagi?.entityList?.forEachIndexed { index, asagiEntity ->
                linkModule.addLinks(
                    UltConst.SLK_OCR_KW.value, index.toString(),
                    CustomLogMap().apply {
                        put(UltConst.CUSTOM_KEY_ASAGI_TYPE.value, UltTextLimiter.truncateLong(asagiEntity?.asagiType?.name ?: ""))
                    }
                )
            }
        }
        // ------------------------------------------------------------- sub section lips_result * */

        linkList.add(linkModule.get())

        // section footer
        val feedbackParams = CustomLogMap().apply {
            // The feedback link carries the detection type's ULT key. It uses sbi_only when no
            // detection type is given.
            put(UltConst.CUSTOM_KEY_TYPE.value, detectionType?.ultCustomKey ?: "sbi_only")
        }
        val linkFooter = CustomLogLinkModuleCreator(UltConst.SEC_SBI_FOOTER_GUIDE.value)
        // The footer links are fixed, apart from the feedback type, and do not depend on any
        // result.
        linkFooter.addLinks(UltConst.SLK_TIPS.value, UltConst.POS_0.value)
        linkFooter.addLinks(UltConst.SLK_TARGET.value, UltConst.POS_0.value)
        // Research is added twice, at positions 0 and 1, to match logResearchClick and
        // logResearchSecondaryClick.
        linkFooter.addLinks(UltConst.SLK_RESEARCH.value, UltConst.POS_0.value)
        linkFooter.addLinks(UltConst.SLK_RESEARCH.value, UltConst.POS_1.value)
        linkFooter.addLinks(UltConst.SLK_FEEDBACK.value, UltConst.POS_0.value, feedbackParams)

        linkList.add(linkFooter.get())

        // The page params come from the stored page state. Calling logPageView first supplies the
        // from and method values. Without it, from is left out and method is OTHER.
        val params = createPageParams()
        fromPage?.let { params[UltConst.PAGE_PARAM_KEY_FROM.value] = it }
        params[UltConst.PAGE_PARAM_KEY_METHOD.value] = bucket?.lowerCase() ?: Bucket.OTHER.lowerCase()
        genderFilter?.let {
            // The filter param is the enum constant name as written.
            params["filter"] = genderFilter.name
        }
        priceFilter?.let {
            // Both price bounds are sent as their toString values.
            params[UltConst.PAGE_PARAM_KEY_PRICE_FILTER_BEGIN.value] = priceFilter.begin.toString()
            params[UltConst.PAGE_PARAM_KEY_PRICE_FILTER_END.value] = priceFilter.end.toString()
        }
        surveyCategory?.let {
            // Absent whenever surveyUiid returned null.
            params["uiid"] = surveyCategory
        }
        detectionType?.let {
            // The detection type name is lowercased, for example a constant named PRODUCT_SEARCH
            // becomes product_search.
            params["shp_type"] = detectionType.name.lowercase()
        }

        // Both modules go out in one view log together with the page params.
        sendViewLog(linkList, params)
    }

    /**
     * Records the entry page and bucket for later result views, then sends a view log with a
     * single similar-search-result link.
     */
    fun logPageView(fromPage: String?, bucket: Bucket) {
        // A null fromPage keeps the page stored earlier, so the value survives across calls.
        this.fromPage = fromPage ?: this.fromPage
        this.bucket = bucket
        val linkList = CustomLogList<CustomLogMap>()

        val linkModule = CustomLogLinkModuleCreator(similarResultSection.value)
        linkModule.addLinks(UltConst.SLK_SIMILAR_SEARCH_RESULT.value, UltConst.POS_0.value)
        linkList.add(linkModule.get())

        val params = createPageParams()
        // Reads the parameter, not the field. A null argument therefore leaves from out of this
        // log, even though the stored page is kept for later views.
        fromPage?.let { params[UltConst.PAGE_PARAM_KEY_FROM.value] = it }
        params[UltConst.PAGE_PARAM_KEY_METHOD.value] = bucket.lowerCase()
        sendViewLog(linkList, params)
    }

    /**
     * Sends the view log for the detection tab screen. Each detection gets a tab link at its
     * index, followed by fixed filter, trimming and close links. logDetectionTabClick,
     * logFilterClick, logTrimmingClick and logCloseClick send the same keys.
     */
    fun logSimilarResultView(detections: List<Detection>, sampleName: String?) {
        val linkModule = SecLinkBuilder(similarResultSection.value).apply {
            detections.forEachIndexed { index, _ ->
                addLinks(SlkPos(UltConst.SLK_TAB.value, index.toString()))
            }
            addLinks(SlkPos(UltConst.SLK_FILTER.value, UltConst.POS_0.value))
            addLinks(SlkPos(UltConst.SLK_TRIMMING.value, UltConst.POS_0.value))
            addLinks(SlkPos(UltConst.SLK_CLOSE.value, UltConst.POS_0.value))
        }
        sendViewLog(
            createPageParams().apply {
                fromPage?.let { put(UltConst.PAGE_PARAM_KEY_FROM.value, it) }
                put(UltConst.PAGE_PARAM_KEY_METHOD.value, bucket?.lowerCase() ?: Bucket.OTHER.lowerCase())
                // Category names are joined with commas, and null names are skipped. For example,
                // names shirt, null and bag give shirt,bag.
                put(UltConst.PAGE_PARAM_CATEGORY_NAMES.value, detections.mapNotNull { it.categoryName }.joinToString(","))
                // A missing sample name is sent as the literal text NULL.
                put(UltConst.PAGE_PARAM_KEY_SAMPLE.value, sampleName ?: "NULL")
            },
            linkModule
        )
        // The fashion camera entry event is dispatched after the view log, on every call.
        CameraEntryEvent.dispatch(CameraMode.FASHION)
    }

    // used for product detection
    fun logProductDetections(detections: List<Detection>) {
        // Sends one event per product-search detection, carrying its category as a string. A list
        // with no such detections sends nothing.
        detections
            .filter { it.detectionType == DetectionType.PRODUCT_SEARCH }
            .forEach {
                sendEventLog(
                    key = UltConst.EVENT_CAMERA_SEARCH_SHP_DETECT.value,
                    hash = hashMapOf(
                        UltConst.EVENT_VALUE_CATEGORY.value to it.category.toString()
                    )
                )
            }
    }

    // used for PR banners
    fun logPrBannerShow(suggestionType: CameraSuggestionType) {
        // The three banner methods share one event key. Only the param key (show, click or close)
        // tells them apart, and the value is the suggestion type's ULT value.
        sendEventLog(
            UltConst.EVENT_WIDGET_PR_BANNER.value,
            hashMapOf(UltConst.EVENT_PARAM_SHOW.value to suggestionType.ultValue.value)
        )
    }

    fun logPrBannerClick(suggestionType: CameraSuggestionType) {
        sendEventLog(
            UltConst.EVENT_WIDGET_PR_BANNER.value,
            hashMapOf(UltConst.EVENT_PARAM_CLICK.value to suggestionType.ultValue.value)
        )
    }

    fun logPrBannerClose(suggestionType: CameraSuggestionType) {
        sendEventLog(
            UltConst.EVENT_WIDGET_PR_BANNER.value,
            hashMapOf(UltConst.EVENT_PARAM_CLOSE.value to suggestionType.ultValue.value)
        )
    }

    /**
     * Sends the landmark's up to three names. Blank or null names are dropped. LinkedHashMap keeps
     * the first, second, third order, so a landmark with only first and third names sends those
     * two keys.
     */
    fun logLandmarkSimilarSearch(landmark: LandmarkApiResult) {
        val params: LinkedHashMap<String, String> = LinkedHashMap(
            mapOf(
                "first" to (landmark.name ?: ""),
                "second" to (landmark.nameSecond ?: ""),
                "third" to (landmark.nameThird ?: "")
            ).filterValues { it.isNotBlank() }
        )

        sendEventLog(UltConst.EVENT_LANDMARK_SIMILAR_SEARCH.value, params)
    }

    /**
     * The main car name always goes under first. Candidates 0 to 4 fill second to sixth when
     * present. For example, two candidates give first, second and third, and any candidate past
     * the fifth is ignored.
     */
    fun logCarSimilarSearch(carResult: CarApiResult) {
        val params: HashMap<String, String> = hashMapOf(
            "first" to carResult.createFullName()
        )
        listOf("second", "third", "fourth", "fifth", "sixth").forEachIndexed { index, key ->
            carResult.candidates?.getOrNull(index)?.let {
                params[key] = it.createFullName()
            }
        }
        sendEventLog(UltConst.EVENT_CAR_SIMILAR_SEARCH.value, params)
    }

    /**
     * Lowercased with Locale.ROOT, so the device language cannot change the value sent.
     */
    fun logLoadingIconClick(category: LoadingCategory) {
        sendEventLog(
            key = "camera_loading_icon_click",
            hash = hashMapOf(
                UltConst.EVENT_PARAM_TYPE.value to category.name.lowercase(Locale.ROOT)
            )
        )
    }

    /**
     * Maps the result class to a type label and sends it with count. Any other
     * CameraSearchApiResult subtype sends nothing.
     */
    fun logApiResponse(apiResult: CameraSearchApiResult, count: Int) {
        // type
        val typeValue: String = when(apiResult) {
            is ShoppingByImageApiResult -> "shopping"
            is NaverLensApiResult -> "sbi"
            is OcrApiResult -> "ocr"
            is PersonApiResult -> "person"
            is LandmarkApiResult -> "landmark"
            is CarApiResult -> "car"
            else -> {
                // Returns from the whole method, so no event is sent for unknown result types.
                return
            }
        }
        // event
        sendEventLog(
            key = "camera_api_response",
            hash = hashMapOf(
                UltConst.EVENT_PARAM_TYPE.value to typeValue,
                UltConst.EVENT_PARAM_COUNT.value to count.toString()
            )
        )
    }

    /**
     * Adds the car block's links to the shared module. Only logSearchResultView calls it, before
     * any other block. A null carResult adds nothing.
     */
    private fun addCarLinks(
        carResult: CarApiResult?,
        linkModule: CustomLogLinkModuleCreator
    ) {
        carResult?.let {
            // The six name and search links are added together. They need contents or a non-empty
            // fullModelChange.
            if (carResult.hasContents() || carResult.fullModelChange.isNullOrEmpty().not()) {
                linkModule.addLinks(
                    UltConst.SLK_CAR_NAME.value, UltConst.POS_0.value
                )
                linkModule.addLinks(
                    UltConst.SLK_CAR_MODEL_NAME.value, UltConst.POS_0.value
                )
                linkModule.addLinks(
                    UltConst.SLK_CAR_WEB_SEARCH.value, UltConst.POS_0.value
                )
                linkModule.addLinks(
                    UltConst.SLK_CAR_MODEL_WEB_SEARCH.value,
                    UltConst.POS_0.value
                )
                linkModule.addLinks(
                    UltConst.SLK_CAR_VIDEO_SEARCH.value, UltConst.POS_0.value
                )
                linkModule.addLinks(
                    UltConst.SLK_CAR_NEWS_SEARCH.value, UltConst.POS_0.value
                )
            }
            // Up to 10 image links (positions 0 to 9). The more link appears only when there are
            // over 10 images, unlike the landmark block, which shows it for any non-empty list.
            carResult.imageSearch?.thumbnails?.let { images ->
                images.take(10).forEachIndexed { index, _ ->
                    linkModule.addLinks(UltConst.SLK_CAR_IMAGE.value, index.toString())
                }
                if (images.size > 10) {
                    linkModule.addLinks(
                        UltConst.SLK_CAR_IMAGE_MORE.value, UltConst.POS_0.value
                    )
                }
            }
            // The 360 link depends on the detail having an around-view URL. Grade links are capped
            // at the first 30 grades.
            carResult.carDetail?.let { detail ->
                if (detail.hasAroundViewUrl()) {
                    linkModule.addLinks(
                        UltConst.SLK_CAR_360_VIEW.value, UltConst.POS_0.value
                    )
                }
                detail.grades?.take(30)?.forEachIndexed { index, _ ->
                    linkModule.addLinks(UltConst.SLK_CAR_GRADE.value, index.toString())
                }
            }
            // Suggests missing a query or URL are skipped before the cap of 6, so positions count
            // only the kept suggests.
            carResult.yspaUnit?.suggests?.let { suggests ->
                suggests.filter {
                    !it.query.isNullOrBlank() && !it.url.isNullOrBlank() // ２つともnullでないことをみている
                }.take(6).forEachIndexed { index, _ ->
                    linkModule.addLinks(UltConst.SLK_CAR_KEYWORD.value, index.toString())
                }
            }
            // At most 5 similar-car links, taken from the filtered candidate list.
            carResult.getFilteredCandidates().take(5).forEachIndexed { index, _ ->
                linkModule.addLinks(UltConst.SLK_CAR_SIMILAR.value, index.toString())
            }
        }
    }

    /**
     * Each click method sends the section, link key and position that the view log used for the
     * same element, so the click can be matched to its view. Footer clicks use the footer section.
     */
    fun logTipsClick() {
        sendClickLog(
            UltConst.SEC_SBI_FOOTER_GUIDE,
            UltConst.SLK_TIPS, UltConst.POS_0.value
        )
    }

    fun logTrimmingClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_TRIMMING, UltConst.POS_0.value
        )
    }

    fun logFilterClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_FILTER, UltConst.POS_0.value
        )
    }

    fun logCloseClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CLOSE, UltConst.POS_0.value
        )
    }

    /**
     * Position is the item index that logSearchResultView used for the re-search link.
     */
    fun logReSearchClick(position: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_RE_SEARCH, position.toString()
        )
    }

    /**
     * Only items with a non-empty searchCommerceUrl were logged with this link at view time.
     */
    fun logSearchCommerceClick(position: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_SEARCH_COMMERCE, position.toString()
        )
    }

    fun logMoreItemClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_MORE_ITEM, UltConst.POS_0.value
        )
    }

    /**
     * Maps each person block to its link key. Both the person view links and
     * logPersonContentsClick use it.
     */
    enum class PersonContentsType(val slk: UltConst) {
        NAME(UltConst.SLK_PSN_NAME),
        SCORE(UltConst.SLK_PSN_SCORE),
        IMAGE(UltConst.SLK_PSN_IMAGE),
        IMAGE_MORE(UltConst.SLK_PSN_IMAGE_MORE),
        PROFILE(UltConst.SLK_PSN_PROFILE),
        SEARCH_WEB(UltConst.SLK_PSN_WEB),
        SEARCH_VIDEO(UltConst.SLK_PSN_VIDEO),
        SEARCH_REALTIME(UltConst.SLK_PSN_REALTIME),
        KEYWORD(UltConst.SLK_PSN_KEY_WORD),
        SEARCH_PERSON(UltConst.SLK_PSN_SEARCH)
    }

    /**
     * Describes a tapped person element. The pos default of 0 fits the blocks that were logged at
     * position 0.
     */
    data class PersonLogData(
        val type: PersonContentsType,
        val pos: Int = 0
    )

    /**
     * Sends two separate cs_qrbcresult events, first mode=qr and then type=text, not one event
     * with both params.
     */
    fun logCsQrTextResult() {
        logCsQrResult()
        sendEventLog(
            "cs_qrbcresult",
            hashMapOf(
                typeParamKey to "text"
            )
        )
    }

    /**
     * Same two-event pattern as the text result, with type=link.
     */
    fun logCsQrLinkResult() {
        logCsQrResult()
        sendEventLog(
            "cs_qrbcresult",
            hashMapOf(
                typeParamKey to "link"
            )
        )
    }

    /**
     * Sends the shared mode=qr event that both the text and link results send first.
     */
    private fun logCsQrResult() {
        sendEventLog(
            "cs_qrbcresult",
            hashMapOf(
                modeParamKey to "qr"
            )
        )
    }

    /**
     * The non-cs counterpart of logCsQrResult. logQrLinkResult and logQrTextResult call it.
     */
    private fun logQrResult() {
        sendEventLog(
            "qrbcresult",
            hashMapOf(
                modeParamKey to "qr"
            )
        )
    }

    /**
     * Returns the UI id label for result: shp_sbi when it has both a detection and image-search
     * results, shp or sbi when it has only one of them, and null otherwise. In the null cases it
     * also sends a survey_camera_uiid event that pairs the result state with a label computed the
     * same way from surveyItem.
     */
    private fun surveyUiid(surveyItem: CameraSearchResult?, result: CameraSearchResult?): String? {
        val rawSurveyItem = when {
            // Here "null" is a label text sent in the survey event, not a Kotlin null.
            surveyItem == null -> "null"
            surveyItem.hasDetection() && surveyItem.hasNaverLensResults() -> "shp_sbi"
            surveyItem.hasDetection() -> "shp"
            surveyItem.hasNaverLensResults() -> "sbi"
            else -> "else"
        }
        return when {
            // For example, a null result with a surveyItem that has only image-search results
            // sends result=null and survey=sbi, then returns null.
            result == null -> {
                sendEventLog("survey_camera_uiid", hashMapOf("result" to "null", "survey" to rawSurveyItem))
                null
            }
            // The successful branches send no survey event. surveyItem is used only for the
            // failure events.
            result.hasDetection() && result.hasNaverLensResults()-> {
                "shp_sbi"
            }
            result.hasDetection() -> {
                "shp"
            }
            result.hasNaverLensResults() -> {
                "sbi"
            }
            else -> {
                sendEventLog("survey_camera_uiid", hashMapOf("result" to "else", "survey" to rawSurveyItem))
                null
            }
        }
    }

    /**
     * The car, landmark and image-search click methods below pair with the links built in
     * addCarLinks and logSearchResultView. The index arguments are the positions used there.
     */
    fun logCarNameClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_NAME, UltConst.POS_0.value
        )
    }

    fun logCarModelNameClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_MODEL_NAME, UltConst.POS_0.value
        )
    }

    fun logCarWebSearchClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_WEB_SEARCH, UltConst.POS_0.value
        )
    }

    fun logCarModelWebSearchClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_MODEL_WEB_SEARCH, UltConst.POS_0.value
        )
    }

    fun logCarVideoSearchClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_VIDEO_SEARCH, UltConst.POS_0.value
        )
    }

    fun logCarNewsSearchClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_NEWS_SEARCH, UltConst.POS_0.value
        )
    }

    fun logCarImageClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_IMAGE, index.toString()
        )
    }

    fun logCarImageMoreClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_IMAGE_MORE, UltConst.POS_0.value
        )
    }

    fun logCar360ViewClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_360_VIEW, UltConst.POS_0.value
        )
    }

    fun logCarGradeClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_GRADE, index.toString()
        )
    }

    fun logCarKeywordClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_KEYWORD, index.toString()
        )
    }

    fun logCarSimilarClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_CAR_SIMILAR, index.toString()
        )
    }

    fun logLandmarkNameClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_LANDMARK_NAME, UltConst.POS_0.value
        )
    }

    fun logLandmarkWebSearchClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_LANDMARK_WEB_SEARCH, UltConst.POS_0.value
        )
    }

    fun logLandmarkDescriptionClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_LANDMARK_DESCRIPTION, UltConst.POS_0.value
        )
    }

    fun logLandmarkAddressClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_LANDMARK_ADDRESS, UltConst.POS_0.value
        )
    }

    fun logLandmarkOfficialUrlClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_LANDMARK_OFFICIAL_URL, UltConst.POS_0.value
        )
    }

    /**
     * The view registered this link only when the image-search result had a text guess.
     */
    fun logSimilarKeywordClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_SIMILAR_KEYWORD, UltConst.POS_0.value
        )
    }

    fun logItemClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_ITEM, index.toString()
        )
    }

    fun logLandmarkImageClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_LANDMARK_IMAGE, index.toString()
        )
    }

    fun logLandmarkKeywordClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_LANDMARK_KEYWORD, index.toString()
        )
    }

    fun logLandmarkImageMoreClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_LANDMARK_IMAGE_MORE, UltConst.POS_0.value
        )
    }

    fun logLandmarkOthersClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_LANDMARK_OTHERS, index.toString()
        )
    }

    fun logSbiImageClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_SBI_IMAGE, index.toString()
        )
    }

    fun logSbiImageLongTapClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_SBI_IMAGE_LONGTAP, index.toString()
        )
    }

    /**
     * Uses position 1 to match the websearch link at view time.
     */
    fun logWebSearchClick() {
        sendClickLog(
            UltConst.SEC_SIMILAR_RESULT,
            UltConst.SLK_WEBSEARCH, UltConst.POS_1.value
        )
    }

    fun logOcrKeywordClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_OCR_KW, index.toString()
        )
    }

    /**
     * Uses the same link key as PersonContentsType.SEARCH_PERSON at position 0.
     */
    fun logPersonSearchClick() {
        sendClickLog(
            UltConst.SEC_SIMILAR_RESULT,
            UltConst.SLK_PSN_SEARCH, UltConst.POS_0.value
        )
    }

    /**
     * Sends the type's link key with pos as the position.
     */
    fun logPersonContentsClick(logData: PersonLogData) {
        sendClickLog(
            UltConst.SEC_SIMILAR_RESULT,
            logData.type.slk, logData.pos.toString()
        )
    }

    fun logSbiReSearchClick(index: Int) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_SBI_RE_SEARCH, index.toString()
        )
    }

    fun logSbiImageMoreClick() {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_SBI_IMAGE_MORE, UltConst.POS_0.value
        )
    }

    fun logResearchClick() {
        sendClickLog(
            UltConst.SEC_SBI_FOOTER_GUIDE,
            UltConst.SLK_RESEARCH, UltConst.POS_0.value
        )
    }

    /**
     * Second research link at position 1, paired with the footer's second research entry.
     */
    fun logResearchSecondaryClick() {
        sendClickLog(
            UltConst.SEC_SBI_FOOTER_GUIDE,
            UltConst.SLK_RESEARCH, UltConst.POS_1.value
        )
    }

    /**
     * Besides the tab index, sends the detection's category name and lowercased detection type.
     * Either one falls back to Unknown when missing.
     */
    fun logDetectionTabClick(index: Int, detection: Detection) {
        sendClickLog(
            similarResultSection,
            UltConst.SLK_TAB, index.toString(),
            hashMapOf(
                "detection" to (detection.categoryName ?: "Unknown"),
                "dtcttype" to (detection.detectionType?.name?.lowercase()
                    ?: "Unknown")
            )
        )
    }

    fun logFeedbackClick() {
        sendClickLog(
            UltConst.SEC_SBI_FOOTER_GUIDE,
            UltConst.SLK_FEEDBACK, UltConst.POS_0.value
        )
    }

    /**
     * Generic event helper: the param key is show and the value is pos as text, 0 by default.
     */
    fun logEventWithShow(eventName: UltConst, pos: Int = 0) {
        sendEventLog(
            key = eventName.value,
            hash = hashMapOf(UltConst.EVENT_PARAM_SHOW.value to pos.toString())
        )
    }

    /**
     * Always sends the value "0" under the close key.
     */
    fun logEventWithClose(eventName: UltConst) {
        sendEventLog(
            key = eventName.value,
            hash = hashMapOf(UltConst.EVENT_PARAM_CLOSE.value to "0")
        )
    }

    fun logEventWithClick(eventName: UltConst, target: Int = 0) {
        sendEventLog(
            key = eventName.value,
            hash = hashMapOf(UltConst.EVENT_PARAM_CLICK.value to target.toString())
        )
    }

    /**
     * When personResultData is null, the name is sent as the text null. The score's toString on a
     * null value also gives "null".
     */
    fun logPersonSearch(personResultData: PersonResultData?) {
        sendEventLog(
            key = UltConst.EVENT_PSN_SEARCH.value,
            hash = hashMapOf(
                UltConst.EVENT_PARAM_NAME.value to (personResultData?.name ?: "null"),
                UltConst.EVENT_PARAM_SCORE.value to (personResultData?.score).toString()
            )
        )
    }

    /**
     * The cs_qrbccard methods differ only in the click value they send.
     */
    fun logTextCopy() {
        sendEventLog(
            "cs_qrbccard",
            hashMapOf(
                clickParamKey to "text_copy"
            )
        )
    }

    /**
     * Sends only the mode=barcode event, with no separate type event.
     */
    fun logQrBarcodeResult() {
        sendEventLog(
            "qrbcresult",
            hashMapOf(
                modeParamKey to "barcode"
            )
        )
    }

    /**
     * Sends two qrbcresult events, mode=qr and then type=link.
     */
    fun logQrLinkResult() {
        logQrResult()
        sendEventLog(
            "qrbcresult",
            hashMapOf(
                typeParamKey to "link"
            )
        )
    }

    /**
     * Two qrbcresult events, mode=qr and then type=text.
     */
    fun logQrTextResult() {
        logQrResult()
        sendEventLog(
            "qrbcresult",
            hashMapOf(
                typeParamKey to "text"
            )
        )
    }

    /**
     * The qrcard events use the same click key as cs_qrbccard, under a different event name.
     */
    fun logQrCardCancel() {
        sendEventLog(
            "qrcard",
            hashMapOf(
                clickParamKey to "cancel"
            )
        )
    }

    fun logTextCancel() {
        sendEventLog(
            "cs_qrbccard",
            hashMapOf(
                clickParamKey to "text_cancel"
            )
        )
    }

    fun logBarcodeSearch() {
        sendEventLog(
            "cs_qrbccard",
            hashMapOf(
                clickParamKey to "bc_search"
            )
        )
    }

    fun logBarcodeCancel() {
        sendEventLog(
            "cs_qrbccard",
            hashMapOf(
                clickParamKey to "bc_cancel"
            )
        )
    }

    /**
     * The cs counterpart of logQrBarcodeResult: a single mode=barcode event.
     */
    fun logCsQrBarcodeResult() {
        sendEventLog(
            "cs_qrbcresult",
            hashMapOf(
                modeParamKey to "barcode"
            )
        )
    }

    fun logQrCardCopy() {
        sendEventLog(
            "qrcard",
            hashMapOf(
                clickParamKey to "copy"
            )
        )
    }

    fun logUrlCancel() {
        sendEventLog(
            "cs_qrbccard",
            hashMapOf(
                clickParamKey to "url_cancel"
            )
        )
    }

    fun logUrlOpen() {
        sendEventLog(
            "cs_qrbccard",
            hashMapOf(
                clickParamKey to "url_open"
            )
        )
    }

    /**
     * The status integer is sent as its decimal text.
     */
    fun logCsResultStatus(status: Int) {
        sendEventLog(
            "csresult",
            hashMapOf(
                "status" to status.toString()
            )
        )
    }
}
