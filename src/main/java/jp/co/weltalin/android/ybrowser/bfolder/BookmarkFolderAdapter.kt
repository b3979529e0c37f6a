/*
 * Binds bookmark items into grid cells made of a title and an icon. When hasMoreLink is set, the
 * last cell is drawn as a bold read-more entry instead of its item. Each cell's click is forwarded
 * by adapter position to the listener installed with setOnItemClickListener.
 */
package jp.co.weltalin.android.ybrowser.bfolder

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.cache.BookmarkIconCache

class BookmarkFolderAdapter(
    private val context: Context,
    private val bookmarks: List<BookmarkItem>,
    private val hasMoreLink: Boolean
) : RecyclerView.Adapter<BookmarkFolderAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and clicks are dropped until then.
     */
    private var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_folder_grid, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return bookmarks.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is captured when the cell is bound, and the listener receives that index
        // into bookmarks.
        holder.itemView.setOnClickListener { listener?.onItemClick(position) }

        // This overrides the item at the last index. With 12 bookmarks and hasMoreLink, cells 0 to
        // 10 show bookmarks and cell 11 shows read-more.
        if (hasMoreLink && position == itemCount - 1) {
            holder.textView.text = holder.textView.context.getString(R.string.bookmark_folder_title_label_more_read)
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.accent_text_n))
            holder.textView.typeface = Typeface.DEFAULT_BOLD
            holder.imageView.setImageResource(R.drawable.ic_bookmark_folder_shortcut_more)
            return
        }

        // Guards against a position outside the list, leaving the cell as it was.
        val item = bookmarks.getOrNull(position) ?: return

        holder.textView.text = item.title
        val icon = BookmarkIconCache.getBookmarkIcon(context, item.id)
        // A missing cached icon, or one narrower than 56 px, falls back to a drawable: the folder
        // icon for folders and groups, the speed-dial icon otherwise. A 48 px icon takes the
        // fallback, and a 64 px icon is drawn as is.
        if (icon == null || icon.width < 56) {
            holder.imageView.setImageResource(if (item.isFolderOrGroup()) R.drawable.ic_folder_n else R.drawable.ic_speeddial)
        } else {
            holder.imageView.setImageBitmap(icon)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.grid_item_title)
        val imageView: ImageView = itemView.findViewById(R.id.grid_item_icon)
    }
}
