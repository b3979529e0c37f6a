/*
 * Shows a dialog listing three translation sites for a given text. Choosing a site opens
 * TranslateBottomSheet with that text and site, then closes the dialog. The settings icon opens
 * the translation settings screen; on return, the bottom sheet opens for the site saved in
 * preferences, if one is set. The text travels in the fragment arguments under "sentence" and is
 * read into the sentence field in onCreateDialog. The TranslateLog built there records the view,
 * the text and each choice.
 */
package kc

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.activity.result.contract.ActivityResultContracts
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.TranslateBottomSheet
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.translation.TranslateSite
import jp.co.weltalin.android.ybrowser.ult.TranslateLog

class TranslateSiteSelectDialog : DialogFragment() {

    /**
     * Set in onCreateDialog and read again by onSettingResult, which therefore needs the dialog to
     * have been created before a settings result arrives.
     */
    private lateinit var sentence: String
    /**
     * Registered while the fragment is being constructed, because the Activity Result API needs
     * registration before the fragment starts. Its callback ignores the result code and only reads
     * the saved preference.
     */
    private val settingLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> onSettingResult(result) }

    companion object {
        private val TAG = TranslateSiteSelectDialog::class.java.simpleName

        /**
         * @param manager [FragmentManager]
         * @param stringRes 翻訳対象のテキスト.
         */
        @JvmStatic @JvmName("showDialog")
        fun show(manager: FragmentManager, stringRes: String?) {
            // With a null text, no dialog is created or shown.
            stringRes ?: return
            TranslateSiteSelectDialog().apply {
                arguments = bundleOf("sentence" to stringRes)
            }.show(manager, TAG)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val layout = inflater.inflate(R.layout.dialog_select_translation, null)

        // show only stores a non-null text, so this throws only when the fragment was built
        // without going through show.
        sentence = arguments?.getString("sentence", null)
            ?: throw NullPointerException("TranslateSiteSelectDialog: sentence is null")

        val logger = TranslateLog(layout.context).apply {
            sendViewLog()
            logSentence(sentence)
        }

        layout.findViewById<View>(R.id.image_setting).setOnClickListener {
            onSettingsClicked(logger)
        }

        val googleContainer: View = layout.findViewById(R.id.layout_translate_google)
        bindSiteItem(googleContainer, logger, sentence, TranslateSite.GOOGLE)

        val deeplContainer: View = layout.findViewById(R.id.layout_translate_deepl)
        bindSiteItem(deeplContainer, logger, sentence, TranslateSite.DEEPL)

        val bingContainer: View = layout.findViewById(R.id.layout_translate_bing)
        bindSiteItem(bingContainer, logger, sentence, TranslateSite.BING)

        return AlertDialog.Builder(requireContext())
            .setView(layout)
            .create()
    }

    private fun bindSiteItem(
        view: View,
        logger: TranslateLog,
        sentence: String,
        site: TranslateSite
    ) {
        view.setOnClickListener { onSiteClicked(sentence, site, logger) }

        view.findViewById<ImageView>(R.id.image_translate_site).setImageResource(site.iconResId)
        view.findViewById<TextView>(R.id.title_translate_site).setText(site.titleResId)
        view.findViewById<TextView>(R.id.subtitle_translate_site).setText(site.path)
    }

    private fun onSiteClicked(sentence: String, site: TranslateSite, logger: TranslateLog) {
        // parentFragmentManager throws once this fragment is detached, so the sheet is shown
        // before the dialog is dismissed.
        TranslateBottomSheet.show(parentFragmentManager, sentence, site)
        logger.logSiteSelect(site)
        // Dismissing this way tolerates state loss, so a click that arrives after
        // onSaveInstanceState does not throw.
        dismissAllowingStateLoss()
    }

    private fun onSettingsClicked(logger: TranslateLog) {
        logger.logSettingSelect()
        val intent = SettingNavigationActivity.createIntent(
            requireContext(),
            SettingNavigationActivity.SettingScreen.TRANSLATION_SETTING
        )
        settingLauncher.launch(intent)
    }

    private fun onSettingResult(result: ActivityResult) {
        // A saved site of NOT_SPECIFY leaves the dialog open, so the user can still pick a site by
        // hand.
        val site = AppPreferences(requireContext()).translateSite
            .takeIf { it != TranslateSite.NOT_SPECIFY } ?: return
        TranslateBottomSheet.show(parentFragmentManager, sentence, site)
        dismissAllowingStateLoss()
    }
}
