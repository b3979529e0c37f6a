/*
 * Carries out the popup menu's edit, delete and share actions for one speed-dial item. Each action
 * is first logged through the fragment's tracker. It then opens the edit dialog, the delete dialog
 * or a share intent.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory

class SpeedDialMenuHandler(
    private val fragment: SpeedDialFragment,
    private val item: SpeedDialItem,
    private val viewHolder: RecyclerView.ViewHolder?
) : SpeedDialPopupWindow.Listener {

    override fun onEdit() {
        fragment.tracker?.logSpeedDialEditEvent()
        // The fragment only creates handlers from an ItemViewHolder, and its current adapter
        // position is passed on as the item's priority.
        SpeedDialEditDialog.show(
            activity = fragment.requireActivity(),
            speedDialItem = item,
            priority = (viewHolder as SpeedDialAdapter.ItemViewHolder).adapterPosition
        )
    }

    override fun onDelete() {
        fragment.tracker?.logSpeedDialDeleteEvent()
        SpeedDialDeleteDialogFragment.show(fragment.requireActivity(), item)
    }

    override fun onShare() {
        fragment.tracker?.logSpeedDialShareEvent()
        // Share stops here when the item has no URL, after the share event has already been
        // logged.
        val url = item.url ?: return
        val shareIntent = ShareIntentFactory.createShareIntent(fragment.requireContext(), url, item.title)
        fragment.startActivity(shareIntent)
    }
}
