/*
 * Shows a one-time introduction dialog for a camera search mode, offering either a grid of sample
 * images or a single action button. The companion's showIfNeeded maps the camera mode to a
 * TryMode, gives up if preferences already mark that mode done or camera permission is missing,
 * and passes the mode name and in-camera flag as fragment arguments. onCreateDialog reads them
 * back, resolves the TryMode and lets setupView fill the layout from its resources. Taps dismiss
 * the dialog and hand off to the TryMode, and onDismiss records the mode as done and posts a close
 * event.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.CameraSearchTryDialogEvent
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSearchResultFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.spot.CameraSearchSpotFragment
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.FileUtils
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import app.camera.logging.TryDialogLog
import org.greenrobot.eventbus.EventBus

class CameraSearchTryDialogFragment : DialogFragment() {
    companion object {
        private val TAG = CameraSearchTryDialogFragment::class.simpleName
        private const val EXTRA_TRY_MODE = "try_mode"
        private const val EXTRA_IS_IN_CAMERA = "is_in_camera"

        /**
         * Returns true only when the dialog was actually shown, and false for a camera mode with
         * no TryMode, a mode already done, or no camera permission. For example,
         * CameraMode.SIMILAR_PERSON resolves to PERSON, while a mode listed in no constant returns
         * false at once.
         */
        fun showIfNeeded(fragmentActivity: FragmentActivity, mode: CameraMode, isInCamera: Boolean): Boolean {
            val tryMode = TryMode.findByCameraMode(mode) ?: return false
            if (CameraSearchPreferences(fragmentActivity).isTryModeDone(tryMode)) {
                // このダイアログは表示済みなので何もしない
                return false
            }

            if (!PermissionUtils.hasCameraPermission(fragmentActivity)) {
                // 権限がない場合はまだ見せない
                return false
            }

            // Only the enum name and a Boolean go into the arguments, so the fragment can be
            // rebuilt from its Bundle and the enum is restored through findByName.
            val dialog = CameraSearchTryDialogFragment().apply {
                arguments = bundleOf(
                    EXTRA_TRY_MODE to tryMode.name,
                    EXTRA_IS_IN_CAMERA to isInCamera
                )
            }
            dialog.show(fragmentActivity.supportFragmentManager, TAG)
            return true
        }
    }

    /**
     * Assigned in onCreateDialog before setupView wires any listener, because onDismiss reads it
     * to record which mode was completed.
     */
    private lateinit var tryMode: TryMode

    /**
     * Each constant carries everything one mode needs: preference key, logging section, texts, an
     * optional single image and sample asset paths. An empty imageList hides the grid, and
     * R.string.empty resources end up as blank text, which setupView hides.
     */
    enum class TryMode(
        val id: String,
        val prefKey: Key.Internal,
        val mode: CameraMode,
        val imageList: List<String>,
        val sec: UltConst,
        @StringRes val titleResId: Int,
        @StringRes val subtitleResId: Int,
        @StringRes val detailResId: Int,
        @DrawableRes val imageResId: Int? = null
    ) {
        FASHION(
            id = "fashion_202406",
            prefKey = Key.Internal.CAN_SHOW_CAMERA_SEARCH_TRY_DIALOG_ID_STRING,
            mode = CameraMode.FASHION,
            imageList = listOf(
                "image_search/sample/img_camera_search_try_1.webp",
                "image_search/sample/img_camera_search_try_2.webp",
                "image_search/sample/img_camera_search_try_3.webp",
                "image_search/sample/img_camera_search_try_4.webp",
                "image_search/sample/img_camera_search_try_5.webp",
                "image_search/sample/img_camera_search_try_6.webp",
            ),
            sec = UltConst.SEC_CAMERA_SEARCH_TRY_DIALOG,
            titleResId = R.string.dialog_camera_search_try_title,
            subtitleResId = R.string.dialog_camera_search_try_sub_title,
            detailResId = R.string.dialog_camera_search_try_description
        ),
        SPOT(
            id = "spot_202212",
            prefKey = Key.Internal.CAN_SHOW_CAMERA_SEARCH_TRY_DIALOG_SPOT_ID_STRING,
            mode = CameraMode.SPOT,
            imageList = listOf(
                "image_search/sample/img_spot_try_1.webp",
                "image_search/sample/img_spot_try_2.webp",
                "image_search/sample/img_spot_try_3.webp",
                "image_search/sample/img_spot_try_4.webp",
                "image_search/sample/img_spot_try_5.webp",
                "image_search/sample/img_spot_try_6.webp"
            ),
            sec = UltConst.SEC_CAMERA_SEARCH_TRY_DIALOG_SPOT,
            titleResId = R.string.dialog_camera_search_try_spot_title,
            subtitleResId = R.string.dialog_camera_search_try_spot_sub_title,
            detailResId = R.string.dialog_camera_search_try_spot_description
        ),
        PERSON(
            id = "person_202401",
            prefKey = Key.Internal.CAN_SHOW_CAMERA_SEARCH_TRY_DIALOG_PERSON_ID_STRING,
            mode = CameraMode.SIMILAR_PERSON,
            imageList = listOf(),
            sec = UltConst.SEC_CAMERA_SEARCH_TRY_DIALOG_PERSON,
            titleResId = R.string.empty,
            subtitleResId = R.string.empty,
            detailResId = R.string.empty,
            imageResId = R.drawable.img_opt_camera_similar_person_2
        ),
        WASHING_MARK(
            id = "washing_mark_202307",
            prefKey = Key.Internal.CAN_SHOW_CAMERA_SEARCH_TRY_DIALOG_WASHING_MARK_ID_STRING,
            mode = CameraMode.WASHING_MARK,
            imageList = listOf(),
            sec = UltConst.SEC_CAMERA_SEARCH_TRY_DIALOG_WASHING,
            titleResId = R.string.empty,
            subtitleResId = R.string.empty,
            detailResId = R.string.washing_try_dialog_message_detail,
            imageResId = R.drawable.img_camera_try_washing_mark
        );

        companion object {
            fun default() = SPOT
            /**
             * Returns the first constant whose mode matches, or null when the camera mode has no
             * introduction dialog.
             */
            fun findByCameraMode(mode: CameraMode): TryMode? {
                return values().find { it.mode == mode }
            }
            /**
             * Unknown or renamed names fall back to SPOT instead of failing, so stale arguments
             * still produce a dialog.
             */
            fun findByName(name: String): TryMode {
                return values().find { it.name == name } ?: default()
            }
        }

        @StringRes
        fun getButtonTextId(isInCamera: Boolean = false): Int {
            return when (this) {
                FASHION, SPOT -> R.string.empty // ボタン非表示
                PERSON -> if (isInCamera) R.string.ok else R.string.dialog_camera_search_try_person_button
                WASHING_MARK -> R.string.washing_try_dialog_positive_text
            }
        }

        /**
         * Only PERSON and WASHING_MARK post an event; what the command does is left to the
         * EventBus subscriber.
         */
        fun onClickButton() {
            when (this) {
                PERSON -> EventBus.getDefault().post(CameraSearchTryDialogEvent(CameraSearchTryDialogEvent.Command.IN_CAMERA))
                WASHING_MARK -> EventBus.getDefault().post(CameraSearchTryDialogEvent(CameraSearchTryDialogEvent.Command.WASHING_SAMPLE))
                else -> { }
            }
        }

        /**
         * A position outside imageList returns without doing anything, so PERSON and WASHING_MARK,
         * whose lists are empty, never decode an asset here.
         */
        fun onClickSampleImage(activity: FragmentActivity, position: Int) {
            val fileName = imageList.getOrNull(position) ?: return
            // The asset stream is closed by use once BitmapFactory has decoded it.
            val bitmap = activity.assets.open(fileName).use { BitmapFactory.decodeStream(it) }
            // image/png is passed as the fallback type for when the file name yields none.
            val mime = FileUtils.getMimeTypeOrDefault(fileName, "image/png")
            // Both sample modes open their result screen from the decoded bitmap with the GALLERY
            // bucket; FASHION also passes the asset name as sampleImageFilename.
            when (this) {
                FASHION -> CameraSearchResultFragment.postFragmentByImage(activity, bitmap, mime, true, bucket = Bucket.GALLERY, null, sampleImageFilename = fileName)
                SPOT -> CameraSearchSpotFragment.postFragmentByImage(activity, bitmap, mime, true, bucket = Bucket.GALLERY)
                else -> { }
            }
        }
    }

    private fun setupView(view: View, mode: TryMode) {
        // If the layout lacks the grid, nothing is set up at all, including texts and listeners.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_camera_search_try) ?: return
        val context = requireContext()
        val logger = TryDialogLog(context)

        // Each text is set from the mode's resource first and then hidden when blank, so an empty
        // string resource removes the view from the layout.
        view.findViewById<TextView>(R.id.text_title).apply {
            setText(mode.titleResId)
            visibility = if (text.isNotBlank()) View.VISIBLE else View.GONE
        }

        view.findViewById<TextView>(R.id.text_sub_title).apply {
            setText(mode.subtitleResId)
            visibility = if (text.isNotBlank()) View.VISIBLE else View.GONE
        }

        view.findViewById<TextView>(R.id.text_detail).apply {
            setText(mode.detailResId)
            visibility = if (text.isNotBlank()) View.VISIBLE else View.GONE
        }

        // Defaults to false when arguments or the key are absent.
        val isInCamera = arguments?.getBoolean(EXTRA_IS_IN_CAMERA, false) ?: false
        view.findViewById<Button>(R.id.button_try).apply {
            setText(mode.getButtonTextId(isInCamera))
            visibility = if (text.isNotBlank()) View.VISIBLE else View.GONE

            // Dismissing here also runs onDismiss, so a button tap marks the mode done as well as
            // forwarding the command.
            setOnClickListener {
                dismissAllowingStateLoss()
                logger.logOkClick()
                mode.onClickButton()
            }
        }

        // 画像指定があれば表示
        view.findViewById<ImageView>(R.id.image_camera_search_try).apply {
            if (mode.imageResId != null) {
                visibility = View.VISIBLE
                setImageResource(mode.imageResId)
            } else {
                visibility = View.GONE
            }
        }

        // The callback gets the tapped grid position, which onClickSampleImage uses as an index
        // into imageList.
        val adapter = CameraSearchTryAdapter(mode) { position ->
            dismissAllowingStateLoss()
            logger.logTryDialogImageClick(position)
            mode.onClickSampleImage(requireActivity(), position)
        }

        if (mode.imageList.isNotEmpty()) {
            recyclerView.adapter = adapter
            // Three columns, so the six sample images of FASHION or SPOT fill two rows.
            recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        } else {
            recyclerView.visibility = View.GONE
        }

        // モード毎の見え方の差分
        when(mode) {
            TryMode.WASHING_MARK -> {
                // 上部余白を削除
                view.setPadding(view.paddingLeft, 0, view.paddingLeft, view.paddingBottom)
                view.findViewById<View>(R.id.text_detail_title).apply {
                    visibility = View.VISIBLE
                }
                view.findViewById<ImageView>(R.id.image_camera_search_try)?.let {
                    // Requires the image's layout params to be MarginLayoutParams; they are
                    // reassigned so the zero top margin takes effect.
                    val params = it.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = 0
                    it.layoutParams = params
                }
            }
            TryMode.PERSON -> {
                // 上部余白を削除
                view.setPadding(view.paddingLeft, 0, view.paddingLeft, view.paddingBottom)
                view.findViewById<ImageView>(R.id.image_camera_search_try)?.let {
                    val params = it.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = 0
                    it.layoutParams = params
                }
                // カメラの場合はokボタン
                view.findViewById<Button>(R.id.button_try).apply {
                    // For PERSON the button text is set again here by isInCamera, after the
                    // generic step above.
                    setText(if (isInCamera) R.string.button_ok else R.string.dialog_camera_search_try_person_button)
                }
                view.findViewById<View>(R.id.text_close).apply {
                    // Inside the camera the close link is hidden, leaving the button as the way
                    // out.
                    visibility = if (isInCamera) View.GONE else View.VISIBLE
                }
            }
            else -> {}
        }
        // ダイアログを閉じる
        view.findViewById<View>(R.id.text_close).setOnClickListener {
            logger.logCloseClick()
            dismissAllowingStateLoss()
        }

        // Logs one view per setup, using the resolved mode.
        logger.logTryModeView(mode)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // Inflated without a parent because AlertDialog attaches it through setView.
        var view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_camera_search_try, null)

        builder.setView(view)

        // Falls back to the default mode's name when no argument is present; findByName then also
        // guards against unknown names.
        val modeId = arguments?.getString(EXTRA_TRY_MODE, null) ?: TryMode.default().name
        tryMode = TryMode.findByName(modeId)

        setupView(view, tryMode)

        return builder.create()
    }

    /**
     * Runs whichever way the dialog was dismissed, so a sample tap, the button and the close link
     * all persist the mode as done.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val context = requireContext()
        // This is the flag showIfNeeded checks through isTryModeDone.
        CameraSearchPreferences(context).setTryModeDone(tryMode)
        // 閉じたことをイベントで通知
        EventBus.getDefault().post(CameraSearchTryDialogEvent(CameraSearchTryDialogEvent.Command.CLOSE_DIALOG))
    }
}
