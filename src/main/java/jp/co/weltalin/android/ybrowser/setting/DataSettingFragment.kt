/*
 * Builds the data and cookie settings screen from a fixed list of menu entries, and handles a tap
 * on each entry by opening a sub-screen, a dialog or a preference toggle. The enum constants carry
 * mutable display state such as subtitles and switch state; initialize fills that state from
 * AppPreferences and string resources, and the list controller then redraws from it. onCreateView
 * builds the list and its controller, onActivityCreated sets up the activity, preferences and
 * logger, and onStart re-reads the preferences and refreshes the list. Cookie choices are stored
 * as two booleans and turned into a 0–2 radio position and back again.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.EventBus
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.ClearStoredDataEvent
import jp.co.weltalin.android.ybrowser.dialog.SettingRadioButtonDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.DataSettingLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

class DataSettingFragment : Fragment() {
    /**
     * Each constant is one row; a row with isSection true is a header, and only DATA_COLLECTION
     * has a switch. Enum constants are single shared instances, so the mutable fields below keep
     * their values across every instance of this fragment until initialize runs again.
     */
    enum class AdapterItem(
        override val titleId: Int,
        var subTitleId: Int = 0,
        override val isSection: Boolean = false,
        override val hasSwitch: Boolean = false
    ) : SettingItem {
        DATA(R.string.setting_section_data, 0, true),
        CLEAR_CACHE(R.string.setting_cache_delete, R.string.setting_cache_delete_description),
        SAVE_DATA(R.string.setting_save_data, R.string.setting_save_data_description),
        DELETE_DATA(R.string.setting_delete_data, R.string.setting_delete_data_description),
        DELETE_DATA_AT_END(R.string.setting_delete_data_at_the_end, R.string.setting_delete_data_at_the_end_description),
        COOKIE(R.string.setting_cookie, 0, true),
        ACCEPT_COOKIE(R.string.setting_item_cookie_accept, R.string.setting_item_cookie_accept_allow),
        DELETE_COOKIE(R.string.setting_del_cookie, R.string.setting_del_cookie_description),
        DATA_IMPROVEMENT(R.string.setting_data_improvement, 0, true),
        DATA_COLLECTION(R.string.setting_data_collection, R.string.setting_data_collection_description, false, true);

        final override var iconId: Int = 0
            private set
        override var isHidden: Boolean = false
        override var isSwitchChecked: Boolean = false
        override var subTitle: String? = null
        override var isItemViewEnabled: Boolean = true

        companion object {
            private val ITEMS = AdapterItem.values().toList()
            /**
             * Matches by ordinal, so a click position maps straight to the declaration order: for
             * example, 3 gives DELETE_DATA. An index out of range falls back to DATA, which the
             * click listener ignores.
             */
            fun findByIndex(index: Int): AdapterItem = AdapterItem.values().firstOrNull { it.ordinal == index }
                ?: DATA

            fun allItems() = ITEMS

            /**
             * Must run before the list is drawn or refreshed, because the subtitles and switch
             * state are only filled in here; an entry with subTitleId 0 gets a null subtitle.
             */
            fun initialize(context: Context) {
                val pref = AppPreferences(context)
                values().forEach {
                    it.subTitle = if (it.subTitleId != 0) context.getString(it.subTitleId) else null
                }
                SAVE_DATA.subTitle = context.getString(R.string.setting_save_data_description)
                DATA_COLLECTION.isSwitchChecked = pref.isAllowCollectData
                updateCookieSubTitle(context)
            }

            /**
             * Shows the chosen cookie mode as the subtitle; for example, with cookies on and
             * third-party cookies off, the position is 1 and the second array label is used. If
             * the array has no label at that position, the "allow" string is used instead.
             */
            private fun updateCookieSubTitle(context: Context) {
                val preference = AppPreferences(context)
                val option = getCookieOptionPosition(preference)
                val cookieOptions = context.resources.getStringArray(R.array.setting_cookie_data_choices)
                ACCEPT_COOKIE.subTitle =
                    cookieOptions.getOrNull(option) ?: context.getString(R.string.setting_item_cookie_accept_allow)
            }
        }
    }

    /**
     * 設定メニューの項目のリスナー。
     */
    private val onItemClickListener: (Int) -> Unit = {
        val item = AdapterItem.findByIndex(it)
        logger.logItemClick(item)
        when (item) {
            // Section headers only group rows, so a tap on them does nothing.
            AdapterItem.DATA -> {
            }
            AdapterItem.CLEAR_CACHE -> {
                startActivity(
                    SettingNavigationActivity.createIntent(
                        requireContext(),
                        SettingNavigationActivity.SettingScreen.CACHE_DELETE_SETTING
                    ).apply {
                        // CLEAR_TOP reuses an existing SettingNavigationActivity in the task and
                        // clears anything above it, rather than stacking a second copy.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    })
            }
            AdapterItem.SAVE_DATA -> {
                startActivity(
                    SettingNavigationActivity.createIntent(
                        requireContext(),
                        SettingNavigationActivity.SettingScreen.DATA_SAVE_SETTING
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                )
            }
            AdapterItem.DELETE_DATA -> {
                startActivity(
                    SettingNavigationActivity.createIntent(
                        requireContext(),
                        SettingNavigationActivity.SettingScreen.DATA_DELETE_SETTING
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                )
            }
            // This entry opens the DATA_CACHE_SETTING screen.
            AdapterItem.DELETE_DATA_AT_END -> {
                startActivity(
                    SettingNavigationActivity.createIntent(
                        requireContext(),
                        SettingNavigationActivity.SettingScreen.DATA_CACHE_SETTING
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                )
            }
            AdapterItem.COOKIE -> {
            }
            AdapterItem.ACCEPT_COOKIE -> {
                showCookieAcceptDialog()
            }
            AdapterItem.DELETE_COOKIE -> {
                // The dialog body is inflated without a parent because AlertDialog attaches it
                // through setView.
                val deleteCookiePromptView = LayoutInflater
                    .from(requireContext())
                    .inflate(R.layout.layout_simple_alert_dialog, null).apply {
                        findViewById<TextView>(R.id.text_title).text = getString(R.string.setting_del_cookie)
                        findViewById<TextView>(R.id.text_message).text = getString(R.string.setting_del_cookie_msg)
                    }

                AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
                    .setView(deleteCookiePromptView)
                    .setPositiveButton(R.string.ok) { _, _ ->
                        EventBus.getDefault().post(ClearStoredDataEvent.COOKIE)
                        SnackbarUtils.showSnackbar(fragmentActivity, R.string.snackbar_delete)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            AdapterItem.DATA_IMPROVEMENT -> {
            }
            AdapterItem.DATA_COLLECTION -> {
                // This flips the stored flag only; DATA_COLLECTION.isSwitchChecked is updated from
                // the preference the next time initialize runs.
                with(AppPreferences(requireContext())) {
                    isAllowCollectData = !this.isAllowCollectData
                }
            }
        }
    }


    /**
     * Assigned in onActivityCreated and used by refreshMenu and the snackbar, so both need that
     * step to have run first.
     */
    private lateinit var fragmentActivity: FragmentActivity
    private val adapterItems = AdapterItem.allItems()
    private lateinit var settingsMenu: SettingListController
    private lateinit var preference: AppPreferences

    /**
     * Holds the radio position last read or chosen, using the same 0–2 coding as
     * getCookieOptionPosition.
     */
    private var cookieOption = 0
    private lateinit var logger: DataSettingLogger

    /**
     * Cookieの設定値を現在の選択値に合わせて変更します。
     */
    private fun applyCookiePreference() {
        // 0: allow all, 1: block third-party cookies, 2: deny all
        when (cookieOption) {
            0 -> {
                preference.isCookieEnabled = true
                preference.isThirdPartyCookiesEnabled = true
            }
            1 -> {
                preference.isCookieEnabled = true
                preference.isThirdPartyCookiesEnabled = false
            }
            // The third-party flag is left unchanged here; getCookieOptionPosition checks
            // isCookieEnabled first, so a leftover third-party value does not affect the position
            // shown. Any other value writes nothing.
            2 -> {
                preference.isCookieEnabled = false
            }
        }
    }

    private fun showCookieAcceptDialog() {
        val cookieDataChoices = resources.getStringArray(R.array.setting_cookie_data_choices)
            .toList()
        // Reads the position again from storage each time, so the dialog preselects the saved mode
        // rather than an older choice.
        cookieOption = getCookieOptionPosition(preference)
        SettingRadioButtonDialogFragment.show(
            requireActivity(),
            cookieDataChoices,
            cookieOption,
            R.string.setting_item_cookie_accept,
            object :
                SettingRadioButtonDialogFragment.RadioSelectionListener {
                // Cancelling keeps both cookie preferences as they were, so there is nothing to
                // undo.
                override fun onCanceled(previousOption: Int) {
                }

                override fun onConfirmed(selectedOption: Int) {
                    cookieOption = selectedOption
                    applyCookiePreference()
                    // Refreshing rebuilds the enum state, so the ACCEPT_COOKIE subtitle changes to
                    // the label just chosen.
                    refreshMenu()
                }

            }
        )
    }

    /**
     * The order matters: the enum fields are rebuilt first, then the controller redraws from them.
     * This needs settingsMenu to have been set in onCreateView.
     */
    private fun refreshMenu() {
        AdapterItem.initialize(fragmentActivity)
        settingsMenu.refresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // fragmentActivity is assigned only when an activity is attached; the next lines read it
        // right away.
        activity?.let { fragmentActivity = it }
        preference = AppPreferences(fragmentActivity)
        logger = DataSettingLogger(fragmentActivity)
        logger.logSettingView()
        ScreenLogger.builder().screenName(ScreenName.SETTING_DATA).context(requireContext()).log()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The builder returns the root view paired with its list controller; the controller is
        // kept for later refreshes.
        val pair = BaseSettingsViewBuilder.instance.createView(inflater, container, adapterItems, onItemClickListener)
        if (pair != null) {
            this.settingsMenu = pair.second
        }
        // If the builder returns null, no view is created and settingsMenu stays unset.
        return pair?.first

    }

    /**
     * Refreshing on each start picks up changes made on the sub-screens opened from this menu.
     */
    override fun onStart() {
        super.onStart()
        // refreshMenuList
        refreshMenu()
    }

    companion object {
        // 0: allow all, 1: block third-party cookies, 2: deny all
        private fun getCookieOptionPosition(preference: AppPreferences): Int {
            // The order of the checks sets the result: cookies off gives 2 whatever the
            // third-party flag is; cookies on with third-party off gives 1; otherwise 0.
            return when {
                !preference.isCookieEnabled -> {
                    2
                }
                preference.isCookieEnabled && !preference.isThirdPartyCookiesEnabled -> {
                    1
                }
                else -> {
                    0
                }
            }
        }

    }

}
