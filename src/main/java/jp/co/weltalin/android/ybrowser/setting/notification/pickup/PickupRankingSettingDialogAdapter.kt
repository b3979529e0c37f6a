/*
 * Backs the checkbox list in the pickup ranking notification dialog. Each row shows an item's
 * description and date source, and a tap toggles that item's enabled flag. Nothing is pushed to
 * the setting list until applySettings writes every item's flag back and reschedules the ranking
 * workers.
 */
package jp.co.weltalin.android.ybrowser.setting.notification.pickup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingSettingList
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingWorker

class PickupRankingSettingDialogAdapter(
    private val context: Context
) : RecyclerView.Adapter<PickupRankingSettingViewHolder>() {

    private val settingList = PickupRankingSettingList(context)
    private val items = settingList.toMutableList()

    /**
     * 選択された値を保存
     */
    fun applySettings() {
        // Every row is written back, changed or not, so the setting list ends up matching the
        // dialog; scheduleAll then receives the updated list.
        items.forEach {
            settingList.setEnabled(it.id, it.isEnabled())
        }
        PickupRankingWorker.scheduleAll(context, settingList)
    }

    override fun onBindViewHolder(holder: PickupRankingSettingViewHolder, position: Int) {
        val item = items[position]
        // The label is the description text followed by the date source in full-width parentheses:
        // a source X gives "description（X）".
        val label = context.getString(item.getDescriptionResId(item.id)) + "（${item.date.source}）"
        holder.setLabelText(label)
        holder.setChecked(item.isEnabled())
        holder.bindClick { isChecked ->
            item.setEnabled(isChecked)
            items[position] = item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickupRankingSettingViewHolder {
        val context = parent.context
        val layoutId = R.layout.item_dialog_multi_choice_n
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        return PickupRankingSettingViewHolder(view)
    }

    override fun getItemCount() = items.size
}
