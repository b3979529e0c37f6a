/*
 * Shows an announcement dialog from an inflated binding. It logs a view event each time the dialog
 * appears, and logs an OK-click event before dismissing when the button is pressed. It closes
 * itself when the configuration changes to a non-portrait orientation.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import app.binding.SearchByImageSuggestionDialogBinding
import jp.co.weltalin.android.ybrowser.ult.LongTapSuggestLog

class AnnouncementDialogFragment : DialogFragment() {

    private lateinit var binding: SearchByImageSuggestionDialogBinding

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // dismissAllowingStateLoss lets the dismissal go through even after the fragment's state
        // has been saved.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            dismissAllowingStateLoss()
        }
    }

    private companion object {

        fun onDialogShown(logger: LongTapSuggestLog, di: DialogInterface) {
            logger.sendViewLog()
        }

        fun onCloseClicked(logger: LongTapSuggestLog, fragment: AnnouncementDialogFragment, view: View) {
            logger.logOkClick()
            fragment.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val logger = LongTapSuggestLog(context)
        binding = SearchByImageSuggestionDialogBinding
            .inflate(LayoutInflater.from(context))

        // The binding must be inflated before this listener is attached. The logger created above
        // is shared by both the click callback and the show callback.
        binding.btnOk.setOnClickListener { onCloseClicked(logger, this, it) }

        return AlertDialog.Builder(activity)
            .setView(binding.root)
            .create()
            .apply { setOnShowListener { onDialogShown(logger, it) } }
    }
}
