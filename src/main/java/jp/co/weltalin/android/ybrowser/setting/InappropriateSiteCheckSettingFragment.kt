/*
 * Shows a one-row settings screen whose switch turns the inappropriate-site check on or off in
 * SecurityPreference. onCreateView builds the list from the shared AdapterItem entries.
 * onActivityCreated binds the activity, preference and logger, and loads the switch state. Each
 * tap flips the stored flag and reloads that state. The click listener uses the lateinit fields
 * set in onActivityCreated, so it must not fire before that call.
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
import jp.co.weltalin.android.ybrowser.ult.InappropriateCheckLogger

/**
 * 不適切サイトフィルター設定
 */
class InappropriateSiteCheckSettingFragment : Fragment() {
    /**
     * This is the same list instance held by the enum's companion, so state written by loadState
     * is what the adapter reads.
     */
    private val items: List<AdapterItem> = AdapterItem.getItems()

    private lateinit var settingsMenu: SettingListController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = BaseSettingsViewBuilder.instance.createView(inflater, container, items, onItemClickListener)
        // If the builder returns null, no view is created and settingsMenu stays uninitialized.
        settingsMenu = result?.second ?: return null

        return result.first
    }

    enum class AdapterItem(override val titleId: Int, override val hasSwitch: Boolean = false) : SettingItem {
        ITEM(R.string.setting_title_inappropriate_site_check_setting, true);

        final override var iconId: Int = 0
            private set
        override var subTitle: String? = null
        override var isHidden: Boolean = false
        override var isItemViewEnabled: Boolean = true
        final override var isSection: Boolean = false
            private set
        override var isSwitchChecked: Boolean = false

        companion object {
            private val items = values().toList()

            fun fromOrdinal(ordinal: Int): AdapterItem {
                return values().find { it.ordinal == ordinal } ?: ITEM
            }

            fun getItems(): List<AdapterItem> {
                return items
            }

            /**
             * Writes into the ITEM enum constant itself, so the checked state and subtitle are
             * process-wide and shared by every fragment instance.
             */
            fun loadState(context: Context) {
                val securityPreference = SecurityPreference(context)
                ITEM.isSwitchChecked = securityPreference.isInappropriateCheckEnabled()
                ITEM.subTitle = context.getString(R.string.setting_title_inappropriate_site_check_description)
            }
        }
    }

    private lateinit var fragmentActivity: FragmentActivity

    private lateinit var preference: SecurityPreference

    private lateinit var logger: InappropriateCheckLogger

    /**
     * Position maps straight to ordinal because the list is values() in order; an unknown position
     * falls back to ITEM, so every tap toggles the flag.
     */
    private val onItemClickListener = { position: Int ->
        val item = AdapterItem.fromOrdinal(position)
        logger.sendBlacklistClick()

        // Switch/Checkboxのトグル操作をする
        when (item) {
            AdapterItem.ITEM -> {
                preference.setInappropriateCheckEnabled(!preference.isInappropriateCheckEnabled())
            }
        }

        // 設定一覧を更新する
        refreshMenu(item.hasSwitch)
    }

    private fun refreshMenu(hasSwitch: Boolean) {
        AdapterItem.loadState(fragmentActivity)
        // For switch rows only the enum state is reloaded and the list is not redrawn here;
        // non-switch rows get a full refresh.
        if (!hasSwitch) {
            settingsMenu.refresh()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { fragmentActivity = it }
        preference = SecurityPreference(fragmentActivity)
        AdapterItem.loadState(fragmentActivity)

        // 計測の初期設定
        logger = InappropriateCheckLogger(fragmentActivity)
        logger.sendBlacklistView()
    }
}
