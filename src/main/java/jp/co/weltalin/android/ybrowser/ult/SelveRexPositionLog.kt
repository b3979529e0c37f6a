/*
 * Sends one position event per call through a held UltLogSender. The density is read once at
 * construction, so later density changes are not picked up.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

/**
 * クイックコントロールの移動処理のパラメータ送信
 */
class SelveRexPositionLog(context: Context) {
    private val logger = UltLogSender(context, "2080177646")
    private val density = context.resources.displayMetrics.density

    /**
     * Int divided by Float gives a Float, so l = 300 at density 2.0 is sent as "150.0".
     */
    fun sendPositionLog(l: Int, t: Int, yRate: Double) {
        // 位置座標をdpに変換して送信
        val param = hashMapOf(
                UltConst.EVENT_PARAM_X.value to (l / density).toString(),
                UltConst.EVENT_PARAM_Y.value to (t / density).toString(),
                UltConst.EVENT_PARAM_Y_RATE.value to yRate.toString()
        )
        logger.sendEventLog(UltConst.EVENT_SELVEREX_POSITION.value, param)
    }
}
