/*
 * Shows a dismissible card offering to pin a camera search shortcut, and decides per
 * ShortcutSuggestionType whether it may appear. setupShortcutSuggestIfNeed first updates the
 * stored display flag through markCanDisplayShortcutSuggestIfNeed, then shows or hides the card
 * from that flag. When the card is shown, it logs the show, hooks a scroll listener, sets the
 * title and icon and installs a click listener. Taps on the card or its create button go to
 * onCreateShortcut and the close button to onClose; both clear the flag and hide the card, and
 * create also pins the shortcut and marks it placed.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.app.Activity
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
import databinding.ShortcutSuggestionBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.ShortcutStore
import jp.co.weltalin.android.ybrowser.preference.ShortcutSuggestPreference
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import jp.co.weltalin.android.ybrowser.util.ScrollVisibilityListener
import app.shortcut.CameraSearchShortcut

class ShortcutSuggestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Until setTitleAndIcon runs, taps report DEFAULT.
     */
    private var suggestionType = ShortcutSuggestionType.DEFAULT

    /**
     * With no listener set, taps do nothing.
     */
    var listener: OnClickShortcutListener? = null

    private val binding: ShortcutSuggestionBinding =
        ShortcutSuggestionBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Declared after binding, so the layout is already inflated when this lookup runs; placed
     * above it, findViewById would come back null.
     */
    private val titleTextView = findViewById<TextView>(R.id.text_camera_search_shortcut)

    private val iconImage = findViewById<ImageView>(R.id.ic_camera_search_shortcut_suggestion)

    init {
        // A tap anywhere on the card acts like the create button; only the close button dismisses.
        setOnClickListener {
            dispatchCreateShortcutEvent()
        }

        binding.createButton.setOnClickListener {
            dispatchCreateShortcutEvent()
        }

        binding.closeButton.setOnClickListener {
            dispatchCloseEvent()
        }
    }

    /**
     * Listener呼びだし
     */
    private fun dispatchCloseEvent() {
        listener?.onClose(suggestionType)
    }

    /**
     * Listener呼びだし
     */
    private fun dispatchCreateShortcutEvent() {
        listener?.onCreateShortcut(suggestionType)
    }

    /**
     * タイトルとアイコンを切り替えるが、他の画像などは切り替えない
     * @param suggestionType タイトルとアイコン
     */
    fun setTitleAndIcon(suggestionType: ShortcutSuggestionType) {
        this.suggestionType = suggestionType
        titleTextView.setText(suggestionType.title)

        iconImage.setImageResource(suggestionType.icon)
    }

    companion object {
        /**
         * 閾値を超えた場合、ショートカットを作成する提案の表示許可フラグを立てる。
         * ショートカット作成済みの場合は立てない。
         * @param context コンテキスト
         * @param type 種類
         */
        fun markCanDisplayShortcutSuggestIfNeed(
            context: Context,
            type: ShortcutSuggestionType
        ) {
            val preference = ShortcutSuggestPreference(context)
            val shortcutStore = ShortcutStore(context)

            val searchCount = preference.getViewCount(type)

            // 1回目は抜ける
            // 2回目の表示確認時に表示許可フラグを立てる
            if (searchCount <= 1) {
                return
            }

            // 表示許可判定
            if (preference.canDisplay(type)) {
                // A flag that is already granted is left as it is; it stays until a close or
                // create tap clears it.
                return
            }

            // ショートカット作成済み判定
            if (shortcutStore.isPlaced(type)) {
                return
            }

            // ユーザーが閉じた回数が2回以上の場合、抜ける
            if (preference.getCloseCount(type) >= 2) {
                // This check comes before the QR rule, so QR also stops after two closes.
                return
            }
            // For QR, shouldSuggestQrShortcut bypasses the count pattern below, but only after all
            // the checks above have passed.
            if (type == ShortcutSuggestionType.QR && preference.shouldSuggestQrShortcut()) {
                preference.setCanDisplay(type, true)
                return
            }

            // 2回目と10回に一度表示許可フラグを立てる
            if (searchCount == 2 || searchCount % 10 == preference.getLastClosedNum(type)) {
                // E.g. with a stored last-closed number of 3, counts 2, 3, 13 and 23 grant the
                // flag; with 0, counts 2, 10, 20 and 30 do.
                preference.setCanDisplay(type, true)
            }
        }

        fun setupShortcutSuggestIfNeed(
            context: Context,
            suggestionView: ShortcutSuggestionView,
            type: ShortcutSuggestionType,
            scrollView: ViewGroup
        ) {
            val preference = ShortcutSuggestPreference(context)
            val logger = CameraSearchResultLogger(context)
            val shortcutStore = ShortcutStore(context)

            // 検索表示画面表示時に必ず許可フラグチェックを行う
            markCanDisplayShortcutSuggestIfNeed(
                context,
                type
            )

            // 可視判定
            suggestionView.visibility = if (preference.canDisplay(type)) {
                // Read after the flag update above, so a flag granted on this very view already
                // shows the card.
                View.VISIBLE
            } else {
                View.GONE
            }

            if (suggestionView.visibility != View.VISIBLE) {
                // A hidden card gets no show log, scroll listener or new click listener, so any
                // listener set earlier stays in place.
                return
            }

            // UlTの表示処理をここで呼ぶ
            logger.logEventWithShow(type.ultValue)

            // Only NestedScrollView and ScrollView containers get the scroll listener; any other
            // ViewGroup gets none.
            if (scrollView is NestedScrollView) {
                scrollView.setOnScrollChangeListener(ScrollVisibilityListener(suggestionView))
            }
            if (scrollView is ScrollView) {
                scrollView.setOnScrollChangeListener(ScrollVisibilityListener(suggestionView))
            }


            // Viewの初期化
            suggestionView.setTitleAndIcon(type)
            // Both handlers clear the flag first, so the card does not reappear until
            // markCanDisplayShortcutSuggestIfNeed grants it again.
            suggestionView.listener = object : OnClickShortcutListener {
                override fun onClose(suggestionType: ShortcutSuggestionType) {
                    // ユーザーによる削除は許可判定を下す
                    preference.setCanDisplay(suggestionType, false)
                    logger.logEventWithClose(suggestionType.ultValue)
                    preference.recordClose(suggestionType)
                    suggestionView.visibility = View.GONE
                    scrollView.setOnScrollChangeListener { _, _, _, _, _ -> }
                }

                override fun onCreateShortcut(suggestionType: ShortcutSuggestionType) {
                    // ユーザーがショートカットを作成した場合は許可判定を下し、作成済みとして保存する
                    preference.setCanDisplay(suggestionType, false)
                    logger.logEventWithClick(suggestionType.ultValue)
                    // ショートカット作成
                    when (suggestionType) {
                        // The cast throws ClassCastException unless the view was set up with an
                        // Activity context, and in that case markPlaced below is never reached.
                        ShortcutSuggestionType.SPOT,
                        ShortcutSuggestionType.PERSON,
                        ShortcutSuggestionType.WASHING_MARK,
                        ShortcutSuggestionType.OCR,
                        ShortcutSuggestionType.CAMERA,
                        ShortcutSuggestionType.IMAGE,
                        ShortcutSuggestionType.QR -> CameraSearchShortcut.pin(
                            context as Activity,
                            suggestionType.cameraSearchShortcutResource
                        )
                    }
                    // This runs for every type, so once its shortcut is requested the suggestion
                    // stops.
                    shortcutStore.markPlaced(suggestionType)
                    suggestionView.visibility = View.GONE
                    scrollView.setOnScrollChangeListener { _, _, _, _, _ -> }
                }
            }
        }
    }

    /**
     * イベントで許可判定、破棄を行う。
     */
    interface OnClickShortcutListener {
        /**
         * タップされた場合は以下の処理を行う
         * ・UltEvent
         * ・許可判定の消去
         * ・破棄処理
         * @param suggestionType 種類
         */
        fun onClose(suggestionType: ShortcutSuggestionType)

        /**
         * タップされた場合は以下の処理を行う
         * ・UltEvent
         * ・許可判定の消去
         * ・ショートカット作成
         * ・ショートカットをストア
         * ・破棄処理
         * @param suggestionType 種類
         */
        fun onCreateShortcut(suggestionType: ShortcutSuggestionType)
    }

}
