/*
 * Starts the custom logger with a hierarchy id and the app user-agent suffix, fills in its common
 * data, then initializes the analytics SDK. init always runs the logger step before the SDK step.
 * The logger step is skipped when the logger already reports started, but the SDK initialization
 * runs again on every init call.
 */
package jp.co.weltalin.android.ybrowser.ult

import analytics.LogMapSender
import android.content.Context
import android.text.TextUtils
import jp.co.weltalin.android.customlog.CustomLogger
import jp.co.weltalin.android.ybrowser.YahooUrls
import jp.co.weltalin.android.ybrowser.preference.InstallReferrerPreferences
import jp.co.weltalin.android.ybrowser.util.UserAgentType
import java.util.Properties

object CustomLogInitializer {
    fun init(context: Context) {
        startCustomLogger(context)
        initAnalyticsSdk(context)
    }

    private fun startCustomLogger(context: Context) {
        val logger = CustomLogger.getInstance()
        // Returning early means a repeated init neither restarts the logger nor rewrites its
        // common data.
        if (logger.isStarted) {
            return
        }
        val properties =
            Properties().apply {
                setProperty("CONFIG_KEY_APP_HIERARCHYID", "YOUR_HIERARCHY_ID")
                setProperty(
                    "CONFIG_KEY_CUSTOMUSERAGENT",
                    UserAgentType.getAppAgentSuffix())
            }
        logger.start(context, properties)
        // Runs only on the first start, because the early return above also skips this call.
        setCommonData(context, logger)
    }

    private fun initAnalyticsSdk(context: Context) {
        LogMapSender.initialize(context, "YOUR_APP_ID", null)
        LogMapSender.setService("ybrowser")
        LogMapSender.setOptType("smartphone")
    }

    private fun setCommonData(context: Context, logger: CustomLogger) {
        logger.setValueToCommonData("service", "ybrowser")
        logger.setValueToCommonData("opttype", "smartphone")
        // Sends "tablet" only when isTabletYmobile is true, and "smartphone" in every other case.
        logger.setValueToCommonData(
            "device",
            if (YahooUrls.isTabletYmobile(context)) "tablet"
            else "smartphone")
        val referrer = InstallReferrerPreferences(context).installReferrerValue
        // TextUtils.isEmpty is true for both null and "", so the referrer key is added only when a
        // non-empty value is stored.
        if (!TextUtils.isEmpty(referrer)) {
            logger.setValueToCommonData("referrer", referrer)
        }
        // Sent as the string "true" or "false".
        logger.setValueToCommonData("ympre", YahooUrls.isYmobile(context).toString())
    }
}
