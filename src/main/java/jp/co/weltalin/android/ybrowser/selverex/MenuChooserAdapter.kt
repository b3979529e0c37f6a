/*
 * Shows a list of MenuSet entries as rows with an icon and a title in a RecyclerView so the user
 * can pick one, and passes the tapped entry to the onMenuClick callback. When the adapter serves
 * an inner slot (isInnerItem), the window-list entry is drawn dimmed and cannot be clicked.
 * Because holders are recycled, every bind resets the enabled state, alpha, color and listener of
 * each row.
 */
package jp.co.weltalin.android.ybrowser.selverex

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuSet

class MenuChooserAdapter(
        private val context: Context,
        private val menuList: List<MenuSet>,
        private val isInnerItem: Boolean,
        private val onMenuClick: ((menuSet: MenuSet) -> Unit)
    ) : RecyclerView.Adapter<MenuChooserAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // If the position is outside the list, the holder is left unbound instead of throwing an
        // exception.
        val item = menuList.getOrNull(position) ?: return

        when(item) {
            MenuSet.START_PAGE -> {
                // Only the start-page icon is tinted white before it is set. All other icons are
                // set straight from their resource without a tint.
                ContextCompat.getDrawable(context, item.imageRes)?.let {
                    it.setTint(Color.WHITE)
                    holder.image.setImageDrawable(it)
                }
            }
            else-> {
                holder.image.setImageResource(item.imageRes)
            }
        }
        holder.title.setText(item.titleRes)

        // Recycled holders may still carry the look of an earlier row, so both branches set all
        // four properties every time. Otherwise a disabled look could leak onto a selectable item.
        if (isInnerItem && item.id == MenuSet.WINDOW_LIST.id) {
            holder.itemView.isEnabled = false
            holder.image.imageAlpha = context.resources.getInteger(R.integer.alpha_icon_quick_control_disable)
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.secondary_light))
            // Removing the listener, and not only disabling the view, makes sure a tap on the
            // window-list row never reaches onMenuClick.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.isEnabled = true
            holder.image.imageAlpha = context.resources.getInteger(R.integer.alpha_icon_quick_control_enable)
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.itemView.setOnClickListener {
                onMenuClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_quick_control_setting_chooser, parent, false))
    }

    override fun getItemCount() = menuList.size

    /**
     * Both child views are looked up once, when the holder is created, so binding does not search
     * the view tree again.
     */
    class ItemViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val image: ImageView = parent.findViewById(R.id.image_quick_control_chooser_item)
        val title: TextView = parent.findViewById(R.id.text_quick_control_chooser_item)
    }

}
