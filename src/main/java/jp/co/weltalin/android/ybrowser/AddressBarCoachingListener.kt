/*
 * Reacts to the address bar coaching layout's three callbacks, each ending with its own log event;
 * only restore changes stored settings.
 */
package jp.co.weltalin.android.ybrowser

import android.view.View
import jp.co.weltalin.android.ybrowser.preference.DarkModeSuggestPreferences
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarCoachingLayout

/** Handles address bar coaching interactions. */
internal class AddressBarCoachingListener(
    private val activity: YBrowserBrowserMainActivity
) : SuggestAddressBarCoachingLayout.OnAddressBarCoachingListener {
    override fun onRestore() {
        // Restore moves the address bar back to the top and resets the notified count in
        // DarkModeSuggestPreferences before logging.
        activity.applyAddressBarState(CustomizeSettingFragment.AddressBarState.TOP)
        DarkModeSuggestPreferences(activity).resetNotifiedSuggestAddressBarCount()
        activity.mainLogger.sendAddressBarCoachingRestoreClickLog()
    }

    override fun onCoachingAreaClick() {
        // Tapping the coaching area hides the coaching target view before logging.
        activity.coachingTarget.visibility = View.GONE
        activity.mainLogger.sendAddressBarCoachingSearchClickLog()
    }

    override fun onOk() {
        activity.mainLogger.sendAddressBarCoachingOkClickLog()
    }
}
