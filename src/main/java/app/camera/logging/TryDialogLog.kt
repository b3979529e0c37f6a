/*
 * Logs the try dialog, whose section comes from the TryMode passed to logTryModeView. That call
 * stores the mode and the click methods read it, so clicks before any view log are dropped, and
 * later clicks use the most recently viewed mode.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchTryDialogFragment
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

/**
 * 「この機能を試そう」ダイアログのログクラス。
 */
class TryDialogLog(private val context: Context) : UltLogSender(context) {

    /**
     * Null until the first logTryModeView call; replaced on each later call.
     */
    private var tryMode: CameraSearchTryDialogFragment.TryMode? = null

    fun logOkClick() {
        tryMode?.let {
            sendClickLog(it.sec, UltConst.SLK_OK, "0")
        }
    }

    fun logCloseClick() {
        tryMode?.let {
            sendClickLog(it.sec, UltConst.SLK_CLOSE, "0")
        }
    }

    fun logTryDialogImageClick(pos: Int) {
        tryMode?.let {
            sendClickLog(it.sec, UltConst.SLK_TRY_DIALOG_IMAGE, pos.toString())
        }
    }

    fun logTryModeView(tryMode: CameraSearchTryDialogFragment.TryMode) {
        val builder = SecLinkBuilder(tryMode.sec.value)
        this.tryMode = tryMode
        (tryMode.imageList.indices).forEach {
            builder.addLinks(SlkPos(UltConst.SLK_TRY_DIALOG_IMAGE.value, it.toString()))
        }
        // ボタン文言がある場合のみOKリンクを計測
        if (context.getString(tryMode.getButtonTextId()).isNotBlank()) {
            builder.addLinks(SlkPos(UltConst.SLK_OK.value, "0"))
        }
        builder.addLinks(SlkPos(UltConst.SLK_CLOSE.value, "0"))
        sendViewLog(createPageParams(), arrayOf(builder))
    }
}
