/*
 * Renders notification setting rows from a fixed AdapterItem list in three forms, hidden, section
 * header and regular, all from one layout. ItemViewHolder.bind lays out the row from the item
 * alone. onBindViewHolder then applies the permission-driven enabled look and wires the clicks.
 * The permitted flag is read only during binding, so a change made through setPermitted shows once
 * rows are bound again. Clicks on rows with a switch toggle the switch, whose listener then
 * forwards the item; other rows forward the item directly.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.setting.NotificationSettingFragment.AdapterItem

internal class NotificationSettingAdapter(
    private val context: Context,
    private val items: List<AdapterItem>,
    private val onClickListener: (AdapterItem) -> Unit
) : RecyclerView.Adapter<NotificationSettingAdapter.ItemViewHolder>() {

    companion object AdapterCompanion {
        /**
         * A row is enabled when permission is granted or the item does not need the check. For
         * example, permitted false with an item that needs the check gives false; every other
         * combination gives true.
         */
        fun isItemEnabled(isPermitted: Boolean, item: AdapterItem): Boolean {
            return isPermitted || !item.needToCheckPermission()
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleLayout: View = view.findViewById(R.id.linear_layout_settings_title)
        private val titleText: TextView = view.findViewById(R.id.text_settings_title)
        private val subTitleText: TextView = view.findViewById(R.id.text_settings_sub_title)
        private val iconImage: ImageView = view.findViewById(R.id.setting_icon)
        private val switchChecked: SwitchCompat = view.findViewById(R.id.switch_settings_checked)
        private val warningText: TextView = view.findViewById(R.id.text_settings_warning)
        private val sectionText: TextView = view.findViewById(R.id.text_settings_section)
        private val dividerView: View = view.findViewById(R.id.view_setting_row_divider)

        /**
         * These accessors are exposed so onBindViewHolder can change listeners, alpha and colors
         * after bind.
         */
        val switchView: SwitchCompat
            get() = switchChecked
        val titleView: TextView
            get() = titleText
        val subTitleView: TextView
            get() = subTitleText
        val iconView: ImageView
            get() = iconImage

        private fun bindIcon(item: SettingItem) {
            // An iconId of zero or below hides the icon.
            if (item.iconId <= 0) {
                iconImage.visibility = View.GONE
            } else {
                iconImage.setImageResource(item.iconId)
                iconImage.visibility = View.VISIBLE
            }
        }

        private fun bindSubTitle(item: AdapterItem) {
            if (TextUtils.isEmpty(item.subTitle)) {
                subTitleText.visibility = View.GONE
            } else {
                subTitleText.text = item.subTitle
                subTitleText.visibility = View.VISIBLE
            }
        }

        private fun bindSwitch(item: AdapterItem) {
            switchChecked.visibility = if (item.hasSwitch) View.VISIBLE else View.GONE
            switchChecked.isChecked = item.isSwitchChecked
        }

        private fun bindWarning(item: AdapterItem) {
            // This alpha and enabled flag come from the item itself. onBindViewHolder later sets
            // itemView.isEnabled again from the permission check, so that later value is the one
            // that remains.
            val enabled = item.isItemViewEnabled
            itemView.isEnabled = enabled
            titleText.alpha = if (enabled) 1.0f else 0.3f

            val isEmpty = TextUtils.isEmpty(item.warningText)
            warningText.visibility = if (isEmpty.not()) View.VISIBLE else View.GONE
            if (!isEmpty) {
                warningText.text = item.warningText
            }
        }

        /**
         * Hides or shows every part of the row together, and disables the row while it is hidden.
         */
        private fun setRowVisibility(hidden: Boolean) {
            val visibility = when (hidden) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            sectionText.visibility = visibility
            titleLayout.visibility = visibility
            titleText.visibility = visibility
            subTitleText.visibility = visibility
            switchChecked.visibility = visibility
            dividerView.visibility = visibility
            warningText.visibility = visibility
            itemView.isEnabled = !hidden
            iconImage.visibility = visibility
        }

        /**
         * A section row hides all regular parts and shows only the section title. A regular row
         * clears and hides the section text so that a recycled header does not leave its title
         * behind.
         */
        fun bind(data: AdapterItem) {
            if (data.isHidden) {
                setRowVisibility(true)
            } else if (data.isSection) {
                setRowVisibility(true)
                sectionText.setText(data.titleId)
                sectionText.visibility = View.VISIBLE
            } else {
                setRowVisibility(false)
                sectionText.text = ""
                sectionText.visibility = View.GONE
                titleText.setText(data.titleId)
                bindSubTitle(data)
                bindSwitch(data)
                bindWarning(data)
                bindIcon(data)
            }
        }
    }

    private var permitted = true

    fun setPermitted(permitted: Boolean) {
        this.permitted = permitted
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Cleared before bind, because bind sets isChecked, and a listener left from a previously
        // bound item would otherwise fire for the wrong item.
        holder.switchView.setOnCheckedChangeListener(null)
        val item = items.getOrNull(position) ?: return
        holder.bind(item)
        // Switch rows go through toggle so that the checked listener reports the change; only rows
        // without a switch call onClickListener directly.
        holder.itemView.setOnClickListener {
            if (item.hasSwitch) {
                holder.switchView.toggle()
            } else {
                onClickListener.invoke(item)
            }
        }
        // Overrides the enabled state that bind set. When the row is disabled, the switch is
        // dimmed to 0.38 and the icon, title and subtitle take disabled colors.
        val enabled = isItemEnabled(permitted, item)
        holder.itemView.isEnabled = enabled
        holder.switchView.alpha = if (enabled) 1.0f else 0.38f
        holder.switchView.isClickable = enabled
        holder.iconView.setColorFilter(
            ContextCompat.getColor(
                context,
                if (enabled) R.color.icon_tint_n else R.color.icon_tint_disabled_n
            )
        )
        holder.titleView.setTextColor(
            ContextCompat.getColor(
                context,
                if (enabled) R.color.primary_text_n else R.color.disabled_text_n
            )
        )
        holder.subTitleView.setTextColor(
            ContextCompat.getColor(
                context,
                if (enabled) R.color.secondary_text_n else R.color.disabled_text_n
            )
        )
        if (item.hasSwitch) {
            // Attached after bind has set isChecked, so binding itself does not trigger
            // onClickListener.
            holder.switchView.setOnCheckedChangeListener { _, _ ->
                onClickListener.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_settings_has_warning,
                parent,
                false
            )
        )
    }
}
