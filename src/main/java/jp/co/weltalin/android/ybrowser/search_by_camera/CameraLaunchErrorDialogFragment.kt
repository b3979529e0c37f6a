/*
 * Full-screen dialog shown when the camera cannot be started. It logs its display and offers a way
 * to pick an image instead, while back, close and the hardware back key all log and then finish
 * the host activity.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.binding.CameraLaunchErrorDialogBinding
import app.camera.logging.CameraLaunchLogger
import jp.co.weltalin.android.ybrowser.R

class CameraLaunchErrorDialogFragment : DialogFragment() {

    private lateinit var binding: CameraLaunchErrorDialogBinding
    /**
     * This is set only through newInstance and is not saved in the arguments, so an instance built
     * any other way keeps the empty default.
     */
    var selectImageCallback: () -> Unit = {}

    override fun getTheme(): Int = R.style.FullScreenDialogStyle

    companion object {
        fun newInstance(selectImageCallback: () -> Unit): CameraLaunchErrorDialogFragment {
            val dialog = CameraLaunchErrorDialogFragment()
            dialog.selectImageCallback = selectImageCallback
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding must be inflated here, before onViewCreated reads it, because it is
        // lateinit.
        binding = CameraLaunchErrorDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val logger = CameraLaunchLogger(activity)
        logger.sendViewLog()
        binding.imgBack.setOnClickListener {
            logger.onBackClick()
            activity.finish()
        }
        binding.buttonSelectImage.setOnClickListener {
            // The callback runs before logging, and the dialog is not dismissed here.
            selectImageCallback.invoke()
            logger.onBitmapSearchClick()
        }
        binding.textClose.setOnClickListener {
            logger.onCloseClick()
            activity.finish()
        }
        // Returning true consumes the back key, so the dialog does not just close: the whole
        // activity finishes instead. Other keys pass through.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                logger.onBackClick()
                activity.finish()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    fun show(fragmentManager: FragmentManager, target: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        this.setTargetFragment(target, 0)
        transaction.add(this, CameraLaunchErrorDialogFragment::class.java.simpleName)
        // commitAllowingStateLoss lets the dialog be added even after the manager has saved state,
        // at the risk of losing it on restore.
        transaction.commitAllowingStateLoss()
    }
}
