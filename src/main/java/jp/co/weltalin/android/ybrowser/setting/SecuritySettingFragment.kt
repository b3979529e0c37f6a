/*
 * Shows the SSL security warning setting as a one-row list and flips the stored preference when
 * that row is tapped. onCreateView builds the list through BaseSettingsViewBuilder.
 * onActivityCreated then fills the activity, preference and logger fields, and the click listener
 * uses all of them, so no tap may be handled before onActivityCreated has run. The row state lives
 * in the AdapterItem enum constants, which are shared across the process, and
 * updateSslWarningState rewrites them from the stored preference.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.SecuritySettingUltLogger

// セキュリティ設定画面
class SecuritySettingFragment : Fragment() {
    private lateinit var preference: AppPreferences
    private lateinit var fragmentActivity: FragmentActivity
    private lateinit var settingsMenu: SettingListController
    private lateinit var logger: SecuritySettingUltLogger

    private val items = AdapterItem.items

    /**
     * The adapter passes a row position, and findByIndex maps it to a constant, falling back to
     * SSL_WARNING for any position without one.
     */
    private val itemClickListener: (Int) -> Unit = { index ->
        val item = AdapterItem.findByIndex(index)
        logger.logItemClick(item)
        when (item) {
            AdapterItem.SSL_WARNING -> {
                // The current disabled flag is handed to the enabled setter, so true is written
                // back as enabled and false as disabled, which inverts the stored setting.
                preference.setSslWarningEnabled(preference.isSslWarningDisabled)
            }
        }
        refreshMenu(item.hasSwitch)
    }

    /**
     * Switch rows skip the list refresh because the switch has already moved to its new position,
     * and only the enum state is reloaded.
     */
    private fun refreshMenu(hasSwitch: Boolean) {
        AdapterItem.updateSslWarningState(fragmentActivity)
        if (!hasSwitch) {
            settingsMenu.refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val pair = BaseSettingsViewBuilder.createView(inflater, container, items, itemClickListener)
        // settingsMenu is assigned only when the builder returns a pair, so a null result leaves
        // it uninitialized.
        pair?.let { settingsMenu = it.second }
        return pair?.first
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            fragmentActivity = it
        }
        preference = AppPreferences(fragmentActivity)
        // Loads the stored switch state into the enum so the row reflects the preference when it
        // is bound.
        AdapterItem.updateSslWarningState(fragmentActivity)
        logger = SecuritySettingUltLogger(fragmentActivity).apply {
            logPageView()
        }
        ScreenLogger.builder()
            .screenName(ScreenName.SETTING_SECURITY)
            .context(requireContext())
            .sendScreenView()
    }

    /**
     * アダプター項目の項目設定
     */
    enum class AdapterItem(
        @StringRes override val titleId: Int,
        override val hasSwitch: Boolean = false,
    ) : SettingItem {
        SSL_WARNING(R.string.setting_ssl_security_warning_detail, true);

        override val iconId: Int = 0    // アイコン無し
        override var subTitle: String? = null
        override var isHidden: Boolean = false
        override val isSection: Boolean = false
        override var isItemViewEnabled: Boolean = true
        override var isSwitchChecked: Boolean = false

        companion object {
            val items = AdapterItem.values().asList()
            /**
             * Matches on the ordinal, and with one constant only index 0 matches: for example,
             * index 3 still yields SSL_WARNING through the fallback.
             */
            fun findByIndex(index: Int): AdapterItem {
                return AdapterItem.values().firstOrNull {
                    it.ordinal == index
                } ?: AdapterItem.SSL_WARNING
            }
            fun updateSslWarningState(context: Context) {
                val preferences = AppPreferences(context)
                // The switch is checked when the warning is disabled.
                AdapterItem.SSL_WARNING.isSwitchChecked = preferences.isSslWarningDisabled
                AdapterItem.SSL_WARNING.subTitle = context.getString(R.string.setting_ssl_security_warning_description_detail)
            }
        }
    }
}
