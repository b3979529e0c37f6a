/*
 * Shows a dialog fragment of menu rows inflated from a layout. In onCreateDialog, the optional
 * rows are first made visible from the arguments bundle that createArguments builds. Then only the
 * visible rows get click handlers and are registered with the logger, and a view log is sent. A
 * click passes the row's view id to the host activity if that activity implements
 * ItemClickListener, logs the click and dismisses the dialog. The fragment lifecycle runs onAttach
 * before onCreateDialog, so the logger exists by the time the content view is built.
 */
package jp.co.weltalin.android.ybrowser.context_menu

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.ContextMenuLogger

class ContextMenuDialog : DialogFragment() {
    interface ItemClickListener {
        fun onItemSelected(itemId: Int)
    }

    /**
     * Set only when the attached context implements ItemClickListener; otherwise a click is still
     * logged and the dialog is still dismissed, but nothing is called back.
     */
    private var listener: ItemClickListener? = null
    private var viewLogger: ContextMenuLogger? = null

    private fun onMenuItemClicked(view: View) {
        listener?.onItemSelected(view.id)
        viewLogger?.logContextMenuClick(view.id)
        dismiss()
    }

    private fun showOptionalItems(view: View) {
        // Without arguments no optional row is shown, and a missing key in the bundle reads as
        // false.
        val args = arguments ?: return

        if (args.getBoolean("canCreateNewTab")) {
            view.findViewById<View>(R.id.context_menu_open_new_tab).visibility = View.VISIBLE
            view.findViewById<View>(R.id.context_menu_open_background).visibility = View.VISIBLE
            view.findViewById<View>(R.id.view_divider_line).visibility = View.VISIBLE
        }

        if (args.getBoolean("canAddBookmark")) {
            view.findViewById<View>(R.id.context_menu_add_bookmark_link).visibility = View.VISIBLE
        }
    }

    @SuppressLint("InflateParams")
    private fun createContentView(): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_context_anchor, null)
        showOptionalItems(view)

        val container = view.findViewById<ViewGroup>(R.id.context_menu_views)
        attachClickListeners(container)
        viewLogger?.sendViewLog()

        return view
    }

    private fun attachClickListeners(container: ViewGroup) {
        for (view in container.children) {
            // Hidden rows are neither registered as links nor made clickable, which is why
            // showOptionalItems has to run before this method in createContentView.
            if (view.visibility != View.VISIBLE) {
                continue
            }
            viewLogger?.addContextMenuLink(view.id)
            view.setOnClickListener { onMenuItemClicked(it) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewLogger = ContextMenuLogger(context)

        if (context is ItemClickListener) {
            this.listener = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = createContentView()
        // A missing title falls back to an empty string.
        view.findViewById<TextView>(R.id.text_title).text = arguments?.getString("title") ?: ""
        return AlertDialog.Builder(view.context).setView(view).create()
    }

    companion object {
        fun createArguments(title: String, canCreateNewTab: Boolean, canAddBookmark: Boolean) = Bundle().apply {
            putString("title", title)
            putBoolean("canCreateNewTab", canCreateNewTab)
            putBoolean("canAddBookmark", canAddBookmark)
        }
    }
}
