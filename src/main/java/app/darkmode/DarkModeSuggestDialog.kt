/*
 * Bottom sheet that asks the user whether to leave dark mode. Showing it turns further suggestions
 * off and cancels the pending alarm. Each button dismisses the sheet and logs an event. The
 * setting handler applies the light theme and then starts one of two activities, chosen by a
 * launch preference. show adds the fragment synchronously through showNow.
 */
package app.darkmode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.DarkModeSettingBinding
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.DarkModeSuggestPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeType
import jp.co.weltalin.android.ybrowser.ult.DarkModeSuggestionLogger

class DarkModeSuggestDialog : BottomSheetDialogFragment() {

    lateinit var binding: DarkModeSettingBinding
    lateinit var logger: DarkModeSuggestionLogger

    /**
     * The logger is created on attach because onViewCreated and both click handlers use it, and
     * they all run after attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        logger = DarkModeSuggestionLogger(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is inflated with the fragment's own layoutInflater, not the passed inflater,
        // and kept in binding for onViewCreated.
        binding = DarkModeSettingBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The OK button runs the not-now handler and the back text runs the setting handler, so
        // the logged events follow the handlers, not the view names.
        binding.textButtonOk.setOnClickListener {
            onNotNowClicked(it)
        }
        binding.textBack.setOnClickListener {
            onSettingClicked(it)
        }

        // This runs on every view creation, recreation included, so the suggestion is disabled as
        // soon as the sheet appears, before any button is pressed.
        DarkModeSuggestPreferences(requireContext()).disableDarkModeSuggestion()
        DarkModeSuggestAlarm(requireContext()).cancelAlarm()
        logger.logDarkModeSheetShow()
    }

    private fun onNotNowClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dialog?.dismiss()
        logger.logDarkModeSheetPositive()
    }

    private fun onSettingClicked(@Suppress("UNUSED_PARAMETER")view: View) {
        dialog?.dismiss()
        logger.logDarkModeSheetNegative()

        val appPreferences = AppPreferences(requireContext())
        // The host activity must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        ThemeType.LIGHT.applySetting(requireActivity() as AppCompatActivity, appPreferences, false)

        // The launch preference chooses the target screen, and each branch passes its own source
        // marker to the started activity.
        val intent = if (appPreferences.isNewEntryV1DisplayAtLaunch) {
            BaumActivity.launcher.createIntent(
                requireContext(),
                BaumActivity.From.DARK_MODE_SUGGEST_NOTIFICATION_RESTORE
            )
        } else {
            YBrowserBrowserMainActivity.createIntent(
                requireContext(),
                "jp.co.weltalin.android.ybrowser.notification.dark_mode_restore"
            )
        }
        startActivity(intent)
    }

    companion object {
        fun show(activity: FragmentActivity) {
            DarkModeSuggestDialog().showNow(activity.supportFragmentManager, null)
        }
    }
}
