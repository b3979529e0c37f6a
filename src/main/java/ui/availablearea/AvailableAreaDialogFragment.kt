/*
 * Shows a non-cancelable alert whose title, message, link and behavior come from an AlertConfig
 * stored in the fragment arguments, or a plain error dialog when that config is absent. When the
 * config URL is valid, the positive button opens it in the first listed browser package that can
 * handle it, and otherwise in any handler the system picks. The click handler is attached in the
 * show listener, so the dialog closes only when config.keepsOpen() is false.
 */
package ui.availablearea

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration.AlertConfig

class AvailableAreaDialogFragment : DialogFragment() {

    companion object {

        /**
         * The same key writes the config in newInstance and reads it in onCreateDialog, so both
         * must stay in step.
         */
        private const val ARG_CONFIG_KEY = "yrequiredcondition_available_area"

        /**
         * These package names are tried in the order given in openUrl.
         */
        private const val GOOGLE_CHROME = "com.android.chrome"
        private const val FIREFOX = "org.mozilla.firefox"
        private const val MICROSOFT_EDGE = "com.microsoft.emmx"
        private const val SAMSUNG_INTERNET = "com.sec.android.app.sbrowser"
        private const val ANDROID_DEFAULT = "com.android.browser"

        /**
         * Keeping the config in the arguments bundle lets the framework rebuild the fragment with
         * the same config after it is recreated.
         */
        fun newInstance(config: AlertConfig): AvailableAreaDialogFragment {
            return AvailableAreaDialogFragment()
                .apply {
                    arguments = bundleOf(
                        ARG_CONFIG_KEY to config
                    )
                }
        }

        private fun onDialogShown(dialog: AlertDialog, fragment: AvailableAreaDialogFragment, config: AlertConfig, di: DialogInterface) {
            // The positive button exists only when the configured URL is valid.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {

                openUrlAndDismiss(fragment, config, dialog, it)
            }
        }

        private fun openUrlAndDismiss(fragment: AvailableAreaDialogFragment, config: AlertConfig, dialog: AlertDialog, it: View) {

            // If the fragment is no longer attached, activity is null and no URL is launched, yet
            // the dialog is still dismissed unless keepsOpen() is true.
            fragment.activity?.let { activity -> openUrl(activity, config.url()) }
            // When config.keepsOpen() is true, the dialog stays open after the launch attempt.
            if (!config.keepsOpen()) {
                dialog.dismiss()
            }
        }

        fun openUrl(activity: Activity, url: String?) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )

            // Each package is tried in turn, so with Chrome missing and Firefox installed,
            // Chrome's ActivityNotFoundException is caught and Firefox opens the link.
            val availableBrowserAppPackages = listOf(
                GOOGLE_CHROME,
                FIREFOX,
                MICROSOFT_EDGE,
                SAMSUNG_INTERNET,
                ANDROID_DEFAULT
            )
            if (!launchFirstAvailable(activity, intent, availableBrowserAppPackages)) {
                // With no package set, the system resolves the intent to any handler; if even that
                // fails, tryLaunch returns false and nothing else happens.
                tryLaunch(null, activity, intent)
            }
        }

        /**
         * Returns true at the first launch that does not throw; an empty list returns false.
         */
        fun launchFirstAvailable(activity: Activity, intent: Intent, list: List<String>): Boolean {
            list.forEach {
                if (tryLaunch(it, activity, intent)) {
                    return true
                }
            }

            return false
        }

        /**
         * The shared intent is mutated on every attempt, so its package is set or cleared before
         * each launch. A null or empty name removes the package restriction, and only
         * ActivityNotFoundException is turned into false.
         */
        private fun tryLaunch(packageFullName: String?, activity: Activity, intent: Intent): Boolean {
            return try {
                if (packageFullName.isNullOrEmpty()) {
                    intent.setPackage(null)
                } else {
                    intent.setPackage(packageFullName)
                }
                activity.startActivity(intent)
                true
            } catch (activityNotFoundException: ActivityNotFoundException) {
                false
            }
        }
    }

    private fun createErrorDialog(): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.yrequiredcondition_error_dialog_title))
            .setMessage(getString(R.string.yrequiredcondition_error_dialog_message))
            .create()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This early return happens before isCancelable is set, so the error dialog keeps the
        // default cancelable behavior and has no buttons.
        val config = arguments?.getParcelable<AlertConfig>(ARG_CONFIG_KEY) ?: return createErrorDialog()

        // A null title or message from the config falls back to the string resources.
        val dialogTitle = config.title()
            ?: getString(R.string.yrequiredcondition_available_area_dialog_title)

        val dialogMessage = config.message()
            ?: getString(R.string.yrequiredcondition_available_area_dialog_message)

        // isCancelable stops the fragment from being dismissed by back press, and the calls on the
        // dialog below also block cancelling and touches outside it.
        isCancelable = false
        val builder = AlertDialog.Builder(activity)
            .setTitle(dialogTitle)
            .setMessage(dialogMessage)

        if (URLUtil.isValidUrl(config.url())) {
            // A null listener here, plus one attached in the show listener, stops AlertDialog from
            // auto-dismissing on click. Dismissal then depends on config.keepsOpen().
            builder.setPositiveButton(
                getString(R.string.yrequiredcondition_available_area_dialog_positive_button),
                null
            )
        }

        return builder.create()
            .apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                // Inside apply, this is the created AlertDialog, which is what onDialogShown looks
                // up the positive button on.
                setOnShowListener { di -> onDialogShown(this, this@AvailableAreaDialogFragment, config, di) }
            }
    }
}
