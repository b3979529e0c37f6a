/*
 * Builds view, click and event logs for similar-person camera results on top of UltLogSender. The
 * view methods fill SecLinkBuilder sections with SlkPos links and share addElementLogs for the
 * links of a single person. They then pass page params from createPageParams, together with those
 * sections, to sendViewLog. Each click method sends one section, link and position under the
 * multiple-person section, mirroring the positions the view methods declare. logSimilarPersons
 * emits one event per ranked name of each person. fromSource is the only instance state and only
 * sendSimilarPersonResultView reads it.
 */
package app.camera.logging

import android.content.Context
import app.tracking.CameraEntryEvent
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.search_by_camera.person.SimilarityRank
import jp.co.weltalin.android.ybrowser.search_by_camera.person.SimilarityRank.FIRST
import jp.co.weltalin.android.ybrowser.search_by_camera.person.SimilarityRank.SECOND
import jp.co.weltalin.android.ybrowser.search_by_camera.person.SimilarityRank.THIRD
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltConst.PAGE_PARAM_KEY_FROM
import jp.co.weltalin.android.ybrowser.ult.UltConst.PAGE_PARAM_KEY_RANK
import jp.co.weltalin.android.ybrowser.ult.UltConst.PAGE_PARAM_KEY_UIID
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos
import java.util.Locale

/**
 * fromSource may be null, in which case the result view log carries no from parameter.
 */
class SimilarPersonLog(
    context: Context,
    private val fromSource: String?)
    : UltLogSender(context, "YOUR_PROJECT_ID") {

    /**
     * The position constants hold the string values of POS_0 and POS_1, so they can be passed
     * wherever a numeric index is sent as a string.
     */
    companion object {
        private val multiplePersonSection = UltConst.SEC_MULTIPLE_PERSON_RESULT
        private val firstPosition = UltConst.POS_0.value
        private val secondPosition = UltConst.POS_1.value
        /**
         * Caps on how many thumbnail and related-query positions addElementLogs declares, however
         * many the result holds.
         */
        private const val MAX_PERSON_IMAGE_COUNT = 6
        private const val MAX_RELATED_QUERY_COUNT = 10
    }

    /**
     * Sends the full result view with two sections: a one-link similar-person section and the
     * multiple-person section with its fixed navigation links plus per-result links.
     */
    fun sendSimilarPersonResultView(result: PersonApiResult, mode: CameraMode, rank: SimilarityRank) {
        val similarPersonResultCanvas = SecLinkBuilder(UltConst.SEC_SIMILAR_PERSON_RESULT.value)
        similarPersonResultCanvas.addLinks(SlkPos(UltConst.SLK_SIMILAR_PERSON_RESULT.value, firstPosition))

        val multiplePersonResultCanvas = SecLinkBuilder(multiplePersonSection.value)
        multiplePersonResultCanvas.addLinks(
                SlkPos(UltConst.SLK_BACK.value, firstPosition),
                SlkPos(UltConst.SLK_CLOSE.value, firstPosition),
                SlkPos(UltConst.SLK_WEBSEARCH.value, firstPosition),
                SlkPos(UltConst.SLK_RESEARCH.value, firstPosition),
                SlkPos(UltConst.SLK_RESEARCH.value, secondPosition),
                SlkPos(UltConst.SLK_TIPS.value, firstPosition)
        )

        // If personResultList is null or empty, nothing is logged and no entry event is
        // dispatched. Detection links cover every entry (3 results give positions "0", "1", "2"),
        // but rank and element links come only from the first entry.
        result.personResultList?.getOrNull(0)?.let {
            for (i in result.personResultList.orEmpty().indices) {

                multiplePersonResultCanvas.addLinks(SlkPos(
                        UltConst.SLK_DETECTION.value,
                        i.toString()
                ))
            }

            // The FIRST rank link is always declared, while SECOND and THIRD are declared only
            // when the first person reports those names, so clickRank for a missing rank has no
            // matching view link.
            multiplePersonResultCanvas.addLinks(SlkPos(UltConst.SLK_RANK.value, FIRST.ultRank))
            if (it.hasSecondName()) {
                multiplePersonResultCanvas.addLinks(SlkPos(UltConst.SLK_RANK.value, SECOND.ultRank))
            }

            if (it.hasThirdName()) {
                multiplePersonResultCanvas.addLinks(SlkPos(UltConst.SLK_RANK.value, THIRD.ultRank))
            }
            addElementLogs(multiplePersonResultCanvas, it)

            // uiid, mode and rank are always set, and from only when fromSource is non-null.
            val pageParams = createPageParams()
            pageParams[PAGE_PARAM_KEY_UIID.value] = "similar_person_result"
            fromSource?.let { pageParams[PAGE_PARAM_KEY_FROM.value] = it }
            // The mode name is lowercased with the default locale, so the logged value depends on
            // the device locale.
            pageParams[UltConst.EVENT_PARAM_MODE.value] = mode.name.lowercase(Locale.getDefault())
            pageParams[PAGE_PARAM_KEY_RANK.value] = rank.ultRank

            sendViewLog(pageParams, similarPersonResultCanvas, multiplePersonResultCanvas)

            // The entry event is dispatched only after the view log has been sent, and only on
            // this non-empty path.
            CameraEntryEvent.dispatch(CameraMode.SIMILAR_PERSON)
        }
    }

    /**
     * Sends a view with just the default link and a rank parameter, with no uiid, from or mode.
     */
    fun sendDefaultView(rank: SimilarityRank) {
        val sec = SecLinkBuilder(multiplePersonSection.value)
        sec.addLinks(SlkPos(UltConst.SLK_DEFAULT.value, firstPosition))
        val pageParams = createPageParams()
        pageParams[PAGE_PARAM_KEY_RANK.value] = rank.ultRank
        sendViewLog(pageParams, sec)
    }

    /**
     * Logs one person's element links only, without the detection, rank or navigation links added
     * by sendSimilarPersonResultView.
     */
    fun sendPersonView(person: PersonResultData, rank: SimilarityRank) {
        val sec = SecLinkBuilder(multiplePersonSection.value)
        addElementLogs(sec, person)
        val pageParams = createPageParams()
        pageParams[PAGE_PARAM_KEY_RANK.value] = rank.ultRank
        sendViewLog(pageParams, sec)
    }

    /**
     * Always adds the same ten fixed links, then thumbnail, profile and related-query links that
     * depend on the person's data.
     */
    private fun addElementLogs(canvas: SecLinkBuilder, personResult: PersonResultData) {
        val shareSlk = SlkPos(UltConst.SLK_SHARE.value, firstPosition)
        val similarPersonResultNameSlk = SlkPos(UltConst.SLK_SIMILAR_PERSON_RESULT_NAME.value, firstPosition)
        val personNameSlk = SlkPos(UltConst.SLK_PSN_NAME.value, firstPosition)
        val personImageMoreSlk = SlkPos(UltConst.SLK_PSN_IMAGE_MORE.value, firstPosition)
        val personWebSlk = SlkPos(UltConst.SLK_PSN_WEB.value, firstPosition)
        val personVideoSlk = SlkPos(UltConst.SLK_PSN_VIDEO.value, firstPosition)
        val personRealtimeSlk = SlkPos(UltConst.SLK_PSN_REALTIME.value, firstPosition)
        val personResearchSlk = SlkPos(UltConst.SLK_RESEARCH.value, firstPosition)
        val personResearchAlternateSlk = SlkPos(UltConst.SLK_RESEARCH.value, secondPosition)
        val feedbackSlk = SlkPos(UltConst.SLK_FEEDBACK.value, firstPosition)
        canvas.addLinks(
                shareSlk,
                similarPersonResultNameSlk,
                personNameSlk,
                personImageMoreSlk,
                personWebSlk,
                personVideoSlk,
                personRealtimeSlk,
                personResearchSlk,
                personResearchAlternateSlk,
                feedbackSlk)

        // A null imageSearch or thumbnails list adds nothing. With 8 thumbnails, the loop still
        // visits all 8 but declares only positions "0" to "5".
        personResult.imageSearch?.thumbnails?.let {
            for (position in it.indices) {
                if (position < MAX_PERSON_IMAGE_COUNT) {
                    val personImg = SlkPos(UltConst.SLK_PSN_IMAGE.value, position.toString())
                    canvas.addLinks(personImg)
                }
            }
        }

        // A profile link is declared whenever the detail name is non-null, even if it is empty.
        personResult.personDetail?.name?.let {
            val personProfileSlk = SlkPos(UltConst.SLK_PSN_PROFILE.value, firstPosition)
            canvas.addLinks(personProfileSlk)
        }

        // Related queries are capped the same way, at positions "0" to "9".
        personResult.relatedQueries?.let {
            for (position in it.indices) {
                if (position < MAX_RELATED_QUERY_COUNT) {
                    val relatedQuerySlk = SlkPos(UltConst.SLK_PSN_KEY_WORD.value, position.toString())
                    canvas.addLinks(relatedQuerySlk)
                }
            }
        }
    }

    fun clickDefault() {
        sendClickLog(multiplePersonSection, UltConst.SLK_DEFAULT, firstPosition)
    }

    fun clickClose() {
        sendClickLog(multiplePersonSection, UltConst.SLK_CLOSE, firstPosition)
    }

    fun clickBack() {
        sendClickLog(multiplePersonSection, UltConst.SLK_BACK, firstPosition)
    }

    /**
     * The position is sent as its decimal string, which matches the detection and image positions
     * the view logs built from list indices.
     */
    fun clickDetection(position: Int) {
        sendClickLog(multiplePersonSection, UltConst.SLK_DETECTION, position.toString())
    }

    /**
     * Sends the rank's ultRank as the position, the same value used for the rank links in the view
     * log.
     */
    fun clickRank(rank: SimilarityRank) {
        sendClickLog(multiplePersonSection, UltConst.SLK_RANK, rank.ultRank)
    }

    fun clickShare() {
        sendClickLog(multiplePersonSection, UltConst.SLK_SHARE, firstPosition)
    }

    fun clickPersonName() {
        sendClickLog(multiplePersonSection, UltConst.SLK_PSN_NAME, firstPosition)
    }

    fun clickSimilarPersonResultName(){
        sendClickLog(multiplePersonSection, UltConst.SLK_SIMILAR_PERSON_RESULT_NAME, firstPosition)
    }

    fun clickPersonImageMore() {
        sendClickLog(multiplePersonSection, UltConst.SLK_PSN_IMAGE_MORE, firstPosition)
    }

    fun clickPersonWeb() {
        sendClickLog(multiplePersonSection, UltConst.SLK_PSN_WEB, firstPosition)
    }

    fun clickPersonVideo() {
        sendClickLog(multiplePersonSection, UltConst.SLK_PSN_VIDEO, firstPosition)
    }

    fun clickPersonRealtime() {
        sendClickLog(multiplePersonSection, UltConst.SLK_PSN_REALTIME, firstPosition)
    }

    fun clickPersonImage(position: Int) {
        sendClickLog(multiplePersonSection, UltConst.SLK_PSN_IMAGE, position.toString())
    }

    fun clickRelatedQuery(position: Int) {
        sendClickLog(multiplePersonSection, UltConst.SLK_PSN_KEY_WORD, position.toString())
    }

    fun clickResearch() {
        sendClickLog(multiplePersonSection, UltConst.SLK_RESEARCH, firstPosition)
    }

    /**
     * Uses the second position of the research link, matching the alternate research link declared
     * in both view paths.
     */
    fun clickResearchAlternate() {
        sendClickLog(multiplePersonSection, UltConst.SLK_RESEARCH, secondPosition)
    }

    fun clickWebSearch() {
        sendClickLog(multiplePersonSection, UltConst.SLK_WEBSEARCH, firstPosition)
    }

    fun clickTips() {
        sendClickLog(multiplePersonSection, UltConst.SLK_TIPS, firstPosition)
    }

    fun clickFeedback() {
        sendClickLog(multiplePersonSection, UltConst.SLK_FEEDBACK, firstPosition)
    }

    /**
     * For each person, the FIRST event is sent even when the name or score is missing, with empty
     * strings in their place. SECOND and THIRD are sent only for non-blank names. For example, a
     * person with second name null and third name "C" produces two events, ranked FIRST and THIRD.
     */
    fun logSimilarPersons(similarPersons: List<PersonResultData>) {
        similarPersons.forEach {
            val firstName = it.name ?: ""
            val firstScore = it.score?.toString() ?: ""
            sendMultipleSearchEvent(firstName, firstScore, FIRST)

            val second = it.getSecond()
            val secondName = second?.name ?: ""
            val secondScore = second?.score?.toString() ?: ""
            if (secondName.isNotBlank()) {
                sendMultipleSearchEvent(secondName, secondScore, SECOND)
            }

            val third = it.getThird()
            val thirdName = third?.name ?: ""
            val thirdScore = third?.score?.toString() ?: ""
            if (thirdName.isNotBlank()) {
                sendMultipleSearchEvent(thirdName, thirdScore, THIRD)
            }
        }
    }

    /**
     * Puts name, score and rank into a fresh map under fixed keys and sends them as a single
     * multiple-search event.
     */
    private fun sendMultipleSearchEvent(name: String, score: String, rank: SimilarityRank) {
        val params: MutableMap<String, String> = mutableMapOf()
        params["name"] = name
        params["score"] = score
        params["rank"] = rank.ultRank
        sendEventLog(UltConst.EVENT_PERSON_MULTIPLE_SEARCH.value, params)
    }
}
