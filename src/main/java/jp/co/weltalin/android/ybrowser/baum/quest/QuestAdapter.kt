/*
 * Shows one row per quest in the given list, with its title, subtitle and image. Tapping a row
 * opens the navigation screen for that quest, logs the tap when a logger is present, and records
 * the detail-show time in QuestPreference. The list is fixed when the adapter is built, so
 * BaumQuestFragment builds a new adapter to show a changed list.
 */
package jp.co.weltalin.android.ybrowser.baum.quest

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.BaumUltLogger

class QuestAdapter(
    val context: Context,
    val questList: List<QuestItem>,
    val logger: BaumUltLogger?
) : RecyclerView.Adapter<QuestAdapter.QuestViewHolder>() {

    /**
     * This class is inner so that binding can read the adapter's questList, context and logger.
     */
    inner class QuestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemLayout = itemView.findViewById<View>(R.id.layout_quest_item)
        private val imageTitle = itemView.findViewById<ImageView>(R.id.image_quest_title)
        private val titleText = itemView.findViewById<TextView>(R.id.text_title)
        private val subTitleText = itemView.findViewById<TextView>(R.id.text_sub_title)

        fun bindData(position: Int) {
            // If the position is out of range, nothing is bound and the recycled row keeps its
            // previous content.
            val item = questList.getOrNull(position) ?: return
            titleText.text = context.getString(item.titleRes)
            subTitleText.text = context.getString(item.subTitleRes)
            // The item supplies the drawable id, using the row view's context.
            imageTitle.setImageResource(item.getStepDrawable(itemView.context))

            // The listener is replaced on every bind, so a recycled row always opens the quest it
            // currently shows.
            itemLayout.setOnClickListener {
                QuestNavigationActivity.start(context, item)
                logger?.logQuestItemClick(item)
                QuestPreference(context).setDetailShowTimeNow(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return questList.size
    }

    override fun onBindViewHolder(holder: QuestViewHolder, position: Int) {
        return holder.bindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The parent is passed for layout parameters, with attach set to false because
        // RecyclerView adds the row itself.
        val view = inflater.inflate(R.layout.item_baum_quest, parent, false)
        return QuestViewHolder(view)
    }
}
