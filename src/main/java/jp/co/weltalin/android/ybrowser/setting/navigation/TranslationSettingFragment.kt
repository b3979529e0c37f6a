/*
 * Settings screen for choosing the translation site: Google, DeepL, Bing or no preference.
 * onCreateView inflates the view binding, and onViewCreated logs the view, checks the radio for
 * the saved site and fills each site row from its TranslateSite data. A click on a row or on the
 * not-specify text checks that radio, saves the site and logs it. Both click paths do nothing when
 * the tapped radio is already checked.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import app.binding.TranslateSettingBinding
import app.binding.TranslateSiteBinding
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.translation.TranslateSite
import jp.co.weltalin.android.ybrowser.ult.TranslateSiteLog

/**
 * 翻訳設定画面クラス
 */
class TranslationSettingFragment : Fragment() {
    /**
     * Set in onCreateView, which runs before onViewCreated and every click handler that reads it.
     */
    private lateinit var binding: TranslateSettingBinding
    private lateinit var settingsPreference: AppPreferences
    private lateinit var logger: TranslateSiteLog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment's own layoutInflater is used and nothing is attached to the container here;
        // the returned root is attached by the fragment manager.
        binding = TranslateSettingBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logger = TranslateSiteLog(requireContext())
        logger.sendViewLog()

        settingsPreference = AppPreferences(requireContext())

        val translateSite = settingsPreference.translateSite
        // Any value outside these four falls to the else branch and leaves every radio in its
        // layout state.
        when (translateSite) {
            TranslateSite.GOOGLE -> binding.radioGoogle.isChecked = true
            TranslateSite.DEEPL -> binding.radioDeepl.isChecked = true
            TranslateSite.BING -> binding.radioBing.isChecked = true
            TranslateSite.NOT_SPECIFY -> binding.radioNotSpecify.isChecked = true
            else -> {
                // 該当しない場合はどれも選択しない
            }
        }

        binding.apply {
            bindTranslateItem(layoutTranslateBing, radioBing, TranslateSite.BING)
            bindTranslateItem(layoutTranslateDeepl, radioDeepl, TranslateSite.DEEPL)
            bindTranslateItem(layoutTranslateGoogle, radioGoogle, TranslateSite.GOOGLE)

            // Not-specify has no site row built by bindTranslateItem, so its text gets its own
            // click handler.
            textSettingTranslateNotSpecify.setOnClickListener(this@TranslationSettingFragment::onNotSpecifyClicked)
        }
    }

    /**
     * The early return turns repeat taps on the current choice into no-ops, with nothing saved or
     * logged; otherwise the tapped radio is checked before the save and the log.
     */
    private fun onRadioSelected(radioButton: RadioButton, translateSite: TranslateSite, view: View) {
        if (radioButton.isChecked) {
            return
        }

        radioButton.isChecked = true

        settingsPreference.setTranslateSite(translateSite)
        logger.logSiteClick(translateSite)
    }

    private fun onNotSpecifyClicked(view: View) {
        if (binding.radioNotSpecify.isChecked) {
            return
        }

        binding.radioNotSpecify.isChecked = true

        val site = TranslateSite.NOT_SPECIFY

        settingsPreference.setTranslateSite(site)
        logger.logSiteClick(site)
    }

    /**
     * Fills one row's icon, title and subtitle from the site's data, then makes the whole row
     * clickable and pairs it with its radio button for onRadioSelected.
     */
    private fun bindTranslateItem(
        itemBinding: TranslateSiteBinding,
        button: RadioButton,
        site: TranslateSite
    ) {
        itemBinding.imageTranslateSite.setImageResource(site.iconResId)
        itemBinding.titleTranslateSite.setText(site.titleResId)
        itemBinding.subtitleTranslateSite.setText(site.path)
        itemBinding.root.setOnClickListener { onRadioSelected(button, site, it) }
    }
}
