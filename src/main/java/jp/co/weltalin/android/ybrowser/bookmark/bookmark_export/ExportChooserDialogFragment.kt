/*
 * Shows a small dialog listing the ExportType choices as icon menu items. A tap maps the item id
 * back to its enum value. FILE starts BookmarkExportSafActivity from the host activity, and SHARE
 * passes the context to BookmarkMailSender. Both choices send a tracking event and dismiss the
 * dialog. The tracker is created in onCreateDialog, which also logs the view, so it is null until
 * then.
 */
package jp.co.weltalin.android.ybrowser.bookmark.bookmark_export

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.context_dialog.contact.ContextMenuIconAdapter
import jp.co.weltalin.android.ybrowser.context_dialog.contact.ContextMenuIconItem
import jp.co.weltalin.android.ybrowser.ult.BookmarkExportLog

class ExportChooserDialogFragment : DialogFragment() {

    private var tracker: BookmarkExportLog? = null

    /**
     * index becomes the menu item id and is matched again in fromIndex, so each constant needs a
     * distinct index.
     */
    enum class ExportType(
        val index: Int,
        @DrawableRes val iconId: Int,
        @StringRes val stringId: Int
    ) {
        FILE(0, R.drawable.ic_ua_smp, R.string.bookmark_export_to_file),
        SHARE(1, R.drawable.ic_share, R.string.bookmark_export_by_share);

        companion object {
            fun createMenuItems(): List<ContextMenuIconItem> = values().map {
                ContextMenuIconItem(it.index, it.iconId, it.stringId, false)
            }

            /**
             * An unknown index falls back to FILE, for example an id of 5 selects FILE.
             */
            fun fromIndex(index: Int): ExportType =
                    values().find {it.index == index} ?: FILE
        }

    }

    private fun setUpList(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.list_item)
        val adapter = ContextMenuIconAdapter { item ->
            when (ExportType.fromIndex(item.id)) {
                ExportType.FILE -> {
                    activity?.apply {
                        val safIntent = BookmarkExportSafActivity.createIntent(requireContext())
                        // The call runs on the activity receiver, so the result for request code
                        // 107 goes to the host activity, not to this fragment.
                        startActivityForResult(safIntent, 107)
                    }
                    tracker?.sendExportSaveFileClick()
                    dismiss()
                }
                ExportType.SHARE -> {
                    BookmarkMailSender.sendBookmarks(context)
                    tracker?.sendExportMailClick()
                    dismiss()
                }
            }
        }
        adapter.setItems(ExportType.createMenuItems())
        recyclerView.adapter = adapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an activity, the default dialog is returned with no list and no tracker.
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)
        tracker = BookmarkExportLog(activity)
        tracker?.sendExportViewLog()
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_book_mark_export_chooser, null)

        setUpList(view)

        return AlertDialog.Builder(activity)
                .setView(view)
                .create()
    }

}
