/*
 * Adapts a list of bookmark folders for a dropdown, showing each folder's icon and title with an
 * indent that follows its level. getView reuses a recycled row when one is passed in and keeps the
 * row's ViewHolder in its tag. This way bind runs on every call, while inflation and view lookups
 * happen once per row.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

/**
 * フォルダドロップダウンリストに表示するアダプタ
 */
class BookmarkFolderAdapter (context: Context, folderData: List<BookmarkItem>) : ArrayAdapter<BookmarkItem>(context, 0) {
    /**
     * getItem and getCount read this list rather than the ArrayAdapter's internal list.
     */
    private val items = folderData
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItem(position: Int): BookmarkItem = items[position]

    override fun getCount() = items.size

    /**
     * Ids are positions, so they change if the list is reordered.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // ViewHolderパターンでリストビューを作成
        val view: View = convertView ?: inflater.inflate(R.layout.item_bookmark_folder_dropdown, parent, false).also {
            it.tag = ViewHolder(it)
        }

        val item = getItem(position)
        (view.tag as ViewHolder).bind(item)

        return view
    }

    /**
     * フォルダドロップダウンリストをViewHolderパターンで表示するクラス
     *
     * @param itemview リストとして表示するView
     */
    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        private val folderName = itemview.findViewById<TextView>(R.id.text_folder_name)
        private val folderIcon = itemview.findViewById<ImageView>(R.id.img_folder)

        /**
         * フォルダアイテムをリストにバインドします。
         *
         * @param item ブックマークフォルダ
         */
        fun bind(item: BookmarkItem) {

            val context = itemView.context

            // 新規フォルダアイテムであればフォルダアイコンを新規フォルダに切り替える
            val isNewFolder = (item.id == -1L)
            // An id of -1 marks the entry for creating a new folder, and that entry gets the
            // new-folder icon.
            folderIcon.setImageDrawable(ContextCompat.getDrawable(context, if (isNewFolder) R.drawable.ic_new_folder else R.drawable.ic_folder))

            folderName.text = item.title

            // The cast requires the icon's parent in the row layout to be a LinearLayout.
            val params = folderIcon.getLayoutParams() as LinearLayout.LayoutParams
            val resource = context.getResources()

            // ブックマークフォルダの階層がわかりやすくなるようアイコン位置をずらす
            val marginDimensionResId = when {
                // Example: a folder with parentFolder 0 gets the parent margin, and one with
                // parentFolder 12 gets the child margin. The new-folder entry and parentFolder -1
                // share the base margin.
                isNewFolder || item.parentFolder == -1L -> R.dimen.bookmark_folder_item_margin
                item.parentFolder == 0L -> R.dimen.bookmark_folder_parent_item_margin
                else -> R.dimen.bookmark_folder_child_item_margin
            }

            params.marginStart = resource.getDimensionPixelSize(marginDimensionResId)
            // Rows are recycled, so the margin is reassigned on every bind.
            folderIcon.layoutParams = params
        }
    }
}
