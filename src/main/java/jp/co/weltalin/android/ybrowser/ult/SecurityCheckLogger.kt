/*
 * Sends analytics for the security report feature: view and click logs for the report page, single
 * events for warnings, notifications and scans, and a daily seven-day summary. The summary builds
 * compact date strings for today and the six days before it. It loads stored scans asynchronously
 * and totals those whose date is in that list. A nested async load then totals SSL, illegal and
 * inappropriate warnings whose id matches a selected scan. Counts are bucketed into range strings
 * before sending, and the page-level logs all share the companion's pageType.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import android.net.Uri
import java.util.Calendar
import java.util.Date
import jp.co.weltalin.android.ybrowser.preference.SecurityPreference
import jp.co.weltalin.android.ybrowser.room.usecase.SecurityReportUseCase
import jp.co.weltalin.android.ybrowser.security.SecurityReportFragment
import jp.co.weltalin.android.ybrowser.security.SecurityReportWeekType
import jp.co.weltalin.android.ybrowser.util.DateFormats

class SecurityCheckLogger(private val appContext: Context) : UltLogSender(appContext) {

    /**
     * Dates are fixed before the async loads start, so the seven-day window is the one current at
     * call time, not when the callbacks run.
     */
    fun sendDailyLog() {
        val now = Date()
        val calendar = Calendar.getInstance()
        // Today's string comes first; the loop adds six more, giving seven entries.
        val sevenDaysOfDateStrArray = mutableListOf(
            DateFormats().compactDateFormat.format(now)
        )
        for (count in 1..6) {
            // The calendar is reset to now on each pass, so the offset is absolute, not
            // cumulative. For example, count 3 on the 2nd gives the last day but one of the
            // previous month, because DAY_OF_MONTH arithmetic rolls across months.
            calendar.time = now
            calendar.add(Calendar.DAY_OF_MONTH, -count)
            sevenDaysOfDateStrArray.add(
                DateFormats().compactDateFormat.format(calendar.time)
            )
        }

        val securityReportUseCase = SecurityReportUseCase(appContext)
        securityReportUseCase.getAllScanAsync { scans ->
            var totalScanCount = 0
            val totalScanIdList = mutableListOf<Int>()
            // This counts every stored scan, not just those in the seven-day window. A null result
            // is reported as "0".
            sendEventLog(
                "security_store_date",
                hashMapOf("count" to (scans?.size ?: 0).toString())
            )
            scans?.forEach { scan ->
                if (sevenDaysOfDateStrArray.contains(scan.yyyymmdd)) {
                    totalScanCount += scan.count
                    // Ids of the selected scans are kept so that warnings can be tied back to
                    // scans in the seven-day window.
                    totalScanIdList.add(scan.id)
                }
            }
            sendEventLog(
                "security_scan_7days",
                hashMapOf("count" to totalScanCount.toRangeString())
            )

            // Warnings are loaded only inside the scan callback, because the filter below needs
            // totalScanIdList to be complete.
            securityReportUseCase.getAllWarningAsync { warnings ->
                var totalSslWarningCount = 0
                // A warning is counted only when its id equals the id of one of the selected
                // scans; each matching entry adds its own count.
                warnings.sslList.forEach { sslWarning ->
                    if (totalScanIdList.contains(sslWarning.id)) {
                        totalSslWarningCount += sslWarning.count
                    }
                }
                sendEventLog(
                    "security_ssl_7days",
                    hashMapOf("count" to totalSslWarningCount.toWarningRangeString())
                )

                var totalIllegalWarningCount = 0
                warnings.illegalList.forEach { illegalWarning ->
                    if (totalScanIdList.contains(illegalWarning.id)) {
                        totalIllegalWarningCount += illegalWarning.count
                    }
                }
                sendEventLog(
                    "security_illegal_7days",
                    hashMapOf("count" to totalIllegalWarningCount.toWarningRangeString())
                )

                var totalInappropriateWarningCount = 0
                warnings.inappropriateList.forEach { inappropiateWarning ->
                    if (totalScanIdList.contains(inappropiateWarning.id)) {
                        totalInappropriateWarningCount += inappropiateWarning.count
                    }
                }
                sendEventLog(
                    "security_appropriate_7days",
                    hashMapOf("count" to totalInappropriateWarningCount.toWarningRangeString())
                )
            }
        }
    }

    fun sendWarningEvent(url: String?) {
        if (url == null || Uri.parse(url)?.host == null) return
        val uri = Uri.parse(url)
        val urlForLog = uri.scheme + "://" + uri.host + (uri.path ?: "")
        sendEventLog(
            UltConst.EVENT_SECURITY_WARNING.value,
            buildWarningParams(urlForLog)
        )
    }

    fun sendNotificationShow() {
        sendNotificationAction(UltConst.EVENT_PARAM_SHOW)
    }

    fun sendNotificationClick() {
        sendNotificationAction(UltConst.EVENT_PARAM_CLICK)
    }

    fun sendScanCount(count: Int) {
        sendEventLog(
            UltConst.EVENT_SECURITY_CHECK.value,
            hashMapOf(UltConst.EVENT_PARAM_COUNT.value to count.toString())
        )
    }

    fun sendSiteSettingClick(site: SecurityReportFragment.SecurityCheckSite) {
        // A site without a pos returns early and sends no click log.
        sendClickLog(pageType, UltConst.SLK_SETTING, site.pos ?: return)
    }

    fun sendTabSelect(weekType: SecurityReportWeekType) {
        sendEventLog(
            UltConst.EVENT_SECURITY_TAB.value,
            hashMapOf(
                UltConst.EVENT_PARAM_CLICK.value
                        to weekType.position.toString()
            )
        )
    }

    /**
     * The links are the hint at "0", then one setting link per disabled site that has a pos, then
     * the default-browser link only while the report is due. Sites with a null pos are skipped by
     * return@forEach. The week type's uiId goes into the page params.
     */
    fun sendReportView(weekType: SecurityReportWeekType, disableSiteList: List<SecurityReportFragment.SecurityCheckSite>) {
        val reportLink = SecLinkBuilder(pageType.value)
        reportLink.addLinks(
            SlkPos(UltConst.SLK_HINT.value, "0")
        )
        disableSiteList.forEach {
            reportLink.addLinks(
                SlkPos(UltConst.SLK_SETTING.value, it.pos ?: return@forEach)
            )
        }
        if (SecurityPreference(appContext).isSecurityReportDue) {
            reportLink.addLinks(
                SlkPos(UltConst.SLK_DEFAULT_BROWSER.value, "0")
            )
        }
        val params = createPageParams(contType = UltConst.CONT_TYPE_SECURITY)
        params[UltConst.PAGE_PARAM_KEY_UIID.value] = weekType.uiId
        sendViewLog(params, reportLink)
    }

    fun sendDefaultBrowserClick() {
        sendClickLog(pageType, UltConst.SLK_DEFAULT_BROWSER, "0")
    }

    fun sendHintClick() {
        sendClickLog(pageType, UltConst.SLK_HINT, "0")
    }

    private fun sendNotificationAction(action: UltConst) {
        sendEventLog(
            UltConst.EVENT_VALUE_SECURITY_REPORT_NOTIFICATION.value,
            hashMapOf(UltConst.EVENT_PARAM_ACTION.value to action.value)
        )
    }

    /**
     * Each label's lower bound is inclusive and its upper bound exclusive, apart from 0. For
     * example, 250 gives "100-500", 99 gives "1-100" and 12000 gives "10000over".
     */
    private fun Int.toRangeString(): String {
        return when (this) {
            0 -> "0"
            in 1..99 -> "1-100"
            in 100..499 -> "100-500"
            in 500..999 -> "500-1000"
            in 1000..1999 -> "1000-2000"
            in 2000..4999 -> "2000-5000"
            in 5000..9999 -> "5000-10000"
            else -> "10000over"
        }
    }

    /**
     * This uses finer buckets for warning totals. For example, 7 gives "5-10", 50 gives "50-100"
     * and 150 gives "100over".
     */
    private fun Int.toWarningRangeString(): String {
        return when (this) {
            0 -> "0"
            in 1..4 -> "1-5"
            in 5..9 -> "5-10"
            in 10..49 -> "10-50"
            in 50..99 -> "50-100"
            else -> "100over"
        }
    }

    /**
     * The URL is shortened by UltTextLimiter.truncateLong before it is stored under the warning
     * URL key.
     */
    private fun buildWarningParams(url: String): HashMap<String, String> {
        val warningParams = HashMap<String, String>()
        warningParams[UltConst.EVENT_PARAM_SECURITY_WARNING_URL.value] = UltTextLimiter.truncateLong(url)
        return warningParams
    }

    companion object {
        /**
         * This section is shared by sendReportView, sendSiteSettingClick, sendDefaultBrowserClick
         * and sendHintClick, so their clicks pair with the report view's links.
         */
        private val pageType = UltConst.SEC_SECURITY_REPORT
    }
}
