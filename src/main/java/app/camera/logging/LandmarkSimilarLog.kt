/*
 * Logs the spot search result screen. sendViewLog declares the screen's links under one section
 * and then dispatches a SPOT camera entry event, so each view log also counts as a camera entry.
 * Each click method reports one link that sendViewLog can declare, all at position 0 except
 * research, which has positions 0 and 1. logSimilarSearchEvent reports a matched landmark
 * separately, as an event.
 */
package app.camera.logging

import android.content.Context
import app.tracking.CameraEntryEvent
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

/**
 * スポットサーチ結果画面のログクラス。
 */
class LandmarkSimilarLog(private val context: Context) : UltLogSender(context) {

    companion object {
        private val POS_0 = UltConst.POS_0.value
        private val POS_1 = UltConst.POS_1.value
        private val SEC = UltConst.SEC_SIMILAR_LANDMARK_RESULT
    }

    /**
     * Shared by the two public research variants so both use the same section and key, differing
     * only in position.
     */
    private fun logResearchClick(pos: String) {
        sendClickLog(SEC, UltConst.SLK_RESEARCH, pos)
    }

    fun logBackClick() {
        sendClickLog(SEC, UltConst.SLK_BACK, POS_0)
    }

    fun logCloseClick() {
        sendClickLog(SEC, UltConst.SLK_CLOSE, POS_0)
    }

    fun logLandmarkDetailClick() {
        sendClickLog(SEC, UltConst.SLK_LANDMARK_DETAIL, POS_0)
    }

    /**
     * 検索イベントログの送信
     *
     * @param name 検索されたランドマーク名
     * @param score スコアの点数
     * @param rank スコアの順位
     */
    fun logSimilarSearchEvent(name: String, score: Int, rank: Int) {
        // Score and rank go out as decimal text, so score 87 at rank 1 sends "87" and "1"; the
        // name is sent unchanged.
        sendEventLog(UltConst.EVENT_LANDMARK_SIMILAR_SEARCH.value, mapOf(
                UltConst.EVENT_PARAM_NAME.value to name,
                UltConst.EVENT_PARAM_SCORE.value to score.toString(),
                UltConst.EVENT_PARAM_RANK.value to rank.toString()
        ))
    }

    fun logFeedbackClick() {
        sendClickLog(SEC, UltConst.SLK_FEEDBACK, POS_0)
    }

    fun logLandmarkHintClick() {
        sendClickLog(SEC, UltConst.SLK_LANDMARK_HINT, POS_0)
    }

    fun logLandmarkImageClick() {
        sendClickLog(SEC, UltConst.SLK_LANDMARK_IMAGE, POS_0)
    }

    fun logLandmarkNameClick() {
        sendClickLog(SEC, UltConst.SLK_LANDMARK_NAME, POS_0)
    }

    fun logResearchClickPos0() {
        logResearchClick(POS_0)
    }

    fun logResearchClickPos1() {
        logResearchClick(POS_1)
    }

    fun logTipsClick() {
        sendClickLog(SEC, UltConst.SLK_TIPS, POS_0)
    }

    fun logTrimmingClick() {
        sendClickLog(SEC, UltConst.SLK_TRIMMING, POS_0)
    }

    fun logWebSearchClick() {
        sendClickLog(SEC, UltConst.SLK_WEBSEARCH, POS_0)
    }

    /**
     * Declares 12 links always, plus the hint link only when the spot search guide can be shown;
     * logLandmarkHintClick has no such check.
     */
    fun sendViewLog() {
        val builder = SecLinkBuilder(SEC.value)
        // The search result link has no matching click method in this class.
        builder.addLinks(SlkPos(UltConst.SLK_SIMILAR_LANDMARK_SEARCH_RESULT.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_CLOSE.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_BACK.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_TRIMMING.value, POS_0))
        // ヒント表示可能な場合のみリンクを計測
        if (AppPreferences(context).isCanShowSpotSearchGuide) {
            builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_HINT.value, POS_0))
        }
        builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_NAME.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_IMAGE.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_LANDMARK_DETAIL.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_WEBSEARCH.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_RESEARCH.value, POS_0))
        // Research is the only link declared twice, once per position, matching
        // logResearchClickPos0 and logResearchClickPos1.
        builder.addLinks(SlkPos(UltConst.SLK_RESEARCH.value, POS_1))
        builder.addLinks(SlkPos(UltConst.SLK_TIPS.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_FEEDBACK.value, POS_0))
        sendViewLog(createPageParams(), arrayOf(builder))
        // Runs after the view log on each call, so calling sendViewLog twice dispatches two SPOT
        // entries.
        CameraEntryEvent.dispatch(CameraMode.SPOT)
    }
}
