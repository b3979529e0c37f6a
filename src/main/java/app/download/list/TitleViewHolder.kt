/*
 * Section heading row: bind shows the entry's section text, a null entry clears it, and the
 * listener is ignored.
 */
package app.download.list

import android.view.View
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.download.DownloadStateListener

class TitleViewHolder(viewRoot: View) : DownloadViewHolder(viewRoot) {
    private val titleView: TextView = viewRoot.findViewById(
        R.id.title
    )

    override fun bind(info: DownloadInfo?, listener: DownloadStateListener?) {
        titleView.text = info?.section
    }
}
