/*
 * Shows the Baum settings screen, binding its inflated layout through RingWeatherSettingsBinding
 * and logging a view event on open. A launch-display switch stays in sync with an AppPreferences
 * flag, and the rows for ring and weather ask the host activity to switch screens through the
 * nested Navigator interface. A separate widget entry opens the settings detail activity directly.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.binding.RingWeatherSettingsBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity
import jp.co.weltalin.android.ybrowser.ult.BaumEntryLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class BaumSettingFragment : Fragment(R.layout.fragment_setting_baum) {
    /**
     * Created in onAttach, which runs before onViewCreated, so the click handlers set up there can
     * rely on it being initialized.
     */
    private lateinit var logger: BaumEntryLog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logger = BaumEntryLog(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = RingWeatherSettingsBinding.bind(view)
        logger.sendViewLog()

        ScreenLogger.builder()
            .screenName(ScreenName.BAUM_SETTING)
            .context(requireContext())
            .send()

        val preferences = AppPreferences(requireContext())
        // The stored flag is applied before the change listener is attached, so restoring the
        // saved state does not write the same value back.
        val showBaumSwitch = binding.switchSettingsChecked.apply {
            isChecked = preferences.isNewEntryV1DisplayAtLaunch
        }
        binding.showBaumLayout.setOnClickListener {
            // Tapping anywhere on the row toggles the switch, which fires the change listener
            // below, so the preference is saved in exactly one place.
            showBaumSwitch.toggle()
        }
        showBaumSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferences.isNewEntryV1DisplayAtLaunch = isChecked
        }
        binding.ringLayout.setOnClickListener {
            logger.logSettingClick()
            (requireActivity() as? Navigator)?.navigateTo(SettingNavigationActivity.SettingScreen.BAUM_RING_SETTING)
        }

        bindViews(binding)
    }

    private fun bindViews(binding: RingWeatherSettingsBinding) {
        val settings = WidgetPreferences(requireContext())
        // With no stored area name, the subtitle keeps whatever text the layout defines.
        settings.weatherAreaName?.let { value ->
            binding.weatherSubtitleText.setText(value)
        }
        binding.weatherLayout.setOnClickListener {
            logger.logWeatherClick()
            (requireActivity() as? Navigator)?.navigateTo(SettingNavigationActivity.SettingScreen.WEATHER_SETTING_FROM_BAUM)
        }
        binding.weatherWidgetText.setOnClickListener {
            logger.logWidgetClick()
            requireContext().startActivity(
                YBrowserSettingsDetailActivity.createIntent(requireContext(), SettingsCategory.WIDGET.index)
            )
        }
    }

    interface Navigator {
        fun navigateTo(screen: SettingNavigationActivity.SettingScreen)
    }
}
