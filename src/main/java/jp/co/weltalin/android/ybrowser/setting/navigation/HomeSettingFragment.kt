/*
 * Shows and edits the browser's home page choice. The view is filled from AppPreferences when it
 * is created. Each radio click logs and then stores one HomepageSettingContents value. The edit
 * row opens HomePageSelectDialogFragment, which either stores a URL directly or starts
 * SpeedDialPageSelectedActivity. That activity's result comes back through resultLauncher and
 * handleActivityResult, which store the URI and refresh the subtitle. Preferences and the logger
 * are created in onViewCreated, so every handler assumes the view already exists.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.binding.HomeSettingBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.HomePageSelectDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.enums.HomepageSettingContents
import jp.co.weltalin.android.ybrowser.setting.home_page.SpeedDialPageSelectedActivity
import jp.co.weltalin.android.ybrowser.ult.HomeSetLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class HomeSettingFragment : Fragment() {

    companion object {
        /**
         * Builds an intent that opens SettingNavigationActivity on the HOME_SETTING screen and
         * carries the caller's current page URL and title as extras.
         */
        fun createIntent(activity: Activity, url: String, title: String): Intent {
            return SettingNavigationActivity.createIntent(
                activity,
                SettingNavigationActivity.SettingScreen.HOME_SETTING
            ).apply {
                putExtra("EXTRA_CURRENT_URL", url)
                putExtra("EXTRA_CURRENT_TITLE", title)
            }
        }
    }

    /**
     * Assigned in onCreateView; accessing it before then throws, because it is lateinit.
     */
    private lateinit var binding: HomeSettingBinding
    /**
     * Assigned in onViewCreated, as is logger; the click handlers and result callbacks use both
     * and must not run before it.
     */
    private lateinit var settingsPreference: AppPreferences
    private lateinit var logger: HomeSetLogger

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed, which AndroidX requires to be before the fragment reaches STARTED.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleActivityResult(result)
    }

    /**
     * Exposes the launcher so the anonymous dialog listener can start the speed-dial picker and
     * have its result delivered to handleActivityResult.
     */
    val activityLauncher: ActivityResultLauncher<Intent> get() = resultLauncher

    /**
     * Ignores cancelled results and results with a missing or blank "URL_PAGE_SELECTED" extra,
     * leaving the stored URI and the subtitle unchanged; otherwise it stores the page and shows
     * it, e.g. "about:blank" appears as the localized blank-page label.
     */
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }
        val page = result.data?.getStringExtra("URL_PAGE_SELECTED")
        if (page.isNullOrBlank()) {
            return
        }

        settingsPreference.setHomepageUri(Uri.parse(page))
        binding.textSettingSubTitle.text = if (UrlUtils.isAboutBlank(page)) {
            getString(R.string.setting_about_blank)
        } else {
            page
        }
    }

    /**
     * Only records the choice; the radio's checked state is left to the widget's own click
     * handling.
     */
    private fun onYTopClick(view: View) {
        val contents = HomepageSettingContents.Y_TOP
        logger.logHomepageClick(contents)
        settingsPreference.setHomepageSetting(contents)
    }

    private fun onSimpleTopClick(view: View) {
        val contents = HomepageSettingContents.SIMPLE_TOP
        logger.logHomepageClick(contents)
        settingsPreference.setHomepageSetting(contents)
    }

    private fun onBlankPageClick(view: View) {
        val contents = HomepageSettingContents.BLANK_PAGE
        logger.logHomepageClick(contents)
        settingsPreference.setHomepageSetting(contents)
    }

    private fun onUserDefinedClick(view: View) {
        val contents = HomepageSettingContents.USER_DEFINED
        logger.logHomepageClick(contents)
        settingsPreference.setHomepageSetting(contents)
    }

    private fun onSelectHomePageClick(view: View) {
        logger.logEditClick()
        showHomePageSelectDialog()
    }

    /**
     * Passes the host activity's intent extras to the dialog; these include EXTRA_CURRENT_URL and
     * EXTRA_CURRENT_TITLE when the host was started through createIntent. Returns silently if the
     * host is not a FragmentActivity.
     */
    private fun showHomePageSelectDialog() {
        val activity = requireActivity() as? FragmentActivity ?: return
        val args = activity.intent?.extras
        HomePageSelectDialogFragment.show(
            activity,
            args,
            object : HomePageSelectDialogFragment.OnPageSelectListener {

                override fun onPageSelected(url: String) {
                    settingsPreference.setHomepageUri(Uri.parse(url))
                    // The subtitle is read back from preferences after the write, so it shows the
                    // stored URI, with about:blank shown as the localized blank-page label.
                    val stored = settingsPreference.homepageUri.toString()
                    binding.textSettingSubTitle.text = if (UrlUtils.isAboutBlank(stored)) {
                        getString(R.string.setting_about_blank)
                    } else {
                        stored
                    }
                }

                // The bookmark path does not write anything here; the chosen page arrives later
                // through handleActivityResult.
                override fun onBookmarkSelected() {
                    activityLauncher.launch(
                        SpeedDialPageSelectedActivity.createIntent(
                            activity,
                            SpeedDialPageSelectedActivity.FromMode.HOME_SETTING
                        )
                    )
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HomeSettingBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        settingsPreference = AppPreferences(requireContext())
        logger = HomeSetLogger(requireContext())
        logger.sendViewLog()

        // Uses homepageUriOrDefault, so the subtitle has a value even before any URI has been
        // stored.
        val currentUri = settingsPreference.homepageUriOrDefault.toString()
        binding.textSettingSubTitle.text = if (UrlUtils.isAboutBlank(currentUri)) {
            getString(R.string.setting_about_blank)
        } else {
            currentUri
        }

        // Reflects the stored choice in the radio group; any value not listed leaves every radio
        // unchecked.
        when (settingsPreference.homepageSetting) {
            HomepageSettingContents.Y_TOP -> {
                binding.radioYtop.isChecked = true
            }
            HomepageSettingContents.SIMPLE_TOP -> {
                binding.radioSimpleTop.isChecked = true
            }
            HomepageSettingContents.USER_DEFINED -> {
                binding.radioUserDefined.isChecked = true
            }
            HomepageSettingContents.BLANK_PAGE -> {
                binding.radioBlankPage.isChecked = true
            }
            else -> {
                // ignore
            }
        }

        binding.radioYtop.setOnClickListener {
            onYTopClick(it)
        }
        binding.radioSimpleTop.setOnClickListener {
            onSimpleTopClick(it)
        }
        binding.radioBlankPage.setOnClickListener {
            onBlankPageClick(it)
        }
        binding.radioUserDefined.setOnClickListener {
            onUserDefinedClick(it)
        }
        binding.textEditSettingHome.setOnClickListener {
            onSelectHomePageClick(it)
        }
        // Sends a screen log in addition to the HomeSetLogger view log sent above.
        ScreenLogger.builder()
            .setScreenName(ScreenName.SETTING_HOME)
            .setContext(requireContext())
            .send()
    }
}
