/*
 * Leads the user toward making this app the default browser. The companion showIfNeeded filters by
 * OS version, a one-time preference flag and the current default state. It then either opens the
 * system setting at once (pattern A) or shows this non-cancelable dialog, whose two actions each
 * log and dismiss.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.binding.AddDefaultSettingDialogBinding
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettingHelper
import jp.co.weltalin.android.ybrowser.preference.DefaultBrowserSuggestPreferences
import jp.co.weltalin.android.ybrowser.ult.TutorialDefaultDialogLogger

/**
 * 既定ブラウザ設定を誘導するダイアログ
 */
class DefaultSettingDialog : DialogFragment() {
    private lateinit var logger: TutorialDefaultDialogLogger
    private lateinit var binding: AddDefaultSettingDialogBinding
    /**
     * Set by showIfNeeded after construction and read by the settings click. It is not stored in
     * the arguments, so a fragment the system recreates holds null here.
     */
    var launcher: ActivityResultLauncher<Intent>? = null

    companion object {
        /**
         * 既定SetUpフローに含まれるダイアログの表示判定をして表示する
         */
        fun showIfNeeded(
            activity: FragmentActivity,
            pattern: BaumActivity.DefaultSuggestPattern,
            launcher: ActivityResultLauncher<Intent>?,
        ) {
            // Android バージョンチェック
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Below Android 10 (API 29) nothing is shown or recorded.
                return
            }

            // すでに表示済み
            val prefs = DefaultBrowserSuggestPreferences(activity)
            if (prefs.isAlreadyShownAfterTutorialDefaultDialog) {
                return
            }

            // 既定ブラウザ判定
            if (DefaultBrowserChecker.isDefaultBrowser(activity)) {
                return
            }

            TutorialDefaultDialogLogger(activity).logShow(pattern)
            // The shown flag is saved before either branch. Pattern A, which opens no dialog,
            // therefore also counts as shown and is not offered again.
            prefs.setAlreadyShownAfterTutorialDefaultDialog()

            if (pattern == BaumActivity.DefaultSuggestPattern.A) {
                // 設定画面での既定化を促す
                DefaultBrowserSettingHelper.launchDefaultSetting(activity, launcher)
            } else {
                DefaultSettingDialog().also {
                    it.launcher = launcher
                }.show(activity.getSupportFragmentManager(), null)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        binding = AddDefaultSettingDialogBinding.inflate(LayoutInflater.from(activity))
        logger = TutorialDefaultDialogLogger(activity)
        logger.sendViewLog()

        // Back presses and outside taps cannot close the dialog, so only the two texts below
        // dismiss it.
        setCancelable(false)
        binding.apply {
            goToSettingText.setOnClickListener { onSettingsClick(activity, this@DefaultSettingDialog, it) }
            notSetText.apply {
                // Assigning replaces all the paint flags the text view had with the underline flag
                // alone.
                paintFlags = Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener { onLaterClick(this@DefaultSettingDialog, it) }
            }
        }

        return AlertDialog.Builder(activity, R.style.SettingAlertDialogStyleN).setView(binding.root).create()
    }

    private fun onSettingsClick(activity: FragmentActivity, dialog: DefaultSettingDialog, view: View) {
        // The setting is launched before logging and dismissing. dismissAllowingStateLoss lets the
        // dismissal go through even after the activity state has been saved.
        DefaultBrowserSettingHelper.launchDefaultSetting(activity, dialog.launcher)
        dialog.logger.logOkClick()
        dialog.dismissAllowingStateLoss()
    }

    private fun onLaterClick(dialog: DefaultSettingDialog, view: View) {
        dialog.logger.logCloseClick()
        dialog.dismissAllowingStateLoss()
    }
}
