/*
 * Shows the tab long-press action popup beside a tab item in a horizontal list, with a horn on the
 * side facing the item. show first wires the shared layout's copy, share, lock and delete rows to
 * the listener through bindActions. It then places the popup to the right or left of the item,
 * vertically centred on it, and displays it over parentView. Each action row calls its listener
 * method and then dismisses the popup.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class TabListHorizontalPopup(private val activity: Activity, private val parentView: View) : TabListPopupWindow(activity) {

    /**
     * The contentView is reused on every show, so each call resets enabled states, the lock label
     * and click listeners for the current entry. Copy and share are disabled when
     * UrlUtils.isAboutBlank is true for the entry URL, and delete is disabled while the holder
     * reports its lock as visible.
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
        // The label gets the same enabled state as its row, so both look disabled together.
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

        // The label reads as unlock when the tab is currently locked and as lock otherwise.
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
        val windowLoc = IntArray(2).apply { itemView.getLocationInWindow(this) }
        val posXInWindow = windowLoc[0]
        val globalLoc = IntArray(2).apply { itemView.getLocationOnScreen(this) }
        val posYInScreen = globalLoc[1]
        val posX: Int
        // This centres the popup on the item vertically: an item 200 px tall and a popup 120 px
        // tall give 40, so the popup top sits 40 px below the item top.
        val adjustY = (itemView.height - popupHeight) / 2
        // The threshold is half of the width left over by the item. With parent 1000 and item 300
        // it is 350, so an item at x 100 opens the popup to its right with the left horn shown.
        val isHornVisibleLeft = itemView.x < (parent.width - itemView.width) / 2

        if (isHornVisibleLeft) {
            posX = posXInWindow + itemView.width
        } else {
            posX = posXInWindow - popupWidth
        }

        contentView.findViewById<View>(R.id.img_horn_left).run {
            visibility = if (isHornVisibleLeft) View.VISIBLE else View.GONE
        }
        contentView.findViewById<View>(R.id.img_horn_right).run {
            visibility = if (isHornVisibleLeft) View.GONE else View.VISIBLE
        }

        // X comes from window coordinates and y from screen coordinates.
        showAtLocation(parentView, Gravity.NO_GRAVITY, posX, posYInScreen + adjustY)
    }
}
