/*
 * Shows the privacy and security settings list and sends taps on its rows to the matching screens.
 * The enum AdapterItem supplies the rows in declaration order, so a tapped position maps back to
 * an entry by ordinal. Most rows open YBrowserSettingsDetailActivity with a SettingsCategory
 * index, while autofill and the security report launch their own intents. onCreateView builds the
 * list and keeps its SettingListController; onActivityCreated captures the host activity and sends
 * view and screen logs; onResume refills subtitles from string resources and refreshes the list.
 * Subtitle text is stored in the enum constants themselves, so every instance of this fragment
 * shares it.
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
import jp.co.weltalin.android.ybrowser.security.SecurityReportActivity
import jp.co.weltalin.android.ybrowser.security.SecurityReportWeekType
import jp.co.weltalin.android.ybrowser.ult.PrivacySettingLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.AutofillServiceInfo

internal class PrivacyAndSecuritySettingFragment() : Fragment() {
    
    private lateinit var fragmentActivity: FragmentActivity
    private lateinit var logger: PrivacySettingLogger
    /**
     * The whole enum in declaration order, so list position N is the entry with ordinal N; for
     * example, position 3 is AUTOFILL.
     */
    private val items = AdapterItem.getItems()
    private lateinit var settingsMenu: SettingListController
    /**
     * Maps the tapped position to its entry and opens that entry's screen. The section headers
     * fall through to the empty else branch, yet every tap is still logged, after any navigation
     * has started.
     */
    private val onItemClickListener: (Int) -> Unit = { position ->
        val item = AdapterItem.fromOrdinal(position)
        when (item) {
            AdapterItem.LOCATION -> {
                fragmentActivity.startActivity(
                    YBrowserSettingsDetailActivity.createIntent(
                        fragmentActivity,
                        SettingsCategory.LOCATION.index
                    )
                )
            }
            AdapterItem.DATA -> {
                fragmentActivity.startActivity(
                    YBrowserSettingsDetailActivity.createIntent(
                        fragmentActivity,
                        SettingsCategory.DATA.index
                    )
                )
            }
            // Uses the fragment's own startActivity with the autofill settings intent from
            // AutofillServiceInfo, not the detail activity.
            AdapterItem.AUTOFILL -> {
                startActivity(AutofillServiceInfo.createSettingsIntent())
            }
            AdapterItem.ILLEGAL_SITE_CHECK -> {
                fragmentActivity.startActivity(
                    YBrowserSettingsDetailActivity.createIntent(
                        fragmentActivity,
                        SettingsCategory.ILLEGAL_SITE_CHECK.index
                    )
                )
            }
            AdapterItem.INAPPROPRIATE_SITE_CHECK -> {
                fragmentActivity.startActivity(
                    YBrowserSettingsDetailActivity.createIntent(
                        fragmentActivity,
                        SettingsCategory.INAPPROPRIATE_SITE_CHECK.index
                    )
                )
            }
            // The SSL row opens the general SECURITY category, which has no name of its own for
            // SSL.
            AdapterItem.SECURITY_SSL -> {
                fragmentActivity.startActivity(
                    YBrowserSettingsDetailActivity.createIntent(
                        fragmentActivity,
                        SettingsCategory.SECURITY.index
                    )
                )
            }
            AdapterItem.SECURITY_REPORT -> {
                SecurityReportActivity.start(requireContext(), SecurityReportWeekType.THIS_WEEK)
            }
            else -> {

            }
        }
        logger.logSettingItemClick(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The click listener, the logger and updateMenu all read fragmentActivity, so none of them
        // may run before this assignment.
        activity?.let { fragmentActivity = it }
        logger = PrivacySettingLogger(fragmentActivity)
        logger.sendViewLog()

        ScreenLogger
            .builder()
            .screenName(ScreenName.SETTING_PRIVACY)
            .context(requireContext())
            .sendScreenView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return BaseSettingsViewBuilder.instance
            .createView(inflater, container, items, onItemClickListener)?.let { pair ->
                settingsMenu = pair.second
                // Non-local return from onCreateView. settingsMenu is assigned only when
                // createView yields a pair; otherwise the view returned is null.
                return pair.first
            }
    }

    /**
     * Runs after onActivityCreated, so fragmentActivity is already set when updateMenu reads it.
     */
    override fun onResume() {
        super.onResume()
        updateMenu()
    }

    private fun updateMenu() {
        // Subtitles are written into the shared enum constants first, so that refresh redraws the
        // rows with them.
        AdapterItem.updateSubTitles(fragmentActivity)
        settingsMenu.refresh()
    }

    /**
     * Rows of the list. A subTitleId of 0 means no subtitle, and isSection marks the two header
     * rows, which have no click action.
     */
    enum class AdapterItem(
        override val titleId: Int,
        var subTitleId: Int = 0,
        override val isSection: Boolean = false
    ) : SettingItem {
        PRIVACY_TITLE(R.string.setting_info_privacy, isSection = true),
        DATA(R.string.setting_data, R.string.setting_data_description),
        LOCATION(R.string.setting_title_location, R.string.setting_title_location_description),
        AUTOFILL(R.string.setting_title_auto_filter),
        SECURITY_TITLE(R.string.setting_title_security_title, isSection = true),
        ILLEGAL_SITE_CHECK(
            R.string.setting_title_illegal_site_check,
            R.string.setting_title_illegal_site_check_description
        ),
        INAPPROPRIATE_SITE_CHECK(
            R.string.setting_title_inappropriate_site_check,
            R.string.setting_title_inappropriate_site_check_description
        ),
        SECURITY_SSL(R.string.setting_ssl_security_warning, R.string.setting_ssl_security_warning_description),
        SECURITY_REPORT(R.string.security_report_title, R.string.setting_security_report_description),;

        /**
         * These mutable properties live on enum constants, so their values are process-wide and
         * shared by every user of AdapterItem.
         */
        override var isItemViewEnabled = true
        final override var iconId: Int = 0
            private set
        override var subTitle: String? = null
        final override var hasSwitch = false
            private set
        override var isSwitchChecked = false
        override var isHidden = false

        companion object {
            private val allItems = values().toList()

            fun fromOrdinal(value: Int): AdapterItem {
                // Looks up the entry by ordinal and falls back to DATA for any value outside 0..8,
                // so an out-of-range position, such as 12, opens the data settings.
                return values().find { it.ordinal == value } ?: DATA
            }

            fun getItems(): List<AdapterItem> {
                return allItems
            }

            fun updateSubTitles(context: Context) {
                // AUTOFILL and both section headers have subTitleId 0, so their subtitle is reset
                // to null; every other row gets its resolved string.
                values().forEach { item ->
                    item.subTitle = if (item.subTitleId != 0) context.getString(item.subTitleId) else null
                }
            }
        }
    }
}
