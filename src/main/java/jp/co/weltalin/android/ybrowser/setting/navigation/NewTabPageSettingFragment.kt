/*
 * Lets the user choose what a new tab opens, using NewTabPageSetting. Preferences are created in
 * onAttach, and the logger is created in onViewCreated. The screen shows the home page URL that
 * the "depend on home setting" option would load. Each choice logs the click, stores the setting
 * and then calls updateCheckedState, which re-reads preferences so the radios match what was
 * saved. A separate row navigates to the home page settings screen through the Navigation
 * controller.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.NewTabSettingBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.NewTabPageLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class NewTabPageSettingFragment : Fragment() {

    companion object {
        /**
         * Builds an intent that opens SettingNavigationActivity on the NEW_TAB_PAGE_SETTING screen
         * and carries the current page URL and title as extras.
         */
        fun createIntent(context: Context, url: String, title: String): Intent {
            return SettingNavigationActivity.createIntent(
                context,
                SettingNavigationActivity.SettingScreen.NEW_TAB_PAGE_SETTING
            ).apply {
                putExtra("EXTRA_CURRENT_URL", url)
                putExtra("EXTRA_CURRENT_TITLE", title)
            }
        }
    }

    private lateinit var binding: NewTabSettingBinding
    private lateinit var settingsPreference: AppPreferences
    private lateinit var logger: NewTabPageLog

    /**
     * Attached to the blank-page row's text rather than to its radio, so tapping that row switches
     * the choice.
     */
    private fun onBlankPageClick(view: View) {
        val setting = NewTabPageSetting.BLANK_PAGE
        logger.logNewTabSettingClick(setting)
        settingsPreference.setNewTabPageSetting(setting)
        updateCheckedState()
    }

    private fun onDependHomeClick(view: View) {
        val setting = NewTabPageSetting.DEPEND_HOME_SETTING
        logger.logNewTabSettingClick(setting)
        settingsPreference.setNewTabPageSetting(setting)
        updateCheckedState()
    }

    /**
     * Navigates by using the HOME_SETTING screen's resId as the destination inside the same
     * navigation graph.
     */
    private fun onNavigateHomeSettingClick(view: View) {
        logger.logHomeSettingClick()
        findNavController().navigate(SettingNavigationActivity.SettingScreen.HOME_SETTING.resId)
    }

    /**
     * Sets both radios explicitly from the stored value, so when the stored value is one of the
     * two enum entries, exactly one radio is checked and the other is cleared.
     */
    private fun updateCheckedState() {
        val setting = settingsPreference.newTabPageSetting
        binding.radioBlankPage.isChecked = setting == NewTabPageSetting.BLANK_PAGE
        binding.radioDependHomeSetting.isChecked =
            setting == NewTabPageSetting.DEPEND_HOME_SETTING
    }

    /**
     * Creating preferences here makes them available before onCreateView and onViewCreated run.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        settingsPreference = AppPreferences(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NewTabSettingBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logger = NewTabPageLog(requireContext())
        logger.sendViewLog()

        // The label is computed once per view creation from the current home page setting, with
        // about:blank shown as the localized blank-page label.
        val contents = settingsPreference.homepageSetting
        val currentUri = contents.getUrl(requireContext())
        binding.textDependHomeSetting.text = if (UrlUtils.isAboutBlank(currentUri)) {
            getString(R.string.setting_about_blank)
        } else {
            currentUri
        }

        // Runs after the subtitle is set, so the initial radio state comes from the stored
        // preference rather than from the layout.
        updateCheckedState()

        binding.textBlankPage.setOnClickListener {
            onBlankPageClick(it)
        }
        binding.layoutDependHomeSetting.setOnClickListener {
            onDependHomeClick(it)
        }
        binding.textHomeSetting.setOnClickListener {
            onNavigateHomeSettingClick(it)
        }
        ScreenLogger.builder()
            .setScreenName(ScreenName.SETTING_NEW_TAB_PAGE)
            .setContext(requireContext())
            .send()
    }
}
