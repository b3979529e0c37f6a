/*
 * Fills one app-link row with the host label, the app's name and icon, and a switch. Switch
 * changes are reported together with the label's current text, so bindHost should run before the
 * user can toggle the switch.
 */
package jp.co.weltalin.android.ybrowser.setting.app_link

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

/**
 * アプリリンク機能の詳細表示
 */
class AppLinkViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    private val switchChecked: SwitchCompat = root.findViewById(R.id.switch_settings_checked)
    private val hostText: TextView = root.findViewById(R.id.text_app_link_host)
    private val appIcon: ImageView = root.findViewById(R.id.image_app)
    private val appNameText: TextView = root.findViewById(R.id.text_app_name)

    fun bind(openApp: Boolean, callback: (String, Boolean) -> Unit) {
        // Clearing the listener before setting isChecked stops a recycled row's old callback from
        // firing when the state is restored. Otherwise a change the user never made would be
        // saved.
        switchChecked.setOnCheckedChangeListener(null)
        switchChecked.isChecked = openApp
        switchChecked.setOnCheckedChangeListener { _, checked ->
            callback.invoke(hostText.text.toString(), checked)
        }
    }

    fun bindAppInfo(context: Context, info: ApplicationInfo?) {
        // With null info, the method returns early and the views keep whatever name and icon they
        // already show.
        info ?: return
        val appName = info.loadLabel(context.packageManager).toString()
        val appIconDrawable = info.loadIcon(context.packageManager)
        appNameText.text = appName
        appIcon.setImageDrawable(appIconDrawable)
    }

    fun bindHost(host: String) { hostText.text = host }
}
