/*
 * Shows the text read from a QR code or barcode as a card at the bottom of a FrameLayout and
 * reports the user's choices through QrCardListener. updateText hides the oldest card and then
 * builds a new one for the camera mode saved as the last tab. ASCII-only text is offered as a link
 * to open, a JAN code as a barcode search, and other text as text to copy. In QR mode with the
 * immediate-open preference on, links and JAN codes open at once with no card. Visible cards wait
 * in a FIFO queue.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.qrreader.card

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.LinkedList
import jp.co.weltalin.android.ybrowser.DebugShortcutCreator
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder
import jp.co.weltalin.android.ybrowser.util.UrlUtils

/**
 * 検出されたQRコードのコンテンツを表示するカードを扱う。
 */
class QrCardManager(val context: Context, private val parentLayout: FrameLayout, private val qrCardListener: QrCardListener) {
    private val logger = CameraSearchResultLogger(context)

    /**
     * Cards in the order they were shown; hideResultCard always removes the head, the oldest card.
     */
    private val cards = LinkedList<View>()

    /*
     * Ignores new updates while a card is being replaced.
     */
    private var isUpdating = false

    val isShowingQrCard: Boolean
        get() = cards.isNotEmpty()

    /**
     * The lock is released inside the show lambda, which hideResultCard runs before returning, so
     * it only blocks calls made while this one is still running, for example from listener
     * callbacks. It is still released when showResultCard returns early.
     */
    fun updateText(detectedText: String) {
        if (isUpdating)
            return
        isUpdating = true

        val show = {
            val pref = AppPreferences(context)
            val tabPosition = pref.lastCameraTabPosition
            showResultCard(CameraMode.fromIndex(tabPosition), detectedText)

            // release the lock
            isUpdating = false
        }

        // The old card's hide animation and the new card's show run together, because
        // hideResultCard does not wait for the animation.
        hideResultCard(show)
    }

    /**
     * Builds a search URL for the scanned code, tagged with a fixed origin parameter.
     */
    private fun getJanSearch(detectedText: String): String {
        return SearchResultUrlBuilder(detectedText)
            .addFromParam("ybrowser_and_qr_result_text")
            .buildUrlString()
    }

    /**
     * Cancel hides the head of the queue, which is this card only while it is the oldest one
     * shown.
     */
    private fun setOnClickCancelButton(card: View, sendLog: () -> Unit) {
        card.findViewById<TextView>(R.id.text_view_qr_card_cancel).setOnClickListener {
            hideResultCard {}
            sendLog.invoke()
        }
    }

    /**
     * The same TextView serves as the open, search and copy button, so every branch sets its label
     * and action.
     */
    private fun setupActionButton(copyOpenView: TextView, textId: Int, onClick: () -> Unit) {
        copyOpenView.setText(textId)
        copyOpenView.setOnClickListener { onClick.invoke() }
    }

    private fun showResultCard(mode: CameraMode, detectedText: String) {
        // This is called before any branch, so it also fires on the immediate-open paths, which
        // add no card.
        qrCardListener.onShowQrCard()

        val animation = AnimationUtils.loadAnimation(context, R.anim.qrreader_card_show)

        // Because a root is passed, inflate attaches the layout to the new ConstraintLayout and
        // returns that wrapper, which becomes the card.
        val card = LayoutInflater.from(context).inflate(R.layout.card_qr_text, ConstraintLayout(context))
        card.findViewById<TextView>(R.id.text_view_qr_card_content)?.text = detectedText
        val copyOpenView = card.findViewById<TextView>(R.id.text_view_qr_card_copy_open)

        val appPref = AppPreferences(context)
        // Text with only ASCII characters in its path is treated as a URL.
        if (UrlUtils.hasAsciiOnlyPath(detectedText)) {
            // if the value has no any 2-byte character
            // consider it as url
            if (mode == CameraMode.QR && appPref.isCameraQrSearchOpenResultImmediately) {
                DebugShortcutCreator.createDebugShortcut(context, detectedText)
                logger.logQrLinkResult()
                qrCardListener.onReadLink(detectedText)
                return
            }
            logger.logCsQrLinkResult()
            setupActionButton(copyOpenView, R.string.button_open) {
                logger.logUrlOpen()
                qrCardListener.onReadLink(detectedText)
            }

            setOnClickCancelButton(card) {
                logger.logUrlCancel()
            }
        } else if (UrlUtils.isJanCode(detectedText)) {
            if (mode == CameraMode.QR && appPref.isCameraQrSearchOpenResultImmediately) {
                logger.logQrBarcodeResult()
                qrCardListener.onReadLink(getJanSearch(detectedText))
                return
            }
            logger.logCsQrBarcodeResult()
            setupActionButton(copyOpenView, R.string.search_by_barcode) {
                logger.logBarcodeSearch()
                qrCardListener.onReadLink(getJanSearch(detectedText))
            }

            setOnClickCancelButton(card) {
                logger.logBarcodeCancel()
            }
        } else {
            if (mode == CameraMode.QR) {
                logger.logQrTextResult()
                setOnClickCancelButton(card) {
                    logger.logQrCardCancel()
                }
                setupActionButton(copyOpenView, R.string.button_copy) {
                    logger.logQrCardCopy()
                    qrCardListener.onClickTextCopy(detectedText)
                }
            } else {
                logger.logCsQrTextResult()
                setOnClickCancelButton(card) {
                    logger.logTextCancel()
                }
                setupActionButton(copyOpenView, R.string.button_copy) {
                    logger.logTextCopy()
                    qrCardListener.onClickTextCopy(detectedText)
                }
            }
        }

        parentLayout.addView(card, CARD_LAYOUT_PARAMS)
        card.startAnimation(animation)

        // The new card goes to the tail of the queue.
        cards.add(card)
    }

    /**
     * 現在表示されているカードを1枚消し、次の処理を実行する。
     */
    fun hideResultCard(nextProcedure: () -> Unit) {
        // poll returns null on an empty queue; the next step then runs at once and onHideQrCard is
        // not called.
        val card = cards.poll()
        if (card == null) {
            nextProcedure.invoke()
            return
        }

        val animation = AnimationUtils.loadAnimation(context, R.anim.qrreader_card_hide)
        animation.setAnimationListener(object : AnimationCompletionListener() {
            override fun onAnimationEnd(animation: Animation) {
                // The view leaves the layout only after its hide animation ends, and the removal
                // is posted rather than done inside the animation callback.
                parentLayout.post { parentLayout.removeView(card) }
            }
        })
        card.startAnimation(animation)
        // When a card is being replaced, the listener receives onShowQrCard for the new card
        // before onHideQrCard for the old one.
        nextProcedure.invoke()
        qrCardListener.onHideQrCard()

    }

    /**
     * Empty start and repeat handlers, so subclasses override only onAnimationEnd.
     */
    private abstract class AnimationCompletionListener : Animation.AnimationListener {

        // empty implementation:
        //      do nothing on repeat.
        override fun onAnimationRepeat(animation: Animation) {}

        // empty implementation:
        //      do nothing on start.
        override fun onAnimationStart(animation: Animation) {}
    }

    companion object {
        /**
         * Full width, content height and bottom gravity; this one instance is reused for every
         * card.
         */
        private val CARD_LAYOUT_PARAMS = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM)
    }
}
