/*
 * Shows a dialog with a phone number and a call button and a cancel button, logging the view and
 * each click through CameraCallDialogLog. The logger is created in onCreateDialog, before any
 * listener that uses it can fire. The number is shown with display hyphens, but the call button
 * dials the number exactly as it was passed in. The dialog dismisses itself whenever the fragment
 * pauses.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.CameraCallDialogLog
import jp.co.weltalin.android.ybrowser.util.IntentHelper

class CallDialogFragment(private val number: String, private val cameraMode: CameraMode) : DialogFragment() {

    private var logger: CameraCallDialogLog? = null

    private fun replaceHyphen(number: String): String {
        // Turns each U+30FC prolonged sound mark into an ASCII hyphen for display only, e.g.
        // "03ー1234" becomes "03-1234".
        return Regex("\u30fc").replace(number, "-")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        logger = CameraCallDialogLog(context, cameraMode)

        val dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_dial_dialog, null)

        val numberText = dialogView.findViewById<TextView>(R.id.text_phone_number)
        val callButton = dialogView.findViewById<TextView>(R.id.text_call_dial)
        val cancelButton = dialogView.findViewById<TextView>(R.id.text_call_cancel)
        numberText.text = replaceHyphen(number)

        callButton.setOnClickListener {
            logger?.logCallClick()
            // Dials the raw constructor value, not the hyphen-replaced text shown above.
            IntentHelper.dialNumber(requireContext(), number)
        }
        cancelButton.setOnClickListener {
            logger?.logCancelClick()
            dismiss()
        }

        // The view-log listener is attached before the dialog is returned, so it fires on the
        // first show.
        val alertDialog = AlertDialog.Builder(activity).setView(dialogView).create()
        alertDialog.setOnShowListener {
            logger?.sendViewLog()
        }
        return alertDialog
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause closes the dialog whenever the fragment pauses, for example when the
        // dial screen comes to the front.
        dismiss()
    }
}
