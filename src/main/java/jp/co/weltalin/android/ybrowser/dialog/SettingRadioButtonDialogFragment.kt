/*
 * Shows a single-choice list in a dialog. show() puts the items, the starting index and the title
 * string into the arguments and hands the listener to the instance directly, and onCreateDialog
 * rebuilds the list from those arguments. A tap on a row updates the adapter's own selected index
 * and, through a callback, the fragment's currentIndex. Both buttons report currentIndex to the
 * listener.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

/**
 * ラジオボタンだけのリストが表示されているダイアログ。
 * リストを選択し、「確定」タップでリスナーに選択されたものが通知されます。
 */
class SettingRadioButtonDialogFragment : DialogFragment() {
    /**
     * Index reported by both buttons; it starts from the argument and then follows each row tap.
     */
    private var currentIndex = 0
    /**
     * Set only through setListener; while it is null, the buttons close the dialog without
     * reporting anything.
     */
    private var listener: RadioSelectionListener? = null
    private lateinit var dataList: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system without its listener, OK would change nothing, so the dialog is
        // closed instead.
        if (savedInstanceState != null) dismiss()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val view = inflater.inflate(R.layout.layout_radio_recycler_dialog, null)
        val arrayList = arguments?.getStringArrayList(EXTRA_LIST_ITEM_STRING)
        // A missing list argument gives an empty list, so the adapter shows no rows.
        dataList = arrayList?.toList() ?: emptyList()
        // getInt returns 0 when the key is absent.
        val currentValue = arguments?.getInt(EXTRA_CURRENT_INDEX_INT) ?: 0
        // Only a stored index larger than the list size falls back to 0. With 3 items, 7 becomes 0
        // while 1 stays 1.
        currentIndex = if (dataList.size < currentValue) 0 else currentValue
        // タイトル
        val title = arguments?.getString(EXTRA_TITLE_STRING)
        view.findViewById<TextView>(R.id.text_title).apply {
            text = title
            // The title row is hidden when no title string was stored; show() always stores one.
            visibility = if (title != null) View.VISIBLE else View.GONE
        }
        // リスト
        view.findViewById<RecyclerView>(R.id.recycler_radio).apply {
            layoutManager = LinearLayoutManager(this@SettingRadioButtonDialogFragment.context).apply {
                // Brings the selected row to the top of the list on the first layout.
                scrollToPositionWithOffset(currentIndex, 0)
            }
            setHasFixedSize(true)
            // With splitting off, a second finger cannot press another row while the first is
            // down.
            setMotionEventSplittingEnabled(false)
            // The adapter keeps its own copy of the index, and this callback keeps the fragment's
            // field in step with it.
            adapter = RadioListAdapter(dataList, currentIndex) {
                currentIndex = it
            }
        }

        // Cancel also passes currentIndex, which by then is the last tapped row and not
        // necessarily the starting one.
        return AlertDialog.Builder(requireActivity(), R.style.SettingAlertDialogStyleN)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ ->
                listener?.onConfirmed(currentIndex)
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                listener?.onCanceled(currentIndex)
            }
            .create()
    }

    fun setListener(listener: RadioSelectionListener) {
        this.listener = listener
    }

    interface RadioSelectionListener {
        fun onConfirmed(tappedIndex: Int)
        fun onCanceled(currentIndex: Int)
    }

    /**
     * Inner class so the fragment can create it. It tracks selectedIndex apart from the fragment's
     * field.
     */
    private inner class RadioListAdapter(
        private val items: List<String>,
        private var selectedIndex: Int,
        private val onSelectRadio: (index: Int) -> Unit
    ) : RecyclerView.Adapter<RadioListAdapter.RadioViewHolder>() {

        override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
            // For a position outside items, the holder keeps whatever it showed before.
            val item = items.getOrNull(position) ?: return
            holder.bind(item, selectedIndex == position)
            // Example: with row 2 selected, tapping row 4 sets selectedIndex to 4 and reports 4.
            // It then rebinds row 2 so its button is unchecked, and checks row 4's button directly
            // without rebinding that row.
            holder.contentView.setOnClickListener {
                val prevIndex = selectedIndex
                selectedIndex = position
                onSelectRadio(selectedIndex)
                notifyItemChanged(prevIndex)
                holder.radioButton.isChecked = true
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_radio_recycler_dialog, parent, false)
            return RadioViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        private inner class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val contentView: View = itemView.findViewById(R.id.layout_content)
            val radioButton: RadioButton = itemView.findViewById(R.id.radio_constellation)
            private val textView: TextView = itemView.findViewById(R.id.text_constellation)
            fun bind(item: String, checked: Boolean) {
                textView.text = item
                radioButton.isChecked = checked
            }
        }
    }

    companion object {
        private const val EXTRA_LIST_ITEM_STRING = "extra_list_item_string"
        private const val EXTRA_CURRENT_INDEX_INT = "extra_current_index_int"
        private const val EXTRA_TITLE_STRING = "extra_title_string"

        /**
         * The title is resolved to a string here. The fragment is added through a transaction
         * tagged with the class name, and commit() schedules it rather than showing it at once.
         */
        fun show(
            activity: FragmentActivity,
            items: List<String>,
            currentIndex: Int,
            @StringRes titleId: Int,
            listener: RadioSelectionListener
        ) {
            val dialog = SettingRadioButtonDialogFragment().apply {
                arguments = bundleOf(
                    EXTRA_LIST_ITEM_STRING to ArrayList(items),
                    EXTRA_CURRENT_INDEX_INT to currentIndex,
                    EXTRA_TITLE_STRING to activity.getString(titleId)
                )
                setListener(listener)
            }
            activity.supportFragmentManager.beginTransaction().apply {
                add(dialog, SettingRadioButtonDialogFragment::class.java.name)
            }.commit()
        }
    }
}
