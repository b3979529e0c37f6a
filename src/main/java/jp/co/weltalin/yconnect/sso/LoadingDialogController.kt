/*
 * Shows one tagged loading dialog over the given activity and dismisses it on request, and the
 * field holds whichever dialog was shown last.
 */
package jp.co.weltalin.yconnect.sso

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

internal class LoadingDialogController(private val activity: FragmentActivity, private val dialogTag: String) {

    private var dialog: ServiceItem? = null

    fun dismissDialog() {
        dialog?.dismissAllowingStateLoss()
    }

    fun showLoadingDialog() {
        // Dismisses any earlier dialog first, so this controller keeps at most one loading dialog
        // on screen.
        dialog?.dismissAllowingStateLoss()

        val message = "読み込み中..."
        dialog = ServiceItem.newInstance().also {
            val args =  Bundle().apply {
                putString("Message", message)
            }
            it.arguments = args
        }

        activity.supportFragmentManager.beginTransaction().let {
            it.add(dialog!!, dialogTag)
            it.commit()
        }
    }
}
