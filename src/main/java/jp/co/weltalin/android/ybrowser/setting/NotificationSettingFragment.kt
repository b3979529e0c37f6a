/*
 * Shows the notification settings screen as a list built from the AdapterItem enum, and reacts to
 * taps by flipping preferences, rescheduling or cancelling related work, or opening other setting
 * screens. onActivityCreated loads the preferences, campaign config, notification manager and
 * logger; onCreateView fills the enum subtitles and attaches the adapter. onResume and dialog
 * callbacks call refreshList, which re-reads preferences into the enum and rebinds the rows. Row
 * state lives in the enum constants themselves, so it is shared process-wide rather than held per
 * fragment. A banner above the list asks for notification permission, and a flag carries a trip to
 * the system settings over to the next resume.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.listener.DialogClickListener

import jp.co.weltalin.android.ybrowser.QuickToolSettingActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.fortune.Constellation
import jp.co.weltalin.android.ybrowser.device_checker.DeviceCheckerFragment
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingSettingList
import jp.co.weltalin.android.ybrowser.powerconnect.PowerConnectInitializer
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.security.SecurityReportScheduler
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.setting.notification.pickup.PickupRankingSettingDialogFragment
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.SettingNotificationLogger
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.PermissionUtils

import badge.BadgeCounter

import campaign.CampaignConfig

/**
 * Implements DialogClickListener so it can act as the target of the pickup ranking dialog.
 * Lifecycle order matters: the lateinit fields below are first assigned in onActivityCreated,
 * which runs after onCreateView and before onResume.
 */
class NotificationSettingFragment : Fragment(), DialogClickListener {

    /**
     * Assigned in onActivityCreated from the host activity and used as the context for
     * preferences, broadcasts and badge updates.
     */
    private lateinit var fragmentActivity: FragmentActivity
    private lateinit var preference: AppPreferences
    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var adapter: NotificationSettingAdapter
    /**
     * Campaign config singleton, passed to PowerConnectInitializer whenever the coupon switch is
     * toggled.
     */
    private lateinit var powerConnectManager: CampaignConfig

    private lateinit var logger: SettingNotificationLogger

    // Set when the user is sent to the system notification settings
    private var awaitingPermissionResult = false

    /**
     * Kept as one property so the adapter receives a single callback instance, which forwards each
     * tap to handleItemClick.
     */
    private val onItemClickListener: (NotificationSettingFragment.AdapterItem) -> Unit = { handleItemClick(it) }

    /**
     * Flips the coupon preference first and then hands the new value to PowerConnectInitializer,
     * so the stored flag and the configured state agree; for example, stored true becomes false
     * and configure runs with false.
     */
    private fun togglePowerConnect() {
        val isEnable = !preference.isCouponNotificationEnabled
        preference.isCouponNotificationEnabled = isEnable
        PowerConnectInitializer.configure(fragmentActivity, powerConnectManager, isEnable)
    }

    /**
     * Every tap is logged, including taps on section headers. The three section constants are the
     * only entries not matched above the else branch, so they fall through to it and do nothing.
     * Toggling branches only write preferences and do not refresh the list, so the enum's
     * isSwitchChecked values stay stale until the next refreshList.
     */
    private fun handleItemClick(item: NotificationSettingFragment.AdapterItem) {
        logger.sendItemClick(item)
        val context = requireContext()
        when (item) {
            NotificationSettingFragment.AdapterItem.QUICK_TOOL -> {
                openQuickToolSetting()
            }
            NotificationSettingFragment.AdapterItem.PICKUP_WORD -> {
                showPickupSetting()
            }
            NotificationSettingFragment.AdapterItem.COUPON -> {
                togglePowerConnect()
            }
            NotificationSettingFragment.AdapterItem.QUEST -> {
                handleQuest()
            }
            NotificationSettingFragment.AdapterItem.FORTUNE -> {
                SettingNavigationActivity.start(context, SettingNavigationActivity.SettingScreen.FORTUNE_SETTING)
            }
            NotificationSettingFragment.AdapterItem.CACHE_DELETE -> {
                // Marks the start as coming from this screen. FLAG_ACTIVITY_CLEAR_TOP reuses an
                // instance already on the task by clearing the activities above it, instead of
                // stacking another one.
                SettingNavigationActivity.createIntent(context, SettingNavigationActivity.SettingScreen.CACHE_DELETE_SETTING).apply {
                    putExtra("from_notification_setting", true)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(this)
                }
            }
            NotificationSettingFragment.AdapterItem.DEVICE_TEMPERATURE -> {
                context.startActivity(SettingNavigationActivity.createDeviceCheckerIntent(context, DeviceCheckerFragment.ScrollContent.TEMPERATURE, null))
            }
            NotificationSettingFragment.AdapterItem.DEVICE_BATTERY -> {
                context.startActivity(SettingNavigationActivity.createDeviceCheckerIntent(context, DeviceCheckerFragment.ScrollContent.BATTERY, null))
            }
            NotificationSettingFragment.AdapterItem.SECURITY_REPORT -> {
                // The flag is flipped and then read back, so scheduling follows the stored value:
                // true reschedules the report alarm and false cancels it.
                preference.isSecurityReportNotificationEnabled = !preference.isSecurityReportNotificationEnabled
                if (preference.isSecurityReportNotificationEnabled) {
                    SecurityReportScheduler(context).reschedule()
                } else {
                    SecurityReportScheduler(context).cancelAlarm()
                }
            }
            NotificationSettingFragment.AdapterItem.BUZZ_WORD -> {
                preference.isLatestBuzzwordNotificationEnabled = !preference.isLatestBuzzwordNotificationEnabled
            }
            NotificationSettingFragment.AdapterItem.MAIL_BADGE -> {
                preference.isLoginMenuBadgeEnabled = !preference.isLoginMenuBadgeEnabled
                // The broadcast is limited to this app's package, so only in-app receivers get the
                // badge toggle. The launcher badge is then set from the count that
                // MailCountUpdater derives.
                Intent("jp.co.weltalin.android.ybrowser.TOGGLE_LOGIN_MENU_BADGE").also { action ->
                    action.setPackage(context.packageName)
                    fragmentActivity.sendBroadcast(action)
                }
                updateBadgeCount(MailCountUpdater.getDisplayCount(preference, WidgetPreferences(context)))
            }
            else -> {
                /* no op */
            }
        }
    }

    private fun handleQuest() {
        preference.toggleQuestNotificationEnabled()
    }

    private fun openQuickToolSetting() {
        fragmentActivity.startActivity(QuickToolSettingActivity.createIntent(requireContext()))
    }

    /**
     * Registers this fragment as the target with request code 21 so the dialog can report back. If
     * fragmentManager is null, the return leaves this method and the dialog is never shown.
     */
    private fun showPickupSetting() {
        PickupRankingSettingDialogFragment().apply {
            setTargetFragment(this@NotificationSettingFragment, 21)
            show(this@NotificationSettingFragment.fragmentManager ?: return, PickupRankingSettingDialogFragment::class.java.simpleName)
        }
    }

    /**
     * Ignores both dialog and which, so any button rebuilds the subtitles and switch states from
     * the stored preferences.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // リストの再表示
        refreshList()
    }

    /**
     * Initializes every lateinit field except adapter, and must run before onResume because
     * refreshList reads these fields. The page view records whether app notifications are
     * currently enabled.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let { fragmentActivity = it }

        preference = AppPreferences(fragmentActivity)
        powerConnectManager = CampaignConfig.getInstance(fragmentActivity)
        notificationManager = NotificationManagerCompat.from(fragmentActivity)
        logger = SettingNotificationLogger(fragmentActivity)

        logger.sendPageView(notificationManager.areNotificationsEnabled())
        ScreenLogger.builder()
                .setScreenName(ScreenName.SETTING_NOTIFICATION)
                .setContext(requireContext())
                .sendScreenView()
    }

    /**
     * Subtitles are refreshed before the adapter is built, so the first bind already shows text.
     * Only the view's context is used here because the lateinit fields are not yet set. Returns
     * null after logging if inflation yields no context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragment_base_settings, container, false)
        val context = view?.context ?: run { ErrorLogger().logError("view or view!!.context is null"); return null }

        AdapterItem.refreshSubtitles(context)

        adapter = NotificationSettingAdapter(context, AdapterItem.getItems(), onItemClickListener)

        view.findViewById<RecyclerView>(R.id.ybrowser_base_settings_fragment_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            // Disabling motion event splitting keeps simultaneous touches from being dispatched to
            // two rows at once, so two items cannot be tapped together.
            isMotionEventSplittingEnabled = false
            adapter = this@NotificationSettingFragment.adapter
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    /**
     * Runs on each resume and after dialog clicks. It updates the permission banner, reloads the
     * enum state from preferences, tells the adapter whether notifications are enabled, and
     * rebinds everything because any row may have changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshList() {
        updatePermissionView(context, view)
        AdapterItem.refreshSubtitles(fragmentActivity)
        adapter.setPermitted(NotificationManagerCompat.from(fragmentActivity).areNotificationsEnabled())
        adapter.notifyDataSetChanged()

        // 通知設定画面から戻ってきたら、クイック検索ツールの通知許可を開始/停止する
        if (awaitingPermissionResult) {
            // Cleared before applying, so the quick tool state is pushed once per trip to the
            // system settings rather than on every later resume.
            awaitingPermissionResult = false
            QuickToolSearchNotifier.applyNotificationState(requireContext(), preference.isSearchNotificationEnabled)
        }
    }

    /**
     * On Android 13 and later without the runtime permission, the banner requests it in-app, or
     * opens the system settings and sets the flag once the user has permanently denied it; the
     * early return skips the fallback. Otherwise the banner shows only when notifications are
     * disabled, and its click always routes to the system settings.
     */
    private fun updatePermissionView(context: Context?, view: View?) {
        context ?: return
        view ?: return
        val permissionLayout = view.findViewById<View>(R.id.layout_permit)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PermissionUtils.hasNotificationPermission(context)) {
            permissionLayout.visibility = View.VISIBLE
            permissionLayout.setOnClickListener {
                logger.sendPermitClick()
                if (PermissionUtils.isNotificationPermanentlyDenied(requireActivity())) {
                    awaitingPermissionResult = true
                    IntentHelper.openAppNotificationSettings(context)
                } else {
                    PermissionUtils.requestNotificationPermission(
                        requireActivity(),
                        PermissionUtils.PermitType.NOTIFICATION_SETTING.requestCode
                    )
                }
            }

            return
        }

        permissionLayout.visibility = if (notificationManager.areNotificationsEnabled()) View.GONE else View.VISIBLE
        permissionLayout.setOnClickListener {
            awaitingPermissionResult = true
            logger.sendPermitClick()
            IntentHelper.openAppNotificationSettings(context)
        }
    }

    private fun updateBadgeCount(count: Int) {
        BadgeCounter.updateBadgeCount(fragmentActivity, count)
    }

    /**
     * Each constant is one row, shown in declaration order. A subTitleId of -1 means the row has
     * no fixed subtitle, and isSection marks header rows. The mutable properties live on the enum
     * singletons, so every fragment instance reads and writes the same row state.
     */
    enum class AdapterItem(override val titleId: Int, var subTitleId: Int, override val iconId: Int, override val hasSwitch: Boolean, override val isSection: Boolean, override var isHidden: Boolean) : SettingItem {
        NOTIFICATION_USUALLY_SECTION(R.string.setting_notification_usually_section, -1, 0, false, true, false),
        QUICK_TOOL(R.string.setting_notification_quick_tool, R.string.setting_notification_detail, 0, false, false, false),
        NOTIFICATION_SECTION(R.string.setting_notification, -1, 0, false, true, false),
        PICKUP_WORD(R.string.setting_add_pickup_word, -1, R.drawable.ic_trend, false, false, false),
        BUZZ_WORD(R.string.setting_notification_buzzword, R.string.setting_notification_buzzword_detail, R.drawable.ic_entry_realtime, true, false, false),
        SECURITY_REPORT(R.string.setting_security_report_notify, R.string.setting_security_report_notify_detail, R.drawable.ic_security_report_mono, true, false, false),
        COUPON(R.string.setting_notify_deals, R.string.setting_notify_deals_detail, R.drawable.ic_document, true, false, false),
        QUEST(R.string.setting_notify_quest, R.string.setting_notify_quest_detail, R.drawable.ic_quest_sword, true, false, false),
        FORTUNE(R.string.setting_fortune, -1, R.drawable.ic_fortune_gray, false, false, false),
        CACHE_DELETE(R.string.setting_cache_delete_notification, R.string.setting_cache_delete_notification_msg, R.drawable.ic_cache_delete, false, false, false),
        DEVICE_TEMPERATURE(R.string.setting_device_temperature_notification, R.string.setting_device_temperature_notification_msg, R.drawable.ic_temperature, false, false, false),
        DEVICE_BATTERY(R.string.setting_device_battery_notification, R.string.setting_device_battery_notification_msg, R.drawable.ic_battery_gray, false, false, false),

        BADGE_SECTION(R.string.setting_notification_badge_display, -1, 0, false, true, false),
        MAIL_BADGE(R.string.setting_notification_title_mail, R.string.setting_notification_badge_mail, 0, true, false, false);

        override var isItemViewEnabled = true

        override var isSwitchChecked: Boolean = false

        override var subTitle: String? = null

        var warningText: String? = null

        /**
         * True for exactly the five items PICKUP_WORD, BUZZ_WORD, SECURITY_REPORT, COUPON and
         * QUEST; every other row, sections included, returns false.
         */
        fun needToCheckPermission(): Boolean {
            return when (this) {
                PICKUP_WORD,
                BUZZ_WORD,
                SECURITY_REPORT,
                COUPON,
                QUEST -> true
                else -> false
            }
        }

        companion object {
            /**
             * Built once from values(), so getItems returns the same list, in declaration order,
             * on every call.
             */
            private val allItems = values().toList()

            fun getItems(): List<AdapterItem> {
                return allItems
            }
            /**
             * Fills the shared description format with the off text when every period is disabled.
             * Otherwise it inserts the enabled period labels joined with no separator, in morning,
             * daytime, evening order; for example, morning and evening on gives the morning label
             * followed by the evening label. If none of the three is found enabled while not all
             * are disabled, the builder stays empty and an empty string is inserted.
             */
            private fun buildPickupSubtitle(context: Context): String {
                val pickupRankingList = PickupRankingSettingList(context)
                if (pickupRankingList.isAllDisabled) {
                    val msg = context.getString(R.string.pickup_rank_setting_description)
                    return String.format(msg, context.getString(R.string.pickup_rank_setting_description_off))
                }

                val rankPeriodBuilder = StringBuilder()

                pickupRankingList.findSetting(PickupRankingSettingList.PickupRankPeriod.MORNING)?.also { setting ->
                    if (setting.isEnabled()) rankPeriodBuilder.append(context.getString(R.string.pickup_rank_setting_description_morning))
                }

                pickupRankingList.findSetting(PickupRankingSettingList.PickupRankPeriod.DAYTIME)?.also { setting ->
                    if (setting.isEnabled()) rankPeriodBuilder.append(context.getString(R.string.pickup_rank_setting_description_daytime))
                }

                pickupRankingList.findSetting(PickupRankingSettingList.PickupRankPeriod.EVENING)?.also { setting ->
                    if (setting.isEnabled()) rankPeriodBuilder.append(context.getString(R.string.pickup_rank_setting_description_evening))
                }

                val description = context.getString(R.string.pickup_rank_setting_description)
                return String.format(description, rankPeriodBuilder)
            }

            /**
             * Covers three cases: notifications off gives the plain detail text, on with
             * Constellation.NONE gives the hour-only format, and otherwise the format includes
             * both the hour and the constellation's name. The hour comes from period.hourOfDay.
             */
            private fun buildFortuneSubtitle(context: Context): String {
                val preferences = AppPreferences(context)
                val isEnabled = preferences.isFortuneNotificationEnabled
                val period = preferences.fortuneNotificationPeriod
                val constellation = WidgetPreferences(context).constellation
                val subTitle = if (!isEnabled) context.getString(R.string.setting_fortune_detail)
                else if (constellation == Constellation.NONE) context.getString(R.string.setting_fortune_detail_period_format, period.hourOfDay)
                else context.getString(R.string.setting_fortune_detail_period_constellation_format, period.hourOfDay, context.getString(constellation.nameResId))

                return subTitle
            }

            /**
             * Order matters here. The final loop overwrites subTitle for every item whose
             * subTitleId is not -1, so only PICKUP_WORD and FORTUNE, whose ids are -1, keep their
             * built text. BUZZ_WORD's earlier assignment is replaced by the same string. Section
             * rows also have -1, and their subTitle is not touched here.
             */
            fun refreshSubtitles(context: Context) {
                val preferences = AppPreferences(context)
                PICKUP_WORD.subTitle = buildPickupSubtitle(context)
                COUPON.isSwitchChecked = preferences.isCouponNotificationEnabled
                QUEST.isSwitchChecked = preferences.isQuestNotificationEnabled
                BUZZ_WORD.isSwitchChecked = preferences.isLatestBuzzwordNotificationEnabled
                SECURITY_REPORT.isSwitchChecked = preferences.isSecurityReportNotificationEnabled
                FORTUNE.subTitle = buildFortuneSubtitle(context)
                MAIL_BADGE.isSwitchChecked = preferences.isLoginMenuBadgeEnabled
                BUZZ_WORD.subTitle = context.getString(R.string.setting_notification_buzzword_detail)

                allItems.filter { it.subTitleId != -1 }.forEach {
                    it.subTitle = context.getString(it.subTitleId)
                }
            }
        }
    }
}
