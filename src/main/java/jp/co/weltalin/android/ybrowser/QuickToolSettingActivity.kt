/*
 * Shows a settings screen of on/off switches for three quick tools, plus a search auto-change
 * switch that depends on the search switch. Each switch starts from state read from its controller
 * or from AppPreferences, and writes back, logs and reapplies on change. Every init step detaches
 * the listener, sets the checked state and only then attaches the listener, so showing stored
 * state never writes or logs. Tapping a row toggles its switch, so row taps and switch taps take
 * the same listener path. The companion builds the Intent and PendingIntent that open this screen.
 */
package jp.co.weltalin.android.ybrowser

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import app.binding.QuickToolSettingsBinding
import app.binding.QuickToolSettingsBinding2
import burst.SuggestionDialog
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.BuzzWordQuickToolController
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.NotifyWidgetSettingLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import pendingintent.PendingIntentFlags

class QuickToolSettingActivity : AppCompatActivity() {
    private lateinit var binding: QuickToolSettingsBinding
    private lateinit var contentBinding: QuickToolSettingsBinding2
    private val toolLogger: NotifyWidgetSettingLogger = NotifyWidgetSettingLogger(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = QuickToolSettingsBinding.inflate(layoutInflater)
        // The second binding is bound to the root inflated by the first, so both bindings look up
        // views inside the same layout.
        contentBinding = QuickToolSettingsBinding2.bind(binding.root)
        setContentView(binding.root)
        setupActionBar()
        initSwitches()
        initBuzzWordSwitch()
        initBurstSwitch()
    }

    public override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen, so the view log and screen view are sent
        // each time, not only on creation.
        toolLogger.sendViewLog()
        ScreenLogger.builder().screenName(ScreenName.SETTING_QUICKTOOL).context(this).sendScreenView()
    }

    private fun initBurstSwitch() {
        val burstSwitch = contentBinding.switchQuickToolBurst
        // Clearing the listener first keeps setChecked from calling onBurstSwitchChanged, which
        // would log and call setEnabled with the value that was just read.
        burstSwitch.setOnCheckedChangeListener(null)
        burstSwitch.setChecked(SuggestionDialog.isEnabled(this))
        burstSwitch.setOnCheckedChangeListener { switch, isChecked -> onBurstSwitchChanged(switch, isChecked) }
        // toggle() fires the checked-change listener, so a row tap logs and saves exactly like a
        // tap on the switch.
        contentBinding.layoutQuickToolBurst.setOnClickListener { onBurstRowClick(burstSwitch, it) }
    }

    private fun onBurstSwitchChanged(switch: CompoundButton, isChecked: Boolean) {
        // Logs the new value before it is stored.
        toolLogger.logBurstWidgetSwitch(isChecked)
        SuggestionDialog.setEnabled(this, isChecked)
    }

    private fun onBurstRowClick(switch: SwitchCompat, view: View) {
        switch.toggle()
    }

    private fun initBuzzWordSwitch() {
        val buzzSwitch = contentBinding.switchQuickToolBuzz
        // Same detach, set, attach order as the burst switch, for the same reason.
        buzzSwitch.setOnCheckedChangeListener(null)
        buzzSwitch.setChecked(BuzzWordQuickToolController.isEnabled(this))
        buzzSwitch.setOnCheckedChangeListener { switch, isChecked -> onBuzzWordSwitchChanged(switch, isChecked) }
        contentBinding.layoutQuickToolBuzz.setOnClickListener { onBuzzWordRowClick(buzzSwitch, it) }
    }

    private fun onBuzzWordSwitchChanged(switch: CompoundButton, isChecked: Boolean) {
        toolLogger.logBuzzWidgetSwitch(isChecked)
        BuzzWordQuickToolController.setEnabled(this, isChecked)
    }

    private fun onBuzzWordRowClick(switch: SwitchCompat, view: View) {
        switch.toggle()
    }

    private fun initSwitches() {
        val prefs = AppPreferences(this)
        // Read once; used both for the search switch and for the starting enabled state of the
        // auto-change row.
        val searchEnabled = prefs.isSearchNotificationEnabled
        val searchAutoChangeSwitch = contentBinding.switchSearchAutoChange
        searchAutoChangeSwitch.setOnCheckedChangeListener(null)
        searchAutoChangeSwitch.setChecked(prefs.isSearchNotificationAutoChange)
        // The notification state is always applied as true here, because updateAutoChangeState
        // disables the row and makes this switch unclickable whenever search is off, so this
        // listener only runs while search is on.
        searchAutoChangeSwitch.setOnCheckedChangeListener { switch, isChecked -> onPreferenceSwitchChanged(prefs, switch, isChecked) }
        val searchAutoChangeLayout = contentBinding.layoutSearchAutoChange
        searchAutoChangeLayout.setOnClickListener { onAutoChangeRowClick(searchAutoChangeSwitch, it) }
        val searchSwitch = contentBinding.switchQuickToolSearch
        searchSwitch.setOnCheckedChangeListener(null)
        searchSwitch.setChecked(searchEnabled)
        // The search listener gets the auto-change views so it can enable or disable them when
        // search is turned on or off.
        searchSwitch.setOnCheckedChangeListener { switch, isChecked -> onAutoChangeSwitchChanged(prefs, searchAutoChangeLayout, searchAutoChangeSwitch, switch, isChecked) }
        // Only changes enabled state and alpha, not checked state, so no listener fires even
        // though they are attached by now.
        updateAutoChangeState(searchEnabled, searchAutoChangeLayout, searchAutoChangeSwitch)
        contentBinding.layoutQuickToolSearch.setOnClickListener { onSearchRowClick(searchSwitch, it) }
    }

    private fun onPreferenceSwitchChanged(prefs: AppPreferences, switch: CompoundButton, isChecked: Boolean) {
        prefs.isSearchNotificationAutoChange = isChecked
        QuickToolSearchNotifier.applyNotificationState(this, true)
    }

    private fun onAutoChangeRowClick(switch: SwitchCompat, view: View) {
        switch.toggle()
    }

    private fun onAutoChangeSwitchChanged(prefs: AppPreferences, autoChangeLayout: LinearLayout, autoChangeSwitch: SwitchCompat, switch: CompoundButton, isChecked: Boolean) {
        // Order: log, persist, update the notification with the new value, then enable or dim the
        // dependent auto-change row.
        toolLogger.logSearchWidgetSwitch(isChecked)
        prefs.isSearchNotificationEnabled = isChecked
        QuickToolSearchNotifier.applyNotificationState(this, isChecked)
        updateAutoChangeState(isChecked, autoChangeLayout, autoChangeSwitch)
    }

    private fun onSearchRowClick(switch: SwitchCompat, view: View) {
        switch.toggle()
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbarQuickToolSetting)
        binding.buttonSettingsBack.setOnClickListener { onNavigateUpClick(it) }
        // Hides the toolbar title text.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun onNavigateUpClick(view: View) {
        // The layout's back button behaves like the system back action.
        onBackPressed()
    }

    private fun updateAutoChangeState(enabled: Boolean, layout: View, switch: View) {
        layout.setEnabled(enabled)
        switch.setClickable(enabled)
        // Example: with enabled false the row is disabled, the switch ignores taps and is drawn at
        // alpha 0.38. The switch keeps its checked state, so the saved auto-change value survives
        // while search is off.
        switch.setAlpha(if (enabled) 1.0f else 0.38f)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, QuickToolSettingActivity::class.java)
        }

        fun createPendingIntent(context: Context, requestCode: Int): PendingIntent {
            val intent = createIntent(context)
            // setFlags replaces any existing flags. NEW_TASK lets the activity start when the
            // PendingIntent is sent from outside an activity task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // requestCode keeps PendingIntents for this same Intent apart.
            return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags())
        }
    }
}
