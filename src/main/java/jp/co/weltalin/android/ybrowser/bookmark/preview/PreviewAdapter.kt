/*
 * Displays PreviewItem rows in a RecyclerView, styled by the Type fixed at construction. The
 * import preview marks new entries with a highlight, a plus icon and bold text, while the backup
 * confirmation shows every row alike with a folder or website icon. submitList replaces the whole
 * list and redraws every row.
 */
package jp.co.weltalin.android.ybrowser.bookmark.preview

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

class PreviewAdapter(private val type: Type) : RecyclerView.Adapter<PreviewAdapter.ViewHolder>() {
    private val items = mutableListOf<PreviewItem>()

    enum class Type {
        IMPORT_PREVIEW, // ブックマーク取り込み確認画面
        BACKUP_CONFIRM,
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position outside the current list leaves the holder as it was.
        val item = items.getOrNull(position) ?: return
        val backgroundColor: Int
        val resIconId: Int
        val color: Int
        val isFontBold: Boolean
        // Every branch assigns the background, icon, tint, weight and folder-icon visibility, so a
        // recycled holder never keeps styling from the item it showed before.
        when(type) {
            Type.IMPORT_PREVIEW -> {
                backgroundColor = if (item.isNew) R.color.bookmark_highlight else R.color.bookmark_preview_item_n
                resIconId = if (item.isNew) R.drawable.ic_bookmark_plus else R.drawable.ic_bookmark_existing
                color = ContextCompat.getColor(holder.itemView.context, R.color.icon_tint_n)
                isFontBold = item.isNew
                holder.folderIconView.visibility = if (item.isFolder) View.VISIBLE else View.GONE
            }
            Type.BACKUP_CONFIRM -> {
                backgroundColor = R.color.bookmark_preview_item_n
                resIconId = if (item.isFolder) R.drawable.ic_folder else R.drawable.ic_website
                color = ContextCompat.getColor(holder.itemView.context, R.color.gray_icon_tint_n)
                isFontBold = true
                holder.folderIconView.visibility = View.GONE
            }
        }

        // 共通
        holder.itemView.setBackgroundResource(backgroundColor)
        with(holder.iconView) {
            setImageResource(resIconId)
            setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        with(holder.folderIconView) {
            setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        // 文字
        with(holder.titleView) {
            text = item.title
            // Typeface.create derives from the view's current face with an explicit style, so
            // NORMAL clears any bold left by a previous binding.
            typeface = Typeface.create(typeface, if (isFontBold) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_preview, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun submitList(newItems: List<PreviewItem>) {
        items.clear()
        items.addAll(newItems)
        // There is no diffing, so every visible row is rebound after each submission.
        notifyDataSetChanged()
    }

    /**
     * Looks up the three views once per inflated row. The layout must contain icon, text_title and
     * ic_folder, or construction fails.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.icon)
        val titleView: TextView = view.findViewById(R.id.text_title)
        val folderIconView: ImageView = view.findViewById(R.id.ic_folder)
    }
}
