/*
 * Builds a customization settings screen whose rows toggle or open settings stored in
 * AppPreferences. onViewCreated first creates the preferences and logger objects and sends view
 * logs. It then sets each switch from its stored value and gives each row a click listener that
 * logs the click and changes the stored value or opens another screen. Subtitles for the new tab
 * page, volume key and translate site are filled in onViewCreated and again in onResume, so
 * choices made in screens opened from here appear on return. The AdapterItem enum describes
 * setting rows, and AddressBarState maps the two address bar positions to icons, a title and a
 * footer height.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.binding.CustomizeSettingBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SettingRadioButtonDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.helper.HelperCategory
import jp.co.weltalin.android.ybrowser.setting.helper.HelperDetailActivity
import jp.co.weltalin.android.ybrowser.setting.navigation.NewTabPageSettingFragment
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.translation.TranslateSite
import jp.co.weltalin.android.ybrowser.ult.CustomSettingLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.ViewUtils
import jp.co.weltalin.android.ybrowser.util.VolumeKeyBehaviorType

class CustomizeSettingFragment : Fragment() {

    /**
     * Each entry holds a title resource, an optional subtitle resource where 0 means none, and
     * whether it shows a switch or is a section header. fromInt relies on ordinals, so reordering
     * the entries changes which position maps to which row.
     */
    enum class AdapterItem(
        @StringRes override val titleId: Int,
        var subTitleId: Int = 0,
        override val hasSwitch: Boolean = false,
        override val isSection: Boolean = false
    ) : SettingItem {

        // アプリ全体の設定
        PULL_DOWN_REFRESH(R.string.setting_pull_down_refresh_title, R.string.setting_pull_down_refresh_description, true),
        FIX_HEADER(R.string.setting_fixed_header_title, R.string.setting_fixed_header_description, true),
        APP_LINK(R.string.setting_app_link, R.string.setting_sub_app_link),

        // タブの設定
        TAB_SECTION(R.string.setting_tab_section, isSection = true),
        CLOSE_TAB_BACK_KEY(R.string.setting_close_tab_by_back_key, R.string.setting_close_tab_by_back_key_description, true),
        EXIT_CLOSE_ALL_TAB(R.string.setting_exit_close_all_tabs, hasSwitch = true),
        NEW_TAB_PAGE(R.string.setting_new_tab_page_title),
        SMALL_TAB(R.string.setting_small_tab, R.string.setting_small_tab_description, true),

        // その他の設定
        OTHER_SECTION(R.string.setting_other, isSection = true),
        LAUNCH(R.string.setting_exec_zero_tap_login, hasSwitch = true), // 接続先ワンタップログインを起動
        SHARE_SCREENSHOT(R.string.screenshot_share_setting_title, R.string.screenshot_share_setting_description, true), //スクリーンショット送信設定
        VOLUME_KEY(R.string.setting_allocation_volume_key);

        /**
         * Enum constants are singletons, so these mutable properties are shared by every user of
         * the enum for the whole process, not kept per screen.
         */
        override val iconId: Int = 0
        override var subTitle: String? = null
        override var isHidden = false
        override var isSwitchChecked = false
        override var isItemViewEnabled: Boolean = true

        /**
         * Finds the entry whose ordinal equals position and falls back to TAB_SECTION when none
         * matches. For example, 0 gives PULL_DOWN_REFRESH and 99 gives TAB_SECTION. It ignores the
         * receiver, so it can be called on any entry.
         */
        fun fromInt(position: Int): AdapterItem {
            return values().firstOrNull {
                it.ordinal == position
            } ?: TAB_SECTION
        }

        /**
         * Refreshes subTitle on every entry, not just the receiver, from its subTitleId. Entries
         * with id 0, such as NEW_TAB_PAGE or the two sections, get null.
         */
        fun update(context: Context) {
            values().forEach {
                it.subTitle = if (it.subTitleId != 0) context.getString(it.subTitleId) else null
            }
        }
    }

    companion object {
        /**
         * Read at the end of onViewCreated; when true, the screen scrolls to the address bar
         * section.
         */
        const val ARG_IS_SCROLL_ADDRESS_BAR = "ARG_IS_SCROLL_ADDRESS_BAR"
        /**
         * These two extras are read from the hosting activity's intent, not from fragment
         * arguments, and passed on to the new tab page setting screen.
         */
        const val EXTRA_CURRENT_URL = "EXTRA_CURRENT_URL"
        const val EXTRA_CURRENT_TITLE = "EXTRA_CURRENT_TITLE"
    }

    /**
     * Set in onViewCreated. The click listeners read it when a click happens, so they always see
     * the latest stored values.
     */
    private lateinit var preference: AppPreferences

    private lateinit var binding: CustomizeSettingBinding

    private lateinit var logger: CustomSettingLogger

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CustomizeSettingBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Runs after onViewCreated, so binding and preference are already set. Refreshing here picks
     * up changes made in the new tab page or translation screens.
     */
    override fun onResume() {
        super.onResume()
        val context = requireContext()
        updateSubTitles(context)
    }

    private fun openAppLinkSetting() {
        val context = requireContext()
        val intent = SettingNavigationActivity.createIntent(context, SettingNavigationActivity.SettingScreen.APP_LINK_SETTING)
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These two must be created before any listener or updateSubTitles uses them, which is why
        // they come first.
        preference = AppPreferences(requireContext())
        logger = CustomSettingLogger(requireContext())
        logger.sendViewLog()
        // The built screen logger is not kept. Only building it is needed here.
        ScreenLogger.builder()
            .setScreenName(ScreenName.SETTING_CUSTOM)
            .setContext(requireContext())
            .build()

        // アプリ全体の設定
        binding.switchPullDownRefresh.isChecked = preference.isPullDownRefreshEnabled
        // Every toggle row follows the same pattern: read the stored value, invert it, store it,
        // then set the switch to the new value so the switch and the store stay in step.
        binding.layoutPullDownRefresh.setOnClickListener {
            logger.sendPullDownRefreshClick()
            val isEnabled = !preference.isPullDownRefreshEnabled
            preference.isPullDownRefreshEnabled = isEnabled
            binding.switchPullDownRefresh.isChecked = isEnabled
        }

        binding.switchFixHeader.isChecked = preference.isFixedHeader
        binding.layoutFixHeader.setOnClickListener {
            logger.sendFixHeaderClick()
            val isFixed = !preference.isFixedHeader
            preference.isFixedHeader = isFixed
            binding.switchFixHeader.isChecked = isFixed
        }

        val layoutAppLink = binding.layoutSettingAppLink
        layoutAppLink.setOnClickListener {
            logger.sendCustomizeAppLinkClick()
            openAppLinkSetting()
        }

        // 翻訳窓口
        val layoutTranslationSetting = binding.layoutSettingTranslate
        layoutTranslationSetting.setOnClickListener {
            logger.sendTranslateSiteClick()
            startActivity(
                SettingNavigationActivity.createIntent(requireContext(), SettingNavigationActivity.SettingScreen.TRANSLATION_SETTING)
            )
        }

        // タブの設定
        binding.switchCloseTabBackKey.isChecked = preference.isCloseTabByBackKeyEnabled
        val layoutCloseTabBackKey = binding.layoutCloseTabBackKey
        layoutCloseTabBackKey.setOnClickListener {
            logger.sendCloseTabBackClick()
            val isEnabled = !preference.isCloseTabByBackKeyEnabled
            preference.isCloseTabByBackKeyEnabled = isEnabled
            binding.switchCloseTabBackKey.isChecked = isEnabled
        }

        // This switch shows the inverse of tab restoration, so checked means all tabs close on
        // exit. For example, restoration true leaves it unchecked; one click stores false and
        // checks it.
        binding.switchExitCloseAllTab.isChecked = !preference.isTabRestorationEnabled
        val layoutExitCloseAllTab = binding.layoutExitCloseAllTab
        layoutExitCloseAllTab.setOnClickListener {
            logger.sendExitCloseTabClick()
            val isRestorationEnabled = !preference.isTabRestorationEnabled
            preference.isTabRestorationEnabled = isRestorationEnabled
            binding.switchExitCloseAllTab.isChecked = !isRestorationEnabled
        }

        val layoutNewTabPage = binding.layoutNewTabPage
        layoutNewTabPage.setOnClickListener {
            logger.sendNewTabPageClick()
            // Missing extras, or a missing activity, become empty strings, so createIntent always
            // gets non-null values.
            val currentUrl = activity?.intent?.getStringExtra(EXTRA_CURRENT_URL) ?: ""
            val currentTitle = activity?.intent?.getStringExtra(EXTRA_CURRENT_TITLE) ?: ""
            val intent = NewTabPageSettingFragment.createIntent(requireActivity(), currentUrl, currentTitle)
            // The intent is started from the context with FLAG_ACTIVITY_NEW_TASK rather than
            // through the fragment's startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            requireContext().startActivity(intent)
        }

        binding.switchSmallTab.isChecked = preference.isSmallTabEnabled
        val layoutSmallTab = binding.layoutSmallTab
        layoutSmallTab.setOnClickListener {
            logger.sendSmallTabClick()
            val isEnabled = !preference.isSmallTabEnabled
            preference.isSmallTabEnabled = isEnabled
            binding.switchSmallTab.isChecked = isEnabled
        }

        // その他の設定
        binding.switchSettingLaunch.isChecked = preference.isZeroTapLoginEnabled
        val layoutSettingLaunch = binding.layoutSettingLaunch
        layoutSettingLaunch.setOnClickListener {
            logger.sendLaunchClick()
            val isEnabled = !preference.isZeroTapLoginEnabled
            preference.isZeroTapLoginEnabled = isEnabled
            binding.switchSettingLaunch.isChecked = isEnabled
        }

        binding.switchSettingScreenshot.isChecked = preference.isScreenshotShareEnabled
        binding.layoutSettingScreenshot.setOnClickListener {
            logger.sendShareScreenClick()
            val isEnabled = !preference.isScreenshotShareEnabled
            preference.isScreenshotShareEnabled = isEnabled
            binding.switchSettingScreenshot.isChecked = isEnabled
        }

        val layoutSettingVolumeKey = binding.layoutSettingVolumeKey
        layoutSettingVolumeKey.setOnClickListener {
            logger.sendVolumeKeyClick()
            val activity = requireActivity()
            showVolumeKeyDialog(activity)
        }

        // First fill of the descriptions; onResume repeats this later.
        updateSubTitles(requireContext())

        // アドレスバーの配置
        updateAddressBarState(preference.addressBarState)
        binding.addressBar.layoutAddressBarTop.setOnClickListener {
            logger.sendAddressBarTopClick()
            // Each address bar row stores the new state first and then redraws both options from
            // it.
            AddressBarState.TOP.also {
                preference.addressBarState = it
                updateAddressBarState(it)
            }
        }
        binding.addressBar.layoutAddressBarBottom.setOnClickListener {
            logger.sendAddressBarBottomClick()
            AddressBarState.BOTTOM.also {
                preference.addressBarState = it
                updateAddressBarState(it)
            }
        }
        binding.addressBar.textAddressBarHelp.setOnClickListener {
            logger.sendAddressBarHelpClick()
            val context = requireContext()
            val intent = HelperDetailActivity.createIntent(context, HelperCategory.HOW_TO_USE_YBROWSER.index)
            startActivity(intent)
        }

        // A missing argument counts as false. The scroll waits for layout because the section's
        // top position is only known once it has been laid out.
        if (arguments?.getBoolean(ARG_IS_SCROLL_ADDRESS_BAR, false) == true) {
            ViewUtils.runAfterLayout(binding.textSettingsSectionAddressBar) {
                binding.root.scrollTo(0, binding.textSettingsSectionAddressBar.top)
            }
        }
    }

    private fun showVolumeKeyDialog(activity: FragmentActivity) {
        // The dialog lists every behaviour title with the current stored index preselected.
        val items = VolumeKeyBehaviorType.getTitles(activity)
        SettingRadioButtonDialogFragment.show(
            activity,
            items,
            preference.volumeKeyBehaviorType.index,
            R.string.setting_allocation_volume_key,
            object : SettingRadioButtonDialogFragment.RadioSelectionListener {
                // Cancelling leaves the stored behaviour and the description unchanged.
                override fun onCanceled(whichRadioButtonChecked: Int) {}
                override fun onConfirmed(whichRadioButtonChecked: Int) {
                    // The chosen index is mapped back through fromPrefIndex. The description uses
                    // the same format string as updateSubTitles, so both paths show identical
                    // text.
                    val volumeKeyBehaviorType = VolumeKeyBehaviorType.fromPrefIndex(whichRadioButtonChecked)
                    preference.volumeKeyBehaviorType = volumeKeyBehaviorType
                    binding.textDescriptionSettingVolumeKey.text = getString(
                        R.string.setting_new_tab_page_sub_text,
                        getString(volumeKeyBehaviorType.titleId)
                    )
                }
            }
        )
    }

    /**
     * Both icons and both radio buttons are set on every call, so exactly one radio button ends up
     * checked and the icons show which one is on.
     */
    private fun updateAddressBarState(state: AddressBarState) {
        binding.addressBar.textAddressBarTop.setCompoundDrawablesWithIntrinsicBounds(0, state.topDrawableId, 0, 0)
        binding.addressBar.textAddressBarBottom.setCompoundDrawablesWithIntrinsicBounds(0, state.bottomDrawableId, 0, 0)
        binding.addressBar.radioAddressBarTop.isChecked = (state == AddressBarState.TOP)
        binding.addressBar.radioAddressBarBottom.isChecked = (state == AddressBarState.BOTTOM)
    }

    private fun updateSubTitles(context: Context) {
        // The new tab page and volume key descriptions share the setting_new_tab_page_sub_text
        // format, each with its own title inserted.
        binding.textDescriptionNewTabPage.text = context.getString(
            R.string.setting_new_tab_page_sub_text,
            preference.newTabPageSetting.getTitle(context)
        )
        binding.textDescriptionSettingVolumeKey.text = context.getString(
            R.string.setting_new_tab_page_sub_text,
            getString(preference.volumeKeyBehaviorType.titleId)
        )
        val site = preference.translateSite
        // The site line is shown only when a site other than NOT_SPECIFY is stored. Otherwise it
        // is GONE and takes no space.
        if (site != TranslateSite.NOT_SPECIFY) {
            binding.textSiteSettingTranslate.visibility = View.VISIBLE
            binding.textSiteSettingTranslate.text = context.getString(R.string.translate_setting_site, getString(site.titleResId))
        } else {
            binding.textSiteSettingTranslate.visibility = View.GONE
        }
    }

    /**
     * Each state pairs an on icon for its own position with an off icon for the other, plus a
     * footer height dimen. TOP uses footer_height and BOTTOM uses header_and_footer_height.
     */
    enum class AddressBarState(
        @StringRes val titleId: Int,
        @DrawableRes val topDrawableId: Int,
        @DrawableRes val bottomDrawableId: Int,
        @DimenRes val footerHeightDimenRes: Int
    ) {
        TOP(
            R.string.setting_section_address_bar_top,
            R.drawable.ic_addressbar_top_on,
            R.drawable.ic_addressbar_bottom_off,
            R.dimen.footer_height
        ),
        BOTTOM(
            R.string.setting_section_address_bar_bottom,
            R.drawable.ic_addressbar_top_off,
            R.drawable.ic_addressbar_bottom_on,
            R.dimen.header_and_footer_height
        );

        fun isTop(): Boolean {
            return this == TOP
        }

        fun isBottom(): Boolean {
            return this == BOTTOM
        }

        companion object {
            @JvmStatic
            fun valueOfOrDefault(stateString: String): AddressBarState {
                return try {
                    valueOf(stateString)
                } catch (e: Exception) {
                    TOP
                }
            }
        }
    }
}
