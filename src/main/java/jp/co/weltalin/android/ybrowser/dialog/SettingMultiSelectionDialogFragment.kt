/*
 * Shows a dialog with a checkbox list of string-resource titles and reports the check states when
 * OK or Cancel is pressed. show() puts the titles, the initial checks, the dialog title and the
 * none-select flag into the arguments and keeps the listener in a field. onCreateDialog reads
 * these back and builds a RecyclerView whose inner adapter edits a copy of the checks. Both
 * buttons pass the adapter's current list to the listener. When none-select is disallowed, each
 * toggle enables or disables OK depending on whether any item is still checked.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.setting.notification.pickup.PickupRankingSettingViewHolder

/**
 * 一覧のタイトルと位置を選択状態を持ち複数選択ができる。
 */
class SettingMultiSelectionDialogFragment : DialogFragment() {

    /**
     * Both callbacks receive one Boolean per title position, so Cancel also reports the edited
     * states and not the initial ones.
     */
    interface SelectionListener {
        fun onConfirmed(selectedIndexes: List<Boolean>)
        fun onCancelled(selectedIndexes: List<Boolean>)
    }

    companion object {
        /**
         * Each entry in selectedIndexes pairs with the title at the same index. The listener is
         * kept in a field, not in the arguments, so a recreated dialog closes itself in onCreate.
         */
        fun show(
            activity: FragmentActivity,
            titleIdList: List<Int>,
            selectedIndexes: Array<Boolean>,
            dialogTitleId: Int,
            allowNoneSelect: Boolean,
            listener: SelectionListener,
        ) {
            val fragment = SettingMultiSelectionDialogFragment().apply {
                arguments = bundleOf(
                    "extra_title_string" to activity.getString(dialogTitleId),
                    "extra_list_item_title_id_int"  to ArrayList(titleIdList),
                    "extra_selected_indexes_boolean" to selectedIndexes.toBooleanArray(),
                    "extra_allow_none_select_boolean" to allowNoneSelect,
                )
                this.listener = listener
            }
            val transaction = activity.supportFragmentManager.beginTransaction()
                .apply {
                    // The fragment is added with no container and its class name as tag, so it
                    // appears only as a dialog window.
                    add(fragment, SettingMultiSelectionDialogFragment::class.java.name)
                }
            // commitAllowingStateLoss avoids an exception when show is called after the activity
            // saved its state, though such a transaction can then be lost.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Both lists are assigned in onCreateDialog; reading either before that throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleIdList: List<Int>
    private lateinit var selectedIndexes: List<Boolean>
    private var listener: SelectionListener? = null

    /**
     * Kept so the adapter callback can reach the positive button; it stays null until the builder
     * below creates the dialog.
     */
    private var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system without its listener, OK and Cancel would report nothing, so
        // the dialog is closed instead.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())

        val dialogView = inflater.inflate(R.layout.layout_radio_recycler_dialog, null)

        // Missing arguments give empty lists, which produces a dialog with zero rows.
        this.titleIdList = arguments?.getIntegerArrayList("extra_list_item_title_id_int") ?: emptyList()
        this.selectedIndexes = arguments?.getBooleanArray("extra_selected_indexes_boolean")?.asList() ?: emptyList()
        // Defaults to true, so a missing flag allows OK with nothing checked.
        val allowNoneSelect = arguments?.getBoolean("extra_allow_none_select_boolean", true) ?: true
        val dialogTitleString = arguments?.getString("extra_title_string")

        val dialogTitleView = dialogView.findViewById<TextView>(R.id.text_title)
        dialogTitleView.text = dialogTitleString
        // With no title string, the title view is removed from the layout instead of showing empty
        // text.
        dialogTitleView.visibility = if (dialogTitleString != null) View.VISIBLE else View.GONE

        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recycler_radio)

        // RecyclerViewを設定
        val layoutManager = LinearLayoutManager(context)

        recyclerView.apply {
            setHasFixedSize(true)
            // Turning off event splitting stops two rows from receiving touches at the same time.
            setMotionEventSplittingEnabled(false)
            this.layoutManager = layoutManager
        }

        // The button state changes only in response to a click, so OK starts enabled even when
        // every initial value is false.
        val adapter =
            MultiSelectionAdapter(
                titleIdList,
                selectedIndexes,
                onItemChanged = {
                    if (allowNoneSelect.not()) {
                        // チェックされた項目がない場合はOKボタンを無効化する。
                        if (it.all { isChecked -> isChecked.not() }) {
                            // Example: with checks [true, false], unchecking the first row gives
                            // [false, false], all() is true, and OK becomes disabled until a row
                            // is checked again.
                            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false
                        } else {
                            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = true
                        }
                    }
                }
            )
        recyclerView.adapter = adapter

        this.alertDialog =
            AlertDialog.Builder(requireActivity(), R.style.SettingAlertDialogStyleN)
                .setView(dialogView)
                .setPositiveButton(R.string.ok) { _, _ ->
                    listener?.onConfirmed(adapter.selectedIndexes)
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    listener?.onCancelled(adapter.selectedIndexes)
                }
                .create()

        // alertDialog is a mutable property, so it cannot be smart-cast; it was just assigned, and
        // the fallback only satisfies the nullable type.
        return alertDialog ?: super.onCreateDialog(savedInstanceState)
    }

    inner class MultiSelectionAdapter(
        private val titleIdList: List<Int>,
        selectedIndexes: List<Boolean>,
        val onItemChanged: (newSelections: List<Boolean>) -> Unit,
    ) : RecyclerView.Adapter<PickupRankingSettingViewHolder>() {

        /**
         * Copied into a mutable list so toggles never write back into the caller's list.
         */
        private val _selectedIndexes: MutableList<Boolean> = selectedIndexes.toMutableList()
        val selectedIndexes: List<Boolean>
            get() = _selectedIndexes

        override fun onBindViewHolder(holder: PickupRankingSettingViewHolder, position: Int) {
            // Skips binding when the fragment is no longer attached, because the title strings
            // need a context.
            val context = this@SettingMultiSelectionDialogFragment.context ?: return

            // Rows without a title are left unbound, and positions missing from the check list are
            // shown unchecked.
            val titleId = titleIdList.getOrNull(position) ?: return
            holder.setLabelText(context.getString(titleId))
            val isChecked = _selectedIndexes.getOrNull(position) == true

            holder.setChecked(isChecked)
            // The click handler uses the position from bind time; notifyItemChanged rebinds the
            // row so its checkbox reflects the stored value.
            holder.bindClick { isChecked ->
                _selectedIndexes[position] = isChecked
                notifyItemChanged(position)

                onItemChanged(_selectedIndexes)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickupRankingSettingViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_dialog_multi_choice_n, parent, false)

            return PickupRankingSettingViewHolder(view)
        }

        override fun getItemCount(): Int {
            // The row count follows the title list and not the check list.
            return titleIdList.size
        }
    }
}
