/*
 * Shows a one-row settings list whose single switch turns illegal site checking on or off in
 * SecurityPreference. BaseSettingsViewBuilder builds the list from the AdapterItem values and
 * reports clicks by position. The click handler maps that position back to an enum entry, logs the
 * click, flips the stored flag, and then reloads the entry's switch and subtitle from preferences.
 * Because the enum entry holds its own mutable display state, loadItemState must run before the
 * list shows it, and onActivityCreated does this.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.SecurityPreference
import jp.co.weltalin.android.ybrowser.ult.BlacklistUltLog

class IllegalSiteCheckSettingFragment : Fragment() {

    private lateinit var preference: SecurityPreference

    private lateinit var settingsMenu: SettingListController
    private lateinit var fragmentActivity: FragmentActivity

    private val items = AdapterItem.getItems()
    private lateinit var logger: BlacklistUltLog

    /**
     * preference and logger are lateinit and set in onActivityCreated, so the handler needs that
     * to have run first.
     */
    private val itemClickListener: (position: Int) -> Unit = {
        val item = AdapterItem.fromOrdinal(it)
        logger.sendBlacklistClick()
        when (item) {
            AdapterItem.ITEM -> {
                preference.setIllegalCheckEnabled(!preference.isIllegalCheckEnabled())
            }
            else -> { }
        }
        refreshMenu(item.hasSwitch)
    }

    /**
     * For an item with a switch, such as ITEM, only the enum state is reloaded;
     * settingsMenu.refresh runs just for items without one.
     */
    private fun refreshMenu(hasSwitch: Boolean) {
        AdapterItem.loadItemState(fragmentActivity)
        if (!hasSwitch) {
            settingsMenu.refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return BaseSettingsViewBuilder.instance.createView(
            inflater,
            container,
            items,
            itemClickListener
        )?.let { (view, setting) ->
            settingsMenu = setting
            view
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { fragmentActivity = it }

        preference = SecurityPreference(fragmentActivity)
        AdapterItem.loadItemState(fragmentActivity)
        logger = BlacklistUltLog(fragmentActivity)
        logger.sendBlacklistView()
    }

    enum class AdapterItem(
        override val titleId: Int,
        override val hasSwitch: Boolean = false
    ) : SettingItem {
        ITEM(R.string.setting_title_illegal_site_check_setting, true);
        override val iconId: Int = 0
        override var subTitle: String? = null
        override var isSwitchChecked: Boolean = false
        override var isItemViewEnabled: Boolean = true
        override val isSection: Boolean = false
        override var isHidden: Boolean = false

        companion object {
            /**
             * Enum entries are single shared objects, so their var fields hold state that every
             * instance of this fragment sees.
             */
            private val items: List<AdapterItem> = values().toList()

            fun getItems(): List<AdapterItem> {
                return items
            }

            fun fromOrdinal(ordinal: Int): AdapterItem {
                // A position with no matching ordinal falls back to ITEM, so every click maps to
                // an entry.
                return values().firstOrNull { it.ordinal == ordinal } ?: ITEM
            }

            fun loadItemState(context: Context) {
                val securityPreference = SecurityPreference(context)
                ITEM.isSwitchChecked = securityPreference.isIllegalCheckEnabled()
                ITEM.subTitle = context.getString(R.string.setting_title_illegal_site_check_description)
            }
        }
    }
}
