/*
 * Places the same action popup above or below a tab item in a vertically scrolling tab list, with
 * a horn on the top or bottom edge pointing at the item. bindActions prepares the rows as in the
 * horizontal variant. show then picks a horizontal alignment from which half the item sits in and
 * a vertical side from which half it sits in. Both coordinates come from the item's screen
 * location.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class TabListVerticalPopup(private val activity: Activity, private val parentView: View) : TabListPopupWindow(activity) {
    /**
     * It rebinds the reused contentView on every show. Copy and share are disabled for an
     * about-blank URL, delete is disabled while the tab shows its lock, and the lock label
     * switches between unlock and lock.
     */
    private fun bindActions(view: View, holder: TabListAdapter.TabListViewHolder, entry: TabListEntry, listener: ActionListener) {
        val isAboutBlank = UrlUtils.isAboutBlank(entry.url)

        contentView.findViewById<View>(R.id.view_copy).run {
            isEnabled = !isAboutBlank
            setOnClickListener {
                listener.onCopy()
                dismiss()
            }
        }
        contentView.findViewById<View>(R.id.text_copy).run {
            isEnabled = !isAboutBlank
        }

        contentView.findViewById<View>(R.id.view_share).run {
            isEnabled = !isAboutBlank
            setOnClickListener {
                listener.onShare()
                dismiss()
            }
        }
        contentView.findViewById<View>(R.id.text_share).run {
            isEnabled = !isAboutBlank
        }

        contentView.findViewById<TextView>(R.id.text_lock_item).run {
            text = if (holder.isLockVisible()) {
                view.context.getString(R.string.action_unlock_tab_for_popup)
            } else {
                view.context.getString(R.string.action_lock_tab)
            }
        }
        contentView.findViewById<View>(R.id.view_lock_item).run {
            setOnClickListener {
                listener.onLock()
                dismiss()
            }
        }

        contentView.findViewById<View>(R.id.view_delete).run {
            isEnabled = !holder.isLockVisible()
            setOnClickListener {
                listener.onDelete()
                dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.text_delete).apply {
            isEnabled = !holder.isLockVisible()
        }
    }

    override fun show(parent: View, holder: TabListAdapter.TabListViewHolder, item: TabListEntry, listener: ActionListener) {
        bindActions(parent, holder, item, listener)
        val itemView = holder.itemView
        // getLocationOnScreen is used here, so posXInWindow holds a screen x.
        val windowLoc = IntArray(2).apply { itemView.getLocationOnScreen(this) }
        val posXInWindow = windowLoc[0]
        val globalLoc = IntArray(2).apply { itemView.getLocationOnScreen(this) }
        val posYInScreen = globalLoc[1]

        // The side padding moves the popup off the item's outer edge on either side.
        val defaultSidePadding = parent.resources.getDimensionPixelSize(R.dimen.tab_list_recycler_default_padding)

        val posX: Int
        val adjustX = (parent.width - itemView.width) / 2

        if (itemView.x < adjustX) {
            // item is in the left half: align the popup with its left edge
            posX = posXInWindow + defaultSidePadding
        } else {
            // This aligns the popup's right edge with the item's right edge, then moves it left by
            // the padding. For example, screen x 600, item 300, popup 400 and padding 16 give 600
            // - 100 - 16 = 484.
            posX = posXInWindow - (popupWidth - itemView.width) - defaultSidePadding
        }

        // With parent height 2000 and item 400 the threshold is 800. An item whose y is 300 opens
        // the popup below it with the top horn shown; at y 900 it opens above.
        val adjustY = (parent.height - itemView.height) / 2
        val posY: Int
        val isHornVisibleTop = itemView.y < adjustY

        if (isHornVisibleTop) {
            posY = posYInScreen + itemView.height
        } else {
            // This puts the popup's bottom edge at the item's top edge.
            posY = posYInScreen - popupHeight
        }

        contentView.findViewById<View>(R.id.img_horn_top).run {
            visibility = if (isHornVisibleTop) View.VISIBLE else View.GONE
        }
        contentView.findViewById<View>(R.id.img_horn_bottom).run {
            visibility = if (isHornVisibleTop) View.GONE else View.VISIBLE
        }

        showAtLocation(parentView, Gravity.NO_GRAVITY, posX, posY)
    }
}
