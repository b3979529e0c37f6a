/*
 * Shows a settings list of page-display options built from the AdapterItem entries, and writes
 * each choice to AppPreferences. Taps are mapped back to an entry. Depending on the entry, a tap
 * flips a boolean preference, opens the text size screen, or opens an encoding radio dialog. After
 * that, subtitles and switch states are recomputed from preferences, and the list is refreshed.
 * The entries' display fields sit on enum constants, so they are shared by every instance of this
 * fragment. onCreateView must set settingsMenu, and onActivityCreated must set preference and
 * logger, before any tap or onResume uses them.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SettingRadioButtonDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.DisplaySettingLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.TextSizeUtils

class DisplaySettingFragment : Fragment() {

    private lateinit var fragmentActivity: FragmentActivity
    private lateinit var preference: AppPreferences
    private lateinit var settingsMenu: SettingListController
    private lateinit var logger: DisplaySettingLog
    private val items: List<AdapterItem> = AdapterItem.getItems()
    /**
     * The position is treated as an ordinal, which holds because the items are values() in
     * declaration order.
     */
    private val itemClickListener: (Int) -> Unit = { position ->
        val item: AdapterItem = AdapterItem.findItemByOrdinal(position)
        logger.logSettingItemClick(item)
        when (item) {
            AdapterItem.TEXT_SIZE -> {
                SettingNavigationActivity.start(
                        requireContext(), SettingNavigationActivity.SettingScreen.TEXT_SIZE_SETTING)
            }
            AdapterItem.ENCODE -> {
                val valuesRes: Int = R.array.encoding
                val values: Array<String> = resources.getStringArray(valuesRes)
                val contentsRes: Int = R.array.encoding_display
                val contents: Array<String> = resources.getStringArray(contentsRes)
                val currentValue: String = preference.textEncoding
                // If the stored encoding is not in the array, the dialog opens with the first
                // entry checked.
                val initialValue = when {
                    values.contains(currentValue) -> values.indexOf(currentValue)
                    else -> 0
                }
                SettingRadioButtonDialogFragment.show(requireActivity(),
                    contents.toList(),
                    initialValue,
                    R.string.setting_text_encode,
                    object : SettingRadioButtonDialogFragment.RadioSelectionListener {
                        override fun onConfirmed(checkedItem: Int) {
                            // The values and display arrays are indexed in parallel, so
                            // checkedItem picks the stored value that matches the label the user
                            // chose.
                            preference.setTextEncoding(values[checkedItem])
                            // This second refresh shows the new encoding subtitle. The one at the
                            // end of the click handler runs before the dialog is answered.
                            updateSettingsMenu()
                        }
                        override fun onCanceled(checkedItem: Int) {
                        }
                    })
            }
            AdapterItem.JAVASCRIPT -> {
                preference.setJavascriptEnabled(!preference.isJavascriptEnabled())
            }
            AdapterItem.OPEN_ALL -> {
                preference.setUseWideViewPortEnabled(!preference.isUseWideViewPortEnabled())
            }
            AdapterItem.HIDE_IMAGE -> {
                preference.setLoadsImagesAutomatically(!preference.isLoadsImagesAutomatically())
            }
            AdapterItem.POPUP_BLOCK -> {
                // The popup-block switch shows the inverse of this preference, so turning the
                // switch on stores false here.
                preference.setJavascriptOpenWindowsAuto(!preference.isJavascriptOpenWindowsAuto())
            }
            else -> {
            }
        }
        updateSettingsMenu(item.hasSwitch)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The builder may return null. In that case no view is shown and settingsMenu stays
        // unassigned.
        val result: Pair<View, SettingListController>? = BaseSettingsViewBuilder.createView(inflater, container, items, itemClickListener)
        result?.let {
            settingsMenu = it.second
        }
        return result?.first
    }


    /**
     * Subtitles are always recomputed. The list is redrawn only when the flag is false, which is
     * the default.
     */
    private fun updateSettingsMenu(forceRefreshPopup: Boolean = false) {
        AdapterItem.updateSubTitles(fragmentActivity)
        when (forceRefreshPopup) {
            false -> settingsMenu.refresh()
            true -> {
            }
        }
    }

    /**
     * The preference and logger are created here from the host activity, so the click listener and
     * onResume rely on this having run first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            fragmentActivity = it
        }
        preference = AppPreferences(fragmentActivity)
        AdapterItem.updateSubTitles(fragmentActivity)
        logger = DisplaySettingLog(fragmentActivity)
        logger.logSettingView()
        ScreenLogger.builder().screenName(ScreenName.SETTING_WEBPAGE).context(requireContext()).sendScreenView()
    }

    override fun onResume() {
        super.onResume()
        updateSettingsMenu()
    }

    /**
     * The declaration order sets both the on-screen order and the ordinal-to-position mapping, so
     * reordering entries changes which row maps to which action.
     */
    enum class AdapterItem(override val titleId: Int, override val isSection: Boolean = false, override val hasSwitch: Boolean = false)
        : SettingItem {

        OPEN_ALL(R.string.setting_web_page_open_all, hasSwitch = true),
        HIDE_IMAGE(R.string.setting_read_image, hasSwitch = true),
        TEXT_SECTION(R.string.setting_text_section, isSection = true),
        ENCODE(R.string.setting_text_encode),
        TEXT_SIZE(R.string.setting_text_size),
        OTHER_SECTION(R.string.setting_other, isSection = true),
        JAVASCRIPT(R.string.setting_enable_javascript, hasSwitch = true),
        POPUP_BLOCK(R.string.setting_popup_block, hasSwitch = true);

        /**
         * These fields are mutable state on enum constants and live for the whole process, not per
         * fragment.
         */
        override var subTitle: String? = null
        override val iconId: Int = 0
        override var isHidden: Boolean = false
        override var isSwitchChecked: Boolean = false
        override var isItemViewEnabled: Boolean = true

        companion object {
            /**
             * This is built once, so getItems returns the same list instance each time.
             */
            private val ITEMS: List<AdapterItem> = values().toList()

            fun getItems(): List<AdapterItem> {
                return ITEMS
            }

            fun findItemByOrdinal(ordinal: Int): AdapterItem {
                // Any ordinal outside 0 to 7 yields TEXT_SECTION, which matches no action in the
                // click handler. For example, 8 gives TEXT_SECTION.
                return values().find { item -> item.ordinal == ordinal } ?: TEXT_SECTION
            }

            private fun buildTextSizeSubTitle(context: Context): String {
                val preference = AppPreferences(context)
                val percent: Int = preference.getTextSizePercent()
                val value: String = TextSizeUtils.formatPercentLabel(context, percent)
                // The result is the setting label, a colon, then the formatted percent from
                // TextSizeUtils.
                return "${context.getString(R.string.setting)}: $value"
            }

            /**
             * Every display field is rebuilt from freshly read preferences, so it can be called
             * repeatedly after any change.
             */
            fun updateSubTitles(context: Context) {
                val preference = AppPreferences(context)
                val textEncoding: String = preference.textEncoding
                ENCODE.subTitle = when {
                    // An empty or null stored encoding is shown with the automatic label rather
                    // than as blank.
                    TextUtils.isEmpty(textEncoding) -> context.getString(R.string.setting_auto)
                    else -> textEncoding
                }
                TEXT_SIZE.subTitle = buildTextSizeSubTitle(context)
                HIDE_IMAGE.subTitle = context.getString(R.string.setting_read_img_desc)
                // The switch is on while images are loaded
                HIDE_IMAGE.isSwitchChecked = preference.isLoadsImagesAutomatically()
                JAVASCRIPT.isSwitchChecked = preference.isJavascriptEnabled()
                // The switch is checked when windows are not opened automatically, which is the
                // inverse of the stored flag.
                POPUP_BLOCK.isSwitchChecked = !preference.isJavascriptOpenWindowsAuto()
                OPEN_ALL.subTitle = context.getString(R.string.setting_web_page_open_all_desc)
                OPEN_ALL.isSwitchChecked = preference.isUseWideViewPortEnabled()
            }

        }
    }
}
