/*
 * Shows a two-row search settings list whose rows open YBrowserSettingsDetailActivity for
 * tap-to-search or input assist. Positions map to AdapterItem entries by ordinal, and each tap is
 * logged before navigation starts. onCreateView keeps the SettingListController, and
 * onActivityCreated captures the host activity and logs the view. onStart rewrites the enum
 * subtitles, reading the tap-to-search preference, then refreshes the list.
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
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.SearchSettingLogger

internal class SearchSettingFragmentOld : Fragment() {
    private lateinit var fragmentActivity: FragmentActivity
    private lateinit var logger: SearchSettingLogger
    private lateinit var settingsMenu: SettingListController
    /**
     * Declaration order gives position 0 to TAP_TO_SEARCH and position 1 to INPUT_ASSIST.
     */
    private val items = AdapterItem.getItems()
    /**
     * Unlike the privacy screen, this listener logs the tap before choosing a screen, so unmatched
     * positions are logged too.
     */
    private val onItemClickListener: (Int) -> Unit = { position ->
        val item = AdapterItem.fromOrdinal(position)
        logger.sendSearchItemClick(item)
        when (item) {
            AdapterItem.TAP_TO_SEARCH -> {
                fragmentActivity.startActivity(
                    YBrowserSettingsDetailActivity.createIntent(
                        fragmentActivity,
                        SettingsCategory.TAP_TO_SEARCH.index
                    )
                )
            }
            AdapterItem.INPUT_ASSIST -> {
                fragmentActivity.startActivity(
                    YBrowserSettingsDetailActivity.createIntent(
                        fragmentActivity, SettingsCategory.INPUT_ASSIST.index
                    )
                )
            }
            else -> {
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener, the logger and onStart all depend on fragmentActivity being set here.
        activity?.let { fragmentActivity = it }
        logger = SearchSettingLogger(fragmentActivity)
        logger.sendViewLog()

        ScreenLogger
            .builder()
            .screenName(ScreenName.SETTING_SEARCH)
            .context(requireContext())
            .sendScreenView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return BaseSettingsViewBuilder.instance.createView(inflater, container, items, onItemClickListener)?.let { pair ->
            settingsMenu = pair.second
            return pair.first
        }
    }

    /**
     * onStart comes after onActivityCreated and runs again on each restart, so the subtitle picks
     * up the tap-to-search preference as it stands at that moment.
     */
    override fun onStart() {
        super.onStart()

        AdapterItem.updateSubTitles(fragmentActivity)
        settingsMenu.refresh()
    }

    enum class AdapterItem(override val titleId: Int) : SettingItem {
        TAP_TO_SEARCH(R.string.tap_to_search),
        INPUT_ASSIST(R.string.setting_input_assist_title);

        override var isItemViewEnabled = true
        final override var iconId: Int = 0
            private set
        override var subTitle: String? = null
        final override var hasSwitch = false
            private set
        override var isSwitchChecked = false
        override var isHidden = false
        /**
         * Always false here: this list has no header rows.
         */
        final override var isSection = false
            private set

        companion object {

            private val allItems = values().toList()

            fun fromOrdinal(value: Int): AdapterItem {
                // Anything other than 0 or 1, for example 5, falls back to TAP_TO_SEARCH.
                return values().find { it.ordinal == value } ?: TAP_TO_SEARCH
            }

            fun getItems(): List<AdapterItem> {
                return allItems
            }

            fun updateSubTitles(context: Context) {

                // Chooses the enabled or disabled text from the current AppPreferences value; for
                // example, with the preference on, the row reads the tap_to_search_enabled string.
                TAP_TO_SEARCH.subTitle = context.getString(
                    if (AppPreferences(context).isTapToSearchEnabled) R.string.tap_to_search_enabled
                    else R.string.tap_to_search_disabled
                )
                // The input assist subtitle is fixed text and does not depend on any preference.
                INPUT_ASSIST.subTitle = context.getString(R.string.setting_input_assist_description)
            }
        }
    }
}
