/*
 * Shows a list of BaumType entries as single-choice radio rows and reports the chosen one to the
 * caller. The selection lives in a Boolean list that runs parallel to the type list. selectItem
 * flips entries in that list and asks RecyclerView to rebind only the rows that changed. Each bind
 * reads the list to set the radio button and the row background. A row click selects the item,
 * runs the callback, and then clears the BAUM quest item.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.BaumCustomItemBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.burstwords.BaumType
import jp.co.weltalin.android.ybrowser.quest.QuestItem

class BaumSettingAdapter(
    typeList: List<BaumType>,
    private val settingChangedCallback: (BaumType) -> Unit
) : RecyclerView.Adapter<BaumSettingAdapter.BaumViewHolder>() {

    private val types: List<BaumType> = typeList
    /**
     * Every entry starts false, so no row is checked until selectItem is called; each index
     * matches the same index in types.
     */
    private val checkedStates: MutableList<Boolean> = MutableList(typeList.size) { false }

    override fun onBindViewHolder(holder: BaumViewHolder, position: Int) {
        holder.bind(types[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaumViewHolder {
        val binding = BaumCustomItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BaumViewHolder(binding)
    }

    override fun getItemCount(): Int = types.size

    /**
     * Checks every entry equal to selectedItem and unchecks the rest, notifying only rows whose
     * state actually flips. For example, moving the selection from index 0 to index 2 rebinds just
     * rows 0 and 2, and selecting the already-checked item notifies nothing.
     */
    fun selectItem(selectedItem: BaumType) {
        types.forEachIndexed { index, item ->
            when {
                item == selectedItem && !checkedStates[index] -> {
                    checkedStates[index] = true
                    notifyItemChanged(index) // 新しい選択状態を通知
                }

                item != selectedItem && checkedStates[index] -> {
                    checkedStates[index] = false
                    notifyItemChanged(index) // 選択解除を通知
                }
            }
        }
    }

    inner class BaumViewHolder(private val binding: BaumCustomItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BaumType, position: Int) = with(binding) {
            textBaumCustom.setText(item.nameResForSetting)
            imageBaumCustom.setImageResource(item.imageResForSetting)
            val isRadioChecked = checkedStates[position]
            radioBaumCustom.isChecked = isRadioChecked
            imageBaumNewBadge.visibility = if (item.shouldShowBadgeForSetting()) View.VISIBLE else View.GONE
            root.setBackgroundResource(
                if (isRadioChecked) {
                    R.drawable.bg_item_baum_setting
                } else {
                    R.color.transparent
                }
            )
            // The listener is replaced on each bind, so it always refers to the item this holder
            // currently shows.
            root.setOnClickListener { onItemClicked(this@BaumSettingAdapter, item, this@BaumViewHolder, it) }
        }

        /**
         * Selection is updated first, so checkedStates already holds the new choice when
         * settingChangedCallback runs.
         */
        private fun onItemClicked(adapter: BaumSettingAdapter, item: BaumType, holder: BaumViewHolder, view: View) {
            adapter.selectItem(item)
            adapter.settingChangedCallback.invoke(item)
            QuestItem.BAUM.clear(holder.binding.root.context)
        }
    }
}
