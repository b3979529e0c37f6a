/*
 * Shows a fixed list of tap actions in a popup menu, one TextView row per action with its icon on
 * the left. A row is greyed out and disabled when the menu category and the adapter's flags mark
 * its action. Tapping a row hands its action to the listener passed in.
 */
package app.footer.popup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.content.res.AppCompatResources
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.footer.TapAction
import jp.co.weltalin.android.ybrowser.popup.FooterLongTapPopupMenuCategory

class TapActionAdapter(
    private val tapActions: Array<TapAction>,
    private val layoutInflater: LayoutInflater,
    private val category: FooterLongTapPopupMenuCategory,
    private val isLockedTab: Boolean,
    private val onClickListener: (tapAction: TapAction) -> Unit
) : RecyclerView.Adapter<TapActionAdapter.TapActionViewHolder>() {

    /**
     * Read on every bind and only for the bookmark menu. Rows already bound keep their state until
     * they are bound again.
     */
    var bookmarkAvailable: Boolean = false

    override fun getItemCount(): Int {
        return tapActions.size
    }

    override fun onBindViewHolder(viewHolder: TapActionViewHolder, position: Int) {
        val tapAction = tapActions[position]
        viewHolder.bind(onClickListener, tapAction)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TapActionViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = layoutInflater.inflate(R.layout.item_dialog_list_n, viewGroup, false)
        return TapActionViewHolder(view)
    }

    inner class TapActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // true when the item is shown disabled
        private fun isAvailable(tapAction: TapAction): Boolean {
            // For example, in the bookmark menu with bookmarkAvailable true, ADD_BOOKMARK gives
            // true and its row is disabled, while an action outside the bookmark set stays
            // enabled. In the tab list menu, only CLOSE_CURRENT_TAB on a locked tab is disabled,
            // and any other category disables nothing.
            return when (category) {
                FooterLongTapPopupMenuCategory.BOOKMARK_POPUP_MENU -> {
                    bookmarkAvailable && (tapAction in bookmarkTapActions)
                }
                FooterLongTapPopupMenuCategory.TAB_LIST_POPUP_MENU -> {
                    isLockedTab && (tapAction in tabListTapActions)
                }
                else -> {
                    false
                }
            }
        }

        fun bind(listener: (TapAction) -> Unit, tapAction: TapAction) {
            val view = itemView.findViewById<TextView>(android.R.id.text1)
            val available = isAvailable(tapAction)
            view.isEnabled = !available
            // The icon tint follows the same flag, so the icon greys out together with the text.
            val iconTint = ContextCompat
                .getColorStateList(itemView.context, if (available) R.color.icon_tint_disabled_n else R.color.icon_tint_n)
            TextViewCompat.setCompoundDrawableTintList(view, iconTint)
            view.setText(tapAction.title)

            val img = AppCompatResources.getDrawable(itemView.context, tapAction.image)
            // 第一引数(left)のみ表示させる
            view.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null)

            itemView.setOnClickListener { listener.invoke(tapAction) }
        }
    }

    companion object {
        /**
         * Actions that can be disabled in the bookmark menu; every other action there stays
         * enabled.
         */
        private val bookmarkTapActions: Array<TapAction> = arrayOf(
            TapAction.CREATE_SHORTCUT,
            TapAction.ADD_SCREEN_MEMO,
            TapAction.ADD_BOOKMARK,
            TapAction.REMOVE_BOOKMARK,
            TapAction.ADD_SPEED_DIAL
        )

        private val tabListTapActions: Array<TapAction> = arrayOf(
            TapAction.CLOSE_CURRENT_TAB
        )
    }

}
