/*
 * Shows a logout confirmation dialog in an otherwise empty activity and reacts to the user's
 * choice. onCreate takes the shared YJLoginManager, reports the dialog's buttons to the ULT logger
 * and adds the LogoutDialog fragment. The dialog calls back through LogoutListener, and each
 * callback logs a click. Logout and other-account then start the manager's intent, and every path
 * finishes the activity.
 */
package jp.co.weltalin.yconnect.sso.logout

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.ult.UltEventBuilder
import jp.co.weltalin.yconnect.core.ult.YConnectUlt
import kd.LogoutDialog
import kd.LogoutListener

class ShowLogoutDialogActivity : AppCompatActivity(), LogoutListener {

    companion object {
        const val LOGOUT_BUTTON_SECTION = "0"
        const val OTHER_ACCOUNT_BUTTON_SECTION = "1"
        const val CLOSE_BUTTON_SECTION = "2"
    }

    /**
     * This must be assigned in onCreate before any report or callback uses it, or access throws.
     */
    private lateinit var yjLoginManager: YJLoginManager

    private fun showLogoutDialog() {
        // When the extra is absent, the other-account option is shown.
        val showOtherAccountOption = intent.getBooleanExtra("enableLoginAnotherAccount", true)
        val logoutDialog = LogoutDialog.newInstance()

        logoutDialog.setShowOtherAccountOption(showOtherAccountOption)

        val transaction = supportFragmentManager.beginTransaction()
        // The dialog is added as a fragment with tag "dialog" rather than shown directly, so the
        // fragment manager owns its lifecycle.
        transaction.add(logoutDialog, "dialog")
        transaction.commit()
    }

    private fun reportUlt(page: String, section: String, button: String) {
        // Without a ULT logger, clicks are silently not reported.
        yjLoginManager.ultLogger?.sendClickEvent(page, section, button)
    }

    private fun reportDialogShown() {
        // Nothing is reported when no ULT logger is set.
        val notifier = yjLoginManager.ultLogger ?: return

        val pageParams = YConnectUlt.createUltParameter("confirmation", YJLoginManager.getUltStatus(this))

        // The "0", "1" and "2" ids here match the constants that the click reports send as their
        // button value.
        val buttonParams = UltEventBuilder("dialog")
        buttonParams.add("logout", "0")
        buttonParams.add("another", "1")
        buttonParams.add("close", "2")

        notifier.sendLinkData(pageParams, listOf(buttonParams))
    }

    override fun onLogoutConfirmed() {
        reportUlt("dialog", "logout", LOGOUT_BUTTON_SECTION)
        startActivity(yjLoginManager.createLogoutIntent(this))
        finish()
    }

    override fun onLoginWithOtherAccount() {
        reportUlt("dialog", "another", OTHER_ACCOUNT_BUTTON_SECTION)
        startActivity(yjLoginManager.createLoginIntent(this, true))
        finish()
    }

    override fun onLogoutDeclined() {
        reportUlt("dialog", "close", CLOSE_BUTTON_SECTION)
        finish()
    }

    /**
     * Cancelling is logged the same way as pressing close.
     */
    override fun onDialogCancelled() {
        reportUlt("dialog", "close", CLOSE_BUTTON_SECTION)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        yjLoginManager = YJLoginManager.getInstance()

        // Only on first creation. After recreation the fragment manager restores the dialog, so
        // skipping this avoids a second dialog and a duplicate report.
        if (savedInstanceState == null) {
            reportDialogShown()
            showLogoutDialog()
        }
    }

}
