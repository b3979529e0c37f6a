/*
 * Shows a banner that suggests pinning the camera widget, and decides per suggestion type whether
 * it should appear. setupSuggestIfNeed first calls markCanDisplaySuggestIfNeed, which may set the
 * stored flag to true. It then shows the view only while that flag is true, logs the impression,
 * hooks scrolling, sets the title and installs a listener. Tapping the view or its button, or
 * tapping the close icon, reports the type last set by setTitleAndIcon to that listener. Both
 * listener paths clear the flag, hide the banner and detach the scroll hook.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper
import jp.co.weltalin.android.ybrowser.util.ScrollVisibilityListener

import app.binding.CameraSearchSuggestBinding

class CameraSuggestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    interface OnClickShortcutListener {
        fun onClose(suggestionType: CameraSuggestionType)
        fun onCreateShortcut(suggestionType: CameraSuggestionType)
    }

    private var suggestionType: CameraSuggestionType = CameraSuggestionType.DEFAULT
    /**
     * Inflated with attachToRoot true, so the layout's children belong to this view; property
     * initializers run in declaration order, so the findViewById fields below must stay after this
     * line.
     */
    private val binding: CameraSearchSuggestBinding = CameraSearchSuggestBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: OnClickShortcutListener? = null
    private val titleTextView: TextView = findViewById(R.id.text_camera_search_suggest)
    private val iconImage: ImageView = findViewById(R.id.ic_camera_search_suggest)

    companion object {
        // Only ever sets the flag to true, never false, so a banner already due stays due until
        // one of the click paths clears it. Each guard returns early, and the checks run in order:
        // pin support, view count, flag already set, camera widget present, close count.
        fun markCanDisplaySuggestIfNeed(context: Context, type: CameraSuggestionType) {
            // 端末がウィジェット設置をサポートしていない場合は処理を中断
            if (!PinWidgetHelper(context).canPinWidgets) return

            val preference = CameraSearchPreferences(context)
            val viewCount = preference.getViewCount(type)

            // 2回目以上でない場合は処理を中断
            if (viewCount <= 1) return

            // ウィジェット追加サジェストが既に表示指定されている場合は処理を中断
            if (preference.isSuggestionClosed(type)) return

            // カメラサーチウィジェットが設置されている場合は処理を中断
            if (AppWidgetChecker.hasCameraWidget(context)) return

            // ウィジェット追加サジェストを非表示にした数が2つ以上の場合は処理を中断
            if (preference.getCloseCount(type) >= 2) return

            // QRコード検索ウィジェット追加サジェストの再表示条件を満たす場合
            if (type == CameraSuggestionType.QR && preference.shouldShowAgainQrSuggest()) {
                // 次回実行時に処理を中断させるために表示指定しておく
                preference.setSuggestionClosed(type, true)
                return
            }

            // ウィジェット追加サジェストを表示するタイミングの時はプリファレンスを表示指定する
            val numberToMod = 10
            // Marks on the second view, or when the count's last digit equals the stored
            // last-closed number; for example, lastClosedNum 2 matches at counts 12, 22 and 32,
            // but not at 15.
            if (viewCount == 2 || viewCount % numberToMod == preference.getLastClosedNum(type)) {
                preference.setSuggestionClosed(type, true)
            }
        }

        // scrollView may be a NestedScrollView or a ScrollView; any other ViewGroup gets no scroll
        // hook.
        fun setupSuggestIfNeed(context: Context, suggestionView: CameraSuggestionView, type: CameraSuggestionType, scrollView: ViewGroup) {
            val preference = CameraSearchPreferences(context)
            val logger = CameraSearchResultLogger(context)

            // ウィジェット表示要件を満たしているか判定する
            markCanDisplaySuggestIfNeed(context, type)

            // The flag must be read after markCanDisplaySuggestIfNeed, which may have just set it.
            suggestionView.visibility = if (preference.isSuggestionClosed(type)) View.VISIBLE else View.GONE

            // When hidden, no logging, listener or title is set up on this call.
            if (suggestionView.visibility != View.VISIBLE) return

            // サジェストが表示された時、PR指標値の表示数を増やす
            logger.logPrBannerShow(type)

            // スクロールに応じて表示を切り替えるリスナーを設定
            if (scrollView is NestedScrollView) scrollView.setOnScrollChangeListener(ScrollVisibilityListener(suggestionView))
            if (scrollView is ScrollView) scrollView.setOnScrollChangeListener(ScrollVisibilityListener(suggestionView))

            suggestionView.setTitleAndIcon(type)

            // Built once and shared by every pin request that this listener makes.
            val intent = SnackbarDisplay.createPendingIntent(context, context.getString(R.string.message_snackbar_success_place_widget))

            suggestionView.setListener(object : OnClickShortcutListener {
                override fun onClose(suggestionType: CameraSuggestionType) {
                    // Clearing the flag keeps the banner hidden on later setups until
                    // markCanDisplaySuggestIfNeed marks it again.
                    preference.setSuggestionClosed(suggestionType, false)
                    logger.logPrBannerClose(suggestionType)
                    preference.recordSuggestionClosed(suggestionType)
                    suggestionView.visibility = View.GONE
                    // The typed null picks NestedScrollView's own overload; other views get an
                    // empty five-argument lambda in place of the visibility hook.
                    if (scrollView is NestedScrollView) scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
                    else scrollView.setOnScrollChangeListener { _, _, _, _, _ -> }
                }

                override fun onCreateShortcut(suggestionType: CameraSuggestionType) {
                    // Unlike onClose, this path does not call recordSuggestionClosed, so the close
                    // count stays the same.
                    preference.setSuggestionClosed(suggestionType, false)
                    logger.logPrBannerClick(suggestionType)

                    // ウィジェット設置ダイアログを表示
                    when (suggestionType) {
                        // Every type opens the camera widget pin request, which carries the
                        // intent built above. The when lists every entry, so a new type needs a
                        // branch here.
                        CameraSuggestionType.SPOT,
                        CameraSuggestionType.PERSON,
                        CameraSuggestionType.WASHING_MARK,
                        CameraSuggestionType.OCR,
                        CameraSuggestionType.CAMERA,
                        CameraSuggestionType.IMAGE,
                        CameraSuggestionType.QR -> PinWidgetHelper(context).pinCameraWidget(intent)
                    }
                    suggestionView.visibility = View.GONE
                    if (scrollView is NestedScrollView) scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
                    else scrollView.setOnScrollChangeListener { _, _, _, _, _ -> }
                }
            })
        }
    }

    /**
     * Tapping anywhere on the banner or on its button requests a shortcut; only the close icon
     * closes.
     */
    init {
        setOnClickListener {
            dispatchCreateShortcutEvent()
        }
        binding.btnCreateSuggest.setOnClickListener {
            dispatchCreateShortcutEvent()
        }
        binding.icClose.setOnClickListener {
            dispatchCloseEvent()
        }
    }

    private fun dispatchCloseEvent() {
        // With no listener set, a tap does nothing.
        listener?.let { it.onClose(suggestionType) }
    }

    private fun dispatchCreateShortcutEvent() {
        listener?.let { it.onCreateShortcut(suggestionType) }
    }

    fun getListener(): OnClickShortcutListener? {
        return listener
    }

    fun setListener(listener: OnClickShortcutListener?) {
        this.listener = listener
    }

    /**
     * Stores the type that later click events report, so call it before the banner can be tapped.
     */
    fun setTitleAndIcon(suggestionType: CameraSuggestionType) {
        this.suggestionType = suggestionType
        titleTextView.setText(suggestionType.title)
    }
}
