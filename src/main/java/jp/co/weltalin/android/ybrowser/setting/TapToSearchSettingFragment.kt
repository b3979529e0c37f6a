/*
 * Builds a one-row settings list through BaseSettingsViewBuilder and inverts the stored
 * tap-to-search flag on each tap. The row's state lives in fields of the AdapterItem enum, so
 * AdapterItem.update must run before the view is built and again after each toggle. The click
 * handler then asks the list controller to refresh, and the switch is redrawn from those enum
 * fields. The logger is created in onCreateView, before any click can use it.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.RttsSettingLog

/**
 * Copy-search (tap to search) setting: one switch row over the stored tap-to-search flag.
 */
class TapToSearchSettingFragment : Fragment() {

    private lateinit var settingsMenu: SettingListController
    private lateinit var logger: RttsSettingLog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AdapterItem.update(requireContext())
        logger = RttsSettingLog(requireContext()).apply { logTapToSearchView() }
        // The builder returns a pair: the first part is the view returned here, and the second is
        // the controller that the click handler later refreshes.
        return BaseSettingsViewBuilder.createView(inflater, container, AdapterItem.values().toList(), onItemClickListener)?.let {
            settingsMenu = it.second
            it.first
        }
    }

    /**
     * The clicked position is ignored because the list holds only TAP_TO_SEARCH. Each tap flips
     * the stored flag (enabled becomes disabled and back), reloads it into the enum and redraws
     * the row.
     */
    private val onItemClickListener: (Int) -> Unit = { _: Int ->
        logger.logTapToSearchClick()
        val preference = AppPreferences(requireContext())
        preference.setTapToSearchEnabled(!preference.isTapToSearchEnabled)
        AdapterItem.update(requireContext())
        settingsMenu.refresh()
    }

    enum class AdapterItem(
        @StringRes override val titleId: Int,
        override val hasSwitch: Boolean = true
    ) : SettingItem {
        TAP_TO_SEARCH(R.string.tap_to_search);

        @DrawableRes override val iconId: Int = 0
        override var subTitle: String? = null
        override val isSection: Boolean = false
        override val isItemViewEnabled: Boolean = true
        override var isSwitchChecked: Boolean = false

        companion object {
            /**
             * Enum entries are single shared objects, so these values are seen by every instance
             * of the fragment until the next update.
             */
            fun update(context: Context) {
                TAP_TO_SEARCH.subTitle = context.getString(R.string.tap_to_search_description)
                TAP_TO_SEARCH.isSwitchChecked = AppPreferences(context).isTapToSearchEnabled
            }
        }
    }
}
