/*
 * Shows a custom-layout dialog with a close button and a button that opens the system location
 * source settings. showDialog shows this instance under its class's simple name as the tag.
 * onCreateDialog inflates the layout and wires both buttons, each of which dismisses the dialog
 * first. When no activity is attached, it logs an error and returns the superclass's default
 * dialog instead.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class LocationAuthorityDialogFragment : DialogFragment() {

    /**
     * The tag is the class's simple name, so the fragment manager can find this dialog by that
     * tag.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        this@LocationAuthorityDialogFragment.show(
            fragmentManager,
            LocationAuthorityDialogFragment::class.java.simpleName
        )
    }

    /**
     * The lint warning is suppressed because the layout is inflated with a null parent, as dialog
     * content is.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        // With no activity attached, there is no inflater or theme context, so it logs and falls
        // back to the default dialog.
        if (activity == null) {
            ErrorLogger().run { logError("FailedLocationAuthorityDialogFragment activity is null!") }
            return super.onCreateDialog(savedInstanceState)
        }

        val inflater = activity.layoutInflater
        val rootView = inflater.inflate(R.layout.dialog_failed_location_authority, null)
        val dialog = AlertDialog.Builder(activity, R.style.SettingAlertDialogStyleN)
            .setView(rootView).create().also {
            rootView.findViewById<View>(R.id.close_button).setOnClickListener {
                this@LocationAuthorityDialogFragment.dismiss()
            }
            rootView.findViewById<View>(R.id.go_to_location_setting_button).setOnClickListener {
                // This button dismisses the dialog, then starts an intent that sets only its
                // action, the system location source settings screen.
                this@LocationAuthorityDialogFragment.dismiss()
                this@LocationAuthorityDialogFragment.startActivity(
                    Intent().apply {
                        action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    }
                )
            }
        }
        return dialog
    }
}
