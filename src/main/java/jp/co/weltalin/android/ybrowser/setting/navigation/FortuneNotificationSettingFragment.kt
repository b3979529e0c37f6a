/*
 * Lets the user switch fortune notifications on or off, choose when they arrive and pick a
 * constellation, with each choice saved straight to preferences. The preference objects and logger
 * are created in onAttach, and the view binding is created in onCreateView, so both exist before
 * onViewCreated reads the saved state into the views and attaches listeners. Turning the switch or
 * confirming a new period stores the value and then calls updateNotificationState, which reads the
 * stored flag to decide between scheduling and cancelling with FortuneScheduler. Picking a
 * constellation only refreshes its label.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FortuneNotificationSettingBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.fortune.Constellation
import jp.co.weltalin.android.ybrowser.appwidget.fortune.FortuneNotificationPeriod
import jp.co.weltalin.android.ybrowser.dialog.SettingRadioButtonDialogFragment
import jp.co.weltalin.android.ybrowser.fortune.FortuneScheduler
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity
import jp.co.weltalin.android.ybrowser.ult.FortuneLog

class FortuneNotificationSettingFragment : Fragment() {

    private lateinit var widgetPreferences: WidgetPreferences
    private lateinit var settingsPreference: AppPreferences
    private lateinit var logger: FortuneLog
    /**
     * Assigned in onCreateView; every helper below dereferences it, so none of them may run before
     * the view is created.
     */
    private lateinit var binding: FortuneNotificationSettingBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        widgetPreferences = WidgetPreferences(context)
        settingsPreference = AppPreferences(context)
        logger = FortuneLog(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = FortuneNotificationSettingBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateConstellationText()

        val isEnableOptions = settingsPreference.isFortuneNotificationEnabled
        // The period row starts disabled or enabled to match the saved flag before any listener is
        // attached.
        setOptionsEnabled(isEnableOptions)
        updatePeriodText()

        binding.enableLayout.setOnClickListener {
            binding.enableSwitch.toggle()
        }
        binding.enableSwitch.apply {
            // Set before the listener is attached, so restoring the saved state neither logs a
            // click nor reschedules.
            isChecked = isEnableOptions
            setOnCheckedChangeListener { _, checked ->
                logger.logSwitchClick()
                // The flag must be stored first, because updateNotificationState decides what to
                // do by reading it back from preferences.
                settingsPreference.isFortuneNotificationEnabled = checked
                setOptionsEnabled(checked)
                updateNotificationState()
            }
        }
        binding.openWidgetPlaceText.setOnClickListener {
            // Returns early when the fragment is no longer attached, so nothing is launched and no
            // click is logged.
            val context = this.context ?: return@setOnClickListener
            context.startActivity(
                    YBrowserSettingsDetailActivity.createIntent(context, SettingsCategory.WIDGET.index)
            )
            logger.logWidgetClick()
        }
        binding.periodTimeLayout.setOnClickListener {
            // Read when the row is tapped and captured by the dialog listener, so onConfirmed
            // compares against the period that was current when the dialog opened.
            val period = settingsPreference.fortuneNotificationPeriod
            SettingRadioButtonDialogFragment.show(
                    requireActivity(),
                    FortuneNotificationPeriod.getNames(requireContext()).toList(),
                    period.settingIndex,
                    R.string.setting_fortune_notification_period_title,
                    object : SettingRadioButtonDialogFragment.RadioSelectionListener {
                        override fun onConfirmed(index: Int) {
                            // Choosing the current period again, for example index 2 when
                            // settingIndex is 2, leaves preferences and the schedule untouched.
                            if (index == period.settingIndex) {
                                return
                            }
                            settingsPreference.setFortuneNotificationPeriodIndex(index)
                            updatePeriodText()
                            updateNotificationState()
                        }
                        override fun onCanceled(index: Int) {}
                    }
            )
            logger.logPeriodClick()
        }
        binding.constellationLayout.setOnClickListener {
            SettingRadioButtonDialogFragment.show(
                requireActivity(),
                Constellation.getNames(requireContext()),
                widgetPreferences.constellation.settingIndex,
                R.string.setting_constellation,
                object : SettingRadioButtonDialogFragment.RadioSelectionListener {
                    override fun onConfirmed(index: Int) {
                        // There is no same-value check here, so re-confirming the current
                        // constellation still writes it and refreshes the label.
                        val constellation = Constellation.findByIndex(index)
                        widgetPreferences.setConstellation(constellation)
                        updateConstellationText()
                    }
                    override fun onCanceled(index: Int) = Unit
                }
            )
            logger.logConstellationClick()
        }

        logger.sendViewLog()
    }

    private fun updateNotificationState() {
        // Both outcomes create a new FortuneScheduler from the current context, so this must run
        // while the fragment is attached.
        if (settingsPreference.isFortuneNotificationEnabled) {
            FortuneScheduler(requireContext()).schedule()
        } else {
            FortuneScheduler(requireContext()).cancelAll()
        }
    }

    private fun updateConstellationText() {
        val constellation = widgetPreferences.constellation
        // NONE gets a dedicated string instead of its own nameResId.
        if (constellation == Constellation.NONE) {
            binding.constellationText.setText(R.string.setting_fortune_constellation_none)
        } else {
            binding.constellationText.setText(constellation.nameResId)
        }
    }

    /**
     * Only the period row's layout, title and value text are toggled; the constellation row stays
     * usable while notifications are off.
     */
    private fun setOptionsEnabled(enabled: Boolean) {
        binding.periodTimeLayout.isEnabled = enabled
        binding.periodTimeTitle.isEnabled = enabled
        binding.periodTimeText.isEnabled = enabled
    }

    private fun updatePeriodText() {
        val period = settingsPreference.fortuneNotificationPeriod
        // Shows the period as currently stored, so after a confirmed change it reflects the saved
        // index and not the dialog's selection.
        binding.periodTimeText.setText(period.nameResId)
    }
}
