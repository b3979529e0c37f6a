/*
 * A bottom sheet asking the user to make this app the default browser, plus companion entry points
 * that decide whether to show it. show returns early when shouldSuggest is true. On the first
 * suggestion (a count of 0) it posts a notification and records the time instead of showing the
 * sheet; on later ones it shows the sheet. showDialogIfNeeded consults only shouldSkip. Both go
 * through showDialog, which ignores duplicates, waits briefly, skips if state is already saved,
 * records the time and shows the sheet. Each instance logs the view and both button choices, and a
 * positive tap hands its launcher to DefaultBrowserSettingHelper.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSettingPattern
import jp.co.weltalin.android.ybrowser.notification.default_browser.DefaultBrowserSuggestLog
import jp.co.weltalin.android.ybrowser.notification.default_browser.DefaultBrowserSuggestSchedule
import jp.co.weltalin.android.ybrowser.notification.default_browser.DefaultBrowserSuggestionNotification
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefaultSettingBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var suggestionNotification: DefaultBrowserSuggestLog? = null

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>?, pattern: DefaultBrowserSettingPattern?) {

            if(DefaultBrowserSuggestSchedule(activity).shouldSuggest()) {
                return
            }

            val notifiedCount = AppPreferences(activity).notifiedDefaultBrowserSuggestionCount
            if(notifiedCount == 0) {
                DefaultBrowserSuggestionNotification(activity).showIfNeeded()
                AppPreferences(activity).setLastNotifiedDefaultBrowserSuggestionTime(System.currentTimeMillis())
            } else {
                showDialog(activity, launcher)
            }
        }

        @JvmStatic
        fun showDialogIfNeeded(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>?, pattern: DefaultBrowserSettingPattern?) {

            if(DefaultBrowserSuggestSchedule(activity).shouldSkip()) {
                return
            }

            showDialog(activity, launcher)
        }

        private fun showDialog(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>?) {
            val fragmentManager = activity.supportFragmentManager
            // The tag matches the one given to showNow, so a call made while the sheet is attached
            // returns here.
            if(fragmentManager.findFragmentByTag(DefaultSettingBottomSheetDialogFragment::javaClass.name) != null) {
                // すでに表示されている
                return
            }
            // The coroutine belongs to the activity's lifecycleScope, so it is cancelled if the
            // activity is destroyed during the 100 ms wait. After the wait it resumes on the main
            // thread to touch fragments.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.Default) {
                    delay(100)
                }

                // 表示前にフラグメントマネージャーの状態を確認する
                if(fragmentManager.isStateSaved) {
                    return@launch
                }

                // The suggestion time is recorded only once the sheet is about to be shown, not
                // when this path is skipped.
                AppPreferences(activity).setLastNotifiedDefaultBrowserSuggestionTime(System.currentTimeMillis())

                DefaultSettingBottomSheetDialogFragment().apply {
                    // The launcher is kept only in a field, not in the fragment's arguments, so an
                    // instance recreated by the system starts with a null launcher.
                    setLauncher(launcher)
                }.showNow(fragmentManager, DefaultSettingBottomSheetDialogFragment::javaClass.name)
            }
        }
    }

    private var launcher: ActivityResultLauncher<Intent>? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogThemeN
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The logger is created here so it already exists when onViewCreated sends the view log.
        suggestionNotification = DefaultBrowserSuggestLog(requireContext())
        return inflater.inflate(R.layout.fragment_default_browser_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Expanding and configuring the sheet needs a BottomSheetDialog; any other dialog type is
        // dismissed at once.
        val dialog = dialog as? BottomSheetDialog ?: run {
            dismissAllowingStateLoss()
            return
        }

        suggestionNotification?.sendViewLog()

        dialog.dismissWithAnimation = true
        dialog.behavior.apply {
            // Opening expanded with skipCollapsed means a downward drag hides the sheet instead of
            // leaving it half open.
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }

        // A null or blank label means no default browser is set, which selects the alternative
        // title.
        val titleResId = if(DefaultBrowserChecker.getDefaultBrowserLabel(requireContext()).isNullOrBlank()) {
            R.string.default_browser_suggestion_title_not_setting
        } else {
            R.string.default_browser_suggestion_title
        }

        dialog.findViewById<TextView?>(R.id.text_title)?.setText(getString(titleResId))

        dialog.findViewById<View?>(R.id.text_positive)
                ?.setOnClickListener(this::onPositiveClick)

        dialog.findViewById<View?>(R.id.text_negative)
                ?.setOnClickListener(this::onNegativeClick)
    }

    fun setLauncher(launcher: ActivityResultLauncher<Intent>?) {
        this.launcher = launcher
    }

    private fun onPositiveClick(v: View) {
        suggestionNotification?.sendOkClick()
        // No pattern is passed, so the helper receives its default of null.
        DefaultBrowserSettingHelper.launchDefaultSetting(requireActivity(), launcher)
        // dismissAllowingStateLoss still dismisses if the click arrives after the activity has
        // saved its state.
        dismissAllowingStateLoss()
    }

    private fun onNegativeClick(v: View) {
        suggestionNotification?.sendNotNowClick()
        dismissAllowingStateLoss()
    }
}
