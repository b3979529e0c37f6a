package jp.co.weltalin.android.ybrowser.setting

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ybrowser.R

/**
 * Explains why the bookmark backup needs storage access before the permission is asked; the
 * positive button runs the callback that asks for it. The callback is not kept across recreation.
 */
class StoragePermissionDialog : DialogFragment() {

    enum class Type(val messageResId: Int) {
        DEFAULT(R.string.storage_permission_dialog_message),
        AUTO_BACKUP(R.string.storage_permission_dialog_message_auto_backup)
    }

    private var onPositiveClick: (() -> Unit)? = null

    fun setOnPositiveClick(callback: () -> Unit) {
        onPositiveClick = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val type = Type.valueOf(requireArguments().getString(KEY_TYPE, Type.DEFAULT.name))
        return AlertDialog.Builder(requireContext())
            .setMessage(type.messageResId)
            .setPositiveButton(R.string.ok) { _, _ -> onPositiveClick?.invoke() }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        private const val KEY_TYPE = "type"

        fun create(type: Type): StoragePermissionDialog =
            StoragePermissionDialog().apply { arguments = bundleOf(KEY_TYPE to type.name) }
    }
}
