/*
 * Shows a one-time, portrait-only prompt asking whether URL data may be collected, and stores the
 * user's answer through AppPreferences. The companion show checks for an existing setting and the
 * current orientation before adding the fragment. onCreateDialog then logs a view, wires the close
 * and allow buttons, and builds the explanation text with a tappable highlighted phrase. Rotating
 * out of portrait while the dialog is open dismisses it without storing a choice.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.binding.AllowCollectDataDialogBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.util.TextLinkProvider
import jp.co.weltalin.android.ybrowser.ult.AllowUrlDialogLogger
import jp.co.weltalin.android.ybrowser.util.AccentClickableSpan
import jp.co.weltalin.android.ybrowser.util.SpannableHelper

class AllowCollectDataDialogFragment : DialogFragment() {
    private lateinit var logger: AllowUrlDialogLogger
    private lateinit var binding: AllowCollectDataDialogBinding

    companion object {
        /**
         * Returns true only when the dialog was actually added, which needs both no stored setting
         * and portrait orientation. Landscape, undefined and any other orientation value all
         * return false, so callers can tell whether the prompt is on screen.
         */
        fun show(fragmentActivity: FragmentActivity): Boolean {
            val preferences = AppPreferences(fragmentActivity)
            if (preferences.hasAllowCollectDataSetting()) return false

            // 縦画面のときだけ表示する
            val orientation = fragmentActivity.resources.configuration.orientation
            return when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    addDialog(fragmentActivity)
                    true
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    false
                }
                Configuration.ORIENTATION_UNDEFINED -> {
                    false
                }
                else -> {
                    false
                }
            }
        }

        private fun addDialog(fragmentActivity: FragmentActivity) {
            val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
            transaction.add(
                AllowCollectDataDialogFragment(),
                AllowCollectDataDialogFragment::class.java.simpleName
            )
            // Committing with state loss allowed lets the dialog be added even after the activity
            // has saved its state, where a plain commit would throw.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 横画面は禁止に
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity, the default dialog is returned and no logger, binding or
        // listeners are set up.
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)
        logger = AllowUrlDialogLogger(activity).apply { sendViewLog() }
        binding = AllowCollectDataDialogBinding.inflate(LayoutInflater.from(activity))

        binding.closeImage.setOnClickListener {
            AppPreferences(activity).also {
                it.setAllowCollectData(false)
            }
            logger.logCloseClick()
            dismissAllowingStateLoss()
        }
        binding.allowButton.setOnClickListener {
            AppPreferences(activity).also { it.setAllowCollectData(true) }
            logger.logOkClick()
            dismissAllowingStateLoss()
        }
        // setupWelcome must run after logger is assigned, because its link span calls logger when
        // tapped.
        setupWelcome()
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // two buttons or a rotation out of portrait.
        isCancelable = false

        return AlertDialog.Builder(activity)
            .setView(binding.root)
            .create()
    }

    private fun setupWelcome() {
        val textView = binding.textDetailUpdateAllowCollectData
        val context = requireContext()
        val clickSpan = AccentClickableSpan(context) {
            logger.logLinkClick()
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://blog.example/domain-explanation-202210.html")
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setPackage("com.android.chrome")
            }

            // The intent is pinned to one browser package. If no activity can handle it,
            // startActivity throws, and runCatching swallows the failure so the tap does nothing.
            runCatching { startActivity(intent) }
        }
        val text = SpannableHelper.makeLinkSpan(
            clickSpan,
            getString(R.string.collect_url_data_message),
            getString(R.string.collect_url_data_message_highlight)
        )
        TextLinkProvider.invoke(textView, text)
    }
}
