/*
 * Shows a failed or cancelled download row. After the base holder binds the file details, a status
 * label is set with text and colour chosen by the Type fixed at construction. Tapping the action
 * view passes the item to the listener's onPrepare.
 */
package jp.co.weltalin.android.ybrowser.download_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.download.list.FileItemViewHolder
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.download.DownloadStateListener

class DownloadPendingItemViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup,
                                    private val type: Type) :
    FileItemViewHolder(inflater, parent, R.layout.item_download_list_pending) {

    enum class Type {
        FAIL,
        CANCEL
    }

    private val statusTextView: TextView =
        viewRoot.findViewById(R.id.text_download_status)

    private val actionView: View = viewRoot.findViewById(R.id.view_download_action)

    override fun bind(item: DownloadInfo?, listener: DownloadStateListener?) {
        super.bind(item, listener)
        // The handler captures this bind's item and listener, so rebinding a recycled holder
        // replaces it.
        actionView.setOnClickListener { onItemClick(listener, item, it) }
        when (type) {
            Type.FAIL -> {
                setStatus(R.string.download_failed, R.color.download_error_n)
            }
            Type.CANCEL -> {
                setStatus(R.string.download_stopped, R.color.secondary_text_n)
            }
        }
    }

    private fun onItemClick(listener: DownloadStateListener?, item: DownloadInfo?, v: View) {
        listener?.onPrepare(item)
    }

    private fun setStatus(@StringRes text: Int, @ColorRes color: Int) {
        statusTextView.setText(text)
        // The colour resource is resolved to a colour value first, because setTextColor takes the
        // value, not the resource id.
        statusTextView.setTextColor(ContextCompat.getColor(context, color))
    }
}
