/*
 * Base row holder for the download list; each subclass fills its views from an entry and a
 * listener, either of which may be null.
 */
package app.download.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.download.DownloadStateListener

abstract class DownloadViewHolder(viewRoot: View) : RecyclerView.ViewHolder(viewRoot) {

    abstract fun bind(info: DownloadInfo?, listener: DownloadStateListener?)
}
