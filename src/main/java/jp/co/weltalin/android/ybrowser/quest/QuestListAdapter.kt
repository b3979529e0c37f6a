/*
 * Shows the quest list in a RecyclerView, with quests not yet cleared first and cleared quests
 * after them, and styles each row by which half its position falls in. The constructor joins the
 * two lists once, and notClearCount marks where the cleared part begins. onCreateViewHolder
 * inflates a row, and onBindViewHolder hands the position to the holder's bindData. bindData reads
 * the quest from the joined list and attaches a click handler that logs through QuestListLogger
 * before notifying the optional listener.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.detail_fragment.QuestListFragment

class QuestListAdapter(
    val context: Context,
    val listener: QuestListFragment.QuestSelectListener?,
    clearQuests: List<QuestItem>,
    notClearQuests: List<QuestItem>,
    val logger: QuestListLogger
) : RecyclerView.Adapter<QuestListAdapter.QuestViewHolder>() {

    /**
     *  questsは前半がクリアしていないクエスト、後半がクリア済みのクエストで構成
     *
     */
    private val quests = notClearQuests + clearQuests

    /**
     * Boundary index between the two halves. With 3 uncleared and 2 cleared quests, positions 0 to
     * 2 get the uncleared style and positions 3 and 4 the cleared style.
     */
    private val notClearCount = notClearQuests.size

    override fun getItemCount(): Int = quests.size

    override fun onBindViewHolder(holder: QuestViewHolder, position: Int) {
        holder.bindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_quest_list, parent, false)

        return QuestViewHolder(view)
    }

    /**
     * Declared inner so it can read the adapter's quests, notClearCount, context, logger and
     * listener.
     */
    inner class QuestViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The views are looked up once per holder and reused each time a recycled row is bound
         * again.
         */
        private val questItemLayout: View = view.findViewById(R.id.layout_quest_item)
        private val titleImage: ImageView = view.findViewById(R.id.image_quest_title)
        private val backgroundImage: ImageView = view.findViewById(R.id.image_bg_list)
        private val titleText: TextView = view.findViewById(R.id.text_title)
        private val newBadgeImage: ImageView = view.findViewById(R.id.image_new_badge)
        private val subTitleText: TextView = view.findViewById(R.id.text_sub_title)
        private val clearBadgeImage: ImageView = view.findViewById(R.id.image_quest_clear)
        private val arrowImage: ImageView = view.findViewById(R.id.image_arrow)

        /**
         * The click is logged first, so it is recorded even when the listener is null.
         */
        private fun handleItemClick(quest: QuestItem, view: View) {
            logger.logListClick(quest)
            listener?.onQuestSelected(quest)
        }

        fun bindData(position: Int) {

            // For a position outside the list, the row keeps whatever it showed from its previous
            // binding.
            val questItem = quests.getOrNull(position) ?: return

            // Both branches set the visibility of every badge and the title image, and every
            // background, arrow and text colour. A recycled row therefore never keeps the look of
            // the other state.
            if (position < notClearCount) {
                // The badge is judged against the time at binding, so it changes only when the row
                // is bound again.
                newBadgeImage.isVisible = questItem.shouldShowNewBadge(System.currentTimeMillis())
                clearBadgeImage.isVisible = false
                backgroundImage.setImageResource(R.drawable.bg_quest_list)
                arrowImage.setImageResource(R.drawable.img_quest_list_triangle)
                titleImage.setImageResource(questItem.getStepDrawable(itemView.context))
                titleImage.visibility = View.VISIBLE
                titleText.setTextColor(ContextCompat.getColor(context, R.color.quest_top_msg))
                subTitleText.setTextColor(ContextCompat.getColor(context, R.color.quest_sub_msg))
            } else {
                newBadgeImage.isVisible = false
                backgroundImage.setImageResource(R.drawable.img_quest_list_clear)
                arrowImage.setImageResource(R.drawable.img_quest_list_triangle_clear)
                titleText.setTextColor(ContextCompat.getColor(context, R.color.quest_top_msg_clear))
                subTitleText.setTextColor(ContextCompat.getColor(context, R.color.quest_sub_msg_clear))
                clearBadgeImage.visibility = View.VISIBLE
                // INVISIBLE hides the title image but keeps its space, so cleared rows keep the
                // same layout as uncleared rows.
                titleImage.visibility = View.INVISIBLE
            }
            titleText.text = context.getString(questItem.titleRes)
            subTitleText.text = context.getString(questItem.subTitleRes)
            // The click listener is replaced on each bind, so it always captures the quest
            // currently shown in this row.
            questItemLayout.setOnClickListener {
                handleItemClick(questItem, it)
            }
        }
    }
}
