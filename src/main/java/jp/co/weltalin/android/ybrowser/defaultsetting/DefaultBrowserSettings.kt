/*
 * Sends the user to the system screen for choosing a default browser and reads what comes back. On
 * Android Q and later, when a result launcher is supplied, openDefaultBrowserSettings logs the
 * prompt, asks RoleManager for a browser-role request intent, records the launch time and launches
 * it; otherwise it opens the default-apps settings screen directly. handleResult must be called
 * with that launcher's result. It compares the current time with the shared launch time to tell a
 * dialog that returned almost at once from a real user choice.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSettingPattern
import jp.co.weltalin.android.ybrowser.notification.default_browser.DefaultBrowserDialogLog

object DefaultBrowserSettings {

    /**
     * Shared by both methods and stays 0 until a role request is launched, so a result that
     * arrives with no launch gives a huge difference and goes to the setting branch.
     */
    private var lastLaunchTime = 0L

    @JvmStatic
    fun openDefaultBrowserSettings(
        activity: FragmentActivity,
        isAlreadyDefault: Boolean,
        launcher: ActivityResultLauncher<Intent>? = null,
        logger: DefaultBrowserDialogLog = DefaultBrowserDialogLog(activity),
        suggestPattern: DefaultBrowserSettingPattern? = null
    ) {
        // Both conditions are needed: RoleManager only exists from Q, and the role dialog's result
        // can only be received through the launcher.
        if (launcher != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            logger.logShown(isAlreadyDefault, suggestPattern ?: DefaultBrowserSettingPattern.CONTROL)
            val roleManager = ContextCompat.getSystemService(activity, RoleManager::class.java)
            if (roleManager != null) {
                val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER)
                if (intent != null) {
                    // Stamped just before launching so that handleResult can measure how quickly
                    // the result came back.
                    lastLaunchTime = System.currentTimeMillis()
                    launcher.launch(intent)
                }
            }
        } else activity.startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
    }

    // Called on ActivityResult
    fun handleResult(
        context: Context,
        isOk: Boolean,
        logger: DefaultBrowserDialogLog = DefaultBrowserDialogLog(context),
        suggestPattern: DefaultBrowserSettingPattern? = null
    ) {
        // For example, with isOk false 150 ms after launch, the time is logged and, being under
        // 200, the settings screen opens as a fallback; at 500 ms only the time is logged; at 1500
        // ms it counts as a cancel.
        val launchDiff = System.currentTimeMillis() - lastLaunchTime
        if (!isOk && launchDiff < 1000L) {
            // Failed to set default browser or shows dialog
            logger.logTime(launchDiff)
            if (launchDiff < 200L) {
                // Open directly when showing dialog returns immediately
                context.startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
            }
        } else {
            // Set default browser or cancelled on dialog
            logger.logSetting(isOk, suggestPattern ?: DefaultBrowserSettingPattern.CONTROL)
            // A cancel is logged but gets no toast; only success shows the confirmation.
            if (!isOk) return

            Toast.makeText(context, R.string.setting_set_browser_done, Toast.LENGTH_SHORT).show()
        }
    }
}
