/*
 * Shows and hides the available-area dialog fragment, finding it by one fixed tag so that show and
 * dismiss act on the same instance.
 */
package valrivel

import android.app.Dialog
import androidx.fragment.app.FragmentManager
import ui.availablearea.AvailableAreaDialogFragment
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

internal class DefaultAreaDialogPresenter : AreaDialogPresenter {
    private fun isDialogShowing(dialog: Dialog?): Boolean = dialog != null && dialog.isShowing

    override fun dismissDialog(manager: FragmentManager) {
        // With no fragment under that tag there is nothing to dismiss; a fragment whose dialog is
        // not showing is left alone.
        val dialog = manager.findFragmentByTag("jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog") ?: return

        (dialog as? AvailableAreaDialogFragment)?.let {
            if (isDialogShowing(it.dialog)) {
                it.dismiss()
            }
        }
    }

    override fun showDialog(manager: FragmentManager, config: AvailableAreaCheckConfiguration.AlertConfig) {
        val dialog = manager.findFragmentByTag("jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog")

        // A new fragment is shown unless one under the tag is already showing its dialog, so
        // repeated GDPR values do not stack dialogs.
        if (dialog !is AvailableAreaDialogFragment || !isDialogShowing(dialog.dialog)) {
            val availableAreaDialogFragment = AvailableAreaDialogFragment.newInstance(config)
            availableAreaDialogFragment.show(manager, "jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog")
        }
    }
}
