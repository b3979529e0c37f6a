/*
 * Binds a search-history row and handles its swipe-to-delete state. The init block finds the
 * divider, foreground, delete button, icon and title once, and reads the delete button width from
 * resources. itemView is overridden to return the foreground view. prepareForSwipe shows the
 * delete button and gives the foreground a right margin of that width, and finishSwipe undoes
 * both. bind fills the title and sets the click, long-click and add listeners only for
 * SearchHistorySuggestion items.
 */
package jp.co.weltalin.android.ybrowser.search.history

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.swipe.SwipeViewHolder
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.suggestion.QueryDisplayParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestionBinder

/**
 * 検索履歴画面のリストアイテムのViewHolderクラス
 */
class HistoryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SwipeViewHolder, SuggestionBinder {
    /**
     * Nullable because the layout may lack txt_title, in which case bindTitle does nothing.
     */
    private val titleView: TextView?
    private val iconView: ImageView
    private val divider: View
    private val foregroundView: View
    private val deleteButton: View
    /**
     * Width in pixels, used as the foreground's right margin while the row is swiped.
     */
    private val deleteButtonWidth: Int

    init {
        divider = itemView.findViewById(R.id.divider)
        foregroundView = itemView.findViewById(R.id.foreground_view)
        deleteButton = itemView.findViewById(R.id.delete)

        iconView = itemView.findViewById(R.id.img_icon)
        titleView = itemView.findViewById(R.id.txt_title)

        val res = itemView.getContext().getResources()
        deleteButtonWidth = res.getDimensionPixelSize(R.dimen.item_history_delete_button_width)
    }

    private fun bindTitle(displayParameter: QueryDisplayParameter) {
        val titleView = titleView ?: return
        val title = displayParameter.word
        titleView.setText(title)
        // The same title is set as the tag of the icon, the title and the item view.
        iconView.tag = title
        titleView.tag = title
        itemView.setTag(title)
    }

    override val itemView: View
        get() = foregroundView

    /**
     * Swiped state is derived from the delete button's visibility, with no separate flag.
     */
    override val isSwiped: Boolean
        get() = deleteButton.visibility == View.VISIBLE

    override fun prepareForSwipe() {
        deleteButton.visibility = View.VISIBLE
        setForegroundMargin(deleteButtonWidth)
    }

    override fun finishSwipe() {
        deleteButton.visibility = View.GONE
        setForegroundMargin(0)
    }

    private fun setForegroundMargin(rightMargin: Int) {
        // The cast requires the foreground's parent to give it margin layout params; otherwise it
        // throws ClassCastException.
        val params = foregroundView.getLayoutParams() as ViewGroup.MarginLayoutParams
        params.rightMargin = rightMargin
        foregroundView.setLayoutParams(params)
    }

    fun setDeleteClickListener(onDelete: View.OnClickListener) {
        deleteButton.setOnClickListener(onDelete)
    }

    /**
     * Items that are not SearchHistorySuggestion leave the views as a previous binding left them.
     */
    public override fun bind(suggestItem: SuggestItem, position: Int,
                             onAddClick: (String) -> Unit,
                             onItemClick: (SuggestItem, Int) -> Unit,
                             onItemLongClick: (SuggestItem, Int) -> Unit,
                             wordSupplier: () -> String, isLastItem: Boolean) {
        if (suggestItem is SearchHistorySuggestion) {
            val history = suggestItem

            bindTitle(history.payload.displayParameter)

            // The add button passes the search parameter's word, while the title shows the display
            // parameter's word.
            itemView.findViewById<View>(R.id.frame_add)
                    .setOnClickListener(View.OnClickListener({ view -> onAddClick.invoke(history.payload.searchParameter.word) }))

            // position is captured at bind time, so the callback reports the position from the
            // last bind.
            foregroundView.setOnClickListener(View.OnClickListener({ view -> onItemClick.invoke(suggestItem, position) }))

            foregroundView.setOnLongClickListener(View.OnLongClickListener({ view ->
                onItemLongClick.invoke(suggestItem, position)
                // Returning true consumes the long press, so no normal click follows.
                true
            }))

            // INVISIBLE hides the last divider but keeps its space.
            divider.visibility = if (isLastItem) View.INVISIBLE else View.VISIBLE
        }
    }
}
