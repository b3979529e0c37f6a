/*
 * A bottom-sheet tutorial that opens fully expanded and closes from its close icon. show creates a
 * new instance and adds it to the activity's fragment manager, tagged with the class's simple
 * name.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.R

class QuestTutorialDialog : BottomSheetDialogFragment() {

    override fun getTheme() = R.style.QuestBottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached context, it falls back to the default dialog from the superclass, which
        // has no tutorial layout.
        val context: Context = context ?: return super.onCreateDialog(savedInstanceState)
        val dialog = BottomSheetDialog(context, theme)
        dialog.setContentView(View.inflate(context, R.layout.fragment_quest_tutorial, null))
        dialog.dismissWithAnimation = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Together with STATE_EXPANDED, skipCollapsed makes a downward drag hide the sheet instead
        // of stopping at the collapsed height.
        dialog.behavior.skipCollapsed = true
        dialog.findViewById<View>(R.id.image_close)?.setOnClickListener {
            onCloseClick(it)
        }
        return dialog
    }

    private fun onCloseClick(view: View) {
        // Allows state loss so the dismiss goes through even after the activity has saved its
        // state.
        dismissAllowingStateLoss()
    }

    companion object {

        private val TAG: String? = QuestTutorialDialog::class.simpleName

        fun show(activity: FragmentActivity) {

            val manager = activity.supportFragmentManager
            // Each call makes a new instance, so calling it twice shows two sheets.
            val newInstance = QuestTutorialDialog()
            newInstance.show(manager, TAG)
        }
    }
}
