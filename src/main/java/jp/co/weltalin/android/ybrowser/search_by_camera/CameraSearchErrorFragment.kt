/*
 * Full-screen dialog that reports a camera search error. newInstance stores the error type in the
 * arguments, and onAttach reads it back along with the target fragment as an optional dismiss
 * listener. onViewCreated fills the title and subtext from the type's string array and wires the
 * buttons. Each button dismisses the dialog and reports to a logger chosen by type, and dismissal
 * is forwarded to the target.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.camera.logging.CameraSearchErrorListener
import app.camera.logging.CameraSearchErrorLog
import app.camera.logging.CameraSearchErrorLogger
import jp.co.weltalin.android.ybrowser.R

class CameraSearchErrorFragment : DialogFragment() {

    /**
     * Null when there is no target fragment or when the target does not implement
     * OnDismissListener.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var errorType: CameraSearchErrorType? = null

    /**
     * OCR_NO_ITEM_ERROR logs through CameraSearchErrorLog; every other type, null included, uses
     * CameraSearchErrorLogger.
     */
    private fun findLogger(context: Context): CameraSearchErrorListener {
        return when (errorType) {
            CameraSearchErrorType.OCR_NO_ITEM_ERROR -> CameraSearchErrorLog(context)
            else -> CameraSearchErrorLogger(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_error_search_by_camera, container, false)
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }

    /**
     * Both fields are read here so they are set before onViewCreated runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        dismissListener = targetFragment as? DialogInterface.OnDismissListener
        errorType = arguments?.let { bundle -> CameraSearchErrorType.detachFrom(bundle) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the error type or its string array is null, the layout stays unfilled, no listeners
        // are set and nothing is logged.
        view.context?.let { context ->
            errorType?.let { errorType ->
                val errorTypeStr = errorType.getStringArray(context) ?: return
                val logger = findLogger(context)
                // Logged on every view creation, so a recreated dialog logs the error again.
                logger.onError(errorType)
                view.findViewById<View>(R.id.iv_back).setOnClickListener {
                    // dismissAllowingStateLoss avoids an exception when the host state has already
                    // been saved.
                    dismissAllowingStateLoss()
                    logger.onBack()
                }
                view.findViewById<View>(R.id.iv_close).setOnClickListener {
                    dismissAllowingStateLoss()
                    logger.onClose()
                }
                view.findViewById<TextView>(R.id.tv_title).text =
                    CameraSearchErrorType.getTitle(errorTypeStr)
                view.findViewById<TextView>(R.id.tv_subtext).text =
                    CameraSearchErrorType.getSubText(errorTypeStr)
                view.findViewById<TextView>(R.id.btn_confirm).apply {
                    // The confirm button is resized to the fixed dimension when the help button is
                    // shown or for OCR_NO_ITEM_ERROR.
                    if (errorType.hasHelp || errorType == CameraSearchErrorType.OCR_NO_ITEM_ERROR) {
                        layoutParams.width =
                            context.resources.getDimension(R.dimen.search_error_dialog_button_width)
                                .toInt()
                    }
                    setOnClickListener {
                        dismissAllowingStateLoss()
                        logger.onRetry()
                    }
                }
                view.findViewById<View>(R.id.button_camera_search_guide).apply {
                    // Visibility is set only for types with help; otherwise the guide button keeps
                    // the layout's visibility and has no click action.
                    if (errorType.hasHelp) {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            logger.onConfirm()
                            context.startActivity(OpenLinkFromCameraSearchIntentCreator.forHowToCamera(context))
                        }
                    }
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * Unlike DialogFragment.show(manager, tag), this sets the target fragment so onAttach can use
     * it as the dismiss listener. The tag is the class's simple name and commit runs
     * asynchronously.
     */
    fun show(fragmentManager: FragmentManager, targetFragment: Fragment) {
        fragmentManager.beginTransaction().apply {
            setTargetFragment(targetFragment, 0)
            add(this@CameraSearchErrorFragment, this@CameraSearchErrorFragment::class.java.simpleName)
            commit()
        }
    }

    companion object {
        /**
         * The type is kept in the arguments so it is still available after the fragment is
         * recreated.
         */
        fun newInstance(errorType: CameraSearchErrorType): CameraSearchErrorFragment {
            val fragment = CameraSearchErrorFragment()
            fragment.arguments = errorType.attachTo(Bundle())
            return fragment
        }
    }
}
