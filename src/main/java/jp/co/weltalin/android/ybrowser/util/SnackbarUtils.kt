/*
 * Builds, styles and shows Material snackbars while keeping one general bar in currentSnackbar and
 * one QR shortcut suggestion in suggestSnackbar. Most show paths first dismiss the bar in
 * currentSnackbar and create a new one. They then pass it through hideSnackbarView or
 * showSnackbarWithCallback, both of which style it with styleSnackbar and leave its view
 * INVISIBLE, and then call show(). Custom bars hide the standard text and insert an inflated
 * layout at index 0 of the snackbar view. Their buttons run the caller's action and then
 * dismissSnackbar. The screenshot bar and the suggestion bar register callbacks that clear their
 * field only if it still holds the dismissed instance.
 */
package jp.co.weltalin.android.ybrowser.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * スナックバーを表示・非表示のユーティリティクラス
 */
object SnackbarUtils {

    /**
     * Bar from the last general show call; each new show dismisses and replaces it. Only the
     * screenshot bar's callback sets it back to null, so after other bars close it can still
     * reference a dismissed bar.
     */
    @JvmField
    var currentSnackbar: Snackbar? = null

    /**
     * QR shortcut suggestion bar, kept apart from currentSnackbar. It is set only by
     * showQrShortcutSuggest and reset to null by SnackbarDismissCallback when that bar is
     * dismissed.
     */
    @JvmField
    var suggestSnackbar: Snackbar? = null

    @JvmStatic
    fun showScreenShotLayout(activity: FragmentActivity, image: Bitmap, shareListener: View.OnClickListener, snackContainer: View) {
        dismissSnackbar(currentSnackbar)
        currentSnackbar = Snackbar.make(snackContainer, "", Snackbar.LENGTH_LONG)

        currentSnackbar?.setDuration(0)

        // Clears the field only while it still holds this bar, so a newer bar assigned in the
        // meantime is not lost.
        currentSnackbar?.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(snackbar: Snackbar?, i: Int) {
                if (currentSnackbar == snackbar) {
                    currentSnackbar = null
                }
            }
        })

        // Returns without showing anything if the snackbar view is not a ViewGroup, since the
        // custom layout must be added to it.
        val snackLayout = currentSnackbar?.view as? ViewGroup ?: return

        val textView = snackLayout.findViewById<View>(R.id.snackbar_text)
        // INVISIBLE keeps the empty standard text view in the layout but draws nothing; the share
        // layout is inserted before it at index 0.
        textView.visibility = View.INVISIBLE

        val inflater = LayoutInflater.from(snackContainer.context)
        // Inflated with attachToRoot false so the layout params are generated for snackLayout,
        // then added explicitly at position 0.
        inflater.inflate(R.layout.snackbar_screenshot_share, snackLayout, false).also {
            snackLayout.addView(it, 0)
        }

        val imageView = snackLayout.findViewById<ImageView>(R.id.image_screenshot)

        // Runs in the activity's lifecycleScope, so the bar is shown only after the bitmap step
        // finishes, and never if the scope is cancelled first.
        activity.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // scaleAndRotate may return null; the image view is then left without a bitmap,
                // but the bar is still shown.
                BitmapResizer.scaleAndRotate(image)?.let {
                    imageView.setImageBitmap(it)
                }
            }
            // Back on lifecycleScope's main dispatcher after withContext, the image view is sized
            // to wrap its bitmap.
            val lp = imageView.layoutParams
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            imageView.layoutParams = lp

            with(snackLayout.findViewById<View>(R.id.button_screenshot_share)) {
                setOnClickListener { v ->
                    shareListener.onClick(v)
                    // Runs the caller's share action first, then dismisses whatever
                    // currentSnackbar holds at tap time.
                    dismissSnackbar(currentSnackbar)
                }
            }

            with(snackLayout.findViewById<View>(R.id.button_screenshot_search)) {
                // Only sharing is offered from this layout, so the search button stays hidden.
                visibility = View.GONE
            }

            currentSnackbar?.setDuration(0)
            // Styling and the INVISIBLE state are applied only now, right before show().
            hideSnackbarView(currentSnackbar)
            currentSnackbar?.show()
        }
    }

    /**
     * Applies the app background, side and bottom margins, text colour and padding to the bar's
     * view, then returns that view. The view's layout params must be MarginLayoutParams, or the
     * cast throws.
     */
    private fun styleSnackbar(snackbar: Snackbar): View {
        val resources = snackbar.context.resources
        val snackLayout = snackbar.view
        snackLayout.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
        (snackLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
            val margin = resources.getDimensionPixelSize(R.dimen.margin6)
            setMargins(margin, 0, margin, resources.getDimensionPixelSize(R.dimen.margin12))
        }
        // Reassigning the same params object makes the view request a new layout, so the edited
        // margins take effect.
        snackLayout.layoutParams = snackLayout.layoutParams
        val padding = resources.getDimensionPixelSize(R.dimen.margin16)
        with(snackLayout.findViewById<View>(R.id.snackbar_text) as TextView) {
            setTextColor(ContextCompat.getColor(snackbar.context, R.color.snack_bar_text_n))
            setPadding(padding, padding, padding, padding)
        }
        return snackLayout
    }

    /**
     * スナックバーの表示
     *
     * @param activity Activity
     * @param stringId ID [R.string]
     */
    @JvmStatic
    fun showSnackbar(activity: Activity?, @StringRes stringId: Int) {
        // Uses the default anchor android.R.id.content and adds no action.
        showSnackbarWithAction(activity, stringId)
    }

    /**
     * スナックバーの表示
     *
     * @param activity  Activity
     * @param message   テキストID
     * @param anchorId  表示場所のViewID
     */
    @JvmStatic
    fun showSnackbarInView(activity: Activity?, @StringRes message: Int, @IdRes anchorId: Int) {
        showSnackbarWithAction(activity, message, anchorId)
    }

    /**
     * スナックバーの表示
     *
     * @param activity  Activity、表示対象となるViewを取得するために使用する
     * @param message   テキストID
     * @param anchorId  表示場所のViewID
     * @param actionId  ボタン文字列のID
     * @param listener  ボタンタップリスナー
     */
    @JvmOverloads
    @JvmStatic
    fun showSnackbarWithAction(
        activity: Activity?,
        @StringRes message: Int,
        @IdRes anchorId: Int = android.R.id.content,
        @StringRes actionId: Int = 0,
        listener: View.OnClickListener? = null
    ) {
        // The old bar is dismissed before the null checks. A null activity or a missing anchor
        // view therefore still removes it without showing a new one.
        dismissSnackbar(currentSnackbar)
        if (activity == null) {
            return
        }
        activity.findViewById<View>(anchorId)?.let { view ->
            currentSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG).setActionTextColor(ContextCompat.getColor(activity, R.color.accent_n))
            hideSnackbarView(currentSnackbar)
            // The action button is added only when a listener is given; actionId alone has no
            // effect.
            listener?.let { currentSnackbar?.setAction(actionId, it) }
            currentSnackbar?.show()
        }
    }

    /**
     * スナックバーの表示
     *
     * @param activity  Activity
     * @param message   テキスト
     */
    @JvmStatic
    fun showTextSnackbar(activity: Activity?, message: String?) {
        showTextSnackbarInView(activity, message)
    }

    /**
     * スナックバーの表示
     *
     * @param message   テキスト
     * @param anchorId  表示場所のViewID
     */
    @JvmOverloads
    @JvmStatic
    fun showTextSnackbarInView(activity: Activity?, message: String?, @IdRes anchorId: Int = android.R.id.content) {
        // Null or empty text returns before anything is dismissed, so an existing bar stays on
        // screen.
        if (message == null || TextUtils.isEmpty(message)) {
            return
        }
        dismissSnackbar(currentSnackbar)
        if (activity == null) {
            return
        }
        activity.findViewById<View>(anchorId)?.let { view ->
            currentSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG).setActionTextColor(ContextCompat.getColor(activity, R.color.accent_n))
            hideSnackbarView(currentSnackbar)
            currentSnackbar?.show()
        }
    }

    /**
     * スナックバーの表示
     *
     * @param view      スナックバーを表示するView
     */
    @JvmStatic
    fun showViewSnackbar(view: View?, @StringRes stringId: Int) {
        // Delegates with actionId 0, no listener, LENGTH_LONG and no dismiss callback.
        showViewSnackbarWithCallback(view, stringId)
    }

    /**
     * スナックバーの表示
     *
     * @param view      スナックバーを表示するView
     * @param stringId  テキストID
     * @param actionId  ボタン文字列のID
     * @param listener  ボタンタップリスナー
     * @param length スナックバーの表示時間
     */
    @JvmStatic
    fun showViewSnackbarWithAction(
        view: View?,
        @StringRes stringId: Int,
        @StringRes actionId: Int,
        listener: View.OnClickListener?,
        length: Int
    ) {
        showViewSnackbarWithCallback(view, stringId, actionId, listener, length)
    }

    /**
     * スナックバーの表示
     *
     * @param view      スナックバーを表示するView
     * @param stringId  テキストID
     * @param actionId  ボタン文字列のID
     * @param listener  ボタンタップリスナー
     * @param length スナックバーの表示時間
     * @param onDismissed スナックバーが非表示の後実行する処理
     */
    @JvmOverloads
    @JvmStatic
    fun showViewSnackbarWithCallback(
        view: View?,
        @StringRes stringId: Int,
        @StringRes actionId: Int = 0,
        listener: View.OnClickListener? = null,
        length: Int = Snackbar.LENGTH_LONG,
        onDismissed: ((i: Int) -> Unit)? = null
    ) {
        // As in showSnackbarWithAction, the old bar is dismissed even when view is null.
        dismissSnackbar(currentSnackbar)
        if (view == null) {
            return
        }
        currentSnackbar = Snackbar.make(view, stringId, length).setActionTextColor(ContextCompat.getColor(view.context, R.color.accent_n))
        hideSnackbarView(currentSnackbar)
        listener?.let { currentSnackbar?.setAction(actionId, it) }
        // Passes the dismiss event code reported by Snackbar to onDismissed after the base
        // handling.
        onDismissed?.let { fn ->
            currentSnackbar?.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar?, event: Int) {
                    super.onDismissed(snackbar, event)
                    fn(event)
                }
            })
        }
        currentSnackbar?.show()
    }

    /**
     * ダウンロード完了スナックバーの表示
     *
     * @param activity Activity
     */
    @SuppressLint("WrongConstant")
    @JvmStatic
    fun showDownloadCompleted(activity: Activity?, callback: () -> Unit) {
        // Unlike the other show methods, a null activity returns before the current bar is
        // dismissed.
        if (activity == null) {
            return
        }
        dismissSnackbar(currentSnackbar)
        // Needs a view with id snackbar_place in the activity; without it, the old bar is
        // dismissed and nothing is shown.
        val view = activity.findViewById<View>(R.id.snackbar_place) ?: return
        currentSnackbar = Snackbar.make(view, R.string.notification_content_info_success, Snackbar.LENGTH_LONG)
            .setActionTextColor(ContextCompat.getColor(view.context, R.color.accent_n))
        currentSnackbar?.let {
            // Styles the bar and registers a SnackbarActionCallback that, once the bar is shown,
            // rebinds the action button to callback plus dismissal.
            showSnackbarWithCallback(it) {
                callback()
            }
        }

        (currentSnackbar?.view as? ViewGroup?)?.setOnClickListener {
            invokeCallbackAndDismiss(callback, it)
        }

        // setAction makes the action button visible with its label before show(). Its no-op
        // listener is replaced in SnackbarActionCallback.onShown, so a tap there runs callback.
        currentSnackbar?.setAction(R.string.display_file_download) { ignoreClick() }
        currentSnackbar?.show()
    }

    /**
     * Shows an indefinite QR shortcut suggestion bar with a custom layout. It is stored in
     * suggestSnackbar rather than currentSnackbar and stays up until one of its buttons or a
     * dismiss call closes it.
     */
    fun showQrShortcutSuggest(activity: FragmentActivity, snackContainer: View) {
        dismissSnackbar(currentSnackbar)
        suggestSnackbar = Snackbar.make(snackContainer, "", Snackbar.LENGTH_INDEFINITE)
        suggestSnackbar?.addCallback(SnackbarDismissCallback())

        val snackLayout = suggestSnackbar?.view as? ViewGroup ?: return

        // 標準のテキストは非表示にし、独自のレイアウトを先頭に追加する
        snackLayout.findViewById<View>(R.id.snackbar_text).visibility = View.INVISIBLE
        val suggestView = LayoutInflater.from(snackContainer.context)
            .inflate(R.layout.snackbar_qr_shortcut_suggest, snackLayout, false)
        snackLayout.addView(suggestView, 0)

        // prefs, logger and suggestionType are captured by both click handlers below.
        val suggestionType = CameraSuggestionType.QR
        val prefs = CameraSearchPreferences(activity)
        val logger = CameraSearchResultLogger(activity)

        with(suggestView.findViewById<View>(R.id.item_shortcut_suggest)) {
            setOnClickListener { v -> onQrShortcutClick(prefs, suggestionType, logger, activity, v) }
        }

        with(suggestView.findViewById<View>(R.id.ic_close)) {
            setOnClickListener { v -> onQrCloseClick(prefs, suggestionType, logger, v) }
        }

        hideSnackbarView(suggestSnackbar)
        suggestSnackbar?.show()
        // After showing, the suggestion is flagged to show again and marked not closed. Each
        // button handler clears the show-again flag, so it stays true only if the user taps
        // neither button.
        prefs.setShouldShowAgainQrSuggest(true)
        prefs.setSuggestionClosed(suggestionType, false)
        logger.logPrBannerShow(suggestionType)
    }

    /**
     * Dismisses currentSnackbar directly, without first hiding its view as dismissSnackbar does.
     */
    fun dismissAll() {
        currentSnackbar?.dismiss()
        dismissSuggestSnackbar()
    }

    /**
     * Hides the view at once and then dismisses, so the bar vanishes without waiting for the
     * dismiss animation. Null does nothing.
     */
    fun dismissSnackbar(snackbar: Snackbar?) {
        snackbar?.let {
            it.view.visibility = View.INVISIBLE
            it.dismiss()
        } ?: return
    }

    fun dismissSuggestSnackbar() {
        dismissSnackbar(suggestSnackbar)
    }

    @SuppressLint("WrongConstant")
    fun showSnackbarWithCallback(snackbar: Snackbar?, callback: () -> Unit) {
        if (snackbar == null) {
            return
        }
        val snackLayout = styleSnackbar(snackbar)
        snackLayout.visibility = View.INVISIBLE
        snackbar.setAnimationMode(1)
        snackbar.addCallback(SnackbarActionCallback(snackLayout, callback, snackbar))
    }

    /**
     * Applied to bars before show(): styles the bar and leaves its view INVISIBLE, using the same
     * animation mode as showSnackbarWithCallback. Null does nothing.
     */
    fun hideSnackbarView(snackbar: Snackbar?) {
        if (snackbar == null) {
            return
        }
        styleSnackbar(snackbar).visibility = View.INVISIBLE
        snackbar.setAnimationMode(1)
    }

    /**
     * On acceptance, marks the suggestion not closed and stops it from showing again, then logs
     * the click. It then asks PinWidgetHelper to pin the camera widget with a PendingIntent from
     * SnackbarDisplay that carries the success message, and dismisses the bar.
     */
    private fun onQrShortcutClick(prefs: CameraSearchPreferences, suggestionType: CameraSuggestionType, logger: CameraSearchResultLogger, activity: FragmentActivity, v: View) {
        prefs.setSuggestionClosed(suggestionType, false)
        prefs.setShouldShowAgainQrSuggest(false)
        logger.logPrBannerClick(suggestionType)
        PinWidgetHelper(activity).pinCameraWidget(SnackbarDisplay.createPendingIntent(activity,
            activity.getString(R.string.message_snackbar_success_place_widget)))
        dismissSuggestSnackbar()
    }

    /**
     * On close, resets the closed flag, records the close through prefs and stops the suggestion
     * from showing again. It then logs the close and dismisses the bar.
     */
    private fun onQrCloseClick(prefs: CameraSearchPreferences, suggestionType: CameraSuggestionType, logger: CameraSearchResultLogger, v: View) {
        prefs.setSuggestionClosed(suggestionType, false)
        prefs.recordSuggestionClosed(suggestionType)
        prefs.setShouldShowAgainQrSuggest(false)
        logger.logPrBannerClose(suggestionType)
        dismissSuggestSnackbar()
    }

    /**
     * Dismisses currentSnackbar as it is at tap time, which is the download bar unless another
     * show call has replaced it.
     */
    private fun invokeCallbackAndDismiss(callback: () -> Unit, view: View) {
        callback()
        dismissSnackbar(currentSnackbar)
    }

    /**
     * Placeholder listener for setAction; the real action is bound later by
     * SnackbarActionCallback.
     */
    private fun ignoreClick() {}
}
