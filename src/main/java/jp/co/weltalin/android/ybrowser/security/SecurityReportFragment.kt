/*
 * Builds a weekly security report screen: a per-day scan graph with a total, a blocked-warning
 * count, a summary line, a status icon, one row per site check and a prompt to make this app the
 * default browser. Factory.newInstance stores the week type's name in the arguments, and
 * onViewCreated reads it back before loading the week's scans asynchronously and then the warnings
 * for those scan ids. The warningCount and awaitingDefaultBrowser fields carry state between the
 * load callbacks, the default-browser launch and later onResume refreshes. The logger is created
 * lazily so that logWeekReport works even before attachment.
 */
package jp.co.weltalin.android.ybrowser.security

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettingHelper
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettings
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.SecurityPreference
import jp.co.weltalin.android.ybrowser.room.entity.SecurityWarning
import jp.co.weltalin.android.ybrowser.room.usecase.SecurityReportUseCase
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity
import jp.co.weltalin.android.ybrowser.ult.SecurityCheckLogger
import jp.co.weltalin.android.ybrowser.util.ViewUtils

import app.calendar.JapaneseDateFormatter
import app.calendar.WeekRangeCalculator
import defaultbrowser.DefaultBrowserChecker
import app.security.SecurityScan

class SecurityReportFragment : Fragment(R.layout.fragment_security_report) {

    /**
     * Replaced in onViewCreated from the arguments; it picks the date label, the scan query and
     * the summary format.
     */
    private var weekType = SecurityReportWeekType.defaultType()
    /**
     * Kept so that updateSummary, which also runs from onResume, can reuse the last loaded count;
     * it stays 0 until the warnings arrive.
     */
    private var warningCount = 0

    private var logger: SecurityCheckLogger? = null
    /**
     * Set just before the default-browser settings are launched and cleared by the next
     * refreshStatusViews, so the "done" text can appear at most once per launch.
     */
    private var awaitingDefaultBrowser = false

    /**
     * Registered in a property initializer, so it happens while the fragment is constructed,
     * before it is started, as the Activity Result API requires.
     */
    private val defaultBrowserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onDefaultBrowserResult(result)
        }

    /**
     * Each constant ties one site check to its status text view, its "tap for setting" view and
     * its format string; refreshStatusViews walks all three constants in declaration order.
     */
    enum class SecurityCheckSite(
        val pos: String?,
        val textViewId: Int,
        val settingViewId: Int,
        val sectionTextId: Int
    ) {
        ILLEGAL(
            "0",
            R.id.text_illegal_site,
            R.id.text_illegal_site_setting,
            R.string.security_report_setting_illegal_format
        ),
        APPROPRIATE(
            "1",
            R.id.text_appropriate_site,
            R.id.text_appropriate_site_setting,
            R.string.security_report_setting_appropriate_format
        ),
        SSL(
            "2",
            R.id.text_ssl_site,
            R.id.text_ssl_site_setting,
            R.string.security_report_setting_ssl_format
        );

        fun isEnabled(context: Context): Boolean {
            val preference = SecurityPreference(context)
            return when (this) {
                ILLEGAL -> preference.isIllegalCheckEnabled()
                APPROPRIATE -> preference.isInappropriateCheckEnabled()
                SSL -> AppPreferences(context).isSslWarningDisabled()
            }
        }

        fun getSettingText(context: Context, enabled: Boolean): String {
            // Enabled checks format the section text with R.string.empty, and disabled ones with
            // the disable label.
            val resId = if (enabled) R.string.empty else R.string.security_report_setting_disable
            return context.getString(resId)
        }

        fun getDrawableId(enabled: Boolean): Int = if (enabled) R.drawable.ic_security_report_setting_ok
        else R.drawable.ic_security_report_setting_ng

        fun createIntent(context: Context): Intent = when (this) {
            ILLEGAL -> YBrowserSettingsDetailActivity.createIntent(
                context,
                SettingsCategory.ILLEGAL_SITE_CHECK.index
            )
            APPROPRIATE -> YBrowserSettingsDetailActivity.createIntent(
                context,
                SettingsCategory.INAPPROPRIATE_SITE_CHECK.index
            )
            SSL -> YBrowserSettingsDetailActivity.createIntent(
                context,
                SettingsCategory.SECURITY.index
            )
        }

        companion object {
            /**
             * Used by logWeekReport to send only the checks that are currently switched off.
             */
            fun getDisabledSites(context: Context): List<SecurityCheckSite> =
                values().filter { !it.isEnabled(context) }
        }
    }

    /**
     * Callable from outside with a position index; the local weekType comes from fromPosition and
     * shadows the field, which stays unchanged. The report-view event is sent before the
     * tab-select event.
     */
    fun logWeekReport(context: Context, weekIndex: Int) {
        ensureLogger(context)
        val weekType = SecurityReportWeekType.fromPosition(weekIndex)
        val disabled = SecurityCheckSite.getDisabledSites(context)
        logger?.sendReportView(weekType, disabled)
        logger?.sendTabSelect(weekType)
    }

    /**
     * Creates the logger only once, whether onAttach or logWeekReport runs first.
     */
    private fun ensureLogger(context: Context) {
        if (logger == null) {
            logger = SecurityCheckLogger(context)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureLogger(context)
    }

    override fun onResume() {
        super.onResume()
        updateSummary()
        refreshStatusViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle passes null to fromName.
        weekType = SecurityReportWeekType.fromName(arguments?.getString("extra_week_type"))
        // The dialog is built once per view and reused on every hint tap.
        val hintDialog = createHintDialog()
        view.findViewById<View>(R.id.text_hint).setOnClickListener { v -> onHintClicked(hintDialog, v) }
        view.findViewById<TextView>(R.id.text_datetime).apply {
            text = weekType.createDateRangeLabel(view.context)
        }
        val repository = SecurityReportUseCase(requireContext())
        // The warning count is looked up by the ids of the loaded scans, so it is requested only
        // after the scans arrive. A null list leaves the graph, the total and the block count
        // unrendered.
        repository.getWeekScanAsync(type = weekType) { scanList ->
            scanList?.let {
                val ids = scanList.map { it.id }
                repository.getWarnListByIdAsync(ids) { securityWarning ->
                    onWarningCountLoaded(securityWarning)
                }
                onScanListLoaded(scanList)
            }
        }
        // Runs here and again in onResume, so the rows are set when the view first appears and
        // rebuilt after returning from a settings screen.
        refreshStatusViews()
    }

    private fun refreshStatusViews() {
        val view = view ?: return
        val context = context ?: return
        // Both conditions must hold: the user went through the prompt in this fragment, and this
        // browser is now the default.
        val defaultBrowserDone = awaitingDefaultBrowser && DefaultBrowserChecker.isOwnBrowserDefault(context)
        view.findViewById<View>(R.id.text_default_browser_done).visibility =
            if (defaultBrowserDone) View.VISIBLE else View.GONE
        awaitingDefaultBrowser = false

        view.findViewById<View>(R.id.layout_suggest_default_browser).visibility =
            if (SecurityPreference(context).isSecurityReportDue) View.VISIBLE else View.GONE
        // setOnClickListener replaces the previous listener, so repeated refreshes do not stack
        // handlers.
        view.findViewById<View>(R.id.text_suggest_default_browser).setOnClickListener { v ->
            onSuggestDefaultBrowserClicked(v)
        }

        // safe icon
        val icon = if (SecurityPreference.isAnyCheckEnabled(context)) R.drawable.ic_security_report_safe
        else R.drawable.ic_security_report_warn
        view.findViewById<ImageView>(R.id.image_security_status).setImageResource(icon)

        // site list header message
        view.findViewById<View>(R.id.text_setting_all_ok).visibility =
            if (SecurityPreference.isAllChecksEnabled(context)) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // each site setting
        SecurityCheckSite.values().forEach { site ->
            val enabled = site.isEnabled(context)

            // update mark
            view.findViewById<TextView>(site.textViewId).apply {
                text = context.getString(site.sectionTextId, site.getSettingText(context, enabled))
                setCompoundDrawablesWithIntrinsicBounds(site.getDrawableId(enabled), 0, 0, 0)
            }

            // tap for setting
            view.findViewById<View>(site.settingViewId).apply {
                // INVISIBLE rather than GONE keeps the row's space when the check is enabled.
                visibility = if (enabled) View.INVISIBLE else View.VISIBLE
                setOnClickListener { v -> onSiteSettingClicked(site, context, v) }
            }
        }
    }

    private fun onDefaultBrowserResult(result: ActivityResult) {
        val context = requireContext()
        // Any result code other than RESULT_OK, including a cancel, is reported as not set.
        val set = result.resultCode == Activity.RESULT_OK
        DefaultBrowserSettings.handleResult(context, set)
    }

    private fun onHintClicked(hintDialog: AlertDialog, view: View) {
        logger?.sendHintClick()
        hintDialog.show()
    }

    private fun onSuggestDefaultBrowserClicked(view: View) {
        logger?.sendDefaultBrowserClick()
        awaitingDefaultBrowser = true
        DefaultBrowserSettingHelper.launchDefaultSetting(requireActivity(), defaultBrowserLauncher)
    }

    private fun onSiteSettingClicked(siteSetting: SecurityCheckSite, context: Context, view: View) {
        logger?.sendSiteSettingClick(siteSetting)
        startActivity(siteSetting.createIntent(context))
    }

    private fun onScanListLoaded(scanList: List<SecurityScan>) = scanList.renderScanHistory()

    /**
     * For counts 3, 0 and 5, max is 5 and the total label shows 8. Entries whose dayOfWeek is null
     * still add to the total but get no graph bar.
     */
    private fun List<SecurityScan>.renderScanHistory() {
        val view = view ?: return
        val context = requireContext()
        val reportStartedDate = SecurityPreference(context).getReportStartedDate()

        val max = this.maxOfOrNull { it.count } ?: 0
        var total = 0
        for (securityScan in this) {
            total += securityScan.count
            val dow = securityScan.dayOfWeek
            dow?.bindDateToGraph(view, securityScan, max)
        }
        val scanCountLabel = view.findViewById<TextView>(R.id.text_scan_count)
        scanCountLabel.text = total.toString()

        if (reportStartedDate != null) {
            // An empty list gives Int.MIN_VALUE, which never exceeds the start date, so an empty
            // week always shows the no-data text.
            val minStart = this.minOfOrNull { it.yyyymmdd.toInt() } ?: Int.MIN_VALUE

            // every day of this week comes after the report start date
            if (minStart > reportStartedDate.toInt()) {
                return
            }
        }

        // show text if needed
        val calculator = WeekRangeCalculator()
        // When parsing the start date yields null, today's date labels the message instead.
        val calendar = calculator.parseYyyymmdd(reportStartedDate)
            ?: calculator.toGregorianCalendar(System.currentTimeMillis())
        val date = JapaneseDateFormatter().formatSlashDateWithWeekday(calendar)
        view.findViewById<TextView>(R.id.text_no_data)
            .apply {
                text = requireContext().getString(R.string.security_report_no_data, date)
                visibility = View.VISIBLE
            }
    }

    private fun onWarningCountLoaded(securityWarning: SecurityWarning?) =
        renderWarningCount(securityWarning)

    private fun renderWarningCount(securityWarning: SecurityWarning?) {
        val view = view ?: return
        // A null result counts as zero warnings.
        warningCount = if (securityWarning == null) 0
        else securityWarning.warningCount
        view.findViewById<TextView>(R.id.text_block_count).text =
            warningCount.toString()
        // The summary depends on warningCount, so it must be refreshed after the count changes.
        updateSummary()
    }

    private fun updateSummary() {
        val view = view ?: return
        val text =
            if (SecurityPreference.isAnyCheckEnabled(requireContext())) {
                if (warningCount > 0) {
                    requireContext().getString(weekType.summaryResId, warningCount)
                } else {
                    requireContext().getString(R.string.security_report_summary_safety)
                }
            } else {
                requireContext().getString(R.string.security_report_summary_warning)
            }
        val summary = view.findViewById<TextView>(R.id.text_summary)
        // The text is computed now, but the assignment is handed to ViewUtils.runAfterLayout for
        // the summary view.
        ViewUtils.runAfterLayout(summary) {
            summary.text = text
        }
    }

    private fun createHintDialog(): AlertDialog {
        val messageView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_simple_alert_dialog, null)
        messageView.findViewById<TextView>(R.id.text_title).text =
            getString(R.string.security_report_scan_count_hint)
        messageView.findViewById<TextView>(R.id.text_message).text =
            getString(R.string.security_report_hint_dialog)

        return AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
            .setView(messageView)
            .setPositiveButton(R.string.button_ok) { dialog: DialogInterface, which: Int ->
                dialog.cancel()
            }
            .create()
    }

    companion object Factory {
        fun newInstance(weekType: SecurityReportWeekType): SecurityReportFragment =
            SecurityReportFragment().apply {
                // The key must match the one onViewCreated reads, and storing the enum name lets
                // fromName restore it.
                arguments = bundleOf("extra_week_type" to weekType.name)
            }
    }
}
