/*
 * Wraps one CheckedTextView row. A click flips the checked state, passes the new value to the
 * bound callback first, and only then updates the view.
 */
package jp.co.weltalin.android.ybrowser.setting.notification.pickup

import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

class PickupRankingSettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val checkedText: CheckedTextView = view.findViewById(android.R.id.text1)

    fun setChecked(checked: Boolean) {
        checkedText.isChecked = checked
    }

    fun bindClick(onClick: (Boolean) -> Unit) {
        checkedText.setOnClickListener {
            val checked = !checkedText.isChecked
            onClick(checked)
            checkedText.isChecked = checked
        }
    }

    fun setLabelText(text: String) {
        checkedText.text = text
    }
}
