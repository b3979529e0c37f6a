/*
 * Builds the view log for a landmark detail screen from two API results and reports taps on its
 * parts. The view log mirrors what the screen can show. Name, web search and two research links
 * are always listed. Image and keyword entries are counted from the data, and the optional text
 * entries appear only when their text is present. Each click method reports one of these entries
 * with the same section, slk and position, so indexes passed to logImageClick and logKeywordClick
 * should fall within the counts logged here.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarkResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.DetailedLandmarkApiResult

class LandmarkDetailLogger(context: Context) : UltLogSender(context) {

    companion object {
        private val posZero = UltConst.POS_0.value

        private val posOne = UltConst.POS_1.value

        private val section = UltConst.SEC_LANDMARK_RESULT_DETAIL
    }

    fun logLandmarkView(landmark: RelatedLandmarkResult, detail: DetailedLandmarkApiResult) {
        // At most 10 thumbnails are counted. A null imageSearch or thumbnails list gives an empty
        // list, so no image entries are logged.
        val thumbnailList = landmark.imageSearch?.thumbnails?.take(10) ?: emptyList()

        // At most 4 suggests are counted, and a null yspaUnit or suggests list gives none.
        val keywordList = detail.yspaUnit?.suggests?.take(4) ?: emptyList()

        val builder = SecLinkBuilder(section.value)

        builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_NAME.value, posZero))
        // Positions are zero-based list indexes; for example, three thumbnails log image positions
        // "0", "1" and "2".
        thumbnailList.forEachIndexed { index, _ ->
            builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_IMAGE.value, index.toString()))
        }
        // The more-images link is listed only when at least one thumbnail is.
        if (thumbnailList.isNotEmpty()) {
            builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_IMAGE_MORE.value, posZero))
        }
        // A null lipSearcher, a null field or a blank field skips the entry. For example, an
        // address of " " is not logged.
        if (!detail.lipSearcher?.description.isNullOrBlank()) {
            builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_DESCRIPTION.value, posZero))
        }
        if (!detail.lipSearcher?.address.isNullOrBlank()) {
            builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_ADDRESS.value, posZero))
        }
        if (!detail.lipSearcher?.businessHoursText.isNullOrBlank()) {
            builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_HOURS.value, posZero))
        }
        if (!detail.lipSearcher?.officialUrl.isNullOrBlank()) {
            builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_OFFICIAL_URL.value, posZero))
        }
        builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_WEB_SEARCH.value, posZero))
        keywordList.forEachIndexed { index, _ ->
            builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_KEYWORD.value, index.toString()))
        }
        // The research slk appears twice, told apart only by positions 0 and 1, which match
        // logResearchClick and logResearchSecondClick.
        builder.addLinks(SlkPos(UltConst.SLK_RESEARCH.value, posZero))
        builder.addLinks(SlkPos(UltConst.SLK_RESEARCH.value, posOne))

        sendViewLog(
            createPageParams(), arrayOf(builder)
        )
    }

    /**
     * pos is sent as given, converted to a string.
     */
    fun logImageClick(pos: Int) {
        sendClickLog(section, UltConst.SLK_LANDMARK_IMAGE, pos.toString())
    }

    fun logImageMoreClick() {
        sendClickLog(section, UltConst.SLK_LANDMARK_IMAGE_MORE, posZero)
    }

    fun logNameClick() {
        sendClickLog(section, UltConst.SLK_LANDMARK_NAME, posZero)
    }

    fun logDescriptionClick() {
        sendClickLog(section, UltConst.SLK_LANDMARK_DESCRIPTION, posZero)
    }

    fun logOfficialUrlClick() {
        sendClickLog(section, UltConst.SLK_LANDMARK_OFFICIAL_URL, posZero)
    }

    fun logAddressClick() {
        sendClickLog(section, UltConst.SLK_LANDMARK_ADDRESS, posZero)
    }

    fun logWebSearchClick() {
        sendClickLog(section, UltConst.SLK_LANDMARK_WEB_SEARCH, posZero)
    }

    fun logKeywordClick(pos: Int) {
        sendClickLog(section, UltConst.SLK_LANDMARK_KEYWORD, pos.toString())
    }

    fun logResearchClick() {
        sendClickLog(section, UltConst.SLK_RESEARCH, posZero)
    }

    fun logResearchSecondClick() {
        sendClickLog(section, UltConst.SLK_RESEARCH, posOne)
    }
}
