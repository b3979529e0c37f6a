/*
 * Logs the landmark detection error screen. sendViewLog declares three links under one section:
 * research at positions 0 and 1, and detail at position 0. Each click method reports exactly one
 * of these links, with the same key and position.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

/**
 * スポットサーチ推定失敗画面のログクラス。
 */
class LandmarkErrorLog(context: Context) : UltLogSender(context) {

    companion object {
        private val POS_0 = UltConst.POS_0.value
        private val SEC = UltConst.SEC_LANDMARK_DETECTION_ERROR
    }

    fun logResearchClick() {
        sendClickLog(SEC, UltConst.SLK_RESEARCH, POS_0)
    }

    fun logResearchClickPos1() {
        sendClickLog(SEC, UltConst.SLK_RESEARCH, UltConst.POS_1.value)
    }

    fun logDetailClick() {
        sendClickLog(SEC, UltConst.SLK_DETAIL, POS_0)
    }

    fun sendViewLog() {
        // Passing SEC.value puts the links under the same section that the click methods use.
        val builder = SecLinkBuilder(SEC.value)
        builder.addLinks(SlkPos(UltConst.SLK_RESEARCH.value, POS_0))
        builder.addLinks(SlkPos(UltConst.SLK_RESEARCH.value, UltConst.POS_1.value))
        builder.addLinks(SlkPos(UltConst.SLK_DETAIL.value, POS_0))
        sendViewLog(createPageParams(), arrayOf(builder))
    }
}
