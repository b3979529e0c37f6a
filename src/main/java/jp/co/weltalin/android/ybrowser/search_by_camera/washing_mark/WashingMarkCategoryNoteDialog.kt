/*
 * Wraps an inflated note layout in an AlertDialog whose close text dismisses the fragment.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import jp.co.weltalin.android.ybrowser.R

class WashingMarkCategoryNoteDialog : DialogFragment() {
    companion object {
        val TAG: String = WashingMarkCategoryNoteDialog::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached context the layout cannot be inflated, so the plain default dialog
        // from DialogFragment is returned instead.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_washing_mark_category_note_dialog, null)
        view.findViewById<View>(R.id.text_close).setOnClickListener {
            // Dismissing while allowing state loss avoids the exception a normal dismiss can throw
            // after the host has saved its state.
            dismissAllowingStateLoss()
        }
        return AlertDialog.Builder(context)
                .setView(view)
                .create()
    }
}
