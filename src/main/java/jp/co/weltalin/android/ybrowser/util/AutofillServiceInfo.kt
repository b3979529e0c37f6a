/*
 * Reads which autofill service the system has selected and turns its package name into an app
 * label, an icon and a status string for display. Every lookup starts from getAutofillPackageName.
 * That method yields the literal "none" when there is no manager or no selected service.
 * isAutofillEnabled and isNoneService both test for that same string. The companion builds the
 * intent that opens the system's autofill service picker.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.view.autofill.AutofillManager
import java.util.Locale

class AutofillServiceInfo(private val context: Context) {

    /**
     * May be null where the system offers no autofill service, so every use below goes through
     * safe calls or a null check.
     */
    private val autofillManager = context.getSystemService(AutofillManager::class.java)

    fun getAutofillIcon(): Drawable? {
        val packageName = getAutofillPackageName()

        return try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            ErrorLogger.d(e)
            null
        }
    }

    fun getAutofillAppName(): String {
        val packageName = getAutofillPackageName()

        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)

            return packageInfo.loadLabel(packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ErrorLogger.d(e)
        }

        // Falls back to the raw package name, such as "none", when no installed app matches it.
        return packageName
    }

    fun getAutofillPackageName(): String {
        return autofillManager?.autofillServiceComponentName?.packageName ?: "none"
    }

    fun getAutofillStatus(): String {
        return when {
            // Checked in this order so the result names the first missing link: no manager first,
            // then no selected component.
            autofillManager == null -> "manager_null"
            autofillManager.autofillServiceComponentName == null -> "component_null"
            autofillManager.autofillServiceComponentName?.packageName == "null" -> "package_null"
            else -> autofillManager.autofillServiceComponentName?.packageName ?: "none"
        }
    }

    fun isAutofillEnabled(): Boolean {
        return getAutofillPackageName() != "none"
    }

    companion object {
        fun createSettingsIntent(): Intent {
            return Intent().apply {
                action = Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE
                data = Uri.parse("package:com.android.settings")
            }
        }

        fun isGoogleApp(appName: String): Boolean {
            return appName.lowercase(Locale.ROOT).contains("google")
        }

        fun isNoneService(appName: String): Boolean {
            return appName == "none"
        }
    }

}
