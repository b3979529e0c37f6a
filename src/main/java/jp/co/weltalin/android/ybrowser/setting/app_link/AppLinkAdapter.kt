/*
 * Shows app-link hosts as rows built from item_app_link_host. Each switch toggle is reported
 * through onCheck with the row position and new state, then saved to AppLinkPreference under that
 * row's host.
 */
package jp.co.weltalin.android.ybrowser.setting.app_link

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppLinkPreference

/**
 * アプリリンク機能の表示に使う
 */
class AppLinkAdapter(
    private val context: Context,
    private val onCheck: (Int, Boolean) -> Unit
) : RecyclerView.Adapter<AppLinkViewHolder>() {
    private val preferences = AppLinkPreference(context)
    private val hosts = ArrayList<AppLinkHost>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Inserts at index 0, so the host added last is shown first: prepending A and then B gives B,
     * A.
     */
    fun prependHost(acceptedHost: AppLinkHost) {
        hosts.add(0, acceptedHost)
    }

    override fun onBindViewHolder(holder: AppLinkViewHolder, position: Int) {
        val item = hosts[position]
        holder.bindHost(item.host)
        holder.bindAppInfo(context, item.appInfo)
        holder.bind(
            item.openApp,
            { _, checked ->
                onCheck.invoke(position, checked)
                // onCheck runs before the flag is saved. The saved host is taken from the bound
                // item, not from the label text the holder passes as the callback's first
                // argument.
                preferences.setHostAccepted(item.host, checked)
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppLinkViewHolder {
        val view = inflater
            .inflate(R.layout.item_app_link_host, parent, false)
        return AppLinkViewHolder(view)
    }

    override fun getItemCount(): Int = hosts.size
}
