/*
 * Builds a login-menu bottom sheet from a layout chosen by the subclass. Its content is a set of
 * shortcuts (mail, daily lot, device temperature, quests, announcement) and a recommend area
 * (autofill, default browser, notification permission). Hosts inject the Listener, logger and
 * announcement through the setters before the view is created. onViewCreated then wires the close
 * button, runs setupContents and runs setupRecommend, in that order. onResume re-checks the
 * default-browser and notification state, and onActivityResult re-reads the autofill service when
 * the settings screen launched with request code 1 returns. The AppPreferences recommend flag is
 * checked by setupRecommend and both refresh methods, and once it is cleared they hide all five
 * recommend views.
 */
package jp.co.weltalin.android.ybrowser.login

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.browser.SharedHolder
import defaultbrowser.DefaultBrowserChecker
import org.greenrobot.eventbus.EventBus
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureHelper
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureType
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.popup.AnnouncementView
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestNavigationActivity
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.util.AutofillServiceInfo

/**
 * Subclasses supply only layoutResId. That layout must contain every id looked up here, because
 * most lookups are dereferenced without a null check.
 */
abstract class BaseLoginBottomSheetDialogFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onLinkSelected(link: String)
        fun onCancel()
        fun onAnnouncementClick(text: String)
        fun onDismiss()
    }

    /**
     * Classifies the device's current autofill service so updateSyncPassSection can pick an icon,
     * a title and a subtitle.
     */
    enum class AutoFillType {
        NOT_SET_APP, /* Auto-fillを入れてない */
        GOOGLE,      /* GOOGLEのAuto-fillを入れている */
        OTHER        /* GOOGLEのではない他のAuto-filを入れている */
        ;

        companion object {
            /**
             * Checks run in order: the "none" check wins first, then Google, and any other name,
             * including unrecognised ones, falls to OTHER.
             */
            fun fromAppName(appName: String): AutoFillType {
                return when {
                    AutofillServiceInfo.isNoneService(appName) -> NOT_SET_APP
                    AutofillServiceInfo.isGoogleApp(appName) -> GOOGLE
                    else -> OTHER
                }
            }
        }

    }

    /**
     * All three fields may stay null; every use goes through ?. so a missing listener or logger
     * silently skips the callback or log.
     */
    private var listener: Listener? = null
    private var ultLogger: MainLogger? = null
    /**
     * Read only once, in setupContents, so setAnnouncement must be called before the view is
     * created to have any effect.
     */
    private var announcement: Announcement? = null

    abstract val layoutResId: Int

    /** The listener opens the default-browser setting (onCancel) and the notification settings (onDismiss). */
    open fun openDefaultSetting() {
        // The base implementation only forwards to the listener's onCancel; it is open so
        // subclasses can replace it.
        listener?.onCancel()
    }

    open fun openNotificationSettings() {
        listener?.onDismiss()
    }

    fun resetState() {}

    override fun getTheme(): Int = R.style.BottomSheetDialogThemeN

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the fragment's dialog is not a BottomSheetDialog (for example when there is no
        // dialog at all), the fragment closes itself instead of configuring the sheet.
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: run {
            dismissAllowingStateLoss()
            return
        }
        bottomSheetDialog.dismissWithAnimation = true
        // Opening expanded with skipCollapsed set means the sheet never rests in the
        // half-collapsed state, so dragging down hides it.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.skipCollapsed = true

        view.findViewById<View>(R.id.image_close).setOnClickListener {
            ultLogger?.sendLoginCloseClickLog()
            dismissAllowingStateLoss()
        }
        setupContents(view)
        setupRecommend(view)
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on every resume so that changes made in system settings after leaving the
        // sheet show up when the user returns.
        refreshDefaultSetting()
        refreshNotificationSetting()
    }

    private fun setupRecommend(view: View) {
        // With the preference cleared, no click handlers are wired for the recommend views and
        // they are all hidden.
        if (!AppPreferences(view.context).isCanShowLoginSuggestRecommend) {
            hideSections(view)
            return
        }
        view.findViewById<View>(R.id.text_do_not_show).setOnClickListener {
            ultLogger?.sendLoginRecommendCloseClickLog()

            showRecommendDialog(view)
        }
        updateSyncPassSection(view)
        setupDefaultSetting(view)
        setupNotificationSetting(view)
    }

    private fun showRecommendDialog(view: View) {
        // Only the positive button clears the preference and hides the sections; the cancel path
        // just logs, so the recommend area stays.
        val dialog = SimpleDialogCreator.simpleDialog(
            context = view.context,
            titleId = R.string.confirm_title,
            messageId = R.string.login_menu_suggest_confirm_recommend,
            onPositiveClick = {
                AppPreferences(view.context).clearLoginSuggestRecommend()
                hideSections(view)
                ultLogger?.sendLoginRecommendCloseDialogLog(UltConst.EVENT_VALUE_OK)
            },
            onNegativeClick = {
                ultLogger?.sendLoginRecommendCloseDialogLog(UltConst.EVENT_VALUE_CANCEL)
            }
        )
        dialog.show()

        // The SHOW event is logged after show(), so the sequence is SHOW followed by either OK or
        // CANCEL.
        ultLogger?.sendLoginRecommendCloseDialogLog(UltConst.EVENT_VALUE_SHOW)
    }

    private fun updateSyncPassSection(view: View) {
        val context = view.context
        val autofillServiceInfo = AutofillServiceInfo(context)
        val appName: String = autofillServiceInfo.getAutofillAppName()
        val autoFillType: AutoFillType = AutoFillType.fromAppName(appName)
        val imgIconApp = view.findViewById<ImageView>(R.id.img_icon_app)
        val textTitle = view.findViewById<TextView>(R.id.text_sync_pass_title)
        val textTitleSub = view.findViewById<TextView>(R.id.text_sync_pass_title_sub)
        // NOT_SET_APP uses a tinted info icon, GOOGLE a fixed Google icon and name, and OTHER the
        // service's own icon and reported app name. A transparent color filter keeps the real icon
        // colors.
        when (autoFillType) {
            AutoFillType.NOT_SET_APP -> {
                imgIconApp.setImageResource(R.drawable.ic_info)
                imgIconApp.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.icon_tint_n
                    )
                )
                textTitle.setText(
                    highlightTitle(getString(R.string.login_menu_suggest_pass_sync_with_chrome)),
                    TextView.BufferType.SPANNABLE
                )
                textTitleSub.text = getString(R.string.login_menu_suggest_pass_not_set)
            }
            AutoFillType.GOOGLE -> {
                imgIconApp.setImageResource(R.drawable.ic_google)
                imgIconApp.setColorFilter(ContextCompat.getColor(context, R.color.transparent))
                textTitle.text = getString(R.string.login_menu_suggest_pass_saved_in_chrome)
                textTitleSub.text = getString(
                    R.string.login_menu_suggest_auto_filter_description,
                    "Google"
                )
            }
            AutoFillType.OTHER -> {
                imgIconApp.setImageDrawable(autofillServiceInfo.getAutofillIcon())
                imgIconApp.setColorFilter(ContextCompat.getColor(context, R.color.transparent))
                textTitle.setText(
                    highlightTitle(getString(R.string.login_menu_suggest_pass_sync_with_chrome)),
                    TextView.BufferType.SPANNABLE
                )
                textTitleSub.text = getString(
                    R.string.login_menu_suggest_auto_filter_description,
                    appName
                )
            }
        }
        // The click handler is set again on every call, so calls made from onActivityResult
        // replace it rather than add to it.
        view.findViewById<View>(R.id.text_sync_pass_setting)
            .setOnClickListener { onSyncPassSettingClick(it) }
    }

    /**
     * Bolds the first N characters and gives them a highlight background, where N is the length of
     * the separate highlight string. For example, a 6-character highlight string over a
     * 20-character title styles characters 0 to 5. The highlight string must not be longer than
     * the text, or setSpan throws.
     */
    private fun highlightTitle(text: String): SpannableString {
        val sp = SpannableString(text)
        val length = getString(R.string.login_menu_suggest_pass_sync_with_chrome_highlight).length
        sp.setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        sp.setSpan(
            BackgroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.login_suggest_text_highlight_n
                )
            ), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sp
    }

    private fun setupContents(view: View) {
        // Inbox
        view.findViewById<View>(R.id.login_menu_mail).setOnClickListener {
            dismissAllowingStateLoss()
            // Dismisses the sheet first, then posts the SharedHolder object on the default
            // EventBus for a subscriber to act on.
            EventBus.getDefault().post(SharedHolder)
            ultLogger?.sendLoginMailClickLog()
        }

        // くじ
        view.findViewById<View>(R.id.login_menu_lot).setOnClickListener {
            // If the fragment is detached, the click does nothing and the sheet stays open.
            val context = activity ?: return@setOnClickListener
            dismissAllowingStateLoss()
            ultLogger?.sendLoginEverydayLotClickLog()
            // The main activity loads the page in its own tab; any other host launches a browser
            // intent instead.
            if (context is YBrowserBrowserMainActivity) {
                context.loadUrl(EVERYDAY_LOT_URL)
            } else {
                val uri = EVERYDAY_LOT_URL.toUri()
                context.startActivity(
                    IntentFactory.createBrowserIntentWithOptions(
                        context,
                        uri,
                    )
                )
            }
        }

        // 温度
        view.findViewById<View>(R.id.login_menu_device_checker).setOnClickListener {
            ultLogger?.sendLoginDeviceCheckerClickLog()
            dismissAllowingStateLoss()
            SettingNavigationActivity.start(
                requireContext(),
                SettingNavigationActivity.SettingScreen.DEVICE_CHECKER
            )
        }
        val battery = TemperatureHelper.readBatteryTemperature(requireContext())
        // When no battery reading is available, the icon and degree text are left as the layout
        // defines them.
        if (battery != null) {
            val temperatureType: TemperatureType =
                TemperatureHelper.getTemperatureType(battery)
            view.findViewById<ImageView>(R.id.image_device_checker)
                .setImageResource(temperatureType.iconId)
            val textTemperature = view.findViewById<TextView>(R.id.text_temperature_degree)
            textTemperature.visibility = View.VISIBLE
            textTemperature.text =
                getString(R.string.temperature_degrees, battery.degree.toString())
            textTemperature.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    temperatureType.loginTextColorId
                )
            )
            textTemperature.background =
                ContextCompat.getDrawable(requireContext(), temperatureType.loginBackground)
        }

        // クエスト
        view.findViewById<View>(R.id.login_menu_quest).setOnClickListener {
            ultLogger?.sendLoginQuestClickLog()
            dismissAllowingStateLoss()
            QuestNavigationActivity.start(requireContext())
        }
        val textQuestCount = view.findViewById<TextView>(R.id.text_login_menu_quest_count)
        // The badge is hidden at zero, shows the plain number from 1 to 99, and shows the over-99
        // string above that. For example, 42 shows "42" and 150 shows the over-99 text.
        val uncleardQuestCount: Int = QuestItem.getUnclearedItems(
            QuestPreference(requireContext())
        ).size

        textQuestCount.visibility = if (uncleardQuestCount > 0) View.VISIBLE else View.GONE
        textQuestCount.text = if (uncleardQuestCount > 99) {
            getString(R.string.over_99)
        } else {
            uncleardQuestCount.toString()
        }


        // アナウンス -----------------------------------------------------------------------------
        val announcementView = view.findViewById<AnnouncementView>(R.id.view_announcement)
        // The click logs first, hands the text to the listener and only then dismisses the sheet.
        announcementView.onAnnouncementClick = { text ->
            ultLogger?.sendLoginAnnounceClickLog()

            listener?.onAnnouncementClick(text)
            dismissAllowingStateLoss()
        }
        announcementView.setAnnouncement(announcement)
    }

    private fun setupDefaultSetting(view: View) {
        val context = view.context
        // When this app is already the default browser, the section is hidden and no click handler
        // is set here; refreshDefaultSetting, run from onResume, sets the handler regardless.
        if (DefaultBrowserChecker.isOwnBrowserDefault(context)) {
            setDefaultSettingVisible(false)
            return
        }

        view.findViewById<View>(R.id.text_default_setting_setting).setOnClickListener {
            ultLogger?.sendLoginDefaultBrowserClickLog()
            openDefaultSetting()
        }
    }

    private fun setupNotificationSetting(view: View) {
        view.findViewById<View>(R.id.text_notification_setting).setOnClickListener {
            ultLogger?.sendLoginNotifyClickLog()
            openNotificationSettings()
        }
        // Called right away so the section's visibility is correct before the first onResume.
        refreshNotificationSetting()
    }

    /**
     * Hides the recommend header, the three recommend sections and the divider as a group. Used
     * both on the preference check and after the user confirms the dialog.
     */
    private fun hideSections(view: View) {
        view.findViewById<View>(R.id.layout_recommend_header).visibility = View.GONE
        view.findViewById<View>(R.id.layout_sync_pass).visibility = View.GONE
        view.findViewById<View>(R.id.layout_default_setting).visibility = View.GONE
        view.findViewById<View>(R.id.layout_notification_setting).visibility = View.GONE
        view.findViewById<View>(R.id.view_divider).visibility = View.GONE
    }

    /**
     * The three visibility queries return false when the fragment has no view yet, so callers
     * cannot tell "hidden" from "not created".
     */
    protected fun isRecommendHeaderVisible(): Boolean =
        view?.findViewById<View>(R.id.layout_recommend_header)?.visibility == View.VISIBLE

    protected fun isDefaultSettingVisible(): Boolean =
        view?.findViewById<View>(R.id.layout_default_setting)?.visibility == View.VISIBLE

    protected fun isNotificationSettingVisible(): Boolean =
        view?.findViewById<View>(R.id.layout_notification_setting)?.visibility == View.VISIBLE

    private fun setDefaultSettingVisible(isVisible: Boolean) {
        view?.findViewById<View>(R.id.layout_default_setting)?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Runs from onResume, after onViewCreated, so it overrides the visibility chosen in
     * setupDefaultSetting. It shows the section only when this app is not the default browser.
     */
    private fun refreshDefaultSetting() {
        val view = view ?: return
        if (!AppPreferences(view.context).isCanShowLoginSuggestRecommend) {
            hideSections(view)
            return
        }
        val context = view.context

        val hideDefaultSetting = DefaultBrowserChecker.isOwnBrowserDefault(context)
        setDefaultSettingVisible(!hideDefaultSetting)

        view.findViewById<View>(R.id.text_default_setting_setting).setOnClickListener {
            ultLogger?.sendLoginDefaultBrowserClickLog()
            openDefaultSetting()
        }
    }

    private fun refreshNotificationSetting() {
        val view = view ?: return
        if (!AppPreferences(view.context).isCanShowLoginSuggestRecommend) {
            hideSections(view)
            return
        }

        // The section is shown only while notifications are disabled and disappears once the user
        // enables them.
        val isEnabled = NotificationManagerCompat.from(view.context).areNotificationsEnabled()
        view.findViewById<View>(R.id.layout_notification_setting)?.visibility =
            if (isEnabled) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 pairs with onSyncPassSettingClick. The section is rebuilt whatever the
        // result code, because the autofill service may have changed either way.
        if (requestCode == 1) {
            val view = view ?: return
            updateSyncPassSection(view)
        }
    }

    private fun onSyncPassSettingClick(view: View) {
        ultLogger?.sendLoginAutofillClickLog()
        // The result is delivered to onActivityResult with the same request code, 1.
        startActivityForResult(AutofillServiceInfo.createSettingsIntent(), 1)
    }

    fun getListener(): Listener? = listener

    fun getUltLogger(): MainLogger? = ultLogger

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setAnnouncement(announcement: Announcement?) {
        this.announcement = announcement
    }

    fun setUltLogger(ultLogger: MainLogger?) {
        this.ultLogger = ultLogger
    }

    companion object {
        private const val EVERYDAY_LOT_URL = "https://deals.example/everyday/lot/"
    }
}
