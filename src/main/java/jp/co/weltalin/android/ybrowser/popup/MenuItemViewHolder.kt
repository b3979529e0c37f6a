/*
 * Binds one submenu row: title, tinted icon, selection tick, an optional NEW badge and, for the
 * text-size row, a percentage sub text, then routes taps to the given listener. Selection state is
 * read from AppPreferences on every bind, so rows show current settings whenever the adapter
 * rebinds them.
 */
package jp.co.weltalin.android.ybrowser.popup

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.util.DrawableUtils
import jp.co.weltalin.android.ybrowser.util.UserAgentType

class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.text_popup_menu)
    private val subTextView = itemView.findViewById<TextView>(R.id.text_poupu_menu_sub)
    private val iconView = itemView.findViewById<ImageView>(R.id.image_popup_menu)
    private val selectedView = itemView.findViewById<ImageView>(R.id.image_menu_selected)

    /**
     * Every view property is set on each call, including the cleared badge and hidden sub text,
     * because a recycled holder keeps whatever the previous item left.
     */
    fun bindItem(listener: (SubmenuItem) -> Unit, item: SubmenuItem, isDisable: Boolean = false, siteTextPercent: Int? = null) {
        val context = itemView.context
        val preferences = AppPreferences(context)
        itemView.isEnabled  = isDisable.not()
        titleView.text = context.getString(item.title)
        val isSelected = isItemSelected(context, item)
        selectedView.visibility = if (isSelected) View.VISIBLE else View.GONE
        subTextView.isEnabled = isDisable.not()

        // Select color.
        val colorTagText = when {
            isDisable -> R.color.icon_tint_disabled_n
            isItemSelected(context, item) -> R.color.selection_light_blue
            else -> R.color.icon_tint_n
        }

        // Show icon.
        iconView.setImageResource(item.icon)
        // SRC_IN replaces the icon's colours with the chosen tint while keeping its shape.
        iconView.setColorFilter(context.getColor(colorTagText), PorterDuff.Mode.SRC_IN)

        // Show "NEW" badge.
        if (item == SubmenuItem.PRINT_PDF && preferences.isCanShowPrintPdfNewBadge()) {
            val badgeDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_new_red_n)
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                badgeDrawable,
                null)
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null)
        }

        // Display the value in the sub text.
        val isTextSize = (item == SubmenuItem.TEXT_SIZE)
        subTextView.visibility = if (isTextSize) View.VISIBLE else View.GONE
        if (isTextSize) {
            // Overrides the visibility set above: the text-size row shows its sub text only when a
            // percent was passed, for example 120 formatted into the string resource.
            subTextView.visibility = siteTextPercent?.let { View.VISIBLE } ?: View.GONE
            subTextView.text = context.getString(R.string.submenu_sub_text_size, siteTextPercent)
        }
        // Set listener.
        itemView.setOnClickListener {
            listener(item)
        }
    }

    /**
     * True for FULLSCREEN when fullscreen mode is on, for HIDE_IMAGE when images do not load
     * automatically, and for SWITCH_USER_AGENT when the PC user agent is set; every other item,
     * and any branch whose condition fails, falls to false.
     */
    private fun isItemSelected(context: Context, submenuItem: SubmenuItem): Boolean {
        when (submenuItem) {
            SubmenuItem.FULLSCREEN -> return AppPreferences(context).isFullscreenModeEnabled()
            SubmenuItem.HIDE_IMAGE -> if (!AppPreferences(context).isLoadsImagesAutomatically()) return true
            SubmenuItem.SWITCH_USER_AGENT -> if (AppPreferences(context).getUserAgentType() == UserAgentType.PC) return true
            else -> return false
        }
        return false
    }
}
