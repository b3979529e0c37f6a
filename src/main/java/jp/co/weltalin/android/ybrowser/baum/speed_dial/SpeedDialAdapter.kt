/*
 * Shows the speed dial entries in a RecyclerView grid and applies the user's edits to them. The
 * adapter reads and changes viewModel.currentItems directly. After each remove, move or replace,
 * it publishes that list to viewModel.pendingItems and sends the matching notify call, which keeps
 * the list and the grid in step. The last position is always the add cell. Every other position
 * binds an entry through ItemViewHolder, which either loads the favicon with loadItemImage or
 * draws a letter placeholder. Tapping an entry opens its URL in BaumActivity, and tapping the add
 * cell starts the page picker.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel
import jp.co.weltalin.android.ybrowser.setting.home_page.SpeedDialPageSelectedActivity
import jp.co.weltalin.android.ybrowser.ult.BaumUltLogger
import jp.co.weltalin.android.ybrowser.util.ImageRequestFactory

/**
 * logger may be null; in that case taps are handled but not logged.
 */
class SpeedDialAdapter(
    private val logger: BaumUltLogger?,
    private val glideManager: RequestManager,
    private val viewModel: SpeedDialViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Smallest favicon size, in dp, that is drawn as it is; smaller bitmaps are scaled up to
         * this size.
         */
        private const val MAX_SIZE_DP = 20
    }

    /**
     * Ids returned by getItemViewType; onCreateViewHolder picks the add layout for any id other
     * than ITEM_SPEED_DIAL.
     */
    enum class ViewType(val id: Int) {
        ITEM_SPEED_DIAL(0),
        ADD_SPEED_DIAL(1),
    }

    /**
     * The item is removed by equality, so position must be where it sits in the list. When 24
     * entries remain, the last, add-type position moves to 23, so that position is rebound and the
     * add cell is laid out visible again (with 25 entries, AddViewHolder collapses position 24).
     */
    fun removeItem(item: SpeedDialItem, position: Int) {
        viewModel.currentItems.let { items ->
            items.remove(item)
            viewModel.pendingItems.value = items
            notifyItemRemoved(position)

            viewModel.pendingItems.value?.size?.let { size ->
                if (size == 24) {
                    // 「追加」表示
                    notifyItemChanged(23)
                }
            }
        }
    }

    /**
     * Arguments come as (to, from), the reverse of notifyItemMoved, and an out-of-range from index
     * does nothing. Every priority is renumbered to its new index, so moving from 3 to 0 in [a, b,
     * c, d] gives d=0, a=1, b=2, c=3.
     */
    fun moveItem(toPosition: Int, fromPosition: Int) {
        viewModel.currentItems.let { items ->
            val item = items.getOrNull(fromPosition) ?: return
            items.remove(item)
            items.add(toPosition, item)
            items.forEachIndexed { index, speedDialItem ->
                speedDialItem.priority = index
            }
            viewModel.pendingItems.value = items
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    override fun getItemCount(): Int {
        return viewModel.currentItems.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            // 最後の一つはAddボタン
            ViewType.ADD_SPEED_DIAL.id
        } else {
            ViewType.ITEM_SPEED_DIAL.id
        }
    }

    /**
     * Puts the new object at the index of the entry with the same id, so it keeps its position and
     * only that cell is rebound; an entry with that id must already be in the list.
     */
    fun updateItem(item: SpeedDialItem) {
        viewModel.currentItems.let { items ->
            val index = items.indexOfFirst { it.id == item.id }
            items.removeAt(index)
            items.add(index, item)
            viewModel.pendingItems.value = items
            notifyItemChanged(index)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                holder.bindData(position)
            }
            is AddViewHolder -> {
                holder.bindData(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.ITEM_SPEED_DIAL.id) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_speed_dial, parent, false)
            ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_speed_dial_add, parent, false)
            AddViewHolder(view)
        }
    }

    /**
     * The item's favicon must be non-null. At density 3.0, a 48 px favicon is 16 dp, under 20, so
     * Glide loads it at a 60 px target size. A 90 px favicon is 30 dp and is set directly.
     */
    private fun loadItemImage(resources: Resources, item: SpeedDialItem, view: ImageView) {
        val rawImage = item.favicon!!
        val density = resources.displayMetrics.density
        // Sets the default icon as the view's background when the scaled load runs out of memory.
        fun drawDefaultImage() { view.setBackgroundResource(R.drawable.ic_speeddial) }
        // 表示密度に対して小さいfaviconは拡大して読み込む
        if (rawImage.width / density < MAX_SIZE_DP) {
            val size = (MAX_SIZE_DP * density).toInt()
            try {
                glideManager
                    .asBitmap()
                    .apply(ImageRequestFactory.buildSpeedDialOptions(item.url, size))
                    .load(rawImage)
                    .into(view)
            } catch (e: OutOfMemoryError) {
                drawDefaultImage()
            }
        } else {
            // Cancels any Glide load still pending on this recycled view, so it cannot later
            // replace the bitmap set below.
            glideManager.clear(view)
            view.setImageBitmap(rawImage)
        }
    }

    /**
     * Keeps the bound entry's id, so findItem can look the entry up again after the list has been
     * reordered.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.image_speed_dial_item)
        private val title = view.findViewById<TextView>(R.id.text_speed_dial_item)
        private val emptyFaviconLayout = view.findViewById<View>(R.id.layout_empty_favicon)
        private val emptyFaviconText = view.findViewById<TextView>(R.id.text_empty_favicon)
        private val emptyFaviconImage = view.findViewById<ImageView>(R.id.img_empty_favicon)
        private var itemId: Long? = null

        fun bindData(position: Int) {
            // A position outside currentItems binds nothing and leaves the holder's earlier
            // content.
            viewModel.currentItems.getOrNull(position)?.let { item ->
                itemId = item.id
                val title = item.title?.trim().orEmpty()
                this.title.text = title

                if (item.favicon != null) {
                    loadItemImage(itemView.context.resources, item, image)
                    image.visibility = View.VISIBLE
                    emptyFaviconLayout.visibility = View.GONE
                } else {
                    // The placeholder shows the first character of the trimmed title, so "  News"
                    // gives "N". An empty title shows no letter and the generic speed dial icon.
                    emptyFaviconText.text = title.firstOrNull()?.toString() ?: ""
                    emptyFaviconImage.setImageResource(
                        if (title.isEmpty()) {
                            R.drawable.ic_speeddial
                        } else {
                            R.drawable.ic_empty_speed_dial
                        }
                    )
                    image.visibility = View.GONE
                    emptyFaviconLayout.visibility = View.VISIBLE
                }

                // Logs the tap with the position given at bind time, then opens the URL only when
                // the view's context is a BaumActivity.
                fun onItemClick(holder: ItemViewHolder, item: SpeedDialItem, position: Int) {
                    logger?.logSpeedDialTap(holder.itemView.context, item)
                    logger?.logRankingItemClick(BaumActivityViewModel.RankType.SPEED_DIAL, position)
                    (holder.itemView.context as? BaumActivity)?.run {
                        openUrl(item.url)
                    }
                }

                val holder = this
                itemView.setOnClickListener {
                    onItemClick(holder, item, position)
                }
            }
        }

        /**
         * Hides the title and scales the icon to 120% over 120 ms; unhighlight reverses both.
         */
        fun highlight() {
            title.visibility = View.INVISIBLE
            image.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(120L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }

        fun unhighlight() {
            title.visibility = View.VISIBLE
            image.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(120L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }

        /**
         * Matches by the stored id, not by position, and returns null if the entry is gone or
         * nothing was bound.
         */
        fun findItem(): SpeedDialItem? {
            return viewModel.currentItems.find { it.id == itemId }
        }
    }

    inner class AddViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(position: Int) {
            if (position == 24) {
                // 24件目の位置では追加ボタンを非表示にする
                itemView.visibility = View.GONE
                // Zero-size layout params keep the hidden cell from taking space in the grid.
                itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            } else {
                itemView.visibility = View.VISIBLE
                // The size is set again on every bind, because a recycled holder may still carry
                // the zero params.
                val w = itemView.context.resources.getDimensionPixelSize(R.dimen.speed_dial_add_button_width)
                val h = itemView.context.resources.getDimensionPixelSize(R.dimen.speed_dial_add_button_height)
                itemView.layoutParams = RecyclerView.LayoutParams(w, h)
                // Starts the picker for a result with request code 204, but only when the context
                // is a FragmentActivity; otherwise the tap is only logged.
                fun onAddClick(holder: AddViewHolder) {
                    logger?.logSpeedDialAddClick()
                    val intent = SpeedDialPageSelectedActivity.createIntent(holder.itemView.context, SpeedDialPageSelectedActivity.FromMode.BAUM)
                    (holder.itemView.context as? FragmentActivity)?.startActivityForResult(intent, 204)
                }
                val holder = this
                itemView.setOnClickListener {
                    onAddClick(holder)
                }
            }
        }
    }
}
