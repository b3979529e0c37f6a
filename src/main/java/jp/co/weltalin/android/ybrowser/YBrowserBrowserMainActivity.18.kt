package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment

class YBrowserBrowserMainActivity :
    AppCompatActivity(),
    ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener,
    AddShortcutDialogFragment.ShortcutListener,
    SnackbarDisplay {

    companion object {

        // Always reports unsupported.
        private fun isSupported(context: Context): Boolean {
            return false
        }

        fun createIntent(context: Context, action: String?): Intent {
            val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            // A null action leaves the intent's action unset.
            action?.also {
                intent.action = it
            }
            // Assignment replaces any flags set earlier, so NEW_TASK is the only one. It lets
            // callers start this activity from a non-Activity context, such as the application
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }

        /**
         * Shared across all instances and starts false until something sets it.
         */
        var isReady: Boolean = false
    }

    // Handles browser events such as tab, search and bookmark commands.
    private inner class MyEventSubscriber {
    } // MyEventSubscriber
}
