package jp.co.weltalin.android.ybrowser

import android.view.View
import jp.co.weltalin.android.ybrowser.preference.DarkModeSuggestPreferences
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarCoachingLayout

/** Handles address bar coaching interactions. */
private class AddressBarCoachingListener(
    private val activity: YBrowserBrowserMainActivity
) : SuggestAddressBarCoachingLayout.OnAddressBarCoachingListener {
    /**
     * Puts the address bar back at the top and resets the notified-suggest count, so that counting
     * starts over.
     */
    override fun onRestore() {
        setAddressBarState(activity, CustomizeSettingFragment.AddressBarState.TOP)
        DarkModeSuggestPreferences(activity).resetNotifiedSuggestAddressBarCount()
        getMainLogger(activity).sendAddressBarCoachingRestoreClickLog()
    }

    override fun onCoachingAreaClick() {
        // GONE hides the coaching target and also frees its layout space.
        getCoachingTarget(activity).visibility = View.GONE
        getMainLogger(activity).sendAddressBarCoachingSearchClickLog()
    }

    override fun onOk() {
        // Only logs; OK changes no state.
        getMainLogger(activity).sendAddressBarCoachingOkClickLog()
    }
}
